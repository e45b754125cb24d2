/*
 * Fills MessageFormat patterns with arguments, given either as a String or as a LocalizedString
 * that is first resolved in the same locale. The bind, bindAsApp, bindAsForm and bindAsLocale
 * families differ only in their locale source: the thread's request or form locale, the
 * application locale, or an explicit argument. Every method except bindAsLocalizedString ends in
 * the private String internalBind.
 */
package com.ibm.form.platform.service.framework.i18n;

import java.text.MessageFormat;
import java.util.Locale;

public class LocalizedStringFormat {
    
    public static String bind(LocalizedString message, Object p1) {
        return internalBind(message, new Object[] { p1 }, LocaleUtils.getRequestLocale());     
    }
    
    public static String bind(String message, Object p1) {
        return internalBind(message, new Object[] { p1 }, LocaleUtils.getRequestLocale());     
    }
    
    public static String bind(LocalizedString message, Object p1, Object p2) {
        return internalBind(message, new Object[] { p1, p2 }, LocaleUtils.getRequestLocale());     
    }
    
    public static String bind(String message, Object p1, Object p2) {
        return internalBind(message, new Object[] { p1, p2 }, LocaleUtils.getRequestLocale());     
    }
    
    /**
     * message must not be null here: unlike the one- and two-argument forms, toStringAsRequest is
     * called on it directly, without a null check.
     */
    public static String bind(LocalizedString message, Object[] p) {
        return internalBind(message.toStringAsRequest(), p, LocaleUtils.getRequestLocale());
    }
    
    public static String bind(String message, Object[] p) {
        return internalBind(message, p, LocaleUtils.getRequestLocale());
    }

    /**
     * A null message, or one whose key is null or whose bundle cannot be loaded, yields null
     * instead of formatted text.
     */
    private static String internalBind(LocalizedString message, Object[] p, Locale aLocale) {
        if (message == null) {
            return null;
        }
        
        String string = message.toString(aLocale);
        if (string == null) {
            return null;
        }
        return internalBind(string, p, aLocale);
    }
    
    private static String internalBind(String message, Object[] p, Locale aLocale) {
        String returnValue = null;
         
        if (message == null) {
            returnValue = null;
        }
        else if ((p == null) || (p.length == 0)) {
            returnValue = message;
        } 
        else {
            // A null locale falls back to the application locale, and then to English if that is
            // also null.
            if (aLocale == null) {
                aLocale = LocaleUtils.getAppLocale();
                if (aLocale == null) {
                    aLocale = Locale.ENGLISH;
                }
            }
            
            try {
                MessageFormat formatter = new MessageFormat(message, aLocale);

                // Scan the parameter list for LocalizedString objects and 
                // replace them with a binding corresponding to the requested 
                // locale. This will handle nesting of localized strings.
                boolean replacedBindings = false;
                // The array is copied only on the first LocalizedString found, so the caller's
                // array is never modified. For example, p = {"x", ls} formats a new {"x",
                // ls.toString(aLocale)} while p still holds ls.
                for(int counter = 0; counter < p.length; ++counter) {
                    if (p[counter] instanceof LocalizedString) {
                        if (!replacedBindings) {
                            replacedBindings = true;
                            Object[] newBindings = new Object[p.length];
                            System.arraycopy(p, 0, newBindings, 0, p.length);
                            p = newBindings;
                        }
                        p[counter] = ((LocalizedString)p[counter]).toString(aLocale);
                    }
                }
                
                returnValue = formatter.format(p);
            }
            catch(IllegalArgumentException iae) {
                returnValue = message;
            }
        }
        
        return returnValue;
    }
    
    public static String bindAsApp(LocalizedString message, Object p) {
        return bindAsApp(message, new Object[] { p });
    }
    
    public static String bindAsApp(String message, Object p) {
        return bindAsApp(message, new Object[] { p });
    }
    
    public static String bindAsApp(LocalizedString message, Object p1, Object p2) {
        return bindAsApp(message, new Object[] { p1, p2 });
    }
    
    public static String bindAsApp(String message, Object p1, Object p2) {
        return bindAsApp(message, new Object[] { p1, p2 });
    }
    
    public static String bindAsApp(LocalizedString message, Object[] p) {
        if (message == null) {
            return null;
        }
        
        String string = message.toStringAsApp();
        if (string == null) {
            return null;
        }
        return internalBind(string, p, LocaleUtils.getAppLocale());
    }
    
    public static String bindAsApp(String message, Object[] p) {
        return internalBind(message, p, LocaleUtils.getAppLocale());
    }
    
    public static String bindAsLocale(LocalizedString message, Object p, Locale aLocale) {
        return bindAsLocale(message, new Object[] { p }, aLocale);
    }
    
    public static String bindAsLocale(String message, Object p, Locale aLocale) {
        return bindAsLocale(message, new Object[] { p }, aLocale);
    }    
    
    public static String bindAsLocale(LocalizedString message, Object p1, Object p2, Locale aLocale) {
        return bindAsLocale(message, new Object[] { p1, p2 }, aLocale);
    }
    
    public static String bindAsLocale(String message, Object p1, Object p2, Locale aLocale) {
        return bindAsLocale(message, new Object[] { p1, p2 }, aLocale);
    }    
    
    /**
     * A null aLocale makes both resolution and formatting fall back to the application locale.
     */
    public static String bindAsLocale(LocalizedString message, Object[] p, Locale aLocale) {
        if (message == null) {
            return null;
        }
        
        String string = message.toString(aLocale);
        if (string == null) {
            return null;
        }
        return internalBind(string, p, aLocale);
    }
    
    public static String bindAsLocale(String message, Object[] p, Locale aLocale) {
        return internalBind(message, p, aLocale);
    }
    
    public static String bindAsForm(LocalizedString message, Object p) {
        return bindAsForm(message, new Object[] { p });
    }
    
    public static String bindAsForm(String message, Object p) {
        return bindAsForm(message, new Object[] { p });
    }
    
    public static String bindAsForm(LocalizedString message, Object p1, Object p2) {
        return bindAsForm(message, new Object[] { p1, p2 });
    }
    
    public static String bindAsForm(String message, Object p1, Object p2) {
        return bindAsForm(message, new Object[] { p1, p2 });
    }

    /**
     * When the form locale is null, the message resolves in the application locale and
     * internalBind formats in it too.
     */
    public static String bindAsForm(LocalizedString message, Object[] p) {
        if (message == null) {
            return null;
        }
        
        String string = message.toStringAsForm();
        
        if (string == null) {
            return null;
        }
        return internalBind(string, p, LocaleUtils.getFormLocale());
    }
    
    public static String bindAsForm(String message, Object[] p) {
        return internalBind(message, p, LocaleUtils.getFormLocale());
    }
    
    /**
     * Returns a LocalizedStringDelegator, so formatting waits until rendering and uses whatever
     * locale is then requested. The bindings array is kept by reference.
     */
    public static LocalizedString bindAsLocalizedString(LocalizedString message, Object[] p) {
        if (message == null) {
            return null;
        }
        return new LocalizedStringDelegator(message, p);
    }
}
