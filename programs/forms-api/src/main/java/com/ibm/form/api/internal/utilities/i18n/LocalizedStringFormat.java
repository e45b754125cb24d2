package com.ibm.form.api.internal.utilities.i18n;

import java.text.MessageFormat;

/**
 * Permits the construction of localized strings for constant values selected at run time. 
 */
public class LocalizedStringFormat {

  /**
   * Bind the provided binding to the pattern.
   * 
   * @param pattern the pattern to use
   * @param binding the binding to bind 
   * @return string representing value from the message pattern formatted as <code>{0}</code>, which will be replaced by the binding value. 
   * <br><b>Note:</b> The message pattern is also localized so this method is appropriate for user messages.
   */  
  public static String bind(LocalizedString pattern, Object binding
  ) {
    return bind(pattern, new Object[] {binding});
  }

  /**
   * Bind the provided binding to the pattern.
   * 
   * @param pattern the pattern to use
   * @param binding the binding to bind 
   * @return string representing value from the message pattern formatted as <code>{0}</code>, which will be replaced by the binding value. 
   * <br><b>Note:</b> No localization is performed on the pattern so this method is appropriate for system messages, logs, and traces.
   */  
  public static String bind(String pattern, Object binding
  ) {
    return bind(pattern, new Object[] {binding});
  }

  /**
   * Bind the provided bindings to the pattern.
   * 
   * @param pattern the pattern to use
   * @param binding1 the binding to bind to the overall pattern
   * @param binding2 the second binding
   * @return string representing value from the message pattern formatted as <code>{0}{1}</code>, which will be replaced by the binding values. 
   * <br><b>Note:</b> The message pattern is also localized so this method is appropriate for user messages.
   */
  public static String bind(LocalizedString pattern, Object binding1, Object binding2
  ) {
    return bind(pattern, new Object[] {binding1, binding2});
  }

  /**
   * Bind the provided bindings to the pattern.
   * 
   * @param pattern the pattern to use
   * @param binding1 the binding to bind to the overall pattern
   * @param binding2 the second binding
   * @return string representing value from the message pattern formatted as <code>{0}{1}</code>, which will be replaced by the binding values. 
   * <br><b>Note:</b> No localization is performed on the pattern so this method is appropriate for system messages, logs, and traces.
   */
  public static String bind(String pattern, Object binding1, Object binding2
  ) {
    return bind(pattern, new Object[] {binding1, binding2});
  }

   /**
   * Bind the provided binding to the pattern.
   * 
   * @param pattern the pattern to use
   * @param bindings the bindings to bind to the overall pattern
   * @return string representing value from the message pattern formatted as <code>{0}</code>, which will be replaced by the binding value. 
   * <br><b>Note:</b> The message pattern is also localized so this method is appropriate for user messages.
   */
  public static String bind(LocalizedString pattern, Object[] bindings
  ) {
    return bind(pattern.toStringAsRequest(), bindings);
  }

  /**
   * Bind the provided binding to the pattern.
   * 
   * @param pattern the pattern to use
   * @param bindings the bindings to bind to the overall pattern
   * @return string representing value from the message pattern formatted as <code>{0}</code>, which will be replaced by the binding value. 
   * <br><b>Note:</b> No localization is performed on the pattern so this method is appropriate for system messages, logs, and traces.
   */
  public static String bind(String pattern, Object[] bindings
  ) {
    if (null == pattern) {
      return null;
    }
    
    MessageFormat formatter = new MessageFormat(pattern);
    return formatter.format(bindings);
  }
  
  /**
   * Bind the provided binding to the app locale's pattern it if exists else return null.
   * 
   * @param pattern the pattern to use
   * @param binding the binding to bind 
   * @return string representing value from the message pattern formatted as <code>{0}</code>, which will be replaced by the binding value. 
   * 
   */  
  public static String bindAsApp(LocalizedString pattern, Object binding
  ) {
    return bindAsApp(pattern, new Object[] {binding});
  }

  /**
   * Bind the provided binding to the app locale's pattern it if exists else return null.
   * 
   * @param pattern the pattern to use
   * @param binding the binding to bind 
   * @return string representing value from the message pattern formatted as <code>{0}</code>, which will be replaced by the binding value. 
   * <br><b>Note:</b> No localization is performed on the pattern so this method is appropriate for system messages, logs, and traces.
   */  
  public static String bindAsApp(String pattern, Object binding
  ) {
    return bindAsApp(pattern, new Object[] {binding});
  }

  /**
   * Bind the provided bindings to the app locale's pattern it if exists else return null.
   * 
   * @param pattern the pattern to use
   * @param binding1 the binding to bind to the overall pattern
   * @param binding2 the second binding
   * @return string representing value from the message pattern formatted as <code>{0}{1}</code>, which will be replaced by the binding values. 
   */
  public static String bindAsApp(LocalizedString pattern, Object binding1, Object binding2
  ) {
    return bindAsApp(pattern, new Object[] {binding1, binding2});
  }

