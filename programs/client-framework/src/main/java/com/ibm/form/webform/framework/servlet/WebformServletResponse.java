package com.ibm.form.webform.framework.servlet;

import com.ibm.form.webform.pws.XFormsInstanceDetails;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * <p>
 * This class provides an wrapper to a servlet response class, and allows
 * the existing flags to be 'erased', and rebuilt.
 * </p>
 * 
 */
public class WebformServletResponse extends HttpServletResponseWrapper {
	/**
	 * <p>
	 * The outputMethod referes to how the response is written to the client -
	 * either with an OutputStream or with a Writer
	 * </p>
	 */
	private static final int				 OUTPUT_METHOD_UNDETERMINED	= -1;

	/**
	 * <p>
	 * The outputMethod referes to how the response is written to the client
	 * </p>
	 */
	private static final int				 OUTPUT_METHOD_STREAM				= 0;

	/**
	 * <p>
	 * The outputMethod referes to how the response is written to the client -
	 * either with an OutputStream or with a Writer
	 * </p>
	 */
	private static final int				 OUTPUT_METHOD_WRITER				= 1;

	/**
	 * <p>
	 * The outputMethod referes to how the response is written to the client -
	 * either with an OutputStream or with a Writer.
	 * </p>
	 */
	private int											 outputMethod	= OUTPUT_METHOD_UNDETERMINED;

	/**
	 * <p>
	 * The response body of this response is written into this internal
	 * representation, until its full value is ready to be known.
	 * </p>
	 */
	private WebformServletOutputStream ourOutputStream						= new WebformServletOutputStream();

	/**
	 * <p>
	 * The optional writer for this response, if used.
	 * </p>
	 */
	private PrintWriter								 writer										= null;

	/**
	 * <p>
	 * Internal representation of the response headers, so they may later be
	 * processed and transfered to the Servlet Response output stream.
	 * </p>
	 */
	private WebformServletHeader				headerTable								= new WebformServletHeader();

	/**
	 * <p>
	 * Boolean which defines whether the output should be HTML (default is to be XFDL)
	 * to send the response.
	 * </p>
	 */
	private boolean											useHTML										= false;

	/**
	 * <p>
	 * Boolean which defines whether the output should be XFDL (default is to not be XFDL)
	 * to send the response.
	 * </p>
	 */
	private boolean											useXFDL										= false;

	/**
	 * <p>
	 * If the output should be HTML form data (if useHTML is true), the filename
	 * should represent the template used on the client
	 * </p>
	 */
	private String											filename									= null;

	/**
	 * <p>
	 * If the output should be HTML form data (if useHTML is true), the templateId
	 * should represent the template used on the client
	 * </p>
	 */
	private String											templateId								= null;

	/**
	 * <p>
	 * If the output should be XFDL data (if useXFDL is true), the xformsInstances should
	 * contain the names of the XFORMS instances used on the client
	 * </p>
	 */
	private List												xformsInstances						= new ArrayList();
	
	/**
	 * <p> 
	 * The host-specific form name of the client, if set.
	 * </p>
	 */
	private String											formName 									= null;
	
	public String getFormName() {
		return formName;
	}
	
	/**
	 * <p>
	 * The viewer's render mode, if set.
	 * </p>
	 */
	private String											renderMode								= null;

	/**
	 * Set the formName
	 * @param formName 
	 */
	public void setFormName(String formName) {
		this.formName = formName;
	}
	
	/**
	 * Set the renderMode
	 * @param renderMode  
	 */
	public void setRenderMode(String renderMode) {

		this.renderMode = renderMode;
	}

	/**
	 * Get the value of the renderMode, if set.
	 * @return the render mode, or null
	 */
	public String getRenderMode() {

		return renderMode;
	}

	/**
	 * Create a response wrapper
	 * @param response The HTTPServletResponse to be wrapped
	 * @param theURIPrefix Prefix for internal variables placed into the session (not used)
	 */
	public WebformServletResponse(HttpServletResponse response,String theURIPrefix) {

		//	Create the wrapper using the existing response
		//
		super(response);

	}

