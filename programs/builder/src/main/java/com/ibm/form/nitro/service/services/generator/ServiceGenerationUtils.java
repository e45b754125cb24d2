/*
 * Static helpers for reading parsed JSON descriptions while generating services: direct property
 * reads, JSON Pointer lookups with ~0/~1 escaping, splitting URL paths around {param}
 * placeholders, and mapping Swagger type/format pairs to ServiceParameterType. JSONMultiRef layers
 * several object nodes so that a property is read from the first node that has it. createMultiRef
 * builds one by resolving pointers against a root and dropping any that do not reach an object.
 * Name checks share one static DOM document, used only to try creating elements.
 */
package com.ibm.form.nitro.service.services.generator;

import com.ibm.form.nitro.service.services.ServiceParameterType;
import com.ibm.form.nitro.service.xml.XMLUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.json.saj.ast.ArrayNode;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;
import com.ibm.json.saj.ast.ValueNode;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;

public class ServiceGenerationUtils
{
   /**
    * Used only to record, at debug level, parse failures that are swallowed below.
    */
   private static Log sLog = LogFactory.getLog(ServiceGenerationUtils.class);

   /**
    * Shared by every call; it only acts as a factory for test elements, which are never attached
    * to it.
    */
   private static Document sDoc = XMLUtils.newDocument(false);

   /**
    * Accepts a name when the DOM accepts it as an element name and it has no colon, so prefixed
    * names are rejected too: "2abc" or "a b" make createElement throw, while "a:b" passes the DOM
    * but fails the colon check.
    */
   public static boolean isAcceptablePropName(String pName)
   {
      try
      {
         sDoc.createElement(pName);
         return !pName.contains(":");
      }
      catch (DOMException ex)
      {
         return false;
      }
   }

   /**
    * A missing property is an error here, reported as a NullPointerException naming the id; the
    * two variants below return a default or null instead.
    */
   public static String getValue(ObjectNode pRoot, String pId)
   {
      PropertyNode prop = pRoot.getProperty(pId);
      if (prop != null)
      {
         return prop.getValue().getValue();
      }
      else
      {
         throw new NullPointerException("Failed to find property " + pId);
      }
   }

   public static String getValueOrDefault(ObjectNode pRoot, String pId, String pDefault)
   {
      PropertyNode prop = pRoot.getProperty(pId);
      if (prop != null)
      {
         return prop.getValue().getValue();
      }
      else
      {
         return pDefault;
      }
   }

   public static String getValueOrNull(ObjectNode pRoot, String pId)
   {
      PropertyNode prop = pRoot.getProperty(pId);
      if (prop != null)
      {
         return prop.getValue().getValue();
      }
      else
      {
         return null;
      }
   }

   /**
    * Returns null both when nothing is found and when the node found is not of pClass, for
    * instance an ArrayNode when an ObjectNode was asked for.
    */
   public static <T extends ValueNode> T getPointer(ObjectNode pRootNode, String pPointer, Class<T> pClass)
   {
      ValueNode value = getPointer(pRootNode, pPointer);
      if (value != null && pClass.isAssignableFrom(value.getClass()))
      {
         return pClass.cast(value);
      }
      else
      {
         return null;
      }
   }

   /**
    * Walks pPointer, either plain ("/a/0") or in "#" fragment form, one segment at a time from
    * pRootNode, returning null as soon as an object lacks the named property. Example: "#/a~1b/0"
    * decodes to "/a~1b/0", loses its leading slash, splits into "a~1b" and "0", looks up property
    * "a/b", then takes element 0 of that array.
    */
   public static ValueNode getPointer(ObjectNode pRootNode, String pPointer)
   {
      // No pointer, an empty one or a bare "#" all mean the whole document.
      if (pPointer == null || pPointer.isEmpty() || "#".equals(pPointer))
      {
         return pRootNode;
      }

      String pointer = pPointer;
      // The "#" form is a URI fragment, so it is percent-decoded as UTF-8 before splitting.
      // A literal '+' is kept as '+', not turned into a space.
      if (pPointer.startsWith("#"))
      {
         try
         {
            pointer = URLDecoder.decode(pPointer.substring(1).replace("+", "%2B"), "UTF-8");
         }
         catch (UnsupportedEncodingException ex)
         {
            throw new ServicesPlatformException("Failed to dereference JSON pointer " + pPointer, ex);
         }
      }

      // Without this, splitting "/a" would give a leading empty segment that looks up a property
      // named "".
      if (pointer.startsWith("/"))
      {
         pointer = pointer.substring(1);
      }

      // split drops trailing empty strings, so "a/b/" walks the same path as "a/b".
      String[] path = pointer.split("/");
      ValueNode current = pRootNode;

      for (int i = 0; i < path.length; i++)
      {
         // Segments are unescaped only after splitting, so an escaped "~1" inside a name never
         // acts as a separator.
         String element = unescape(path[i]);
         if (current instanceof ObjectNode)
         {
            ObjectNode obj = (ObjectNode) current;
            if (obj.getProperty(element) == null)
            {
               return null;
            }

            current = obj.getProperty(element).getValue();
         }
         else if (current instanceof ArrayNode)
         {
            ArrayNode array = (ArrayNode) current;
            try
            {
               int index = Integer.parseInt(element);
               current = array.get(index);
            }
            catch (NumberFormatException ignored)
            {
               sLog.debug("ignoring exception", ignored);
            }
         }
      }

      return current;
   }

