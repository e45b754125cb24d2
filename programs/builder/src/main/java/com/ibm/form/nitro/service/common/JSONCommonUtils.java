package com.ibm.form.nitro.service.common;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.json.saj.JSONReader;
import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.JSONValueBuilder;
import com.ibm.json.saj.JSONWriteMode;
import com.ibm.json.saj.JSONWriter;
import com.ibm.json.saj.SajException;
import com.ibm.json.saj.ast.ArrayNode;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;
import com.ibm.json.saj.ast.StringNode;
import com.ibm.json.saj.ast.ValueNode;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

public class JSONCommonUtils {

  public static String toString(JSONValue pValue) {
    return toString(pValue.getRootNode());
  }

  public static String toString(JSONValue pValue, JSONWriteMode pMode) {
      return toString(pValue.getRootNode(), pMode);
  }

  public static String toString(ValueNode pNode) {
      return toString(pNode, JSONWriteMode.COMPACT);
  }

  /**
   * Output is buffered in the writer, so it is flushed and closed before the StringWriter is read.
   * IOException is rethrown unchecked as ServicesPlatformException.
   */
  public static String toString(ValueNode pNode, JSONWriteMode pMode) {
      StringWriter sw = new StringWriter();
      JSONWriter jsonWriter = new JSONWriter(sw);
      try {
          jsonWriter.writeJSON(pNode, pMode);
          jsonWriter.flush();
          jsonWriter.close();
      } catch (IOException ex) {
          throw new ServicesPlatformException(ex);
      }
      String string = sw.toString();
      return string;
  }

  /**
   * Text is encoded as UTF-8. The flush is needed so buffered characters reach pOut before
   * returning.
   */
  public static void writeToStream(ValueNode pValueNode, OutputStream pOut, boolean pIsPretty) throws IOException {
      JSONWriter writer = new JSONWriter(new OutputStreamWriter(pOut, "UTF-8"));
      if (pIsPretty) {
          writer.writeJSON(pValueNode, JSONWriteMode.PRETTY);
      } else {
          writer.writeJSON(pValueNode);
      }
      writer.flush();
      writer.close();
  }

  /**
   * Only Boolean, Double and Long keep their JSON types. Every other non-null value becomes its
   * toString() text, so Integer 5 is written as the string "5". A null value still keeps its key.
   * Properties follow the map's iteration order.
   */
  public static JSONValue convertSimpleMapToJson(Map<String,Object> pProperties)
  {
    try {
      JSONValueBuilder jsonResult = new JSONValueBuilder().beginObject();
      Iterator<String> iter = pProperties.keySet().iterator();
      while (iter.hasNext())
      {
        String key = iter.next();
        jsonResult.beginProperty(key);
        
        Object value = pProperties.get(key);
        if (value == null)
        {
          jsonResult.value(null);
        }
        else if (value instanceof Boolean)
        {
          jsonResult.value(((Boolean)value).booleanValue());
        }
        else if (value instanceof Double)
        {
          jsonResult.value(((Double)value).doubleValue());
        }
        else if (value instanceof Long)
        {
          jsonResult.value(((Long)value).longValue());
        }
        else
        {
          jsonResult.value(value.toString());
        }
        jsonResult.endProperty();
      }
      jsonResult.endObject();
      return jsonResult.getValue();
    } catch (SajException ex) {
      throw new ServicesPlatformException(ex);
    }
  }

  /**
   * Return a JSONValue from a Java object
   * 
   * @param pObject
   *          Any java object
   * @return a JSONValue
   */
  public static JSONValue convertObjectToJSON(Object pObject) 
  {
    // Uses a new builder and keeps both nulls and empty strings.
    return convertObjectToJSON(null, pObject, (String)null, true, true).getValue();
  }

  /**
   * Return a builder that contains contents from a Java object
   * 
   * @param pBuilder
   *          the builder to write to
   * @param pObject
   *          any object
   * @param pListName
   *          a list name passed on to nested conversions
   * @return the builder written to
   */
  public static JSONValueBuilder convertObjectToJSON(JSONValueBuilder pBuilder, Object pObject, String pListName) 
  {
    return convertObjectToJSON(pBuilder, pObject, pListName, true, true);
  }

