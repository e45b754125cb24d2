/*
 * Describes the horizontal line form widget to the builder and writes its HTML. getWidgetDef
 * builds the palette definition from the widget id, the solution path, the serialize and
 * properties entries and fixed event and rule lists. getProperties and getSerializeUI name the
 * same property ids (color, height, _length, custom CSS and custom attribute), which keeps the
 * editable settings and their stored locations in step. emitWidgetHTML renders a field as one
 * empty div whose dojoType is the same solution path, with the line settings as attributes.
 */
package com.ibm.form.builder.generic.widget;

import com.ibm.form.nitro.common.web.WebEncoding;
import com.ibm.form.nitro.source.application.BaseType;
import com.ibm.form.nitro.source.application.BaseUIType;
import com.ibm.form.nitro.source.application.HorizontalLineType;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

/**
 * This class is a generic widget of type LINE
 */
public class GenericWidgetLine extends AbstractGenericWidget {

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getFieldClassNames()
   */
  @Override
  public String getFieldClassNames() {
    return "lfFormFieldHorizontalLine";
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getWidgetId()
   */
  @Override
  public String getWidgetId() {
    return "horizontalLine";
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getUIType()
   */
  @Override
  public Class getUIType() {
    return HorizontalLineType.class;
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getSolutionPath()
   */
  @Override
  public String getSolutionPath() {
    return "freedom.widget.solution.form.generic.FreedomHorizontalLine";
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getWidgetDef()
   */
  @Override
  public Map<String, Object> getWidgetDef() {
    // Side labels are switched off for this widget, its events are given as plain names under
    // "base", and "shown" is its only rule.
    return obj(
        prop("id",getWidgetId()),
        prop("name",obj(prop("key","LINE"))),
        prop("description",obj(prop("key","LINE_DESCRIPTION"))),
        prop("palette","common"),
        prop("iconClassName","fieldHorizontalLineIcon"),
        prop("solution", getSolutionPath()),
        getSerializeProp(),
        getPropertiesProp(),
        prop("events", obj(prop("base",list("click","visibility","mouse")))),
        prop("rules", list("shown")),
        prop("supportSideLabels", false)
    );
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getProperties()
   */
  @Override
  protected List<Object> getProperties() { 
    // Thickness is edited as the "height" property with a default of 1, and "_length" defaults to
    // "max" and is edited through the LengthProperty editor under the id lengthProperty.
    return list(
        baseProperty(BaseProperty.SHOWN),
        simpleProperty("height",PropertyCategory.BASIC,SimplePropertyDatatype.INTEGER,nlsKey("THICKNESS_PROPERTY"), prop("defaultVal",1), constraintNumber(true,1000,0)),
        //colorPicker
        customProperty("color",PropertyCategory.BASIC, PROPERTYPATH+"ColorPickerProperty"),
        customProperty("_length", PropertyCategory.BASIC, PROPERTYPATH +"LengthProperty", prop("propId","lengthProperty"), prop("propKey","LengthPropertyKey"), prop("defaultVal","max")),
        property(BaseProperty.CUSTOMCSSCLASSES.toString(), PropertyType.BASE, PropertyCategory.ADVANCED,prop("set","setCustomCss"),prop("get","getCustomCss")),
        baseProperty(BaseProperty.CUSTOMATTRIBUTE)
    ) ;
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getSerializeUI()
   */
  @Override
  protected List<Object> getSerializeUI() {
    // Each entry maps a builder property id to a stored location; the underscore id "_length" is
    // stored at "@length", so the builder name and the stored name differ.
    return list(
        basicSerialize(BaseProperty.CUSTOMCSSCLASSES),
        basicSerialize(BaseProperty.CUSTOMATTRIBUTE),
        basicSerialize("color","@color"),
        basicSerialize("height","@height"),
        basicSerialize("_length","@length")
    ) ;
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#emitWidgetHTML(java.io.PrintWriter, com.ibm.form.nitro.source.application.BaseUIType, java.lang.String, com.ibm.form.nitro.source.application.BaseType, boolean, boolean)
   */
  @Override
  public void emitWidgetHTML(final PrintWriter pOut, final BaseUIType pField, final String pLayoutContainerId, final BaseType pType, final boolean pSideLabels, final boolean pSecureJS) {
    // The cast requires pField to be a HorizontalLineType; any other UI type throws
    // ClassCastException here, before anything is written.
    HorizontalLineType field = (HorizontalLineType) pField;
    // The secured name feeds both the id string and dojoAttachPoint, so both attributes refer to
    // the same field.
    String secureFieldName = getSecureFieldName(field.getName());

    pOut.append("<div ");
    pOut.append(getAttributeString("dojoType",getSolutionPath()));
    pOut.append(getIdUidString(secureFieldName));
    pOut.append(getAttributeString("dojoAttachPoint",secureFieldName));
    pOut.append(getFieldCustomClassesAttributeString(field.getCustomCssClasses()));
    // The custom attribute text is escaped with WebEncoding.escapeHtmlAttribute before
    // getAttributeString places it in the tag.
    String customAttr = field.getCustomAttribute();
    pOut.append(getAttributeString("customAttribute", WebEncoding.escapeHtmlAttribute(customAttr)));
    // Height and length go through getOptionalAttributeString, while color and layoutContainerId
    // use getAttributeString.
    pOut.append(getOptionalAttributeString("height",field.getHeight()));
    pOut.append(getOptionalAttributeString("lengthProperty",field.getLength()));
    pOut.append(getAttributeString("color",field.getColor()));
    pOut.append(getAttributeString("layoutContainerId",pLayoutContainerId));
    // The div is emitted with no content, so every line setting has to travel as an attribute on
    // the opening tag.
    pOut.append(">").append("\n");
    pOut.append("</div>").append("\n");
  }

}