  /**
   * Bind the provided bindings to the app locale's pattern it if exists else return null.
   * 
   * @param pattern the pattern to use
   * @param binding1 the binding to bind to the overall pattern
   * @param binding2 the second binding
   * @return string representing value from the message pattern formatted as <code>{0}{1}</code>, which will be replaced by the binding values. 
   * <br><b>Note:</b> No localization is performed on the pattern so this method is appropriate for system messages, logs, and traces.
   */
  public static String bindAsApp(String pattern, Object binding1, Object binding2
  ) {
    return bindAsApp(pattern, new Object[] {binding1, binding2});
  }

   /**
   * Bind the provided bindings to the app locale's pattern it if exists else return null.
   * 
   * @param pattern the pattern to use
   * @param bindings the bindings to bind to the overall pattern
   * @return string representing value from the message pattern formatted as <code>{0}</code>, which will be replaced by the binding value. 
   */
  public static String bindAsApp(LocalizedString pattern, Object[] bindings
  ) {
    if (null == pattern) {
      return null;
    }
    
   String string = pattern.toStringAsApp();
   if (null == string){
     return null;
   }
   
   return bind(string, bindings);
  }

  /**
   * Bind the provided bindings to the app locale's pattern it if exists else return null.
   * 
   * @param pattern the pattern to use
   * @param bindings the bindings to bind to the overall pattern
   * @return string representing value from the message pattern formatted as <code>{0}</code>, which will be replaced by the binding value. 
   * <br><b>Note:</b> No localization is performed on the pattern so this method is appropriate for system messages, logs, and traces.
   */
  public static String bindAsApp(String pattern, Object[] bindings
  ) {
    return bind(pattern, bindings);
  }
  
  /**
   * Bind the provided binding to the form locale's pattern it if exists else return null.
   * 
   * @param pattern the pattern to use
   * @param binding the binding to bind 
   * @return string representing value from the message pattern formatted as <code>{0}</code>, which will be replaced by the binding value.
   */  
  public static String bindAsForm(LocalizedString pattern, Object binding
  ) {
    return bindAsForm(pattern, new Object[] {binding});
  }

  /**
   * Bind the provided binding to the form locale's pattern it if exists else return null.
   * 
   * @param pattern the pattern to use
   * @param binding the binding to bind 
   * @return string representing value from the message pattern formatted as <code>{0}</code>, which will be replaced by the binding value. 
   * <br><b>Note:</b> No localization is performed on the pattern so this method is appropriate for system messages, logs, and traces.
   */  
  public static String bindAsForm(String pattern, Object binding
  ) {
    return bindAsForm(pattern, new Object[] {binding});
  }

  /**
   * Bind the provided bindings to the form locale's pattern it if exists else return null.
   * 
   * @param pattern the pattern to use
   * @param binding1 the binding to bind to the overall pattern
   * @param binding2 the second binding
   * @return string representing value from the message pattern formatted as <code>{0}{1}</code>, which will be replaced by the binding values. 
   */
  public static String bindAsForm(LocalizedString pattern, Object binding1, Object binding2
  ) {
    return bindAsForm(pattern, new Object[] {binding1, binding2});
  }

  /**
   * Bind the provided bindings to the form locale's pattern it if exists else return null.
   * 
   * @param pattern the pattern to use
   * @param binding1 the binding to bind to the overall pattern
   * @param binding2 the second binding
   * @return string representing value from the message pattern formatted as <code>{0}{1}</code>, which will be replaced by the binding values. 
   * <br><b>Note:</b> No localization is performed on the pattern so this method is appropriate for system messages, logs, and traces.
   */
  public static String bindAsForm(String pattern, Object binding1, Object binding2
  ) {
    return bindAsForm(pattern, new Object[] {binding1, binding2});
  }

   /**
   * Bind the provided bindings to the form locale's pattern it if exists else return null.
   * 
   * @param pattern the pattern to use
   * @param bindings the bindings to bind to the overall pattern
   * @return string representing value from the message pattern formatted as <code>{0}</code>, which will be replaced by the binding value. 
   *<br><b>Note:</b> The message pattern is also localized so this method is appropriate for user messages.
   */
  public static String bindAsForm(LocalizedString pattern, Object[] bindings
  ) {
    if (null == pattern) {
      return null;
    }
    
   String string = pattern.toStringAsForm();
   if (null == string){
     return null;
   }
   
   return bind(string, bindings);
  }

  /**
   * Bind the provided bindings to the form locale's pattern it if exists else return null.
   * 
   * @param pattern the pattern to use
   * @param bindings the bindings to bind to the overall pattern
   * @return string representing value from the message pattern formatted as <code>{0}</code>, which will be replaced by the binding value. 
   * <br><b>Note:</b> No localization is performed on the pattern so this method is appropriate for system messages, logs, and traces.
   */
  public static String bindAsForm(String pattern, Object[] bindings
  ) {
    return bind(pattern, bindings);
  }

}
