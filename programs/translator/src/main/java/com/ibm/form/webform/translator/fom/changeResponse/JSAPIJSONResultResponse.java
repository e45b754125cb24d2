/*
 * Builds a JSAPI result labelled "JSON" whose body is JSON text inside a CDATA section. The JSON
 * is either marshalled when the body is built or taken at once from the object's toString.
 */
package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.marshall.json.JSONMarshallingDirector;
import com.ibm.form.webform.translator.utilities.XMLUtilities;

import java.io.IOException;

public class JSAPIJSONResultResponse extends AbstractJSAPIResultResponse {

  private Object object = null;
  private String json = null;
  
  public JSAPIJSONResultResponse (Object object, boolean marshall) {
    super("JSON");

    // With marshall true the object is kept and marshalled later by getResultBodyAsXML; otherwise
    // its toString() is captured now and object stays null.
    if (marshall) {
      this.object = object;
    } else {
      json = object.toString();
    }
  }

  public JSAPIJSONResultResponse (Object object) {
  	this (object, true);
  }
  
  protected StringBuffer getResultBodyAsXML() throws UWIException {

  	StringBuffer buffer = new StringBuffer("<![CDATA[");
  	
  	if (json != null) {
  		buffer.append(XMLUtilities.encodeXMLData(json));
  	} else {
  		StringBuffer json;
	  	try {
	  		json = new StringBuffer();
	  		JSONMarshallingDirector.getInstance().marshall(object, json);
	    	buffer.append(XMLUtilities.encodeXMLData(json));
	    } catch (IOException e) {
	    	throw new UWIException(e);
	    }
  	}
    
  	buffer.append("]]>");
  	
    return buffer;
  }

}
