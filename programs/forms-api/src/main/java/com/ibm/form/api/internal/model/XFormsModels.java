/*
 * Classifies the children of an XForms models element and validates the xformsmodels element
 * itself while an XFDL form is parsed. getChildType maps a local name to an integer constant, and
 * getChildTypeAndValidate adds a namespace check for instance children. isXFormsModels accepts the
 * element only under the global item of the global page. Failures leave a message in the shared
 * static errorCode, and no instance can be created because the constructor always throws.
 */
package com.ibm.form.api.internal.model;

import com.ibm.form.api.internal.utilities.FormNamespaceSupport;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

import javax.naming.OperationNotSupportedException;

public abstract class XFormsModels extends Option
{
    public static final int XFORMS_UNKNOWN_CHILD = 0;
    public static final int XFORMS_MODEL_CHILD = 1;
    public static final int XFORMS_MODEL_INSTANCE_CHILD = 2;

    /** xforms model element id */
    static final String XFORMS_MODEL_ID = "model";

    /** xforms model instance element id */
    static final String XFORMS_INSTANCE_ID = "instance";
    
    public static int getChildType(final String localName)
    {
        // Any unrecognized or null local name yields XFORMS_UNKNOWN_CHILD, that is 0.
        int childType = 0;
        if (XFORMS_MODEL_ID.equals(localName))
        {
            childType = XFORMS_MODEL_CHILD;
        }
        else if (XFORMS_INSTANCE_ID.equals(localName))
        {
            childType = XFORMS_MODEL_INSTANCE_CHILD;
        }
            
        return childType;
    }
    
    /**
     * Test if the uri-localName signature defines a XFormsModels child node
     *
     */
    public static int getChildTypeAndValidate(final String uri, final String localName)
    {
        int childType = getChildType(localName);
        // Only instance children get a namespace check; a model child is returned without one, and
        // an unknown child leaves errorCode unchanged.
        if (XFORMS_MODEL_INSTANCE_CHILD == childType)
        {
            // if the namespace is not well defined
            if (!FormNamespaceSupport.isXFormsNamespace(uri, false))
            {
                errorCode = LocalizedStringFormat.bind(Messages.XformsNamespaceError.toStringAsRequest(), uri);
                childType = XFORMS_UNKNOWN_CHILD;
            }
        }
        
        return childType;
    }

    /**
     * Test if the choice element is a XFormsModels node
     */
    static boolean isXFormsModels(final Item choice, final String uri, final String localName)
    {
        // if the local name does not match
        if (!"xformsmodels".equals(localName))
        {
            errorCode = LocalizedStringFormat.bind(
                    Messages.XmlElementError.toStringAsRequest(), "xformsmodels", localName);
            return false;
        }
        
        // if the namespace is not defined
        if (!FormNamespaceSupport.isXFDLNamespace(uri))
        {
            errorCode = LocalizedStringFormat.bind(Messages.XfldNamespaceError.toStringAsRequest(), uri);
            return false;
        }

        // if in global choice
        if (!(choice instanceof GlobalItem))
        {
            errorCode = LocalizedStringFormat.bind(Messages.ReferenceRootInvalid.toStringAsRequest(),
                    "global.global.xformsmodels");
            return false;
        }
        if (!(choice._parent instanceof GlobalPage))
        {
            errorCode = LocalizedStringFormat.bind(Messages.ReferenceRootInvalid.toStringAsRequest(),
                    "global.global.xformsmodels");
            return false;
        }

        return true;
    }

    /**
     * Constructor.
     */
    private XFormsModels() throws OperationNotSupportedException
    {
        // The call to super must come first, so the throw follows it and construction always
        // fails.
        super(null, null, null, null, null, 4);

        // empty constructor not allowed
        throw new OperationNotSupportedException();
    }

}
