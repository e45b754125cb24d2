/*
 * Returns a caller-supplied XML fragment as a JSAPI result labelled "XML", inside a value element.
 */
package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.error.UWIException;

public class JSAPIXMLFragmentResultResponse extends AbstractJSAPIResultResponse {

  private String fragment = null;

  public JSAPIXMLFragmentResultResponse (String fragment) {
    super("XML");
    this.fragment = fragment;
  }
  
  protected StringBuffer getResultBodyAsXML() throws UWIException {
    StringBuffer buffer = new StringBuffer();
    buffer.append("<value>");
    
    // The fragment is inserted verbatim without encoding; a null fragment leaves the value element
    // empty.
    if (fragment != null) {
      buffer.append(fragment);
    }

    buffer.append("</value>");
    return buffer;
  }
}