	/**
	 * <p>
	 * addDateHeader adds the date to the given header.
	 * </p>
	 * <p>
	 * <b>** Note ** If the parameter name is null, this method will do nothing</b>
	 * </p>
	 * 
	 * @param name Name of the header to add date
	 * @param newDate number of milliseconds since Jan 1, 1970 GMT
	 */
	public void addDateHeader(String name, long newDate) {

		// Headers are held locally, and nothing reaches the wrapped response until
		// finalizeResponse.
		headerTable.addDateHeader(name, newDate);

	}

	/**
	 * <p>
	 * addHeader sets a header with the given name.
	 * </p>
	 * <p>
	 * <b>** Note ** If the parameter name is null, this method will do nothing</b>
	 * </p>
	 * 
	 * @param name Name of the header to create
	 * @param newValue Value of the header to create
	 */
	public void addHeader(String name, String newValue) {

		headerTable.addHeader(name, newValue);

	}

	/**
	 * <p>
	 * addIntHeader adds an int value to the given header.
	 * </p>
	 * <p>
	 * <b>** Note ** If the parameter name is null, this method will do nothing</b>
	 * </p>
	 * 
	 * @param name Name of the header to add to
	 * @param newValue new integer value to add
	 */
	public void addIntHeader(String name, int newValue) {

		headerTable.addIntHeader(name, newValue);

	}

	/**
	 * <p>
	 * containsHeader checks to see if a certain header exists
	 * </p>
	 * 
	 * @param name The name of the header to check for
	 * @return true if it is a valid header
	 */
	public boolean containsHeader(String name) {

		// Only headers set through this wrapper count, not ones already on the wrapped response.
		return (headerTable.containsHeader(name));

	}

	// @see javax.servlet.http.HttpServletResponseWrapper#setDateHeader(java.lang.String, long)
	public void setDateHeader(String name, long newDate) {

		headerTable.setDateHeader(name, newDate);

	}

	/**
	 * <p>
	 * setHeader sets a header with the given name.
	 * </p>
	 * <p>
	 * If the header already exists, the value is over-written.
	 * </p>
	 * <p>
	 * <b>** Note ** If the parameter name is null, this method will do nothing</b>
	 * </p>
	 * 
	 * @param name Name of the header to create
	 * @param value Value of the header to create
	 */
	public void setHeader(String name, String value) {

		headerTable.setHeader(name, value);

	}

	/**
	 * <p>
	 * setIntHeader sets the int value of the given header.
	 * </p>
	 * <p>
	 * <b>** Note ** If the parameter name is null, this method will do nothing</b>
	 * </p>
	 * 
	 * @param name Name of the header to set
	 * @param value integer value for the given header
	 */
	public void setIntHeader(String name, int value) {

		headerTable.setIntHeader(name, value);

	}

	/**
	 * <p>
	 * removeHeader removes a header with the given name.
	 * </p>
	 * 
	 * @param name Name of the header to remove
	 */
	public void removeHeader(String name) {

		headerTable.removeHeader(name);

	}

	/**
	 * <p>
	 * getHeaderAsString prints out what is in the header and it's various options.
	 * </p>
	 * 
	 * @return the string toString output representation of the header.
	 */
	public String getHeaderAsString() {

		return headerTable.toString();

	}

	/**
	 * <p>
	 * setContentType sets the content type to the given value
	 * </p>
	 * 
	 * @param type The new Content-Type for the response
	 */
	public void setContentType(String type) {

		// Stored as an ordinary header, so finalizeResponse sends it both in the header loop and
		// through setContentType.
		headerTable.setHeader("Content-Type", type);

	}

	/**
	 * Get the content type for the servlet response
	 * 
	 * @return Returns the content type configured for the servlet response.
	 */
	public String getContentType() {

		return headerTable.getHeader("Content-Type");

	}

