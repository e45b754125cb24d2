/*
 * Emits a choice slider as one div with a Dojo type and attributes for labels, options,
 * accessibility and layout. An optional hint div comes before it and an optional tooltip span
 * after it. The widget definition is read once from JSON/ChoiceSlider.json and cached. Because
 * getWidgetDef returns null, supportSideLabels relies on that JSON. emitWidgetHTML requires a
 * ChoiceSliderType field and a StringTypeField type; other classes throw ClassCastException at the
 * casts.
 */
package com.ibm.form.builder.generic.widget;

import com.ibm.form.nitro.common.web.WebEncoding;
import com.ibm.form.nitro.source.application.BaseType;
import com.ibm.form.nitro.source.application.BaseUIType;
import com.ibm.form.nitro.source.application.ChoiceSliderType;
import com.ibm.form.nitro.source.application.StringTypeField;

import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

public class GenericWidgetChoiceSlider extends AbstractGenericWidget {

  /**
   * Holds the cached definition JSON. It stays null until the first getWidgetDefJsonString call.
   */
  private String mWidgetDefJsonString = null;

  public String getFieldClassNames() {
    return "lfFormFieldChoiceSlider";
  }

  public String getWidgetId() {
    return "choiceSlider";
  }

  public Class getUIType() {
    return ChoiceSliderType.class;
  }

  public String getSolutionPath() {
    return "freedom.widget.solution.form.generic.FreedomChoiceSlider";
  }

  @Override
  public Map<String, Object> getWidgetDef() {
    return null;
  }

  @Override
  public String getWidgetDefJsonString() {
    // Synchronizing on this makes concurrent first calls read the file only once. A null read
    // result leaves the field null, so a later call reads again.
    synchronized (this) {
      if (null == mWidgetDefJsonString) {
        mWidgetDefJsonString = readJsonFileAsString("JSON/ChoiceSlider.json");
      }
    }
    return mWidgetDefJsonString;
  }

  public void emitWidgetHTML(PrintWriter pOut, BaseUIType pField, String pLayoutContainerId, BaseType pType, boolean pSideLabels, boolean pSecureJS) {

    ChoiceSliderType field = (ChoiceSliderType) pField;
    // The cast goes through Object, and the options of this string type supply the slider's
    // choices.
    StringTypeField type = (StringTypeField) (Object) pType;

    String secureFieldLabel = getSecureFieldLabel(field.getLabel());
    String secureFieldName = getSecureFieldName(field.getName());

    String hintId = getHintId(secureFieldName, pSideLabels, field.getHint());
    String tooltipId = getTooltipId(field.getDescription(), secureFieldName);

    // The hint div is printed before the opening tag. Its id matches the first id in
    // aria-describedby.
    pOut.append(getHintOutputString(hintId, field.getHint()));
    pOut.append("<div ");

    pOut.append(getAttributeString("dojoType", getSolutionPath()));
    pOut.append(getAttributeString("hasSideLabel", "" + pSideLabels));

    pOut.append(getIdUidString(secureFieldName));

    pOut.append(getAttributeString("dojoAttachPoint", secureFieldName));
    pOut.append(getFieldCustomClassesAttributeString(field.getCustomCssClasses()));

    String customAttr = field.getCustomAttribute();
    pOut.append(getAttributeString("customAttribute", WebEncoding.escapeHtmlAttribute(customAttr)));

    pOut.append(getAriaDescribedByAttributeString(hintId, tooltipId));
    // Uses the same "${_uid}" + name pattern as the other ids, here with the suffix "-title".
    pOut.append(getAttributeString("aria-labelledby", "${_uid}" + secureFieldName + "-title"));
    pOut.append(getAttributeString("helptitle", secureFieldLabel));

    String startLabel = WebEncoding.escapeHtmlBasicRetainVariables(field.getStartLabel());
    pOut.append(getAttributeString("startLabel", startLabel));

    String stopLabel = WebEncoding.escapeHtmlBasicRetainVariables(field.getStopLabel());
    pOut.append(getAttributeString("stopLabel", stopLabel));

    // Prints "true" or "false".
    String showLabels = "" + field.isShowLabels();
    pOut.append(getAttributeString("showLabels", showLabels));

    List<StringTypeField.Options.Option> options = type.getOptions().getOption();

    // Builds a JSON array with quotes as &quot; so it can sit inside a double-quoted attribute.
    // Each value is JavaScript-escaped, then HTML-escaped. Example: one option "A"/"1" gives
    // [{&quot;title&quot;:&quot;A&quot;,&quot;value&quot;:&quot;1&quot;}]. No options give "[]".
    String optionsJS = "[";
    for (int i = 0; i < options.size(); i++) {
      StringTypeField.Options.Option option = options.get(i);
      optionsJS += "{&quot;title&quot;:&quot;" + WebEncoding.escapeHtmlBasicRetainVariables(WebEncoding.escapeJavaScriptString(option.getValue())) + "&quot;";
      optionsJS += ",";
      // A comma follows each object except the last, so the array has no trailing comma.
      optionsJS += "&quot;value&quot;:&quot;" + WebEncoding.escapeHtmlBasicRetainVariables(WebEncoding.escapeJavaScriptString(option.getOptionValue()))
          + (((i == options.size() - 1) ? "&quot;}" : "&quot;},"));
    }
    optionsJS += "]";

    // Example: with no options this gives initOptions="{&quot;options&quot;:[]}".
    pOut.append(getAttributeString("initOptions", "{&quot;options&quot;:" + optionsJS + "}"));

    pOut.append(getAttributeString("labelledBy", WebEncoding.escapeHtmlAttributeRetainVariables(field.getLabelledBy())));
    pOut.append(getAttributeString("lengthProperty", WebEncoding.escapeHtmlAttribute(field.getLength())));
    pOut.append(getAttributeString("layoutContainerId", pLayoutContainerId));

    pOut.append("></div>").append(NEWLINE);

    // The tooltip follows the closing tag. Its connectId matches the "-widget" id written into the
    // div.
    pOut.append(getToolTipOutputString(tooltipId, field.getDescription(), secureFieldName, field));
  }

}
