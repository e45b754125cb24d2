/*
 * Serves static files: FileEntityFactory turns each request into an HttpEntity carrying a status,
 * headers and a body stream, and the servlet copies these onto the response. GET writes status,
 * headers and body, while HEAD runs the same lookup but writes no body.
 */
package com.ibm.form.webform.http;

import com.ibm.form.webform.http.entity.FileEntityFactory;
import com.ibm.form.webform.http.entity.HttpEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

/**
 * Returns a file from static content.
 */
public class StaticFileServlet extends HttpServlet {

	private static final long serialVersionUID = -2882174402530643758L;
	
	public FileEntityFactory fileEntityFactory = null;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.servlet.GenericServlet#init(javax.servlet.ServletConfig)
	 */
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// Built once here, after super.init has stored the config, because doGet and doHead both
		// use it without checking for null.
		this.fileEntityFactory = new FileEntityFactory(config.getServletContext());
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		HttpEntity entity = fileEntityFactory.getEntity(req);
		populateResponse(resp, entity);
	}
	
	protected void doHead(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		HttpEntity entity = fileEntityFactory.getEntity(req);
		populateResponseHeaders(resp, entity);
	}
	
	private void populateResponse(HttpServletResponse response, HttpEntity entity) throws IOException {
		populateResponseHeaders(response, entity);
		populateResponseBody(response, entity);
	}
	
	private void populateResponseHeaders(HttpServletResponse response, HttpEntity entity) throws IOException {
		response.setStatus(entity.getResponseCode());
		for (Iterator i = entity.getHeaders().entrySet().iterator(); i.hasNext(); ) {
			Map.Entry entry = (Map.Entry)i.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			// The value's type picks the setter: a Long, such as the last-modified time in
			// milliseconds, becomes an HTTP date header, an Integer an int header, and anything
			// else its string form, as with content-length.
			if (value instanceof Long) {
				response.addDateHeader(key.toString(), ((Long)value).longValue());
			} else if (value instanceof Integer) {
				response.addIntHeader(key.toString(), ((Integer)value).intValue());
			} else {
				response.addHeader(key.toString(), value.toString());
			}
		}
	}
	
	private void populateResponseBody(HttpServletResponse response, HttpEntity entity) throws IOException {
		InputStream in = null;
		try {
			in = entity.getBodyInputStream();
			IOUtils.copy(in, response.getOutputStream());
		} finally {
			// The entity opened the stream, so it is closed here even when copying to the response
			// fails.
			IOUtils.closeQuietly(in);
		}
	}
}