	/**
	 * <p>
	 * finalizeResponse will send the results of this WebformServletResponse to the original
	 * client, placing the appropriate data into the headers, and then putting the archive data into
	 * the responses outputStream.  This method allows for the header data to be retained for long 
	 * periods of time, then finally output them to the client in a single, fast method.
	 * </p>
	 */
	public void finalizeResponse() throws IOException {

		byte[] currentData = null;

		//	Verify that we have not already sent a response to the client
		//
		if (!super.isCommitted()) {

			String headerKey = null;
			String headerValue = null;
			Enumeration headerKeys = null;
			Enumeration headerValueList = null;

			// Names come back lower-cased, so they are sent to the client in lower case.
			headerKeys = headerTable.getHeaderNames();

			//	Process the headers and set them on the outputStream stream
			//
			while (headerKeys.hasMoreElements()) {
				headerKey = (String) headerKeys.nextElement();

				//	Don't want to send content length since we are replacing the original information
				//	with our own (which is almost assuredly a different length).
				//
				if (headerKey.equalsIgnoreCase("content-length")) {
					continue;
				}

				//	Retrieve the values for that header and set them on the response
				//
				headerValueList = headerTable.getHeaders(headerKey);
				// The first value replaces any existing one, and further values are added after it.
				if ((headerKey != null) && (headerValueList.hasMoreElements())) {
					headerValue = (String) headerValueList.nextElement();
					// Transfer-Encoding is left to the container, since the body is written here
					// in one piece.
					if (!headerKey.equalsIgnoreCase("transfer-encoding")) {
						super.setHeader(headerKey, headerValue);
						while (headerValueList.hasMoreElements()) {
							super.addHeader(headerKey, (String) headerValueList.nextElement());
						}
					}
				}
			}

			//	Set the content type.
			//
			headerValue = getContentType();
			if (headerValue != null) {
				super.setContentType(headerValue);
				
				//	HTML responses must not be cached by the client
				if(headerValue.toLowerCase().startsWith("text/html")){
					// Lower-casing makes this also match "text/HTML; charset=...". Expires 0 is
					// the epoch, which is already past.
					super.setHeader("Cache-Control", "no-store");
					super.setHeader("Pragma", "no-cache");
					super.setDateHeader("Expires", 0L);
				}
				
			}

			// This flushes any writer output first, so no characters are lost from the body.
			currentData = this.currentStreamData();

			//	If writing an array, put the array to the output stream
			//
			((OutputStream)super.getOutputStream()).write(currentData);

		}

	}

	/**
	 * getOutputStreamNoSelect returns the output stream but does not result in the
	 * method being "locked".
	 * 
	 * @return	The servlet stream
	 */
	synchronized ServletOutputStream getOutputStreamNoSelect() {

		//	Handle any remaining translated output data. If a PrintWriter was used,
		//	all the data has not necessarily been transfered from it into the buffer
		//	ready to be archived, so we must flush here first.
		//
		this.flushWriter();
		// Does not change outputMethod, so getWriter or getOutputStream can still be chosen
		// afterwards.
		return this.ourOutputStream;

	}

	/**
	 * The normal method for creating the response output stream. This method
	 * ensures the output stream will only be returned to one method.
	 * 
	 * @return The servlet stream
	 */
	public synchronized ServletOutputStream getOutputStream() throws IllegalStateException {
		//
		//	Alter the state machine if not already in it
		//
		//	Fail if the Writer has already been selected
		if (outputMethod == OUTPUT_METHOD_WRITER) {
			// The stream and the writer are mutually exclusive, just as on a plain servlet
			// response.
			throw new IllegalStateException("getWriter() has already been called");
		}
		
		//	Select the Stream method if a method has not been previously selected
		if (outputMethod == OUTPUT_METHOD_UNDETERMINED) {
			outputMethod = OUTPUT_METHOD_STREAM;
		}

		// Repeated calls return the same buffer, never the wrapped response's stream.
		return this.ourOutputStream;

	}

	/**
	 * <p>
	 * currentStreamData returns the current state of the wrapper, before transfer to a response.
	 * </p>
	 * 
	 * @return A byte array representing the current response body.
	 */
	public byte[] currentStreamData() {

		//	Handle any remaining translated output data. If a PrintWriter was used,
		//	all the data has not necessarily been transfered from it into the buffer
		//	ready to be archived, so we must flush here first.
		//
		this.flushWriter();

		// Reading does not clear the buffer, so repeated calls return the same bytes plus anything
		// written since.
		return ourOutputStream.toByteArray();

	}