   /**
    * Example: "~01" contains no "~1", so the first replace leaves it and the second gives "~1",
    * which is correct; replacing "~0" first would give "~1" and then "/".
    */
   public static String unescape(String pValue)
   {
      // Note that they _must_ be unescaped in this order
      return pValue.replace("~1", "/").replace("~0", "~");
   }

   /**
    * Example: "a~/b" becomes "a~0/b" and then "a~0~1b"; replacing "/" first would turn the new
    * "~1" into "~01".
    */
   public static String escape(String pValue)
   {
      // Note that they _must_ be escaped in this order
      return pValue.replace("~", "~0").replace("/", "~1");
   }

   /**
    * Matches one {name} placeholder with at least one character between the braces; "{}" is not
    * matched and stays in the literal text.
    */
   private static final Pattern PARAM = Pattern.compile("\\{[^\\}]+\\}");

   /**
    * Splits a path into literal runs and {param} tokens in order, e.g. "/users/{id}/posts" gives
    * "/users/", "{id}", "/posts". A path starting with a placeholder gets an empty first section
    * ("{a}/b" gives "", "{a}", "/b"), while two adjacent placeholders get nothing between them.
    */
   public static String[] getPathSections(String pPath)
   {
      // An empty path still yields one empty section rather than an empty array.
      if (pPath.isEmpty())
      {
         return new String[] { "" };
      }

      List<String> sections = new ArrayList<String>();
      Matcher matcher = PARAM.matcher(pPath);
      int index = 0;
      while (matcher.find())
      {
         if (matcher.start() == 0)
         {
            sections.add("");
         }
         else if (matcher.start() > index)
         {
            sections.add(pPath.substring(index, matcher.start()));
            index = matcher.start();
         }

         sections.add(pPath.substring(matcher.start(), matcher.end()));
         index = matcher.end();
      }

      // Text after the last placeholder, or the whole path when there is none, becomes the final
      // section.
      if (index < pPath.length())
      {
         sections.add(pPath.substring(index));
      }

      return sections.toArray(new String[sections.size()]);
   }

   /**
    * Compares without case: "number" is FLOAT only with format "float" and DECIMAL otherwise,
    * "string" becomes DATE or DATETIME for "date" or "date-time" and STRING otherwise, and format
    * is ignored for "integer" and "boolean".
    */
   public static ServiceParameterType getSwaggerParameterType(String type, String format)
   {
      if ("integer".equalsIgnoreCase(type))
      {
         return ServiceParameterType.INTEGER;
      }
      else if ("number".equalsIgnoreCase(type))
      {
         if ("float".equalsIgnoreCase(format))
         {
            return ServiceParameterType.FLOAT;
         }
         else
         {
            return ServiceParameterType.DECIMAL;
         }
      }
      else if ("boolean".equalsIgnoreCase(type))
      {
         return ServiceParameterType.BOOLEAN;
      }
      else if ("string".equalsIgnoreCase(type))
      {
         if ("date".equalsIgnoreCase(format))
         {
            return ServiceParameterType.DATE;
         }
         else if ("date-time".equalsIgnoreCase(format))
         {
            return ServiceParameterType.DATETIME;
         }
         else
         {
            return ServiceParameterType.STRING;
         }
      }
      else
      {
         // Default case is a string type (might be a model ref, for example)
         try
         {
            // Any other type is tried as an enum constant name in upper case; one matching none,
            // such as a model name, ends as STRING, which the model tree takes as a sign of a
            // model reference.
            return ServiceParameterType.valueOf(type.toUpperCase());
         }
         catch (IllegalArgumentException ignored)
         {
            sLog.debug("ignoring exception", ignored);
            return ServiceParameterType.STRING;
         }
      }
   }

