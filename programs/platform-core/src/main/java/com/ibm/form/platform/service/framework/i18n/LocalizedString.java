package com.ibm.form.platform.service.framework.i18n;

import com.ibm.form.platform.service.framework.i18n.nl.Messages;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.commons.logging.LogFactory;

/**
 * A message identified by bundle name, key and class loader, resolved to text only when a locale
 * is asked for.
 */
public class LocalizedString {
    
    protected String _bundleName;
    protected String _key;
    protected ClassLoader _loader;
    protected String _msgID;
    
    public LocalizedString(String bundleName, String key, ClassLoader loader) {
        // Empty names and keys are normalized to null and logged. A null bundle makes the string
        // render as the key itself; a null key makes it render as null.
        if( (bundleName == null) || (bundleName.length() == 0) ) {
            bundleName = null;
            LogFactory.getLog(getClass()).warn(Messages.LocalizedString_InvalidBundleError);
        }
        if( (key == null) || (key.length() == 0) ) {
            key = null;
            LogFactory.getLog(getClass()).warn(Messages.LocalizedString_InvalidKeyError);
        }
        if( loader == null ) {
            LogFactory.getLog(getClass()).warn(Messages.LocalizedString_InvalidLoaderError);
            // Falls back to the loader of this class, which may not see the caller's bundle.
            loader = getClass().getClassLoader();
        }
        
        _bundleName = bundleName;
        _key = key;
        _loader = loader;

        // A message ID is five letters, four digits and a severity of I, W or E
        int offset = (key == null) ? -1 : key.lastIndexOf('_');
        if (offset != -1) {
            String lastBlock = key.substring(offset+1);
            // The block after the last underscore is tried first: for key "Err_ABCDE1234E" the ID
            // is "ABCDE1234E".
            if (lastBlock.length() == 10) {
                char[] charArray = lastBlock.toCharArray();
                if (Character.isLetter(charArray[0]) &&
                        Character.isLetter(charArray[1]) && 
                        Character.isLetter(charArray[2]) && 
                        Character.isLetter(charArray[3]) && 
                        Character.isLetter(charArray[4]) && 
                        Character.isDigit(charArray[5]) && 
                        Character.isDigit(charArray[6]) &&
                        Character.isDigit(charArray[7]) &&
                        Character.isDigit(charArray[8]) &&
                        (charArray[9]=='I' || charArray[9]=='W' || charArray[9]=='E')) {
                    _msgID = lastBlock;
                }
            }
        }
        // Otherwise the block between the first two underscores is tried, as in
        // "Err_ABCDE1234W_detail". A key matching neither pattern leaves the ID null.
        if (_msgID == null && key != null) {
            offset = key.indexOf('_');
            if (offset != -1) {
                int secondOffset = key.indexOf('_', offset+1);
                if (secondOffset != -1) {
                    String block = key.substring(offset+1, secondOffset);
                    if (block.length() == 10) {
                        char[] charArray = block.toCharArray();
                        if (Character.isLetter(charArray[0]) &&
                                Character.isLetter(charArray[1]) && 
                                Character.isLetter(charArray[2]) && 
                                Character.isLetter(charArray[3]) && 
                                Character.isLetter(charArray[4]) && 
                                Character.isDigit(charArray[5]) && 
                                Character.isDigit(charArray[6]) &&
                                Character.isDigit(charArray[7]) &&
                                Character.isDigit(charArray[8]) &&
                                (charArray[9]=='I' || charArray[9]=='W' || charArray[9]=='E')) {
                            _msgID = block;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Leaves the bundle null, so the string renders as the key itself in every locale. The loader
     * and message ID stay null.
     */
    public LocalizedString(String key) {
        _key = key;
    }

    /**
     * Return the value of this string as the request locale.
     */
    @Override
    public String toString() {
        // The request locale comes from the current thread; when it is unset, getLocalizedString
        // uses the application locale.
        return getLocalizedString(LocaleUtils.getRequestLocale());
    }

    /**
     * Return the value of this string as the application locale.
     */
    public String toStringAsApp() {
        return getLocalizedString(LocaleUtils.getAppLocale());
    }
    
    /**
     * Return the value of this string as the request locale.
     */
    public String toStringAsRequest() {
        return getLocalizedString(LocaleUtils.getRequestLocale());
    }

    /**
     * Return the value of this string as the form locale.
     */
    public String toStringAsForm() {
        return getLocalizedString(LocaleUtils.getFormLocale());
    }

    /**
     * Return the value of this string in a specific locale.
     * 
     * @param locale The desired locale.
     * 
     * @return The String.
     */
    public String toString(Locale locale) {
        return getLocalizedString(locale);
    }
    
    protected String getLocalizedString(Locale locale) {
        // If no key, then just return null.
        if (_key == null) {
            return null;
        }
        
        // If no bundle, then just return the key.
        if (_bundleName == null) {
            return _key;
        }
        
        // Try to get an appropriate locale to use when not provided with one.
        if (locale == null) {
            locale = LocaleUtils.getAppLocale();
            if (locale == null) {
                locale = Locale.ENGLISH;
            }
        }
            
        String returnValue = null;
        
        ResourceBundle bundle = getBundle(_bundleName, locale, _loader);
        // A missing bundle gives null here. A bundle without the key makes getString throw
        // MissingResourceException, which is not caught.
        if (bundle != null) {
            // pull the value
            returnValue = bundle.getString(_key);
        }
        
        return returnValue;
    }
    
    protected ResourceBundle getBundle(String name, Locale locale, ClassLoader loader) {
        ResourceBundle bundle = null;
    
        // ResourceBundle falls back through less specific locales and the JVM default before
        // giving up.
        try {
            if(locale == null) {
                bundle = ResourceBundle.getBundle(name, LocaleUtils.getAppLocale(), loader);
            }
            else {
                bundle = ResourceBundle.getBundle(name, locale, loader);
            }
        }
        catch (MissingResourceException mre) {
            // A missing bundle is logged and yields null instead of propagating.
            LogFactory.getLog(getClass()).warn("", mre);
        }
        
        return bundle;
    }    
    
    /**
     * Gets the key for this string.
     * 
     * @return The key.
     */
    public String getKey() {
        return _key;
    }
    
    /**
     * Gets the bundle name of this localizedstring.
     */
    public String getBundleName() {
        return _bundleName;
    }
    
    public String getMessageID() {
    	return _msgID;
    }
}
