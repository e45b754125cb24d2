package com.ibm.form.platform.service.common.util;

import com.ibm.form.platform.service.common.nl.Messages;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility functions to convert from one name format to another.
 *
 * Provides methods for use with names of java types, variables, XML elements, and Java Beans properties.
 *
 */
public class NameUtils
{

   private static Log logger = LogFactory.getLog(NameUtils.class);
   /**
    * Translates a natural language name to a java class name. <br>
    * Every word is capitalized and the separators between the words are removed.
    * 
    * Ex. "Cat Food" = "CatFood"
    */
   public static String toClassName(String name)
   {
      // Same as toAttributeName, except the first word is capitalized too.
      return toJavaName(name, true);
   }

   /**
    * Uses the same conversion as toClassName, so the first word is capitalized as well: "cat food"
    * gives "CatFood".
    */
   public static String toMethodName(String name)
   {
      return toJavaName(name, true);
   }

   /**
    * Translates a natural language name to a java instance variable name. <br>
    * The first word starts in lower case.
    * 
    * Ex. "Cat Food" = "catFood"
    */
   public static String toAttributeName(String name)
   {
      return toAttributeName(name, true);
   }

   /**
    * Translates a natural language name to a java instance variable name. <br>
    * The first word starts in lower case.
    * 
    * Ex. "Cat Food" = "catFood" but only if convertToJava is true. Either way, plural names are made singular.
    */
   public static String toAttributeName(String name, boolean convertToJava)
   {
      String cname = convertToJava ? toJavaName(name, false) : name;
      // The plural test runs on the converted name, and only a trailing lower case "s" that is not
      // "ss" counts.
      if (isPlural(cname))
      {
         cname = pluralToSingular(cname); // <= Use the converted name here.
      }
      return cname;
   }

   /**
    * Takes a string which has space, '-' or '_' delimited words, and convert it to a java name. <br>
    * Every word after a delimiter is capitalized. If <code>upperFirst</code> is <code>true</code>, then the first word is
    * capitalized too; otherwise it starts in lower case.
    */
   private static String toJavaName(String name, boolean upperFirst)
   {

      // Null in, null out. Other callers of the conversions receive null rather than an exception.
      if (name == null)
      {
         return null;
      }

      int size = name.length();

      char[] chars = name.toCharArray();
      char[] newChars = new char[size];
      int index = 0;
      // One flag serves any run of separators, so "a - b" and "a-b" both give "aB".
      boolean uppercase = upperFirst;

      for (int i = 0; i < size; i++)
      {
         char ch = chars[i];

         switch (ch)
         {
            case ' ':
               uppercase = true;
               break;
            case '-':
               uppercase = true;
               break;
            case '_':
               uppercase = true;
               break;
            default:
               // new String with trim removes leading/trailing whitespace
               if (uppercase)
               {
                  newChars[index++] = Character.toUpperCase(ch);
                  uppercase = false;
               }
               else
               {
                  // Letters not right after a separator are forced to lower case, so existing
                  // capitals are lost: "fooBar" gives "Foobar" with upperFirst.
                  newChars[index++] = Character.toLowerCase(ch);
               }
               break;
         }
      }

      return new String(newChars).trim();
   }

   /**
    * Convert into Xml Name naming convention
    * 
    * @param name
    * @return
    */
   public static String toXmlName(String name)
   {
      // name must not be null. Only capitals change; spaces and underscores are copied as they
      // are.
      StringBuffer sb = new StringBuffer();
      char[] chars = name.toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
         char ch = chars[i];
         if (Character.isUpperCase(ch))
         { // if upper case index and last were not dashes then insert
            // dash
            if (i > 0 && chars[i - 1] != '-')
            {
               sb.append("-");
            }
            sb.append(Character.toLowerCase(ch));
         }
         else
         {
            sb.append(ch);
         }
      }

