/*
 * Base for file-backed entities: 200 with the file's bytes when the file exists, otherwise 404
 * with an empty body; subclasses supply the headers.
 */
package com.ibm.form.webform.http.entity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public abstract class AbstractFileEntity implements HttpEntity {

	private File file = null;
	
	public AbstractFileEntity(File file) {
		this.file = file;
	}
	
	public int getResponseCode() {
		return file.exists() ? HttpServletResponse.SC_OK : HttpServletResponse.SC_NOT_FOUND;
	}
	
	public abstract Map getHeaders();
	
	public InputStream getBodyInputStream() throws IOException {
		if (file.exists()) {
			return new FileInputStream(file);
		}
		return new ByteArrayInputStream(new byte[0]);
	}
	
	protected File getFile() {
		return this.file;
	}
	
	protected static Map getDefaultFileHeaders(File file) {
		Map headers = new HashMap();
		if (file.exists()) {
			// Headers are added only for an existing file; content-length is a string, while
			// last-modified is a Long so that the servlet writes it as a date.
			headers.put("content-length", Long.toString(file.length()));
			headers.put("last-modified", new Long(file.lastModified()));
		}
		return headers;
	}
	
	public static String getETag(File file) {
		// Sum of size and modification time in milliseconds, e.g. 100 bytes at 1000 gives "1100".
		return Long.toString(file.length() + file.lastModified());	
	}
}
