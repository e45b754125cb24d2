/*
 * Returns a single string as a JSAPI result labelled "value", either escaped or wrapped raw in
 * CDATA.
 */
package com.ibm.form.webform.translator.fom.changeResponse;

import com.ibm.form.webform.translator.utilities.XMLUtilities;

public class JSAPIValueResultResponse extends AbstractJSAPIResultResponse {
  
  private String value;
  private boolean doEncodeAsCDATA;
  
  public JSAPIValueResultResponse(String value, boolean doEncodeAsCDATA) {
    super("value");
    this.value = value;
    this.doEncodeAsCDATA = doEncodeAsCDATA;   
  }

  /**
   * Defaults to escaping through XMLUtilities.encodeXMLData rather than CDATA.
   */
  public JSAPIValueResultResponse(String value) {
  	this(value, false);
  }
  
  protected StringBuffer getResultBodyAsXML() {
    StringBuffer sb = new StringBuffer();
    sb.append("<value>");
      // A null value still produces an empty value element, so the body keeps the same shape.
      if (value != null) {
          if (doEncodeAsCDATA) {
              sb.append("<![CDATA[").append(value).append("]]>");
          } else {
              sb.append(XMLUtilities.encodeXMLData(value));
          }
      }
    sb.append("</value>");
  	return sb;
  	
  }

}
