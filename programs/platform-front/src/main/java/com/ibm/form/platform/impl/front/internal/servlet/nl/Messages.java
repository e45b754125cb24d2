/*
 * Holds localized message texts for the servlet code as public static fields, which
 * LocalizedStringUtils fills from the bundle named below when the class loads.
 */
package com.ibm.form.platform.impl.front.internal.servlet.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.ibm.form.platform.impl.front.internal.servlet.nl.messages"; //$NON-NLS-1$

    public static LocalizedString CookieArrayInputStream_DoesNotSupportUpdating;

    public static LocalizedString CookieInputStream_UnableToUpdateExistingCookie;

    public static LocalizedString HolderHttpServletRequest_NotCurrentlySupported;

    public static LocalizedString HttpServletRequestInputStream_DoesNotSupportUpdatingExisting;

    public static LocalizedString JavaServletRequest_NonSerializableAttribute;

    public static LocalizedString JavaServletRequest_NonSerializableRenderParam;

    public static LocalizedString JavaServletRequest_NonSerializableSessionParam;
    static {

        // Runs during class initialization, so the static fields are set before outside code can
        // read them through this class.
        LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);

    }
    
    /**
     * Private so no instances are made; callers use only the static fields.
     */
    private Messages() {
    }
}