	/**
	 * <p>
	 * flushWriter is a method which will send anything written to the wrapped writer
	 * into the internal representation of the OutputStream, so the byte array can be
	 * retrieved, either to process, or to send the client at another time.
	 * </p>
	 */
	private void flushWriter() {

		// writer is only created by getWriter, which also fixes the mode to WRITER.
		if ((outputMethod == OUTPUT_METHOD_WRITER) && (writer != null)) {
			writer.flush();
		}

	}

	public void resetOutputStream() {

		// Clears only the buffered body. Headers, the chosen output method and the writer all
		// stay.
		ourOutputStream.reset();

	}

	/**
	 * The normal method for creating the response writer. This method
	 * ensures the writer will only be returned to one method.
	 * 
	 * @return The response writer
	 */
	public synchronized PrintWriter getWriter() throws IllegalStateException {
		//	Fail if the OutputStream has already been selected
		if (outputMethod == OUTPUT_METHOD_STREAM) {
			throw new IllegalStateException("getOutputStream() has already been called");
		}
		
		//	Select the Writer method
		//	Write method has not been previously used
		if (outputMethod == OUTPUT_METHOD_UNDETERMINED) {
			outputMethod = OUTPUT_METHOD_WRITER;
		}

		//	Create the writer if one does not already exist - with auto flush
		if (writer == null) {
			// Characters are encoded with the content type's charset, or the platform default
			// charset if none is usable. Auto-flush acts only on println, printf and format, so
			// flushWriter is still needed before reading the bytes.
			Charset charset = contentTypeCharset();
			if (charset != null) {
				writer = new PrintWriter(new OutputStreamWriter(ourOutputStream, charset), true);
			} else {
				writer = new PrintWriter(ourOutputStream,true);
			}
		}

		return writer;

	}

	private Charset contentTypeCharset() {
		String type = getContentType();
		if (type == null) {
			return null;
		}
		int index = type.toLowerCase().indexOf("charset=");
		if (index < 0) {
			return null;
		}
		String name = type.substring(index + 8).trim();
		int end = name.indexOf(';');
		if (end >= 0) {
			name = name.substring(0, end).trim();
		}
		if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\"")) {
			name = name.substring(1, name.length() - 1);
		}
		try {
			return Charset.forName(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Returns whether the response should be created as HTML (as opposed to XFDL)
	 * 
	 * @return Whether to create the response as HTML
	 */
	public boolean isUseHTML() {

		return useHTML;

	}

	/**
	 * Sets the useHTML flag to indicate whether the contents of the response
	 * should be formed as HTML (or XFDL).
	 * If true, useXFDL is set to false
	 * 
	 * @param newValue Whether the output should be HTML
	 */
	public void setUseHTML(boolean newValue) {

		useHTML = newValue;
		// Passing false does not set the other flag, so both can be false together.
		if (useHTML) {
			useXFDL = false;
		}

	}

	/**
	 * Returns whether the response should be created as XFDL
	 * 
	 * @return Whether to create the response as XFDL
	 */
	public boolean isUseXFDL() {

		return useXFDL;

	}

	/**
	 * Sets the useXFDL flag to indicate whether the contents of the response
	 * will be formed as XFDL (or HTML).  If true, useHTML is set to 
	 * false
	 * 
	 * @param newValue Whether the output should be XFDL
	 */
	public void setUseXFDL(boolean newValue) {

		useXFDL = newValue;
		if (useXFDL) {
			useHTML = false;
		} 

	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String newFilename) {
		filename = newFilename;
	}

	//	The buffered body is only written out by finalizeResponse
	@Override
	public void flushBuffer() throws IOException {

	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public List getXFormsInstances() {
		// Returns the live list, so callers' changes affect this response.
		return xformsInstances;
	}

	public void addXFormsInstance(String modelId, String nodeRef, int flags, String model) {
		// Entries keep insertion order, and duplicates are kept.
		xformsInstances.add(new XFormsInstanceDetails(modelId, nodeRef, flags, model));
	}

}
