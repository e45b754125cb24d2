package com.ibm.form.api.internal.model;

import com.ibm.form.api.internal.utilities.FormNamespaceSupport;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

import javax.naming.OperationNotSupportedException;

import org.xml.sax.Attributes;

/**
 * This class only holds static helpers. The private constructor always throws, so no instance can
 * be created.
 */
public abstract class XMLModel extends Option
{
    public static final int XML_UKNOWN_CHILD = 0;
    public static final int XML_INSTANCES_CHILD = 1;

    /** xml model instances element id */
    static final String XML_INSTANCES_ID = "instances";

    /** xml model instance element id */
    static final String XML_INSTANCE_ID = "instance";
    
    public static int getChildType(final String localName)
    {
        // Only "instances" is recognised as a child here. The "instance" element is tested
        // separately by isXMLModelInstance.
        int childType = 0;
        if (XML_INSTANCES_ID.equals(localName))
        {
            childType = XML_INSTANCES_CHILD;
        }
            
        return childType;
    }
    
    /**
     * Test if the uri-localName signature defines an XMLModel child node
     *
     */
    public static int getChildTypeAndValidate(final String uri, final String localName)
    {
        int childType = getChildType(localName);
        // The instances child must be in the XFDL namespace. On a mismatch, it becomes
        // XML_UKNOWN_CHILD and the error code is set.
        if (0 != childType)
        {
            // if the namespace is not well defined
            if (!FormNamespaceSupport.isXFDLNamespace(uri))
            {
                errorCode = LocalizedStringFormat.bind(Messages.XformsNamespaceError.toStringAsRequest(), uri);
                childType = XML_UKNOWN_CHILD;
            }
        }
        
        return childType;
    }
    
    /**
     * Test if the uri-localName-attributes signature defines a XMLModelInstance node
     *
     */
    public static String isXMLModelInstance(final String uri, final String localName,
            final Attributes attributes)
    {
        // if the localname does not match
        if ( !XML_INSTANCE_ID.equals(localName) )
        {
            errorCode = LocalizedStringFormat.bind(
                    Messages.XmlElementError.toStringAsRequest(), XML_INSTANCE_ID, localName);

            return null;
        }
        
        // if the namespace is not well defined
        if (!FormNamespaceSupport.isXFormsNamespace(uri, true))
        {
            errorCode = LocalizedStringFormat.bind(Messages.XformsNamespaceError.toStringAsRequest(), uri);
            return null;
        }

        // id is optional
        return FormNode.getAttributeValue(attributes, "id");
    }
    
    /**
     * Test if the choice element is a XMLModel node
     */
    static boolean isXMLModel(final Item choice, final String uri, final String localName)
    {
        // if the local name does not match
        if (!"xmlmodel".equals(localName))
        {
            errorCode = LocalizedStringFormat.bind(
                    Messages.XmlElementError.toStringAsRequest(), "xmlmodel", localName);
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
                    "global.global.xmlmodel");
            return false;
        }
        if (!(choice._parent instanceof GlobalPage))
        {
            errorCode = LocalizedStringFormat.bind(Messages.ReferenceRootInvalid.toStringAsRequest(),
                    "global.global.xmlmodel");
            return false;
        }

        return true;
    }
    
    /**
     * Constructor.
     */
    private XMLModel() throws OperationNotSupportedException
    {
        // Java requires the super call to come first, so the constructor runs it and then throws.
        super(null, null, null, null, null, 4);

        // empty constructor not allowed
        throw new OperationNotSupportedException();
    }

}
