package com.ibm.form.webform.resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

/**
 * Gives the translator its localized messages and binary resources.
 * <p>
 * A resource is named "&lt;bundle&gt;/&lt;TYPE&gt;/&lt;name&gt;", for example
 * "com.ibm.form.webform.resources/STRING/ERROR_CANNOT_BE_NULL". STRING resources come from the
 * resource bundle "&lt;bundle&gt;.strings" (strings.properties and its localized variants);
 * BINARY resources are the files "&lt;bundle as a path&gt;/binary/[&lt;locale&gt;/]&lt;name&gt;" on the
 * class path. The locale is kept per thread (each request sets it); threads that have not set one
 * use the server locale.
 */
public class ResourceManager
{
   private static final String TYPE_STRING = "STRING";

   private static final String TYPE_BINARY = "BINARY";

   private static final ThreadLocal currentLocale = new ThreadLocal();

   private static Locale serverLocale = Locale.getDefault();

   private static String staticResourceLastModifiedTime = null;

   private ResourceManager()
   {
   }

   /** Returns the text of a STRING resource in the current locale. */
   public static String getString(String key)
   {
      return getString(getLocale(), key);
   }

   /** Returns the text of a STRING resource in the given locale code (for example "fr_CA"). */
   public static String getString(String localeCode, String key)
   {
      return getString(toLocale(localeCode), key);
   }

   /** Returns an error message; the key is a STRING resource. */
   public static String getErrorMessage(String key)
   {
      return getString(key);
   }

   /** Fills the {n} places of the message named by key with args. */
   public static String getFormattedErrorMessage(String key, String... args)
   {
      return getFormattedMessage(getErrorMessage(key), args);
   }

   /** Fills the {n} places of a message pattern with args. */
   public static String getFormattedMessage(String pattern, String[] args)
   {
      return format(pattern, args);
   }

   /** Fills the {n} places of a message pattern with args (numbers and other objects allowed). */
   public static String getFormattedString(String pattern, Object... args)
   {
      return format(pattern, args);
   }

   /** Returns the bytes of a BINARY resource for the locale code (or none), or null if absent. */
   public static byte[] getResource(String localeCode, String key)
   {
      String[] parts = splitKey(key);
      if (parts == null || !TYPE_BINARY.equals(parts[1]))
      {
         return null;
      }
      String base = parts[0].replace('.', '/') + "/binary/";
      List candidates = new ArrayList();
      Locale locale = toLocale(localeCode);
      if (localeCode != null && localeCode.trim().length() > 0)
      {
         if (locale.getCountry().length() > 0)
         {
            candidates.add(base + locale.getLanguage() + "_" + locale.getCountry() + "/" + parts[2]);
         }
         candidates.add(base + locale.getLanguage() + "/" + parts[2]);
      }
      candidates.add(base + parts[2]);
      for (Iterator it = candidates.iterator(); it.hasNext();)
      {
         byte[] data = readResource((String) it.next());
         if (data != null)
         {
            return data;
         }
      }
      return null;
   }

   /** Returns the locale of the current thread (the server locale when none was set). */
   public static Locale getLocale()
   {
      Locale locale = (Locale) currentLocale.get();
      return (locale != null) ? locale : serverLocale;
   }

   /** Returns the current locale as a code such as "en_US". */
   public static String getLocaleCode()
   {
      return getLocale().toString();
   }

   /** Returns the current locale as an ICU locale code ("en_US"; "iw" and "in" become "he" and "id"). */
   public static String getICULocaleCode()
   {
      Locale locale = getLocale();
      String language = locale.getLanguage();
      if ("iw".equals(language))
      {
         language = "he";
      }
      else if ("in".equals(language))
      {
         language = "id";
      }
      else if ("ji".equals(language))
      {
         language = "yi";
      }
      return (locale.getCountry().length() > 0) ? language + "_" + locale.getCountry() : language;
   }

   /** Sets the locale of the current thread from a code such as "de_DE" or "de-DE". */
   public static void setLocale(String localeCode)
   {
      currentLocale.set(toLocale(localeCode));
   }

   /**
    * Sets the locale of the current thread to the first of the locales (in order of preference);
    * an empty list means the server locale.
    */
   public static void setLocale(List locales)
   {
      currentLocale.set((locales == null || locales.isEmpty()) ? null : (Locale) locales.get(0));
   }

