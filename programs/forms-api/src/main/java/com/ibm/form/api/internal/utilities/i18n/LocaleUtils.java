package com.ibm.form.api.internal.utilities.i18n;

import java.util.Locale;

/**
 * Utility class used to access locale.
 */
public class LocaleUtils {

    /**
     * holds the request locale
     */
    private static final ThreadLocal<Locale> requestLocale = new ThreadLocal<Locale>();
    
    /**
     * The request locale for the current thread.
     * @param locale the locale
     */
    public static void setRequestLocale(Locale locale) {
        if (null == requestLocale){
            return;
        }
        if (null == locale || 0 == locale.toString().length()){
            locale = Locale.getDefault();
        }
        requestLocale.set(locale);
    }
    
    /**
     * Gets the current thread's request locale.
     * @return - returns the request locale
     */
    public static Locale getRequestLocale(){
        Locale returnValue = null;
        if (null != requestLocale){
            returnValue = requestLocale.get();
        }
        return returnValue;
    }
    
    /**
     * holds the current form locale
     */
    private static final ThreadLocal<Locale> formLocale = new ThreadLocal<Locale>();
    
    /**
     * Sets the current thread's form locale.
     * @param locale - locale
     */
    public static void setFormLocale(Locale locale) {
        if (null == formLocale){
            return;
        }
        if (null == locale || 0 == locale.toString().length()){
            locale = Locale.getDefault();
        }
        formLocale.set(locale);
    }
    
    /**
     * gets the current threads's form locale
     * @return the equivalent form locale
     */
    public static Locale getFormLocale(){
        Locale returnValue = null;
        if (null != formLocale){
            returnValue = formLocale.get();
        }
        return returnValue;
    }
    

    /**
     * @return true if the current request locale supports right to left (RTL)
     */
    public static boolean isRTLRequestLocale(){
    	Locale loc = getRequestLocale();
    	// A thread with no request locale set counts as not right to left.
    	return null != loc && isRTLLocale(loc);
    }
    
    /**
     * @param locale to test
     * @return true if the given locale supports right to left (RTL)
     */
    public static boolean isRTLLocale(Locale locale){
    	String language = locale.getLanguage();
    	return "ar".equalsIgnoreCase(language) || "iw".equalsIgnoreCase(language) || "he".equalsIgnoreCase(language);
    }
    
    /**
     * The application locale.
     */
    private static Locale appLocale;
    
    /**
     * Sets the application level locale.
     * @param locale - locale for application level
     */
    public static void setAppLocale(Locale locale) {
        if (null == locale){
            locale = Locale.getDefault();
        }
        appLocale = locale;
    }
    
    /**
     * Gets the application level locale set.
     * @return - application level locale
     */
    public static Locale getAppLocale(){
        if (null == appLocale){
            appLocale = Locale.getDefault();
        }
        return appLocale;
    }
}
