/*
 * Describes the rich text area form widget to the builder and writes its HTML. getWidgetDef
 * returns null, so the definition is taken from JSON/RichTextArea.json. getWidgetDefJsonString
 * loads that file on first use and caches it in mWidgetDefJsonString. emitWidgetHTML writes the
 * hint markup, then an empty div with the solution path as dojoType plus placeholder, height,
 * autogrow, CSS and accessibility attributes, then the tooltip markup. The hint and tooltip ids
 * are shared with aria-describedby on the div.
 */
package com.ibm.form.builder.generic.widget;

import com.ibm.form.nitro.common.web.WebEncoding;
import com.ibm.form.nitro.source.application.BaseType;
import com.ibm.form.nitro.source.application.BaseUIType;
import com.ibm.form.nitro.source.application.RichTextAreaType;

import java.io.PrintWriter;
import java.util.Map;

/**
 * This class is a generic widget of type RICHTEXTAREA
 */
public class GenericWidgetRichTextArea extends AbstractGenericWidget {

  // The widget definition is read once and cached for this widget instance
  private String mWidgetDefJsonString = null;

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getWidgetId()
   */
  @Override
  public String getWidgetId() {
    return "richTextArea";
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getWidgetDef()
   */
  @Override
  public Map<String, Object> getWidgetDef() {
    // Null here means the builder has to take the definition from getWidgetDefJsonString.
    return null;
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getFieldClassNames()
   */
  @Override
  public String getFieldClassNames() {
    return "lfFormFieldRichTextArea";
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getUIType()
   */
  @Override
  public Class getUIType() {
    return RichTextAreaType.class;
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getSolutionPath()
   */
  @Override
  public String getSolutionPath() {
    return "freedom.widget.solution.form.generic.FreedomRichTextArea";
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#getWidgetDefJsonString()
   */
  @Override
  public String getWidgetDefJsonString() {
    // The instance lock lets only one thread load the file on first use; a null result is retried
    // on the next call because the check repeats.
    synchronized (this) {
      if (mWidgetDefJsonString == null) {
        mWidgetDefJsonString = readJsonFileAsString("JSON/RichTextArea.json");
      }
    }
    return mWidgetDefJsonString;
  }

  /**
   * @see com.ibm.form.builder.generic.widget.AbstractGenericWidget#emitWidgetHTML(java.io.PrintWriter, com.ibm.form.nitro.source.application.BaseUIType, java.lang.String, com.ibm.form.nitro.source.application.BaseType, boolean, boolean)
   */
  @Override
  public void emitWidgetHTML(final PrintWriter pOut, final BaseUIType pField, final String pLayoutContainerId, final BaseType pType, final boolean pSideLabels, final boolean pSecureJS) {
    RichTextAreaType field = (RichTextAreaType) pField;
    String secureFieldLabel = getSecureFieldLabel(field.getLabel());
    String secureFieldName = getSecureFieldName(field.getName());
    // The hint id is derived from the secured name, the side-label flag and the hint, and the
    // tooltip id from the description and name. Each id is used both in its own markup and in
    // aria-describedby.
    String hintId = getHintId(secureFieldName, pSideLabels, field.getHint());
    String tooltipId = getTooltipId(field.getDescription(), secureFieldName);

    // The output order is hint markup, then the field div, then tooltip markup.
    pOut.append(getHintOutputString(hintId, field.getHint()));

    // create div for field control
    pOut.append("<div ");
    pOut.append(getAttributeString("dojoType", getSolutionPath()));
    pOut.append(getAttributeString("hasSideLabel", ""+pSideLabels));
    pOut.append(getLabelledByString(field.getLabelledBy()));
    pOut.append(getIdUidString(secureFieldName));
    pOut.append(getAttributeString("dojoAttachPoint",secureFieldName));
    pOut.append(getAttributeString("layoutContainerId",pLayoutContainerId));
    pOut.append(getFieldPlaceHolderAttributeString(field.getPlaceHolder()));

    // Default height and autogrow come from the field; the primitive autogrow flag is boxed with
    // Boolean.valueOf so it can pass through getOptionalAttributeString like the height value.
    pOut.append(getOptionalAttributeString("defaultHeight",field.getDefaultHeight()));
    pOut.append(getOptionalAttributeString("enableAutogrow", Boolean.valueOf(field.isEnableAutogrow())));
    pOut.append(getFieldCustomClassesAttributeString(field.getCustomCssClasses()));
    String customAttr = field.getCustomAttribute();
    pOut.append(getAttributeString("customAttribute", WebEncoding.escapeHtmlAttribute(customAttr)));
    pOut.append(getAriaDescribedByAttributeString(hintId, tooltipId));
    // The labelling id here ends in "-title" rather than "-label"; for example, the secured name
    // notes gives ${_uid}notes-title.
    pOut.append(getAttributeString("aria-labelledby", "${_uid}" + secureFieldName + "-title"));
    pOut.append(getAttributeString("helptitle",secureFieldLabel));
    // The div is left empty, so its content settings are carried only by the attributes above.
    pOut.append(">").append("\n");
    pOut.append("</div>").append("\n");
    pOut.append(getToolTipOutputString(tooltipId, field.getDescription(), secureFieldName, field));
  }
}
