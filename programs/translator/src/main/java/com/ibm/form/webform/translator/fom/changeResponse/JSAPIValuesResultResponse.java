package com.ibm.form.webform.translator.fom.changeResponse;

import com.ibm.form.webform.translator.utilities.XMLUtilities;

/**
 * A JS API result holding a list of values, each XML-encoded in its own value element.
 */
public class JSAPIValuesResultResponse extends AbstractJSAPIResultResponse {

  private String[] values;

  public JSAPIValuesResultResponse(String[] values) {
    super("values");
    this.values = values;
  }

  /**
   * A null list gives an empty body; a null entry gives an empty value element.
   */
  protected StringBuffer getResultBodyAsXML() {
    StringBuffer sb = new StringBuffer();
    if (values != null) {
      for (int i = 0; i < values.length; i++) {
        sb.append("<value>");
        if (values[i] != null) {
          sb.append(XMLUtilities.encodeXMLData(values[i]));
        }
        sb.append("</value>");
      }
    }
    return sb;
  }
}
