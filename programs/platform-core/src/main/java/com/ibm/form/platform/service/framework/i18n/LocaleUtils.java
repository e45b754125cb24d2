package com.ibm.form.platform.service.framework.i18n;

import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;

import java.util.Locale;

/**
 * Utility class to help deal with locale.  In many cases the Locale object
 * is sufficient, but there are cases (such as when composing the HTML page)
 * that the RFC 1766 representation of the locale is more appropriate.
 * 
 * Additionally, there are sevel key key/valued pairs that the I18N layer stores
 * in the thread local such as:
 *    - "Locale_Request"
 *    - "Locale_Request_RFC1766"
 *    - "Locale_Form"
 *    - "Locale_Form_RFC1766"
 */
public class LocaleUtils {
    
    /**
     * The platform locale.
     */
    private static Locale _appLocale;
    
    /**
     * The RFC 1766 representation of the platform locale.
     */
    private static String _appLocaleRFC1766;

    /**
     * Produces the RFC 1766 representation of a locale.
     * 
     * @param locale The locale for which an RFC 1766 representation is desired.
     * 
     * @return The RFC 1766 representation.
     */
    public static String toRFC1766(Locale locale) {
        // Language, country and variant are joined by hyphens: Locale("en", "US") gives "en-US",
        // and a variant adds a third part. Empty parts are skipped, but an empty language with a
        // country still gives a leading hyphen, as in "-US".
        StringBuffer sb = new StringBuffer();
        sb.append(locale.getLanguage());
        String country = locale.getCountry();
        if ((country != null) && (country.length() > 0)) {
            sb.append('-');
            sb.append(country);
        }
        String variant = locale.getVariant();
        if ((variant != null) && (variant.length() > 0)) {
            sb.append('-');
            sb.append(variant);            
        }
        return sb.toString();
    }    
    
    /**
     * Gets the locale of the current request.
     * 
     * @return The locale of the current request.
     */
    public static Locale getRequestLocale() {
        // Read from a thread-local filled by the I18N layer, so the value belongs to the current
        // thread's request.
        return ThreadLocalStorage
                .getThreadLocal("Locale_Request", Locale.class);
    }
    
    /**
     * Gets the RFC 1766 representation of the locale of the current request.
     * 
     * @return The RFC 1766 representation of the locale of the current request.
     */
    public static String getRequestLocaleRFC1766() {
       return ThreadLocalStorage.
               getThreadLocal("Locale_Request_RFC1766", String.class); 
    }
    
    /**
     * Return the locale used by form objects when converting them to strings
     * in a browser. In some cases this can be different from the locale
     * returned by getRequestLocale().
     * 
     * @return The form locale.
     */
    public static Locale getFormLocale() {
        return ThreadLocalStorage.
                getThreadLocal("Locale_Form", Locale.class);
    }

    /**
     * Gets the RFC 1766 representation of the form locale. 
     * In some cases this locale can be different than the request locale.
     * 
     * @return The RFC 1766 representation of the form locale.
     */
    public static String getFormLocaleRFC1766() {
        return ThreadLocalStorage.
                getThreadLocal("Locale_Form_RFC1766", String.class); 
    }    

    /**
     * Test if the locale of the current request is flagged as right-to-left.
     * This is a shortcut for <code>isRTLLocale(getRequestLocale())</code>.
     * 
     * @return True if the request locale is flagged as right-to-left.
     */
    public static boolean isRTLRequestLocale() {
        Locale loc = getRequestLocale();
        return isRTLLocale(loc);
    }
    
    /**
     * Test if the locale specified is flagged as right-to-left
     * 
     * @param loc The locale to be tested.
     * 
     * @return True if the specified locale is flagged as right-to-left.
     */
    public static boolean isRTLLocale(Locale loc) {
        // Null is not right-to-left. Hebrew is checked as both "iw" and "he" because Java may
        // report either code for it.
        return (loc != null) &&
                ((loc.getLanguage().equalsIgnoreCase("ar")) || 
                 (loc.getLanguage().equalsIgnoreCase("iw")) ||
                 (loc.getLanguage().equalsIgnoreCase("he")));

    }
    
    /**
     * Set the application level locale. This is typically only set once and
     * is the locale of the platform or server.
     * 
     * @param locale The locale to which this value will be set.
     */
    public static void setAppLocale(Locale locale) {
        // Null means the JVM default locale. The RFC 1766 string is recomputed at the same time so
        // the two fields agree.
        if (locale == null) 
            locale = Locale.getDefault();
        _appLocale = locale;
        _appLocaleRFC1766 = toRFC1766(locale);
    }
    
    /**
     * Get the application level locale. This is typically only set once and
     * is the locale of the platform or server.
     * 
     * @return The application locale.
     */
    public static Locale getAppLocale() {
        // Falls back to the JVM default without storing the RFC 1766 form; getAppLocaleRFC1766
        // fills that in on its own.
        if (_appLocale == null)
            _appLocale = Locale.getDefault(); 
        return _appLocale;
    }

    /**
     * Get the application level locale as an RFC 1766 string.
     * 
     * @return The application locale as an RFC 1766 string.
     */
    public static String getAppLocaleRFC1766() {
        if ( _appLocaleRFC1766 == null ) {
            // Calling setAppLocale here also overwrites the stored locale with the current JVM
            // default.
            setAppLocale( Locale.getDefault() );
        }
        return _appLocaleRFC1766;
    }    

	/**
	 * Filter a Locale, mapping the "no" language to "nb".
	 * @param in Locale The locale to filter
	 * @return Locale The filtered Locale
	 */
	public static Locale filterLocale(Locale in) {
		Locale out = in;
		if (in != null) {
			// The comparison is case-sensitive. Country and variant carry over, so "no_NO" becomes
			// "nb_NO". Any other input, including null, is returned as is.
			if (in.getLanguage().equals("no")) {
				out = new Locale("nb", in.getCountry(), in.getVariant());
			}
		}
		return out;
	}
    
}
