/*
 * Tree of properties describing a response model: typed leaves, objects holding named children in
 * insertion order, and arrays with one component type. At construction each property derives a ref
 * string, either its own name when that is a legal unprefixed XML element name or an [@name='...']
 * predicate otherwise. toString(int) renders the tree with one tab per nesting level.
 */
package com.ibm.form.nitro.service.services.generator;

import com.ibm.form.nitro.service.services.ServiceParameterType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceResponseModelProperty
{
   protected String mName = "";
   protected String mDescription = "";
   protected boolean mRequired = false;
   
   /**
    * Initialised while mName is still "", so a property built with a null or empty name keeps ""
    * as both name and ref.
    */
   private String mRef = mName;

   public ServiceResponseModelProperty(String pName)
   {
      if (pName != null && !pName.isEmpty())
      {
         mName = pName;

         // If it's not an acceptable element name in an XML document, the ref has to target the
         // element by its name attribute instead.
         if (ServiceGenerationUtils.isAcceptablePropName(pName))
         {
            mRef = pName;
         }
         else
         {
            // And that means we can't do the shortcut "foo/bar" xpath syntax.
            if (pName.contains("'"))
            {
               final String alt = "&apos;"; // Yes, this is an XML entity for the apostrophe or "single-quote".
               // The name sits inside single quotes, so a raw apostrophe would end the literal:
               // "it's" gives [@name='it&apos;s'].
               mRef = "[@name='" + pName.replace("'", alt) + "']";
            }
            else
            {
               mRef = "[@name='" + pName + "']";
            }
         }
      }
   }

   public String getName()
   {
      return mName;
   }

   public String getRef()
   {
      return mRef;
   }

   public boolean isRequired()
   {
      return mRequired;
   }

   public void setRequired(boolean pRequired)
   {
      mRequired = pRequired;
   }

   public String getDescription()
   {
      return mDescription;
   }

   public void setDescription(String pValue)
   {
      mDescription = pValue;
   }

   /**
    * n is the nesting depth used for indentation; this base form ignores it and falls back on
    * toString().
    */
   public String toString(int n)
   {
      return toString();
   }

   public static class TypeProperty extends ServiceResponseModelProperty
   {
      private ServiceParameterType mType;

      public TypeProperty(String pName, ServiceParameterType pType)
      {
         super(pName);
         mType = pType;
      }

      public ServiceParameterType getType()
      {
         return mType;
      }

      @Override
      public String toString()
      {
         return toString(0);
      }

      /**
       * A leaf renders without nested lines, so n is unused, e.g. "Type (age) INTEGER".
       */
      @Override
      public String toString(int n)
      {
         StringBuilder result = new StringBuilder();
         result.append("Type (");
         result.append(getName());
         result.append(") ");
         result.append(mType.name());
         return result.toString();
      }
   }

   public static class ObjectProperty extends ServiceResponseModelProperty
   {
      /**
       * Keyed by property name in insertion order; adding a name already present replaces the old
       * property but keeps its original position.
       */
      protected final Map<String, ServiceResponseModelProperty> mFields = new LinkedHashMap<>();

      public ObjectProperty(String pName)
      {
         super(pName);
      }

      /**
       * Returns the map's live values view, so later additions show up in it.
       */
      public Collection<ServiceResponseModelProperty> getProperties()
      {
         return mFields.values();
      }

      public ServiceResponseModelProperty getProperty(String pName)
      {
         return mFields.get(pName);
      }

      public void addProperty(ServiceResponseModelProperty pProperty)
      {
         final String n = pProperty.getName();
         mFields.put(n, pProperty);
      }

      @Override
      public String toString()
      {
         return toString(0);
      }

      /**
       * Children are indented n + 1 tabs and the closing brace n tabs, e.g. at n = 0 an object
       * with one leaf renders as "Object (root) {", then a line with one tab and "Type (x)
       * STRING", then "}".
       */
      @Override
      public String toString(int n)
      {
         StringBuilder result = new StringBuilder();
         result.append("Object (");
         result.append(getName());
         result.append(") {\n");
         for (ServiceResponseModelProperty prop : mFields.values())
         {
            for (int i = 0; i < n + 1; i++)
            {
               result.append("\t");
            }

            result.append(prop.toString(n + 1));
            result.append("\n");
         }
         for (int i = 0; i < n; i++)
         {
            result.append("\t");
         }
         result.append("}");
         return result.toString();
      }
   }

   public static class ArrayProperty extends ServiceResponseModelProperty
   {
      private ServiceResponseModelProperty mType;

      public ArrayProperty(String pName, ServiceResponseModelProperty pType)
      {
         super(pName);
         if (pType instanceof ArrayProperty)
         {
            // Arrays of arrays are rejected
            throw new IllegalArgumentException();
         }

         mType = pType;
      }

      public ServiceResponseModelProperty getComponentType()
      {
         return mType;
      }

      public void setComponentType(ServiceResponseModelProperty pProp)
      {
         mType = pProp;
      }

      @Override
      public String toString()
      {
         return toString(0);
      }

      /**
       * Prints the single component at depth n + 1, or "null" when there is none.
       */
      @Override
      public String toString(int n)
      {
         StringBuilder result = new StringBuilder();
         result.append("Array (");
         result.append(getName());
         result.append(") {\n");
         for (int i = 0; i < n + 1; i++)
         {
            result.append("\t");
         }

         result.append(mType != null ? mType.toString(n + 1) : "null");
         result.append("\n");
         for (int i = 0; i < n; i++)
         {
            result.append("\t");
         }

         result.append("}");
         return result.toString();
      }
   }
}
