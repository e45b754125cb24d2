/*
 * Wraps one form node reference string as a JSAPI result labelled "FormNodeP", with the reference
 * as its body.
 */
package com.ibm.form.webform.translator.fom.changeResponse;

import com.ibm.form.webform.translator.utilities.XMLUtilities;

public class JSAPIFormNodePResultResponse extends AbstractJSAPIResultResponse {
  
  private String formNodePReference;

  public JSAPIFormNodePResultResponse (String formNodePReference) {
    super("FormNodeP");
    this.formNodePReference = formNodePReference;
  }
  
  /**
   * Returns the reference, passed through XMLUtilities.encodeXMLData, inside reference tags.
   */
  protected StringBuffer getResultBodyAsXML() {
  	StringBuffer sb = new StringBuffer();
  	sb.append("<reference>");
  	sb.append(XMLUtilities.encodeXMLData(formNodePReference));
  	sb.append("</reference>");
  	return sb;
  }

}