      return sb.toString();
   }

   public static String toCollectionAttributeName(String name)
   {
      return singularToPlural(name);
   }

   /**
    * False for an empty endings array. Matching is case sensitive.
    */
   private static boolean endsWithAnyOf(String string, String[] endings)
   {
      for (int i = 0; i < endings.length; i++)
      {
         String ending = endings[i];
         if (string.endsWith(ending))
         {
            return true;
         }
      }
      return false;
   }

   public static String toXmlName(Class clazz)
   {
      // Only the simple class name is used: "a.b.CatFood" gives "cat-food".
      return toXmlName(clazz.getName().substring(clazz.getName().lastIndexOf(".") + 1));
   }

   /**
    * The name first goes through toAttributeName, so "First Name" becomes "firstName" and then
    * "FIRST_NAME".
    */
   public static String toJdbcName(String name)
   {
      String value = toAttributeName(name);

      StringBuffer sb = new StringBuffer();
      char[] chars = value.toCharArray();

      for (int i = 0; i < chars.length; i++)
      {
         char ch = chars[i];
         if (Character.isUpperCase(ch))
         {
            // if uppper case then write out _X

            sb.append("_").append(ch);
         }
         else
         {
            sb.append(Character.toUpperCase(ch));
         }
      }

      return sb.toString();
   }

   /**
    * Convert from plural to singular
    */
   public static String pluralToSingular(String name)
   {
      // Throws for a name that isn't plural by isPlural, including one ending in "ss".
      if (!isPlural(name))
      {
         throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.NameUtils_NameMustBePlural, name));
      }
      // "Categories" gives "Category".
      if (name.endsWith("ies"))
      {
         name = name.substring(0, name.length() - 3) + "y";
      }
      else if (endsWithAnyOf(name, new String[] { "ches", "shes", "ses", "sses", "xes", "zes", "zzes" }))
      {
         // Drops "es": "Boxes" gives "Box", "Churches" gives "Church", "Classes" gives "Class".
         name = name.substring(0, name.length() - 2);
      }
      else
      {
         // Drops the last "s": "Cats" gives "Cat".
         name = name.substring(0, name.length() - 1);
      }
      return name;
   }

   /**
    * Convert from singular to plural
    */
   public static String singularToPlural(String name)
   {
      // Throws when the name ends in a single lower case "s", because isSingular is the negation
      // of isPlural.
      if (!isSingular(name))
      {
         throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.NameUtils_NameMustBeSingular, name));
      }
      if (name.endsWith("y"))
      {
         // A vowel before the "y" only adds "s": "Day" gives "Days". Otherwise "City" gives
         // "Cities".
         if (endsWithAnyOf(name, new String[] { "ay", "ey", "iy", "oy", "uy" }))
         {
            name += "s";
         }
         else
         {
            name = name.substring(0, name.length() - 1) + "ies";
         }
      }
      else
      {
         if (endsWithAnyOf(name, new String[] { "ch", "sh", "s", "ss", "x", "z", "zz" }))
         {
            // "Box" gives "Boxes", "Class" gives "Classes".
            name = name + "es";
         }
         else
         {
            name = name + "s";
         }
      }
      return name;
   }

   /**
    * Is the name a Plural name
    */
   public static boolean isPlural(String name)
   {
      // Case sensitive: "CATS" is not plural. A null name throws NullPointerException.
      return name.endsWith("s") && !name.endsWith("ss");
   }

   /**
    * Is the name a Singular name
    */
   public static boolean isSingular(String name)
   {
      return !isPlural(name);
   }

   public static void main(String[] args)
   {
      logger.info("First Name=\"" + toClassName("First Name") + "\"");
      logger.info("First Name=\"" + toAttributeName("First Name") + "\"");
      logger.info("First_Name=\"" + toAttributeName("First Name") + "\"");
      logger.info("First-Name=\"" + toAttributeName("First Name") + "\"");
      logger.info("First-Name=\"" + toXmlName("First-Name") + "\"");
      logger.info("First Name=\"" + toXmlName("First Name") + "\"");
      logger.info("First_Name=\"" + toXmlName("First_Name") + "\"");
      logger.info("First-Name=\"" + toJdbcName("First-Name") + "\"");
      logger.info("First Name=\"" + toJdbcName("First Name") + "\"");
      logger.info("First_Name=\"" + toJdbcName("First_Name") + "\"");
   }
}
