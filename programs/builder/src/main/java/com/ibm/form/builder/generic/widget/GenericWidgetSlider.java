/*
 * Describes the numeric slider form widget to the builder and writes its HTML. getWidgetDef
 * combines the solution path, an IDE mixin, a number datatype whose serializeId is defaultValue,
 * the properties and serialization entries, and the events and rules from getEvents and getRules.
 * Serialization is split in two. getSerializeUI holds presentation settings such as ticks and
 * labels, and getSerializeDatatype holds value settings, storing startValue at @min and stopValue
 * at @max. emitWidgetHTML takes the bounds and decimal settings from the NumberTypeField data type
 * and the rest from the NumericSliderType field, and writes one div between the hint and tooltip
 * markup.
 */
package com.ibm.form.builder.generic.widget;

import com.ibm.form.nitro.common.web.WebEncoding;
import com.ibm.form.nitro.source.application.BaseType;
import com.ibm.form.nitro.source.application.BaseUIType;
import com.ibm.form.nitro.source.application.NumberTypeField;
import com.ibm.form.nitro.source.application.NumericSliderType;

import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * This class is a generic widget of type SLIDER
 */
public class GenericWidgetSlider extends AbstractGenericWidget {

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getFieldClassNames()
   */
  @Override
  public String getFieldClassNames() {
    return "lfFormFieldHorizontalSlider";
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getUIType()
   */
  @Override
  public Class getUIType() {
    return NumericSliderType.class;
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getWidgetId()
   */
  @Override
  public String getWidgetId() {
    return "numericSlider";
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getSolutionPath()
   */
  @Override
  public String getSolutionPath() {
    return "freedom.widget.solution.form.generic.FreedomNumericSlider";
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getWidgetDef()
   */
  @Override
  public Map<String, Object> getWidgetDef() {
    // Side labels are supported here, and the events and rules come from the private helpers
    // below.
    return obj(
        prop("id", getWidgetId()),
        nls("name","SLIDER_NUM"), 
        nls("description","SLIDER_NUM_DESCRIPTION"),
        prop("palette","common"), 
        prop("solution", getSolutionPath()), 
        prop("ideMixin", "freedom.widget.ide.form.generic.NumericSliderIdeMixin"), 
        prop("iconClassName","fieldNumericSliderIcon"), 
        prop("datatype", obj(prop("type", "number"), prop("serializeId","defaultValue"))),
        getPropertiesProp(),
        getSerializeProp(),
        prop("events", getEvents()),
        prop("rules", getRules()), 
        prop("supportSideLabels", true)
    );   
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getProperties()
   */
  @Override
  public List<Object> getProperties() {
    // The defaults give a range from 1 to 5 with 5 ticks, and the hidden defaultValue of 3 falls
    // inside it. The start and stop values are required and checked by validateStart and
    // validateStop. numTicks is read and written through getCount and setCount. The index editor
    // maps its three keys to @enabled, @direction and @caseSensitive, defaulting to false, none
    // and false. defaultValue, decimalPlaces, userSetPrecision and integer are noneProperty
    // entries, and integer uses the isInteger and setInteger accessors with a boolean datatype.
    return list(
        baseProperty( BaseProperty.TITLE),
        // Starting Value
        simpleProperty("startValue", PropertyCategory.BASIC, SimplePropertyDatatype.NUMBER, nlsKey("SLIDER_NUM_START_VALUE"), prop("defaultVal",1), constraintRequired(), prop("validate", "validateStart")),
        // Stopping Value
        simpleProperty("stopValue", PropertyCategory.BASIC, SimplePropertyDatatype.NUMBER, nlsKey("SLIDER_NUM_STOP_VALUE"), prop("defaultVal",5), constraintRequired(), prop("validate", "validateStop")),
        // Number ticks
        simpleProperty("numTicks", PropertyCategory.BASIC, SimplePropertyDatatype.INTEGER, nlsKey("SLIDER_NUMBER_TICKS"), prop("defaultVal",5), prop("set", "setCount"), prop("get", "getCount"), constraintNumber(true, 50, 2), prop("validate", "validateNumTicks")),
        //Ticks Snap
        simpleProperty("snapToTicks", PropertyCategory.BASIC, SimplePropertyDatatype.BOOLEAN, nlsKey("SLIDER_NUM_SNAP")),
        // Start Label
        simpleProperty("startLabel", PropertyCategory.BASIC, SimplePropertyDatatype.STRING, nlsKey("SLIDER_START_LABEL")),
        // Stop Label
        simpleProperty("stopLabel", PropertyCategory.BASIC, SimplePropertyDatatype.STRING, nlsKey("SLIDER_STOP_LABEL")),
        customProperty("_length", PropertyCategory.BASIC, PROPERTYPATH +"LengthProperty", prop("propId","lengthProperty"), prop("propKey","LengthPropertyKey"), prop("defaultVal","max"), prop("config",obj("noXShort",true))),
        baseProperty( BaseProperty.DESCRIPTION),
        baseProperty( BaseProperty.HINT),

        simpleProperty("precision", PropertyCategory.ADVANCED,SimplePropertyDatatype.INTEGER, nlsKey("DECIMAL_PLACES"), prop("validate", "validatePrecision"), constraintNumber(false, 6, 0)),
        simpleProperty("showLabels", PropertyCategory.ADVANCED,SimplePropertyDatatype.BOOLEAN, nlsKey("SLIDER_SHOW_LABELS"), prop("defaultVal", true)),
        customProperty("index", PropertyCategory.ADVANCED, PROPERTYPATH + "IndexProperty", 
            prop("propId","indexProperty"), 
            prop("datamap", obj("IndexEnabledPropertyKey","@enabled","SortDirectionPropertyKey", "@direction", "CaseSensitivePropertyKey", "@caseSensitive")),
            prop("datatype", "indexType"), 
            prop("defaultVal",obj("IndexEnabledPropertyKey","false", "SortDirectionPropertyKey", "none", "CaseSensitivePropertyKey", "false"))
            ),

        baseProperty(BaseProperty.DATALABEL),
        baseProperty(BaseProperty.LABELLEDBY),
        baseProperty(BaseProperty.SEENINOVERVIEW, prop("defaultVal",Boolean.valueOf(true))),
        baseProperty(BaseProperty.CUSTOMCSSCLASSES),
        baseProperty(BaseProperty.CUSTOMATTRIBUTE),
        baseProperty(BaseProperty.FORMULA),
        baseProperty(BaseProperty.EDITABLE),
        baseProperty(BaseProperty.SHOWN),
        noneProperty("defaultValue", prop("defaultVal",3), prop("set", "setValue")),
        noneProperty("decimalPlaces"),
        noneProperty("userSetPrecision"),
        noneProperty("integer",  prop("datatype", "boolean"), prop("get", "isInteger"), prop("set", "setInteger"))
   );
  }


  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getSerializeUI()
   */
  @Override
  protected List<Object> getSerializeUI() {
    // Presentation settings stored with the UI; startLabel and stopLabel are the only locations in
    // this list without the "@" prefix.
    return list(
        basicSerialize(BaseProperty.CUSTOMCSSCLASSES),
        basicSerialize(BaseProperty.CUSTOMATTRIBUTE),
        basicSerialize(BaseProperty.LABELLEDBY),
        basicSerialize(BaseProperty.SEENINOVERVIEW,"@seenInOverview"),
        basicSerialize(BaseProperty.DESCRIPTION),
        basicSerialize(BaseProperty.TITLE),
        basicSerialize(BaseProperty.HINT),
        basicSerialize("_length", "@length"),
        basicSerialize("numTicks", "@numTicks"),
        basicSerialize("snapToTicks", "@snapToTicks"),
        basicSerialize("showLabels", "@showLabels"),
        basicSerialize("startLabel", "startLabel"),
        basicSerialize("stopLabel", "stopLabel"),
        basicSerialize("userSetPrecision", "@userSetPrecision")
);
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getSerializeDatatype()
   */
  @Override
  protected List<Object> getSerializeDatatype() {
    // Value settings stored with the data type. Required is always written as "true", and the
    // bounds go to @min and @max. Index settings go to "#index", and the unique entry is a literal
    // map defaulting to false. integer defaults to false, which emitWidgetHTML renders as a
    // decimal slider.
    return list(
        fixedSerialize(BaseProperty.REQUIRED, "@required", "true"),
        basicSerialize(BaseProperty.DATALABEL),
        basicSerialize(BaseProperty.CUSTOMATTRIBUTE),
        basicSerialize(BaseProperty.DESCRIPTION),
        basicSerialize(BaseProperty.TITLE),
        basicSerialize("startValue", "@min"),
        basicSerialize("stopValue", "@max"),
        basicSerialize("defaultValue", "@defaultValue"),
        basicSerialize("index", "#index"),
        basicSerialize("decimalPlaces", "@decimalPlaces" ),
        obj("id", "unique", "location", "@unique", "defaultVal", false),
        basicSerialize("integer", "@integer", prop("defaultVal", Boolean.valueOf(false)))
       );
  }

  // EVENT DEFINITION
  /**
   * Returns a JSON object containing required widget events
   * @return JSON Object with widget event details
   */
  private Map<String, Object> getEvents() {
    // The base events are wrapped under the key "base", the same shape the line widget writes
    // inline.
    return obj(
        prop("base", getBaseEvents())
    );
  }

  /**
   * Returns a JSON array containing required widget base events
   * @return JSON array with base event details
   */
  private List<Object> getBaseEvents() {
    return list(
        BaseEvents.CORE, BaseEvents.CHANGE, BaseEvents.VALIDITY, BaseEvents.LIVECHANGE
    );
  }
  // RULE DEFINITION
  /**
   * Returns a JSON array containing required widget rules
   * @return JSON array with widget rule details
   */
  private List<Object> getRules() {
    // These rules are listed as constants, while the line widget gives its single rule as a plain
    // string.
    return list(
        Rules.SHOWN, Rules.READONLY, Rules.VALID
    );
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#emitWidgetHTML(java.io.PrintWriter, com.ibm.form.nitro.source.application.BaseUIType, java.lang.String, com.ibm.form.nitro.source.application.BaseType, boolean, boolean)
   */
  @Override
  public void emitWidgetHTML(final PrintWriter pOut, final BaseUIType pField, final String pLayoutContainerId, final BaseType pType, final boolean pSideLabels, final boolean pSecureJS) {
    // pField must be a NumericSliderType and a non-null pType must be a NumberTypeField, or a
    // ClassCastException is thrown before any output.
    NumericSliderType field = (NumericSliderType) pField;
    NumberTypeField type = (NumberTypeField) pType;
    String secureFieldLabel = getSecureFieldLabel(field.getLabel());
    String secureFieldName = getSecureFieldName(field.getName());
    String hintId = getHintId(secureFieldName, pSideLabels, field.getHint());
    String tooltipId = getTooltipId(field.getDescription(), secureFieldName);

    // Hint markup comes before the div and tooltip markup after it, using the same ids that
    // aria-describedby lists.
    pOut.append(getHintOutputString(hintId, field.getHint()));

    pOut.append("<div ");
    pOut.append(getAttributeString("dojoType",getSolutionPath()));
    pOut.append(getAttributeString("hasSideLabel", ""+pSideLabels));
    pOut.append(getIdUidString(secureFieldName));
    pOut.append(getAttributeString("dojoAttachPoint",secureFieldName));
    pOut.append(getFieldCustomClassesAttributeString(field.getCustomCssClasses()));
    String customAttr = field.getCustomAttribute();
    pOut.append(getAttributeString("customAttribute", WebEncoding.escapeHtmlAttribute(customAttr)));
    pOut.append(getAriaDescribedByAttributeString(hintId, tooltipId));
    // As in the rich text area, the accessible name points at the id made of ${_uid}, the secured
    // name and "-title".
    pOut.append(getAttributeString("aria-labelledby", "${_uid}" + secureFieldName + "-title"));
    pOut.append(getAttributeString("helptitle",secureFieldLabel));

    // numberType is "decimal" when isInteger() is false and "integer" when it is true; for
    // example, a type saved with the default integer=false produces "decimal".
    String numType = type != null && ! type.isInteger() ? "decimal" : "integer";
    pOut.append(getAttributeString("numberType", numType));
    // The data type's min and max are written back under the property names startValue and
    // stopValue, mirroring the @min and @max locations in getSerializeDatatype.
    BigDecimal min = type.getMin();
    BigDecimal max = type.getMax();
    pOut.append(getOptionalAttributeString("startValue", min));
    pOut.append(getOptionalAttributeString("stopValue", max));
    // decimalPlaces is emitted only for non-integer types, so an integer slider carries no
    // decimalPlaces attribute.
    if (!type.isInteger()) {
      pOut.append(getOptionalAttributeString("decimalPlaces", type.getDecimalPlaces()));
    }
    // The start and stop labels are encoded with WebEncoding.escapeHtmlBasicRetainVariables, a
    // different encoder from the escapeHtmlAttribute call used for customAttribute.
    String startLabel = WebEncoding.escapeHtmlBasicRetainVariables(field.getStartLabel());
    pOut.append(getAttributeString("startLabel",startLabel));
    String stopLabel = WebEncoding.escapeHtmlBasicRetainVariables(field.getStopLabel());
    pOut.append(getAttributeString("stopLabel",stopLabel));
    String snapToTicks = ""+field.isSnapToTicks();
    pOut.append(getAttributeString("snapToTicks",snapToTicks));
    // numTicks is an object, so its toString text is what gets written.
    String numTicks = field.getNumTicks().toString();
    pOut.append(getAttributeString("numTicks",numTicks));
    String showLabels = ""+field.isShowLabels();
    pOut.append(getAttributeString("showLabels",showLabels));
    // Boolean.TRUE.equals gives false for both false and null, so precisionSet is always "true" or
    // "false"; for example, a null flag writes "false".
    String precisionSet = ""+Boolean.TRUE.equals(field.isUserSetPrecision());
    pOut.append(getOptionalAttributeString("userSetPrecision",precisionSet));
    pOut.append(getAttributeString("labelledBy",field.getLabelledBy()));
    pOut.append(getAttributeString("lengthProperty",field.getLength()));
    pOut.append(getAttributeString("layoutContainerId",pLayoutContainerId));
    // The opening tag is closed and the div ended in a single append, so the div stays empty. The
    // NEWLINE constant is used here where the other widgets append "\n".
    pOut.append("></div>").append(NEWLINE);
    pOut.append(getToolTipOutputString(tooltipId, field.getDescription(), secureFieldName, field));
  }
}
