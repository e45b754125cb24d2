/*
 * Builds a JSAPI result labelled "submit" that carries the submit URL and the submitted document.
 */
package com.ibm.form.webform.translator.fom.changeResponse;

public class JSAPISubmitResultResponse extends AbstractJSAPIResultResponse {
  
  private String submission;
  private String submitURL;
  
  public JSAPISubmitResultResponse(String submission, String submitURL) {
    super("submit");
    this.submission = submission;
    this.submitURL = submitURL;   
  }
  
  /**
   * Both strings are appended unencoded inside CDATA sections, the URL first and then the
   * document.
   */
  protected StringBuffer getResultBodyAsXML() {
    StringBuffer sb = new StringBuffer();
    sb.append("<url><![CDATA[").append(submitURL).append("]]></url>");
    sb.append("<doc><![CDATA[").append(submission).append("]]></doc>");
    return sb;
  }

}