  /**
   * Return a builder that contains contents from a Java object
   * 
   * @param pBuilder
   *          the builder to write to, a new one is created if null
   * @param pObject
   *          any object
   * @param pListName
   *          a list name passed on to nested conversions
   * @param pKeepNulls
   *          flag to indicate whether we should put null values in the output
   * @param pKeepEmptyStrings
   *          flag to indicate whether we should put empty string values in the output
   * @return the builder written to
   */
  public static JSONValueBuilder convertObjectToJSON(JSONValueBuilder pBuilder, Object pObject, String pListName, boolean pKeepNulls, boolean pKeepEmptyStrings)
  {
    try
    {
      if (pBuilder == null)
      {
        pBuilder = new JSONValueBuilder();
      }

      // Keys are read as String, so a map with non-String keys fails with ClassCastException while
      // iterating.
      if (pObject instanceof Map<?,?>)
      {
        pBuilder.beginObject();
        Map<String,Object> mapObj = (Map<String,Object>)pObject;

        Iterator<String> mapIter = mapObj.keySet().iterator();
        for (;mapIter.hasNext();)
        {
          String key = mapIter.next();
          Object value = mapObj.get(key);

          // Entries are skipped before beginProperty, so a dropped value leaves no key in the
          // output.
          if (value == null && !pKeepNulls)
            continue;
          else if (value instanceof String && StringUtils.isBlank((String)value) && !pKeepEmptyStrings)
            continue;

          pBuilder.beginProperty(key);
          // invoke convert recursively
          convertObjectToJSON(pBuilder, value, pListName, pKeepNulls, pKeepEmptyStrings);

          // Arrays and objects need end property themselves
          if (!(value instanceof List) && !(value instanceof Map))
            pBuilder.endProperty();
        }
        pBuilder.endObject();
      }
      else if (pObject instanceof List<?>)
      {
        Iterator<?> listIter = ((List<?>)pObject).iterator();
        pBuilder.beginArray();
        for (;listIter.hasNext();)
        {
          Object child = listIter.next();
          
          // Dropped elements are not replaced, so later elements shift down. With nulls dropped,
          // [a, null, b] becomes [a, b].
          if (child == null && !pKeepNulls)
            continue;
          else if (child instanceof String && StringUtils.isEmpty((String)child) && !pKeepEmptyStrings)
            continue;

          // invoke convert recursively
          convertObjectToJSON(pBuilder, child, pListName, pKeepNulls, pKeepEmptyStrings);
        }
        pBuilder.endArray();
      }
      else if (pObject == null)
      {
        // When nulls are not kept, nothing is written at all. At top level the builder then holds
        // no value.
        if (pKeepNulls)
          pBuilder.value((String) null);
      }
      else if (pObject instanceof Boolean)
        pBuilder.value(((Boolean) pObject).booleanValue());
      else if (pObject instanceof Short || pObject instanceof Integer
          || pObject instanceof Long)
        pBuilder.value(((Number) pObject).longValue());
      else if (pObject instanceof Number)
        pBuilder.value(((Number) pObject).doubleValue());
      else if (pObject instanceof Date)
      {
        // Dates are written as strings in DateCommonUtils.formatDateTime format, not as numbers.
        pBuilder.value(DateCommonUtils.formatDateTime((Date) pObject));
      }
      else if (pObject instanceof String)
      {
        // Here whitespace-only strings such as "  " are also dropped when pKeepEmptyStrings is
        // false, not just "".
        if (StringUtils.isNotBlank((String)pObject) || pKeepEmptyStrings)
          pBuilder.value((String) pObject);
      }

      else
        pBuilder.value(pObject.toString());

      return pBuilder;
    }
    catch (SajException sajex)
    {
      throw new ServicesPlatformException(sajex);
    }
  }
  
