package com.ibm.form.api.internal.model;

import com.ibm.form.api.internal.utilities.FormNamespaceSupport;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

import org.xml.sax.Attributes;

/**
 * GlobalItem represents the global item of a page.
 * 
 */
public class GlobalItem extends Item {

    /** The item's element name. */
    public static final String GLOBAL_ITEM_ID = "global";

    /** The item's SID. */
    public static final String GLOBAL_ITEM_SID = "global";

    /**
     * Verifies if the element is the Global Item definition.
     * 
     * @param namespaceURI
     *            The element's namespace URI string.
     * @param qualifiedName
     *            The element's qualified name.
     * @param attributes
     *            the Enumeration of attributes.
     * @return the sid if this is a Global Item, null otherwise.
     */
    static public String isGlobalItem(final String namespaceURI, final String qualifiedName,
            final Attributes attributes) {
        // Requires the exact unprefixed name. A prefixed element name fails this test.
        if (!GLOBAL_ITEM_ID.equals(qualifiedName)) {
            errorCode = LocalizedStringFormat.bind(Messages.XmlElementError.toStringAsRequest(), GLOBAL_ITEM_ID,
                    qualifiedName);
            return null;
        }
        // A null sid returns without overwriting errorCode. Any other sid that is not "global"
        // records a mismatch message.
        final String sid = getSidAndValidateNamespace(namespaceURI, attributes);
        if (!GLOBAL_ITEM_SID.equals(sid)) {
            if (null != sid) {
                errorCode = LocalizedStringFormat.bind(Messages.XmlElementError.toStringAsRequest(), GLOBAL_ITEM_SID,
                        sid);
            }
            return null;
        }
        return sid;
    }

    /**
     * Creates a new GlobalItem instance.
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
    public GlobalItem(final Page parent, final String namespaceURI, final String qualifiedName,
            final Attributes attributes, final FormNamespaceSupport activeNamespaceList) {

        // The sid is always "global", whatever the attributes hold.
        super(parent, namespaceURI, qualifiedName, GLOBAL_ITEM_SID, attributes, activeNamespaceList);
    }
}
