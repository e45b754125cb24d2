/*
 * Streams a plugin file from the web application to the browser. handle first requires a file name
 * in the request. It then sets the download headers, which accept only the "dmg" type and
 * otherwise throw. The "Location" parameter is normalized and rejected with 404 if it points into
 * WEB-INF or META-INF; otherwise it is mapped to a real path and copied to the response. An empty
 * file is sent as a single space, and I/O failures while copying or closing yield 503.
 */
package com.ibm.form.webform.translator.resources;

import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.utilities.RequestUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PluginResourceServiceRequestHandler extends ResourceServiceRequestHandler {

	/**
	 * Computed once in the constructor and put in front of the "Type" and "Location" parameter
	 * names.
	 */
	private String uriPrefix = null;

	public PluginResourceServiceRequestHandler(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
		this.uriPrefix = RequestUtils.getUriPrefix(request);
	}

	private void addResponseHeaders() {
		String type = RequestUtils.getParameter(getRequest(), uriPrefix + "Type").toString();
		// Only "dmg" gets past this test: "xpi" fails the first clause and any other value fails
		// the second, so both throw IllegalStateException.
		if (type.equals("xpi") || !type.equals("dmg")) {
			throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
		}
		/**
		 * Set the mime-type for the response.
		 */
		getResponse().setContentType("application/octet-stream");

		/**
		 * Tell the browser to display the response inline, and have it suggest a file name, should the user decide to save the file.
		 */		
		
		getResponse().addHeader("Content-Disposition", "inline; filename=IBMLotusFormsPlugin.dmg");
		// The expiry is the current time plus the configured resource cache time.
		getResponse().addDateHeader("expires", calculateExpiryDateFromNow());
	}

	/**
	 * @see com.ibm.form.webform.translator.resources.ResourceServiceRequestHandler#handle()
	 */
	public void handle() throws IOException {
		if (RequestUtils.getFileName(getRequest()) == null) {
			getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// An IllegalStateException from the type check is not caught in handle and leaves the
		// method before any body is written.
		addResponseHeaders();

		InputStream in = null;
		ServletOutputStream out = null;
		try {
			/**
			 * Copy the plugin file into the response stream.
			 */
			String pluginLocation = RequestUtils.getParameter(getRequest(), uriPrefix + "Location").toString();
			// Backslashes become slashes and the text is upper-cased, so that "web-inf\x" is
			// checked as "WEB-INF/X". Locale.ENGLISH keeps the case mapping independent of the
			// server's default locale.
			String checkedLocation = pluginLocation.replace('\\', '/').toUpperCase(Locale.ENGLISH);
			if (checkedLocation.indexOf("WEB-INF") >= 0 || checkedLocation.indexOf("META-INF") >= 0) {
				getResponse().sendError(HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			// Maps the context-relative location to a file-system path through the servlet
			// context.
			String pluginPath = getRequest().getSession().getServletContext().getRealPath(pluginLocation);

			out = getResponse().getOutputStream();
			in = new FileInputStream(pluginPath);
			// available() > 0 is used as the test for a non-empty file; otherwise a single space
			// is printed instead.
			if (in.available() > 0) {
				final int BUFFER_SIZE = 256 * 1024;
				byte[] buffer = new byte[BUFFER_SIZE];
				int count;
				while ((count = in.read(buffer, 0, BUFFER_SIZE)) > 0) {
					out.write(buffer, 0, count);
				}
			} else {
				/**
				 * If the file is empty, a single white space is written so that the response body is not empty.
				 */
				out.print(" "); //$NON-NLS-1$
			}
		} catch (IOException iox) {
			getResponse().sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
		} finally {
			// Close failures of both streams are collected so that at most one 503 is sent, and
			// only after both closes have been attempted.
			boolean errorSeen = false;
			if (in != null) {
				try {
					in.close();
					in = null;
				} catch (IOException e) {
					errorSeen = true;
				}
			}
			if (out != null) {
				try {
					out.close();
					out = null;
				} catch (IOException e) {
					errorSeen = true;
				}
			}
			if (errorSeen) {
				getResponse().sendError(HttpServletResponse.SC_SERVICE_UNAVAILABLE);
			}
		}
	}
}
