/*
 * Builds a JSAPI result labelled "FormNodePs" that lists several form nodes, each encoded relative
 * to the root form.
 */
package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.ajaxAPIHandler.FormNodePEncoder;

public class JSAPIMultiFormNodePResultResponse extends AbstractJSAPIResultResponse {
  
  private FormNodeP[] formNodePList;
  private FormNodeP rootForm;

  public JSAPIMultiFormNodePResultResponse (FormNodeP rootForm, FormNodeP[] formNodePList) {
    super ("FormNodePs");
    this.formNodePList = formNodePList;
    this.rootForm = rootForm;
  }
  
  /**
   * A null array gives an empty body, and null entries are skipped. Each other node is encoded
   * against rootForm, wrapped in a JSAPIFormNodePResultResponse, and that response's getText() is
   * enclosed in FormNodeP tags.
   */
  protected StringBuffer getResultBodyAsXML() throws UWIException {
  	StringBuffer sb = new StringBuffer();
  	if (formNodePList != null) {
  		for (int i = 0; i < formNodePList.length; i++) {
  			if (formNodePList[i] != null) {
  				sb.append("<FormNodeP>");
  				sb.append(new JSAPIFormNodePResultResponse(FormNodePEncoder.encode(rootForm, formNodePList[i])).getText());
  				sb.append("</FormNodeP>");
  			}
  		}
  	}
  	return sb;
  }
}
