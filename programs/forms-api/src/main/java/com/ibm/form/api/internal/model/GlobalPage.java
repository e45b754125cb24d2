package com.ibm.form.api.internal.model;

import com.ibm.form.api.internal.utilities.FormNamespaceSupport;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

import org.xml.sax.Attributes;

/**
 * GlobalPage represents the XFDL scope.
 * 
 */
public class GlobalPage extends Page {

    /** The page's ID. */
    public static final String GLOBAL_PAGE_ID = "globalpage";

    /** The page's SID. */
    public static final String GLOBAL_PAGE_SID = "global";

    /**
     * Verifies if the element is the Global Page definition.
     * 
     * @param namespaceURI
     *            The element's namespace URI string.
     * @param qualifiedName
     *            The element's qualified name.
     * @param attribute
     *            the Enumeration of attribute.
     * @return the sid if this is a Global Page, null otherwise.
     */
    static public String isGlobalPage(final String namespaceURI, final String qualifiedName,
            final Attributes attribute) {

        // Requires the exact unprefixed name. The namespace is then checked here, before the sid
        // is read.
        if (!GLOBAL_PAGE_ID.equals(qualifiedName)) {
            errorCode = LocalizedStringFormat.bind(Messages.XmlElementError.toStringAsRequest(), GLOBAL_PAGE_ID,
                    qualifiedName);
            return null;
        }
        if (!FormNamespaceSupport.isXFDLNamespace(namespaceURI)) {
            errorCode = LocalizedStringFormat.bind(Messages.XfldNamespaceError.toStringAsRequest(), namespaceURI);
            return null;
        }
        final String sid = getSidAndValidateNamespace(attribute);
        // A null sid returns without overwriting errorCode. Any other value records an invalid-sid
        // message.
        if (!GLOBAL_PAGE_SID.equals(sid)) {
            if (null != sid) {
                errorCode = LocalizedStringFormat.bind(Messages.InvalidXmlAttribute.toStringAsRequest(),
                        FormNode.ATTRIBUTE_SID_ID, sid);
            }
            return null;
        }
        return sid;
    }

    /**
     * Creates a new Element instance.
     * 
     * @param parent
     *            specifies the parent of the new Element.
     * @param namespaceURI
     *            The unique URI string associated with the XFDL element.
     * @param qualifiedName
     *            The string name and prefix associated with the XFDL element.
     * @param attributes
     *            the attributes that should be applied to the Element.
     * @param activeNamespaceList
     *            a List of active FormNamespaceSupport instances.
     */
    public GlobalPage(final XFDL parent, final String namespaceURI, final String qualifiedName,
            final Attributes attributes, final FormNamespaceSupport activeNamespaceList) {

        // The sid is always "global", whatever the attributes hold.
        super(parent, namespaceURI, qualifiedName, GLOBAL_PAGE_SID, attributes, activeNamespaceList);
    }
}
