package com.ibm.form.api.internal.utilities.i18n.nl;

import com.ibm.form.api.internal.utilities.i18n.LocalizedString;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringUtils;

/**
 * This class holds the LocalizedString objects that refer to messages from the 
 * messages properties bundle.
 */
public class Messages {
    
    /**
     * Name of the bundle containing the messages
     */
    private static final String BUNDLE_NAME = "com.ibm.form.api.internal.utilities.i18n.nl.messages"; //$NON-NLS-1$

    /**
     * Empty Constructor, no instances of this class are allowed.
     */
    private Messages(){
        //Do not delete this constructor
    }

    public static LocalizedString LocalizedString_InvalidBundleError;
    
    public static LocalizedString LocalizedString_InvalidKeyError;
    
    public static LocalizedString LocalizedString_InvalidLoaderError;

    public static LocalizedString LocalizedString_MissingStringError;
    
    public static LocalizedString LocalizedStringUtils_WrongTypeError;
    
    public static LocalizedString LocalizedStringUtils_ErrorInitializingField;

    //Do not delete these static initializer calls
    static {
        LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
    }
}