  /**
   * Get a value from the JSONValue
   * 
   * @param pValue
   *          the json value
   * @param pPath
   *          a "/" delimited path of keys or array indicies
   * @return JSONValue the jsonValue that comes after pPath in the value parameter
   */
  public static JSONValue getValue(JSONValue pValue, String pPath) throws SajException 
  {
    // A limit of 2 consumes one segment per call. "a/0/b" splits into "a" and "0/b". A segment
    // used against an array must parse as an int, or NumberFormatException is thrown.
    String[] parts = pPath.split("/", 2);

    JSONValue value = null;
    if (pValue.isObject()) {
      value = pValue.getObjectValue().get(parts[0]);
      if (parts.length == 2 && value != null) {
        return getValue(value, parts[1]);
      }
      return value;
    }
    if (pValue.isArray()) {
      value = pValue.getArrayValue().get(Integer.parseInt(parts[0]));
      if (parts.length == 2) {
        return getValue(value, parts[1]);
      }
      return value;
    }

    // A scalar is returned as is, even if path segments remain.
    return pValue;
  }

  /**
   * Append an element to a JSON Array
   * 
   * @param pValue
   *          The overall JSON, we let exceptions bubble up for this one so
   *          check yourself before you wreck yourself
   * @param pAppendValue
   *          the pAppendValue we want to add
   */
  public static void appendToArray(JSONValue pValue, JSONValue pAppendValue) {
    // A non-array pValue is left unchanged without any error. Otherwise pValue's root node is
    // modified in place.
    if (!pValue.isArray())
      return;
    ArrayNode arrayNode = (ArrayNode) pValue.getRootNode();
    arrayNode.add(pAppendValue.getRootNode());
  }

  /**
   * Append a key to a JSON Object
   * 
   * @param pValue
   *          The overall JSON, we let exceptions bubble up for this one so
   *          check yourself before you wreck yourself
   * @param pPropertyName
   *          the key to add
   * @param pPropertyValue
   *          an object that has sub (eventually) a value node.
   */
  public static void appendToObject(JSONValue pValue, String pPropertyName,
      JSONValue pPropertyValue) {
    // A non-object pValue is left unchanged without any error. Otherwise the property is added to
    // pValue's root node in place.
    if (!pValue.isObject())
      return;
    ObjectNode objectNode = (ObjectNode) pValue.getRootNode();
    PropertyNode property = new PropertyNode(new StringNode(pPropertyName));
    property.setValue(pPropertyValue.getRootNode());
    objectNode.add(property);

  }

  /**
   * Method used to read a JSON string contents into a ValueNode using a
   * JSONReader
   * 
   * @param pVal
   *          the JSON text
   * @return ValueNode - root node of the resulting JSONValue
   */
  public static ValueNode readJSONString(String pVal) {
    // The reader is closed in finally, so it is also released when parsing fails. SajException is
    // rethrown unchecked.
    JSONReader jsonReader = null;
    ValueNode root = null;

    try {
      Reader reader = new StringReader(pVal);
      jsonReader = new JSONReader(reader);
      root = jsonReader.readJSON();

    } catch (SajException ex) {
      throw new ServicesPlatformException(ex);
    } finally {
      IOUtils.closeQuietly(jsonReader);
    }

    return root;
  }

  /**
   * Get the root ValueNode from a JSON String
   * 
   * @param pJsonString
   *          the JSON text
   * @return the root node of the parsed JSON
   */
  public static ValueNode getValueNodeFromJsonString(String pJsonString) {
    // Any parse failure is replaced by a fixed message about HTTP content. The original exception
    // is not kept as the cause.
    ValueNode rootJsonNode = null;
    try {
      rootJsonNode = JSONCommonUtils.readJSONString(pJsonString);
    } catch (ServicesPlatformException e) {
      throw new ServicesPlatformException("Received unexpected content type from HTTP Request.");
    }
    return rootJsonNode;
  }

  /**
   * Parse errors propagate as ServicesPlatformException from readJSONString.
   */
  public static JSONValue getJsonValueFromJsonString(String pJsonString) {
    return new JSONValue(JSONCommonUtils.readJSONString(pJsonString));
  }
}