   /**
    * Lookup over several object nodes in order of precedence: a name is tried in each source in
    * turn and the first hit wins, so earlier sources shadow later ones.
    */
   public static class JSONMultiRef
   {
      private final ObjectNode[] mSources;

      private JSONMultiRef(ObjectNode... pSources)
      {
         mSources = pSources;
      }

      private JSONMultiRef(Collection<ObjectNode> pSources)
      {
         mSources = pSources.toArray(new ObjectNode[pSources.size()]);
      }

      public ValueNode getProperty(String pName)
      {
         for (ObjectNode loc : mSources)
         {
            PropertyNode attempt = loc.getProperty(pName);
            if (attempt != null)
            {
               return attempt.getValue();
            }
         }

         return null;
      }

      /**
       * Unlike the untyped lookup, a source whose value has the wrong type is skipped and the
       * search goes on, so a later source can still supply a value of pClass.
       */
      public <T extends ValueNode> T getProperty(String pName, Class<T> pClass)
      {
         for (ObjectNode loc : mSources)
         {
            PropertyNode attempt = loc.getProperty(pName);
            if (attempt != null && pClass.isAssignableFrom(attempt.getValue().getClass()))
            {
               return pClass.cast(attempt.getValue());
            }
         }

         return null;
      }

      /**
       * Same missing-property rule as the static getValue, applied across all sources.
       */
      public String getValue(String pId)
      {
         ValueNode value = getProperty(pId);
         if (value != null)
         {
            return value.getValue();
         }
         else
         {
            throw new NullPointerException("Failed to find property " + pId);
         }
      }

      public String getValueOrDefault(String pId, String pDefault)
      {
         ValueNode value = getProperty(pId);
         if (value != null)
         {
            return value.getValue();
         }
         else
         {
            return pDefault;
         }
      }

      public String getValueOrNull(String pId)
      {
         ValueNode value = getProperty(pId);
         if (value != null)
         {
            return value.getValue();
         }
         else
         {
            return null;
         }
      }

      /**
       * Returns the array held by this object, not a copy, so writing into it changes later
       * lookups.
       */
      public ObjectNode[] getSources()
      {
         return mSources;
      }

      /**
       * Collects the matching value from every source, in source order, instead of stopping at the
       * first.
       */
      public <T extends ValueNode> List<T> getAll(String pProperty, Class<T> pClass)
      {
         List<T> result = new ArrayList<>();
         for (ObjectNode loc : mSources)
         {
            PropertyNode attempt = loc.getProperty(pProperty);
            if (attempt != null && pClass.isAssignableFrom(attempt.getValue().getClass()))
            {
               result.add(pClass.cast(attempt.getValue()));
            }
         }

         return result;
      }
   }

   /**
    * References resolving to nothing or to a non-object are dropped without notice; the order of
    * the remaining ones becomes the lookup precedence.
    */
   public static JSONMultiRef createMultiRef(ObjectNode pRootNode, String... pReferences)
   {
      List<ObjectNode> refList = new ArrayList<>(pReferences.length);
      for (String reference : pReferences)
      {
         ObjectNode attempt = getPointer(pRootNode, reference, ObjectNode.class);
         if (attempt != null)
         {
            refList.add(attempt);
         }
      }

      return new JSONMultiRef(refList);
   }

   public static JSONMultiRef createMultiRef(ObjectNode pRootNode, Iterable<String> pReferences)
   {
      List<ObjectNode> refList = new ArrayList<>();
      for (String reference : pReferences)
      {
         ObjectNode attempt = getPointer(pRootNode, reference, ObjectNode.class);
         if (attempt != null)
         {
            refList.add(attempt);
         }
      }

      return new JSONMultiRef(refList);
   }

   /**
    * Null sources are left out so lookups never meet a null node.
    */
   public static JSONMultiRef createMultiRefFromSources(ObjectNode... pSources)
   {
      List<ObjectNode> refList = new ArrayList<>();
      for (ObjectNode source : pSources)
      {
         if (source != null)
         {
            refList.add(source);
         }
      }

      return new JSONMultiRef(refList);
   }

   /**
    * Unlike the varargs form, removes nulls from pSources itself, so the caller's collection
    * changes and must support removal through its iterator whenever it holds a null.
    */
   public static JSONMultiRef createMultiRefFromSources(Collection<ObjectNode> pSources)
   {
      for (Iterator<ObjectNode> it = pSources.iterator(); it.hasNext(); )
      {
         if (it.next() == null)
         {
            it.remove();
         }
      }

      return new JSONMultiRef(pSources);
   }

   private ServiceGenerationUtils()
   {
   }
}
