/*
 * Status code, headers and body stream that StaticFileServlet copies onto a response.
 */
package com.ibm.form.webform.http.entity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public interface HttpEntity {
	
	public int getResponseCode();
	
	public Map getHeaders();
	
	public InputStream getBodyInputStream() throws IOException;

}
