package com.ibm.form.api.internal.utilities.i18n;

import com.ibm.form.api.internal.utilities.FormLogger;
import com.ibm.form.api.internal.utilities.i18n.nl.Messages;

import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class will be used to obtain Unicode String values from property files.
 */
public class LocalizedString {

    /**
     * name of the bundle containing the strings.
     */
    protected String _bundleName;
    
    /**
     * key of the string in the bundle.
     */
    protected String _key;
    
    /**
     * class loader used for finding the bundle
     */
    protected ClassLoader _loader;
    
    /**
     * Instantiates a new localized string given the bundle, key and class loader for instantiating ResourceBundles.
     * Assumes that all the messages are in the specified base bundle.
     * @param bundleName
     * @param key
     * @param loader a classLoader used to lookup classes by name
     */
    public LocalizedString(String bundleName, String key, ClassLoader loader) {

        if ((null == bundleName) || (0 == bundleName.length())) {
            // Invalid bundle name, so treat it as missing
            bundleName = null;
            Logger logger = FormLogger.getLogger();
            if (logger.isLoggable(Level.FINE)){
                logger.fine(Messages.LocalizedString_InvalidBundleError.toStringAsRequest());
            }
        }

        if ((null == key) || (0 == key.length())) {
            // Invalid key string, so treat it as missing
            key = null;
            Logger logger = FormLogger.getLogger();
            if (logger.isLoggable(Level.FINE)){
                logger.fine(Messages.LocalizedString_InvalidKeyError.toStringAsRequest());
            }
        }
        
        if (null == loader){
            Logger logger = FormLogger.getLogger();
            if (logger.isLoggable(Level.FINE)){
                logger.fine(Messages.LocalizedString_InvalidLoaderError.toStringAsRequest());
            }
            // Invalid ClassLoader, so use the current class's classloader.
            loader = this.getClass().getClassLoader();
        }
        
        _bundleName = bundleName;
        _key = key;
        _loader = loader;
        
    }
    
    /**
     * Instantiates a new localized string given just the unicode key to the string
     *
     * @param key
     */
    public LocalizedString(String key) {
        this._key = key;
    }

    /**
     * Returns the correct locale message for the specific locale being used.
     */
    public String toString() {
        return getLocalizedString(LocaleUtils.getRequestLocale());
    }

    /**
     * Returns the App locale message.
     */
    public String toStringAsApp() {
        return getLocalizedString(LocaleUtils.getAppLocale());
    }

    /**
     * Returns the Request locale message.
     */
    public String toStringAsRequest() {
        return getLocalizedString(LocaleUtils.getRequestLocale());
    }

    /**
     * Returns the Form locale message.
     */
    public String toStringAsForm() {
        return getLocalizedString(LocaleUtils.getFormLocale());
    }
    
    /**
     * Get the localized string using the specified locale
     */
    public String toString(Locale locale) {
        return getLocalizedString(locale);
    }

    /**
     * Returns the correct locale message for the specific locale being used.
     * @param  locale - used to determine the correct message
     * @return - meaningful error message
     */
    protected String getLocalizedString(Locale locale){
        
        if (null == this._key) {
            return null;
        }
        
        if (null == this._bundleName) {
            return this._key;
        }

        String returnValue = null;
        
        ResourceBundle bundle = getBundle(this._bundleName, locale, this._loader);
        if (null !=bundle){
            returnValue = bundle.getString(this._key);
        }
        
        return returnValue;
    }
    
    /**
     * Get the resource bundle, protected with `MissingResourceException`.
     * @param base the base name of the bundle
     * @param locale the locale
     * @param loader the classLoader to use for lookups
     * @return the resource bundle, or null if not found.
     */
    protected ResourceBundle getBundle(String base, Locale locale, ClassLoader loader) {
        ResourceBundle bundle = null;
        if (null == locale){
            locale = LocaleUtils.getAppLocale();
        }
        try {
            bundle = ResourceBundle.getBundle(base, locale, loader);
        } catch (MissingResourceException mre) {
            Logger logger = FormLogger.getLogger();
            if (logger.isLoggable(Level.FINE)){
                logger.fine(mre.getMessage());
                logger.fine(Arrays.toString(mre.getStackTrace()));
            }
        }
        return bundle;
    }
}
