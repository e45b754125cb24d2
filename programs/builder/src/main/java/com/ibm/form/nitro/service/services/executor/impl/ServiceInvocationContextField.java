/*
 * Binds keys of the form "field:name.property.subProperty" to entries of a business object map so
 * that values can be read, written or extended. resolve builds a child over the same map. get and
 * set act on the named entry only when the property is "value". newChild turns the entry into a
 * list of maps and returns a context over a fresh row. Contexts with no field only resolve keys
 * for their own map, which is how list items and new rows are addressed.
 */
package com.ibm.form.nitro.service.services.executor.impl;

import com.ibm.form.nitro.service.model.IForm;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;

public class ServiceInvocationContextField extends ServiceInvocationContextBase implements ServiceInvocationContext
{
   private ServiceInvocationContext mParent;
   /**
    * Held by reference and shared with children, so writes through any child change the caller's
    * record data.
    */
   private Map<String, Object> mBusinessObjectMap;
   private String mField;
   private String mProperty;
   private String mSubProperty;

   public ServiceInvocationContextField(IForm pForm, ServiceInvocationContext pParent, Map<String, Object> pBusinessObjectMap, String pField,
                                        String pProperty)
   {
      this(pForm, pParent, pBusinessObjectMap, pField, pProperty, null);
   }

   public ServiceInvocationContextField(IForm pForm, ServiceInvocationContext pParent, Map<String, Object> pBusinessObjectMap, String pField,
                                        String pProperty, String pSubProperty)
   {
      super(pForm);
      if (pParent == null || pBusinessObjectMap == null)
      {
         throw new IllegalArgumentException();
      }
      mParent = pParent;
      mBusinessObjectMap = pBusinessObjectMap;
      mField = pField;
      mProperty = pProperty;
      mSubProperty = pSubProperty;
   }

   @Override
   public ServiceInvocationContext resolve(String pKey)
   {
      ServiceInvocationContext result = null;
      if (pKey.indexOf("field:") == 0)
      {
         // For "field:amount.value.currency/x" this gives components "amount.value.currency" and
         // "x", and text after a second colon is dropped. A key with nothing after the colon has
         // no second element and throws ArrayIndexOutOfBoundsException.
         String[] pathComponents = pKey.split(":")[1].split("/");
         // Only the first path component is resolved
         for (String component : pathComponents)
         {
            // "amount.value.currency" gives field "amount", property "value" and sub-property
            // "currency"; any further dotted parts are ignored.
            String[] parts = component.split("\\.");
            if (parts.length > 0)
            {
               Map<String, Object> map = mBusinessObjectMap;
               ServiceInvocationContext parent = this;
               String field = parts[0];
               String property = (parts.length > 1) ? parts[1] : null;
               String subProperty = (parts.length > 2) ? parts[2] : null;
               if (map.containsKey(field))
               {
                  Object value = map.get(field);
                  if (value instanceof Map<?, ?>)
                  {}
               }
               else
               {
                  // Registering a missing field with null means a later newChild on it stores a
                  // list rather than a bare map.
                  map.put(field, null);
               }
               // The child shares this map and has this context as parent, so keys it cannot
               // handle return here.
               result = new ServiceInvocationContextField(mForm, parent, map, field, property, subProperty);
            }
            break;
         }
      }
      else if (mParent != null)
      {
         result = mParent.resolve(pKey);
      }
      return result;
   }

   @SuppressWarnings({ "rawtypes", "unchecked" })
   @Override
   public Object get()
   {
      // A context with no field, such as a list row or a new child, can only resolve keys.
      if (mField == null || mProperty == null)
      {
         throw new UnresolvedContextError();
      }
      Object value = null;
      if ("value".equals(mProperty))
      {
         value = mBusinessObjectMap.get(mField);
         // A list entry is returned as one context per item, each over that item's map, so callers
         // can resolve fields inside each row. Items are cast to maps without a check.
         if (value instanceof List<?>)
         {
            ArrayList<Object> results = new ArrayList<Object>();
            for (Object item : (List<?>) value)
            {
               results.add(new ServiceInvocationContextField(mForm, this, (Map<String, Object>) item, null, null));
            }
            return results;
         }
         else if (value instanceof Map<?, ?> && StringUtils.isNotBlank(mSubProperty))
         {
            // With a sub-property, a nested map yields just that member; for example,
            // {currency=USD} with "currency" gives "USD". Other values are returned whole.
            value = ((Map<String, ?>) value).get(mSubProperty);
         }
         return value;
      }
      else
      // mProperty is not "value"
      {
         throw new NotImplementedException();
      }
   }

   @SuppressWarnings({ "rawtypes", "unchecked" })
   @Override
   public void set(Object pValue)
   {
      if (mField == null || mProperty == null)
      {
         throw new UnresolvedContextError();
      }

      // List values are rejected; rows are built through newChild, which wraps the entry in a
      // list.
      if (pValue instanceof List<?>)
      {
         throw new ServicesPlatformException();
      }
      if ("value".equals(mProperty))
      {
         if (StringUtils.isNotBlank(mSubProperty))
         {
            // With a sub-property the entry is treated as a nested map and is created empty when
            // absent. If the entry holds something other than a map, nothing is written.
            Object complexVal = mBusinessObjectMap.get(mField);
            if (complexVal == null)
            {
               complexVal = new HashMap();
               mBusinessObjectMap.put(mField, complexVal);
            }
            if (complexVal instanceof Map<?, ?>)
            {
               ((Map<String, Object>) complexVal).put(mSubProperty, pValue);
            }
         }
         else
         {
            mBusinessObjectMap.put(mField, pValue);
         }
      }
      else
      // mProperty is not "value"
      {
         throw new NotImplementedException();
      }
   }

   @SuppressWarnings({ "unchecked", "rawtypes" })
   @Override
   public ServiceInvocationContext newChild()
   {
      // Only the field is checked, so a context resolved without a property can still add rows.
      if (mField == null)
      {
         throw new UnresolvedContextError();
      }
      Map<String, Object> childMap = new HashMap<String, Object>();
      if (mBusinessObjectMap.containsKey(mField))
      {
         Object o = mBusinessObjectMap.get(mField);
         List<Object> children;
         // An existing single value is moved into a new list ahead of the new row, and a null
         // placeholder is dropped. This includes a bare map left by an earlier newChild: a first
         // call on an absent field stores map1, and a second stores [map1, map2].
         if (!(o instanceof List<?>))
         {
            children = new ArrayList<Object>();
            if (o != null)
            {
               children.add(o);
            }
         }
         else
         {
            children = (List) o;
         }
         children.add(childMap);
         mBusinessObjectMap.put(mField, children);
      }
      else
      {
         mBusinessObjectMap.put(mField, childMap);
      }
      // The returned context has no field; callers resolve "field:" keys on it to fill the new
      // row.
      return new ServiceInvocationContextField(mForm, this, childMap, null, null);
   }
}