   /** Sets the locale used by threads that have not set one. */
   public static void setServerLocaleCode(String localeCode)
   {
      if (localeCode != null && localeCode.trim().length() > 0)
      {
         serverLocale = toLocale(localeCode);
      }
   }

   /**
    * Returns the locale codes of the request's Accept-Language header, most preferred first
    * ("en-US" given as "en_US"); locales with quality 0 are left out.
    */
   public static List getAcceptedLocaleCodes(HttpServletRequest request)
   {
      String header = request.getHeader("Accept-Language");
      if (header == null || header.trim().length() == 0)
      {
         return new ArrayList();
      }
      List ranges;
      try
      {
         ranges = Locale.LanguageRange.parse(header);
      }
      catch (IllegalArgumentException e)
      {
         return new ArrayList();
      }
      List codes = new ArrayList();
      for (Iterator it = ranges.iterator(); it.hasNext();)
      {
         Locale.LanguageRange range = (Locale.LanguageRange) it.next();
         String code = range.getRange();
         if (range.getWeight() > 0 && !"*".equals(code))
         {
            Locale locale = toLocale(code);
            if (!codes.contains(locale.toString()))
            {
               codes.add(locale.toString());
            }
         }
      }
      return codes;
   }

   /** Turns locale codes into Locale objects, in the same order. */
   public static List getAcceptedLocales(List localeCodes)
   {
      if (localeCodes == null)
      {
         return Collections.EMPTY_LIST;
      }
      List locales = new ArrayList(localeCodes.size());
      for (Iterator it = localeCodes.iterator(); it.hasNext();)
      {
         locales.add(toLocale((String) it.next()));
      }
      return locales;
   }

   /** Sets the Last-Modified time (an HTTP date) given for static localized resources. */
   public static void setStaticResourceLastModifiedTime(String httpDate)
   {
      staticResourceLastModifiedTime = httpDate;
   }

   /** Returns the Last-Modified time (an HTTP date) given for static localized resources. */
   public static String getStaticResourceLastModifiedTime()
   {
      return staticResourceLastModifiedTime;
   }

   private static String getString(Locale locale, String key)
   {
      String[] parts = splitKey(key);
      if (parts == null || !TYPE_STRING.equals(parts[1]))
      {
         return key;
      }
      try
      {
         ResourceBundle bundle = ResourceBundle.getBundle(parts[0] + ".strings", locale, ResourceManager.class.getClassLoader());
         return bundle.getString(parts[2]);
      }
      catch (MissingResourceException e)
      {
         // An unknown key shows itself, so the missing text can be found.
         return key;
      }
   }

   private static String format(String pattern, Object[] args)
   {
      if (pattern == null)
      {
         return null;
      }
      MessageFormat format = new MessageFormat(pattern, getLocale());
      return format.format(args == null ? new Object[0] : args);
   }

   /** Splits "bundle/TYPE/name" into its three parts, or returns null. */
   private static String[] splitKey(String key)
   {
      if (key == null)
      {
         return null;
      }
      int first = key.indexOf('/');
      int second = (first < 0) ? -1 : key.indexOf('/', first + 1);
      if (second < 0)
      {
         return null;
      }
      return new String[] { key.substring(0, first), key.substring(first + 1, second), key.substring(second + 1) };
   }

   private static Locale toLocale(String code)
   {
      if (code == null || code.trim().length() == 0)
      {
         return serverLocale;
      }
      String[] parts = code.trim().replace('-', '_').split("_", 3);
      if (parts.length == 1)
      {
         return new Locale(parts[0]);
      }
      if (parts.length == 2)
      {
         return new Locale(parts[0], parts[1]);
      }
      return new Locale(parts[0], parts[1], parts[2]);
   }

   private static byte[] readResource(String path)
   {
      InputStream in = ResourceManager.class.getClassLoader().getResourceAsStream(path);
      if (in == null)
      {
         return null;
      }
      try
      {
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buffer = new byte[8192];
         int count;
         while ((count = in.read(buffer)) > 0)
         {
            out.write(buffer, 0, count);
         }
         return out.toByteArray();
      }
      catch (IOException e)
      {
         return null;
      }
      finally
      {
         try
         {
            in.close();
         }
         catch (IOException e)
         {
            // nothing more to do
         }
      }
   }
}
