package com.ibm.form.webform.translator.fom.changeResponse;

import com.ibm.form.webform.translator.utilities.XMLUtilities;

/**
 * This class adds in the necessary information to pass the
 * caught exception back to the client. 
 */
public class JSAPIUWIExceptionResultResponse extends AbstractJSAPIResultResponse {
  
  private Exception exception;
  
  public JSAPIUWIExceptionResultResponse(Exception exception) {
    super("exception");
    this.exception = exception;   
  }
  
  protected StringBuffer getResultBodyAsXML() {
  	StringBuffer sb = new StringBuffer();
  	if (exception != null) {
  		Class clazz = exception.getClass();
  		// Removes the package name and its dot, so java.io.IOException becomes IOException.
  		String simpleName = clazz.getName();
  		
  		// Check if the current class exists in a package.
  		if (clazz.getPackage().getName() != null) { 
  			simpleName = simpleName.substring(clazz.getPackage().getName().length() + 1, simpleName.length());
  		}
  		sb.append("<name>").append(simpleName).append("</name>");
  		// The localized message is XML-encoded into the value element.
  		sb.append("<value>").append(XMLUtilities.encodeXMLData(exception.getLocalizedMessage())).append("</value>");
  	} else {
  		// With no exception, both elements are still written empty, so the body keeps the same
  		// shape.
  		sb.append("<name></name>");
  		sb.append("<value></value>");
  	}
  	
  	return sb;
  	
  }

}
