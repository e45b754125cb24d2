/*
 * Base class for form-builder widgets, with two groups of static helpers. The first builds the
 * nested maps and lists that describe a widget's properties, constraints and serialization. The
 * second builds the HTML attribute and element strings that subclasses print inside a widget's
 * markup. Subclasses override getProperties, getSerializeUI and getSerializeDatatype. getSerialize
 * merges the last two, and getSerializeProp and getPropertiesProp wrap results as named entries
 * that obj can take directly. Hint, tooltip and widget ids share one pattern, "${_uid}" plus field
 * name plus a suffix, so aria-describedby and the tooltip's connectId point at elements emitted
 * elsewhere. supportSideLabels reads the widget definition from its JSON string or its map and
 * defaults to true.
 */
package com.ibm.form.builder.generic.widget;

import com.ibm.form.nitro.common.web.WebEncoding;
import com.ibm.form.nitro.generic.widget.IGenericWidget;
import com.ibm.form.nitro.source.application.BaseUIType;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.json.saj.JSONReader;
import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.SajException;
import com.ibm.json.saj.ast.ValueNode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractGenericWidget implements IGenericWidget {

  public boolean showInProductionBuild() {
    return true;
  }

  /**
   * Appended after each attribute string, so emitted attributes sit one per line inside an open
   * tag.
   */
  protected static String NEWLINE = "\n";

  protected static String PROPERTYPATH = "freedom.widget.ide.form.properties.";

  protected Map.Entry<String, Object> getSerializeProp() {
    return prop("serialize", getSerialize());
  }

  /**
   * Builds a map of at most two keys, "ui" and "datatype", omitting any whose hook returns null.
   * With the default hooks the result is an empty map.
   */
  protected Map<String, Object> getSerialize() {
    Object ui = getSerializeUI();
    Object data = getSerializeDatatype();
    Map<String, Object> map = new HashMap<String, Object>(2);
    if (null != ui)
      map.put("ui", ui);
    if (null != data)
      map.put("datatype", data);
    return map;
  }

  protected Map.Entry<String, Object> getPropertiesProp() {
    return prop("properties", getProperties());
  }

  /**
   * The default is an empty list, so the "properties" entry is [] unless a subclass overrides
   * this.
   */
  protected List<Object> getProperties() {
    return new ArrayList<Object>(0);
  }

  /**
   * Returning null leaves the "ui" key out of the serialize map.
   */
  protected List<Object> getSerializeUI() {
    return null;
  }

  protected List<Object> getSerializeDatatype() {
    return null;
  }

  // Can be used to define a local hash on the fly.
  // Key/values are pairs of parameters. A parameter that is a Map.Entry
  // is added directly, so results of "prop" can be passed in without
  // a separate key. A trailing key without a value is ignored.
  protected static Map<String, Object> obj(Object... pObjects) {

    Map<String, Object> map = new HashMap<String, Object>(pObjects.length + 2);

    // Example: obj("id", "x", prop("type", "base"), "z") gives {id=x, type=base}. A repeated key
    // keeps the later value, because HashMap.put overwrites.
    for (int i = 0, len = pObjects.length; i < len; i++) {
      Object o = pObjects[i];

      if (o instanceof Map.Entry) {
        map.put(((Map.Entry<String, Object>) o).getKey(), ((Map.Entry<String, Object>) o).getValue());
      } else {
        if (i < len - 1) {
          // Keys given as plain parameters are cast to String, so a non-String key throws
          // ClassCastException.
          map.put((String) o, pObjects[i + 1]);
          // Skips the value just consumed, so the loop resumes at the next key or entry.
          i++;
        } else {
          break;
        }
      }
    }
    return map;
  }

  protected static Map.Entry<String, Object> prop(Object key, Object val) {
    // The key is cast to String, so callers must pass a String key.
    return new AbstractMap.SimpleEntry<String, Object>((String) key, val);
  }

  protected static List<Object> list(Object... pItems) {
    // Copies into an ArrayList, so the result can grow, unlike the fixed-size view that
    // Arrays.asList returns.
    return new ArrayList<Object>(Arrays.asList(pItems));
  }

  protected static Map.Entry<String, Object> nls(String id, String key) {
    // Example: nls("label", "k") gives the entry label -> {key=k}.
    return prop(id, nlsKey(key));
  }

  protected static Map<String, Object> nlsKey(String key) {
    Map<String, Object> map = new HashMap<String, Object>(1);
    map.put("key", key);
    return map;
  }

  private static Map.Entry<String, Object> constraint(Map inner) {
    return prop("constraints", inner);
  }

  protected static Map.Entry<String, Object> constraintRequired() {
    Map<String, Object> map = new HashMap<String, Object>(1);
    map.put("required", true);
    return constraint(map);
  }

  /**
   * Extra pairs are merged first, so required, max and min override any same keys in pItems.
   * required is stored only when true, and a null max or min is omitted. Example:
   * constraintNumber(true, 10, null) gives constraints -> {required=true, max=10}.
   */
  protected static Map.Entry<String, Object> constraintNumber(boolean required, Object max, Object min, Object... pItems) {
    Map<String, Object> map = obj(pItems);

    if (required) {
      map.put("required", required);
    }
    if (max != null) {
      map.put("max", max);
    }
    if (min != null) {
      map.put("min", min);
    }

    return constraint(map);
  }

  /**
   * Follows the same order as constraintNumber: pItems first, then required (only when true), then
   * match and error (each only when non-null).
   */
  protected static Map.Entry<String, Object> constraintString(boolean required, String match, Object error, Object... pItems) {
    Map<String, Object> map = obj(pItems);

    if (required) {
      map.put("required", required);
    }
    if (match != null) {
      map.put("match", match);
    }
    if (error != null) {
      map.put("error", error);
    }
    return constraint(map);
  }

  /**
   * toString returns the lowercase value that property() stores under "type".
   */
  public enum PropertyType {
    BASE("base"), SIMPLE("simple"), CUSTOM("custom"), NONE("none");

    private final String val;

    PropertyType(String pVal) {
      val = pVal;
    }

    public String toString() {
      return val;
    }
  };

  public enum PropertyCategory {
    ADVANCED("advanced"), EVENTS("events"), EXTENDED("extended"), WORKFLOW("workflow"), ACCESS("access"), FORMULA("formula"), RULES("rules"), ACTIVITYPARAMTER("activityParameter"), BASIC("basic");
    private final String val;

    PropertyCategory(String pVal) {
      val = pVal;
    }

    public String toString() {
      return val;
    }
  };

  public enum BaseProperty {

    EDITABLE("editable"), REQUIRED("required"), SEENINOVERVIEW("seenInOverview"), LABELBYID("labelById"), LABELLEDBY("labelledBy"), TABBABLE("tabbable"), CUSTOMCSSCLASSES("customCss"), SHOWN("shown"), BASICRULES(
        "basicRules"), ADDITIONALINFORMATION("additionalInformation"), DESCRIPTION("description"), DATALABEL("dataLabel"), HINT("hint"), FORMULA("formula"), TITLE("title"), CUSTOMATTRIBUTE("customAttribute");

    private final String val;

    BaseProperty(String pVal) {
      val = pVal;
    }

    public String toString() {
      return val;
    }
  };

  public enum SimplePropertyDatatype {
    STRING("string"), INTEGER("integer"), NUMBER("number"), BOOLEAN("boolean");

    private final String val;

    private SimplePropertyDatatype(String s1) {
      val = s1;
    }

    public String toString() {
      return val;
    }
  }

  public enum Rules {
    READONLY("readonly"), SHOWN("shown"), VALID("valid"), REQUIRED("required");

    private final String val;

    private Rules(String s1) {
      val = s1;
    }

    public String toString() {
      return val;
    }
  }

  public enum BaseEvents {
    CORE("core"), CHANGE("change"), LIVECHANGE("liveChange"), VALIDITY("valid"), CLICK("click"), MOUSE("mouse"), VISIBILITY("visibility"), FOCUSABLE("focusable");

    private final String val;

    private BaseEvents(String s1) {
      val = s1;
    }

    public String toString() {
      return val;
    }
  }

  public enum WidgetDataType {
    BOOLEAN("boolean"), DATE("date"), NUMBER("number"), ATTACHMENT("attachment"), STRING("string"), TIME("time"), TIMESTAMP("timestamp");

    private final String val;

    private WidgetDataType(String s1) {
      val = s1;
    }

    public String toString() {
      return val;
    }
  }

  /**
   * Stores both id and type as strings, e.g. baseProperty(BaseProperty.HINT) gives {id=hint,
   * type=base}.
   */
  protected static Map<String, Object> baseProperty(BaseProperty id) {
    return property(id.toString(), PropertyType.BASE);
  }

  /**
   * Unlike the one-argument overload, this stores the enum constants themselves under "id" and
   * "type", not their strings, and these override any same keys in pObjects.
   */
  protected static Map<String, Object> baseProperty(BaseProperty id, Object... pObjects) {
    Map<String, Object> map = obj(pObjects);
    map.put("id", id);
    map.put("type", PropertyType.BASE);
    return map;
  }

  protected static Map<String, Object> property(String id, PropertyType type) {
    Map<String, Object> map = new HashMap<String, Object>(2);
    map.put("id", id);
    map.put("type", type.toString());
    return map;
  }

  /**
   * The pItems are merged first and id and type are put last, so those two always win over same
   * keys in pItems. category is omitted when null.
   */
  protected static Map<String, Object> property(String id, PropertyType type, PropertyCategory category, Object... pItems) {
    Map<String, Object> map = obj(pItems);

    if (category != null) {
      map.put("category", category.toString());
    }
    map.putAll(property(id, type));
    return map;
  }

  protected static Map<String, Object> customProperty(String id, PropertyCategory category, String path, Object... pItems) {
    Map<String, Object> map = property(id, PropertyType.CUSTOM, category, pItems);
    // path is set after the merge, so it overrides any "path" passed in pItems.
    map.put("path", path);
    return map;
  }

  protected static Map<String, Object> simpleProperty(String id, PropertyCategory category, SimplePropertyDatatype dataType, Object label, Object... pItems) {
    // label and datatype are put after the merge, so they override same keys in pItems. A null
    // dataType throws NullPointerException.
    Map<String, Object> map = property(id, PropertyType.SIMPLE, category, pItems);
    map.put("label", label);
    map.put("datatype", dataType.toString());
    return map;
  }

  protected static Map<String, Object> noneProperty(String id, Object... pItems) {
    // The category is fixed to EXTENDED for every none-type property.
    return property(id, PropertyType.NONE, PropertyCategory.EXTENDED, pItems);
  }

  /**
   * Returns seven fixed base-property maps (labelledBy, tabbable, customCssClasses,
   * customAttribute, shown, basicRules, description), followed by the caller's items in the order
   * given.
   */
  protected List<Object> coreProperties(Object... pItems) {
    List<Object> maplist = new ArrayList<Object>(pItems.length + 10);

    maplist.addAll(list(obj("id", "labelledBy", "type", "base"), // label

        obj("id", "tabbable", "type", "base"), obj("id", "customCssClasses", "type", "base"), obj("id", "customAttribute", "type", "base"),

        obj("id", "shown", "type", "base"), // base rules

        obj("id", "basicRules", "type", "base"),

        obj("id", "description", "type", "base")));

    maplist.addAll(Arrays.asList(pItems));

    return maplist;
  }

  protected static Map<String, Object> basicSerialize(Object property) {
    Map<String, Object> map = new HashMap<String, Object>(1);
    // Uses toString, so enum constants such as BaseProperty store their lowercase string value.
    map.put("property", property.toString());

    return map;
  }

  protected static Map<String, Object> basicSerialize(Object property, String location, Object... pItems) {
    Map<String, Object> map = obj(pItems);
    map.put("property", property.toString());
    map.put("location", location);

    return map;
  }

  /**
   * id, location and defaultVal are put after the merge and override same keys in pItems. The id
   * is stored via toString.
   */
  protected static Map<String, Object> fixedSerialize(Object id, String location, String defaultVal, Object... pItems) {
    Map<String, Object> map = obj(pItems);
    map.put("id", id.toString());
    map.put("location", location);
    map.put("defaultVal", defaultVal);

    return map;
  }

  protected static String getFieldCustomClassesAttributeString(String customCssClasses) {
    StringBuilder retVal = new StringBuilder();

    // A space separated list of custom CSS classes, padded with spaces.
    retVal.append("customCssClasses=\"");
    String classes = WebEncoding.escapeHtmlAttribute(customCssClasses);
    // When the escaped value is null or empty, the output is customCssClasses="" plus a newline,
    // so the attribute is always present. Example: "a b" gives customCssClasses=" a b ".
    if (classes != null && !classes.isEmpty()) {
      retVal.append(" ");
      retVal.append(classes);
      retVal.append(" ");
    }
    retVal.append("\"").append(NEWLINE);

    return retVal.toString();
  }

  // We need to correctly retain the optional ${_uid} but ensure that we do
  // escape illegal chars.
  protected static String getFieldPlaceHolderAttributeString(String placeHolderString) {
    // A null or empty placeholder yields "", so the attribute is left out of the tag entirely.
    if ((placeHolderString != null) && (!placeHolderString.isEmpty())) {
      String placeHolder = WebEncoding.escapeHtmlAttributeRetainVariables(placeHolderString);
      return "placeHolder=\"" + placeHolder + "\"" + NEWLINE;
    } else {
      return "";
    }
  }

  protected static String getOptionalAttributeString(String attr, Object value) {

    // A null value or an empty string omits the attribute. Otherwise toString is escaped with
    // ${...} variables kept.
    if (value != null) {
      String str = value.toString();
      if ((0 != str.length())) {
        return getAttributeString(attr, WebEncoding.escapeHtmlAttributeRetainVariables(str));
      }
    }
    return "";
  }

  protected static String getHintOutputString(String hintId, String hint) {
    // hintId is non-null only when getHintId found a non-empty hint without side labels. That id
    // is the same one aria-describedby references.
    if (hintId != null) {
      return new StringBuilder("<div class=\"hint lfFormFieldHint\" id=\"").append(hintId).append("\" style=\"display: block;\">")
          .append(WebEncoding.escapeHtmlBasicRetainVariables(hint)).append("</div>").append(NEWLINE).toString();
    }

    return "";
  }

  protected static String getAriaDescribedByAttributeString(String hintId, String tooltipId) {
    StringBuilder out = new StringBuilder();
    // Example: hint id "${_uid}f-hint" and tooltip id "${_uid}f-help" give
    // aria-describedby="${_uid}f-hint ${_uid}f-help". With both null the result is "".
    if ((hintId != null) || (tooltipId != null)) {
      out.append("aria-describedby=\"");
      if (hintId != null) {
        out.append(hintId.toString());
      }
      if ((hintId != null) && (tooltipId != null)) {
        out.append(" ");
      }
      if (tooltipId != null) {
        out.append(tooltipId.toString());
      }
      out.append("\"").append(NEWLINE);
    }

    return out.toString();
  }

  protected static String getHintId(String secureFieldName, Boolean pSideLabels, String hint) {
    // pSideLabels is unboxed, so a null Boolean throws NullPointerException. Example: name "age"
    // with a hint and no side labels gives "${_uid}age-hint".
    if ((!pSideLabels) && (hint != null) && (hint.length() > 0)) {
      return new StringBuilder().append("${_uid}").append(secureFieldName).append("-hint").toString();
    }

    return null;
  }

  protected static String getTooltipId(String description, String secureFieldName) {
    // Example: name "age" with a non-empty description gives "${_uid}age-help". No description
    // gives null, and then no tooltip is emitted.
    if ((description != null) && (description.length() > 0)) {
      return new StringBuilder().append("${_uid}").append(secureFieldName).append("-help").toString();
    }

    return null;
  }

  protected static String getToolTipOutputString(String tooltipId, String description, String secureFieldName, BaseUIType field) {
    if (tooltipId != null) {
      String secureDescription = WebEncoding.escapeHtmlBasicLineFeedAndRetainVariables(description);

      StringBuilder tooltipOutput = new StringBuilder("<span dojoType=\"dijit.Tooltip\"").append(NEWLINE);
      tooltipOutput.append("id=\"").append(tooltipId).append("\"");
      // connectId is "${_uid}" + name + "-widget", the same id getIdUidString writes on the widget
      // element, so the tooltip attaches to that element.
      tooltipOutput.append(" connectId=\"").append("${_uid}").append(secureFieldName).append("-widget");
      tooltipOutput.append("\"").append(NEWLINE);
      tooltipOutput.append("style=\"width: 10em\" role=\"tooltip\"").append(NEWLINE);
      tooltipOutput.append(">").append(secureDescription).append("</span>").append(NEWLINE);

      return tooltipOutput.toString();
    }

    return "";
  }

  protected static String getSecureFieldLabel(String label) {
    return WebEncoding.escapeHtmlBasicRetainVariables(label);
  }

  protected static String getSecureFieldName(String name) {
    // Returns the name as is.
    return name;
  }

  protected static String getIdUidString(String secureFieldName) {
    return "id=\"${_uid}" + secureFieldName + "-widget\"" + NEWLINE;
  }

  protected static String getDojoAttachPointString(String secureFieldName) {
    return "dojoAttachPoint=\"" + secureFieldName + "\"" + NEWLINE;
  }

  protected static String getLabelledByString(String labelledBy) {
    return "labelledBy=\"" + labelledBy + "\"" + NEWLINE;
  }

  protected static String getAttributeString(String attribute, String value) {
    // The value is written without escaping, so callers escape it first. A null value gives empty
    // quotes.
    return attribute + "=\"" + (value == null ? "" : value) + "\"" + NEWLINE;
  }

  /**
   * Reads a class-path resource line by line and joins the lines with no separator between them.
   * Returns null after printing the stack trace when an IOException occurs.
   */
  protected static String readJsonFileAsString(String pFile) {
    try {
      ClassLoader cloader = AbstractGenericWidget.class.getClassLoader();
      InputStream in = cloader.getResourceAsStream(pFile);
      BufferedReader reader = new BufferedReader(new InputStreamReader(in));
      String line = null;
      StringBuilder sb = new StringBuilder();
      while ((line = reader.readLine()) != null) {
        line.trim().replaceAll(" ", "");
        sb.append(line);
      }
      in.close();
      reader.close();
      return sb.toString();
    } catch (IOException ioe) {
      ioe.printStackTrace();
      return null;
    }
  }

  public String getWidgetDefJsonString() {
    return null;
  }

  public boolean supportSideLabels() {
    boolean result = true;
    Map<String, Object> def = null;
    // The JSON string takes precedence over getWidgetDef(). It is parsed with the SAJ reader into
    // a map.
    if (getWidgetDefJsonString() != null) {
      try {
        JSONReader reader = new JSONReader(new StringReader(getWidgetDefJsonString()));
        ValueNode value = reader.readJSON();
        JSONValue v = new JSONValue(value);
        def = (Map<String, Object>) v.toObject();
        reader.close();
      } catch (SajException ex) {
        // A parse error is rethrown wrapped in ServicesPlatformException. An IOException instead
        // leaves def null, so the method returns true.
        throw new ServicesPlatformException(ex);
      } catch (IOException ioex) {
      }
    } else if (getWidgetDef() != null) {
      def = getWidgetDef();
    }
    // The value is cast to Boolean. A missing key or a missing definition keeps the default of
    // true.
    if (def != null && def.get("supportSideLabels") != null)
      result = ((Boolean) def.get("supportSideLabels")).booleanValue();
    return result;
  }

}
