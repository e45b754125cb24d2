/*
 * Fixed 304 reply with no headers and an empty body; each call builds a new map and stream, so
 * callers may change or close them without affecting later calls.
 */
package com.ibm.form.webform.http.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public class FileNotModifiedEntity implements HttpEntity {
	
	public FileNotModifiedEntity() {
		// do nothing
	}

	public InputStream getBodyInputStream() throws IOException {
		return new ByteArrayInputStream(new byte[0]);
	}

	public Map getHeaders() {
		return new HashMap();
	}

	public int getResponseCode() {
		return HttpServletResponse.SC_NOT_MODIFIED;
	}

}
