/*
 * Holds message texts for the localization helpers as public static LocalizedString fields that
 * are filled when the class loads: the static block passes the bundle name and this class to
 * LocalizedStringUtils.initialize, which sets each public LocalizedString field to a value keyed
 * by the field's name.
 */
package com.ibm.form.platform.service.framework.i18n.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

/**
 * NLS messages.
 */
public class Messages extends NLS {

    private static final String BUNDLE_NAME = "com.ibm.form.platform.service.framework.i18n.nl.messages";

    public static LocalizedString LocalizedString_InvalidBundleError;

    public static LocalizedString LocalizedString_InvalidKeyError;

    public static LocalizedString LocalizedString_InvalidLoaderError;

    public static LocalizedString LocalizedString_MissingStringError;

    public static LocalizedString LocalizedStringUtils_ErrorInitializingField;

    public static LocalizedString LocalizedStringUtils_WrongTypeError;

    public static LocalizedString ThreadLocalStorage_InfiniteLoopDetected;

    static {
        LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so callers use only the static fields.
     */
    private Messages() {
        // Cannot instantiate
    }

}
