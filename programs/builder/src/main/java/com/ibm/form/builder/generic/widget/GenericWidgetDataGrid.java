/*
 * Emits a data grid as one empty div. The div carries a Dojo type, a "${_uid}" id, an attach
 * point, CSS classes, a custom attribute, the layout container id, and the grid's JSON data
 * escaped into gridjsondata. Unlike the choice slider, it prints no hint, tooltip or aria
 * attributes and does not read pSideLabels or pType. The definition is read once from
 * JSON/DataGrid.json and cached, and supportSideLabels relies on it because getWidgetDef returns
 * null.
 */
package com.ibm.form.builder.generic.widget;

import com.ibm.form.nitro.common.web.WebEncoding;
import com.ibm.form.nitro.source.application.BaseType;
import com.ibm.form.nitro.source.application.BaseUIType;
import com.ibm.form.nitro.source.application.DataGridType;

import java.io.PrintWriter;
import java.util.Map;

/**
 * Generic widget for the data grid.
 *
 */
public class GenericWidgetDataGrid extends AbstractGenericWidget {

  /**
   * Holds the cached definition JSON. It stays null until the first getWidgetDefJsonString call.
   */
  private String mWidgetDefJsonString;

  public String getFieldClassNames() {
    return "lfFormFieldDataGrid";
  }

  public String getWidgetId() {
    return "dataGrid";
  }

  public Class getUIType() {
    return DataGridType.class;
  }

  public String getSolutionPath() {
    return "freedom.widget.solution.form.generic.FreedomDataGrid";
  }

  public void emitWidgetHTML(PrintWriter pOut, BaseUIType pField, String pLayoutContainerId, BaseType pType, boolean pSideLabels, boolean pSecureJS) {

    // pField must be a DataGridType, otherwise the cast throws ClassCastException.
    DataGridType field = (DataGridType) (Object) pField;

    String secureFieldName = getSecureFieldName(field.getName());

    pOut.append("<div ");

    pOut.append(getAttributeString("dojoType", getSolutionPath()));
    pOut.append(getIdUidString(secureFieldName));
    pOut.append(getAttributeString("dojoAttachPoint", secureFieldName));
    pOut.append(getFieldCustomClassesAttributeString(field.getCustomCssClasses()));

    String customAttr = field.getCustomAttribute();
    pOut.append(getAttributeString("customAttribute", WebEncoding.escapeHtmlAttribute(customAttr)));
    // The JSON is escaped for an attribute so its double quotes do not end the gridjsondata value
    // early.
    pOut.append(getAttributeString("gridjsondata", WebEncoding.escapeHtmlAttribute(field.getJsonData())));
    pOut.append(getAttributeString("layoutContainerId", pLayoutContainerId));

    pOut.append(">").append("\n");
    
    pOut.append("</div>").append("\n");
  }
  
  public String getWidgetDefJsonString() {
    // Synchronizing on this makes concurrent first calls read the file only once. A null read
    // result is retried on the next call.
    synchronized (this) {
      if (null == mWidgetDefJsonString) {
        mWidgetDefJsonString = readJsonFileAsString("JSON/DataGrid.json");
      }
    }
    return mWidgetDefJsonString;
  }
  
  @Override
  public Map<String, Object> getWidgetDef() {
    return null;
  }

}
