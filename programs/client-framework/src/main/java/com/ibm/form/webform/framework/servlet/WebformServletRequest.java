package com.ibm.form.webform.framework.servlet;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

/**
 * Class to hold WebformServletRequest information
 */
public class WebformServletRequest extends HttpServletRequestWrapper {

	//----- Member variables
	private static final String						BROWSER_MSIE_REGEX						= "MSIE ([0-9]{1,}(\\.[0-9]{1,}){1,})";
	/**
	 * Matches "MSIE" followed by at least two dot-separated number groups, such as "MSIE 6.0". The
	 * pattern is used with find, so it can appear anywhere in the agent string.
	 */
	private static final Pattern						pattern										= Pattern.compile(BROWSER_MSIE_REGEX);

	private WebformServletInputStream			internalStream;

	private WebformServletHeader					headerTable;

	private Hashtable										paramTable;

	//	Unique ID so that internal identifiers placed into the servlet
	//	request's session contain a unique name
	private String												uriPrefix;

	private String												method;

	/**
	 * Create a request wrapper
	 * @param request The HttpServletRequest to be wrapped
	 * @param theURIPrefix Unique ID so that internal identifiers placed into the servlet
	 * 		request's session contain a unique name
	 * @throws IOException
	 */
	public WebformServletRequest(HttpServletRequest request, String theURIPrefix)
		throws IOException {

		//	Create the HttpServletRequestWrapper using the specified request
		//
		super(request);

		// This prefix is prepended to session attribute and parameter names, for example uriPrefix
		// + "Action".
		uriPrefix = theURIPrefix;

		//create the method variable
		this.method = request.getMethod();

		//	Copy the Map so that changes to one don't affect the other
		//
		paramTable = new Hashtable();

		String currentParam = null;

		// Parameters are copied before the body is read below. A form POST's parameters may come
		// from the body, so reading the stream first could lose them.
		Enumeration paramList = super.getParameterNames();
		while (paramList.hasMoreElements()) {
			currentParam = (String) paramList.nextElement();
			// The table is this wrapper's own copy, so removePWSParams and addPWSParams never
			// change the wrapped request. The value arrays are stored as returned, not cloned.
			paramTable.put(currentParam, super.getParameterValues(currentParam));
		}

		// Process the headers for the request
		headerTable = new WebformServletHeader();

		String currentHeader = null;
		Enumeration headerValueList = null;

		//		Copy the list of headers from the superclass.
		//
		//		Enumerate the header names and store them
		//
		Enumeration headerList = super.getHeaderNames();
		while (headerList.hasMoreElements()) {
			currentHeader = (String) headerList.nextElement();
			//
			//			Enumerate the header values
			//
			headerValueList = super.getHeaders(currentHeader);
			while (headerValueList.hasMoreElements()) {
				// Going through addHeader lower-cases the names and keeps repeated values in
				// order.
				headerTable.addHeader(currentHeader, (String) headerValueList.nextElement());
			}
		}

		// The whole body is buffered in memory before the constructor returns. The 32000-byte
		// buffer only sets the size of each read, not a limit. Afterwards the body is available
		// only through this wrapper's stream.
		byte[] buf = new byte[32000];
		InputStream superInputStream = super.getInputStream();

		// Read the entire stream
		ByteArrayOutputStream fullData = new ByteArrayOutputStream();
		int bytesRead;
		while ((bytesRead = superInputStream.read(buf)) != -1) {
			fullData.write(buf, 0, bytesRead);
		}

		//setting input stream
		setInternalStream(fullData.toByteArray());

		fullData.close();

	}

	/**
	 * <p>
	 * getFullURL constructs a full URL from the request URL and query string.
	 * </p>
	 * 
	 * @return A full url ( ie: http://localhost/app/top )
	 */
	public String getFullURL() {

		String returnURL = "";
		returnURL += super.getRequestURL();

		if (super.getQueryString() != null) {
			returnURL += "?" + super.getQueryString();
		}

		return returnURL;

	}

	/**
	 * <p>
	 * getHeaderNames gets the Enumerated list of header names
	 * </p>
	 * 
	 * @return A list of Strings of the header names
	 */
	public Enumeration getHeaderNames() {
		// The names are lower-cased copies, not the spellings the client sent.
		return headerTable.getHeaderNames();

	}

	/**
	 * <p>
	 * getHeaders gets the array of values for the given header.
	 * </p>
	 * 
	 * @param name Name of the header
	 * @return Enumeration of values or null
	 */
	public Enumeration getHeaders(String name) {
		return headerTable.getHeaders(name);

	}

	/**
	 * <p>
	 * getHeader gets the first value the given header.
	 * </p>
	 * 
	 * @param name Name of the header
	 * @return First value of the header or null if name of the header not found
	 */
	public String getHeader(String name) {
		return headerTable.getHeader(name);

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
	 * getDateHeader gets the date of the given header.
	 * </p>
	 * 
	 * @param name Name of the header
	 * @return date long or -1 if name of the header is not found
	 */
	public long getDateHeader(String name) throws IllegalArgumentException {
		return headerTable.getDateHeader(name);

	}

	/**
	 * <p>
	 * getIntHeader gets the int value for the given header.
	 * </p>
	 * 
	 * @param name Name of the header
	 * @return int value for the given header
	 * @exception NumberFormatException The header value can't be converted into an int value
	 */
	public int getIntHeader(String name) throws NumberFormatException {
		return headerTable.getIntHeader(name);

	}

	/**
	 * <p>
	 * getHeaderAsString prints out what is in the header and it's various options.
	 * </p>
	 * 
	 * @return A string containing the header
	 */
	public String getHeaderAsString() {
		return headerTable.toString();

	}

	/**
	 * <p>
	 * setHeaders adds the values for the given header.
	 * </p>
	 * 
	 * @param name Name of the header to create
	 * @param options Enumeration of values for the given header
	 */
	public void setHeaders(String name, Enumeration options) {
		while (options.hasMoreElements()) {
			headerTable.addHeader(name, (String) options.nextElement());
		}

	}

	/**
	 * Get the content type for the servlet request
	 * 
	 * @return Returns the content type configured for the servlet request.
	 */
	public String getContentType() {
		// The header lookup ignores case, so this matches "content-type" from the client.
		return getHeader("Content-Type");

	}

	/**
	 * <p>
	 * setContentType sets the content type to the given value
	 * </p>
	 * 
	 * @param newContentType The new Content-Type for the request
	 */
	public void setContentType(String newContentType) {
		headerTable.setHeader("Content-Type", newContentType);

	}

	public boolean hasViewer() {
		String viewerVersionString = getViewerVersion();

		// True only for a parsed version string or "installed".
		return ((viewerVersionString != null) && (!viewerVersionString.equals("none")) && (!viewerVersionString
			.equals("unknown")));

	}

	private String getUserAgent() {

		return this.getHeader("User-Agent");

	}

	private boolean isBrowserIE() {

		String userAgent = getUserAgent();
		// A missing User-Agent header counts as not IE.
		return (userAgent != null) && pattern.matcher(userAgent).find();

	}

	// Gets the version of the FORMS Viewer by looking at the Accepts header
	public String getViewerVersion() {

		//	Only return the version from a header such as Accept: application/vnd.xfdl; version="xx.x.xxx"
		String returnValue = null;

		// getSession() creates a session if none exists, so every call to this method leaves one
		// behind.
		HttpSession session = super.getSession();

		//	Attempt to use the session cached value first to remove loops through the Accept headers
		//
		String value = (String) session.getAttribute(uriPrefix + "HasViewer");
		// The result is cached per prefix. An empty cached value is treated as not cached.
		if (value != null && value.length() > 0) {
			returnValue = value;
		} else {
			String userAgent = headerTable.getHeader("user-agent");

			//	Check to see if this is the browser plugin with the embedded capability
			if ("UWI_Masque/3.2".equalsIgnoreCase(userAgent)) {
				returnValue = "installed";
			}

			if (returnValue == null) {
				// Get the headers
				Enumeration acceptHeaders = headerTable.getHeaders("Accept");

				//	Loop through the accept headers to look for the correct value
				String acceptValue = null;
				// With no Accept header, getHeaders returns null, the loop is skipped, and null is
				// returned without being cached.
				while ((acceptHeaders != null) && (acceptHeaders.hasMoreElements())) {
					acceptValue = (String) acceptHeaders.nextElement();
					if (acceptValue != null) {

						//	Check for standard version
						int verIndex = acceptValue.indexOf("application/vnd.xfdl; version=\"");
						// The quoted form, e.g. version="6.5.0", yields "6.5.0". The search stops
						// at the first matching header.
						if (verIndex != -1) {
							verIndex += "application/vnd.xfdl; version=\"".length();

							returnValue = processAcceptHeader(acceptValue.substring(verIndex));
							//	Break out of the while since we found what we are looking for
							break;
						} else {
							//	Check for variant version
							verIndex = acceptValue.indexOf("application/vnd.xfdl; version=");
							if (verIndex != -1) {
								verIndex += "application/vnd.xfdl; version=".length();

								// The version is taken from whatever follows; if no digits match,
								// null is returned and the loop still ends.
								returnValue = processAcceptHeader(acceptValue.substring(verIndex));
								//	Break out of the while since we found what we are looking for
								break;
							} else {
								//	A wildcard Accept header says nothing about the viewer
								if (!acceptValue.startsWith("*/*")) {
									if (isBrowserIE()) {
										returnValue = "none";
									}
									else if ("unknown".equals(value)) {
										returnValue = "none";
									} else {
										returnValue = "unknown";
									}
								}
							}
						}
					}
				}
			}
			// Only non-null results are cached, so "none" and "unknown" stay fixed for the rest of
			// the session.
			if (returnValue != null) {

				// Add the session variable
				session.setAttribute(uriPrefix + "HasViewer", returnValue);
			}
		}
		return returnValue;

	}

	//	Searches the acceptHeader String for the version id , and returns a substring of that id.
	//	The format of the version id is assumed to be nn.nn.nnn
	private String processAcceptHeader(String acceptHeader) {
		// Use "standard" version nn.nnn.nnn
		String versionRegex = "[0-9]{1,}(\\.[0-9]{1,}){1,}";

		Pattern pattern = null;
		Matcher matcher = null;
		String returnValue = null;
		int start;
		int end;

		// Takes the first dotted number after the marker. For example, 8.0.1";q=0.9 gives "8.0.1",
		// and digits with no dot give null.
		pattern = Pattern.compile(versionRegex);
		matcher = pattern.matcher(acceptHeader);
		if (matcher.find()) {
			start = matcher.start();
			end = matcher.end();
			returnValue = acceptHeader.substring(start, end);
		}

		return returnValue;

	}

	public Enumeration getParameterNames() {
		// This reflects removePWSParams and addPWSParams, not the wrapped request.
		return paramTable.keys();
	}

	public String getParameter(String name) {
		// Hashtable rejects a null key, so a null name throws NullPointerException.
		String[] paramValue = (String[]) paramTable.get(name);

		if (paramValue != null) {
			return paramValue[0];
		}

		return null;
	}

	public Map getParameterMap() {
		// The view is read-only but still reflects later removals and re-adds.
		return Collections.unmodifiableMap(paramTable);
	}

	public String[] getParameterValues(String name) {
		// Returns the stored array itself, so changes to it show up in this wrapper.
		return (String[]) paramTable.get(name);

	}

	/**
	 * Remove all the PWS-specific parameters from those contained in the
	 * request, so that the rest of the server does not see them. This occurs
	 * for the pws list and the pws update, but not submit or done, which pass
	 * pws parameters to the server.
	 */
	public void removePWSParams() {

		Enumeration paramList = this.getParameterNames();
		String currentParameter = null;

		while (paramList.hasMoreElements()) {
			currentParameter = (String) paramList.nextElement();

			if ((currentParameter != null) && (currentParameter.startsWith(uriPrefix))) {
				//	Remove the parameter and its value
				//
				paramTable.remove(currentParameter);
			}
		}

	}

	/**
	 * Re-add the new PWS-specific parameters removed previously, so that the
	 * server recieves and processes them properly.
	 */
	public void addPWSParams() {

		String currentParameter = null;

		// Restores from the wrapped request, so the original values come back, not values set
		// since.
		Enumeration paramList = super.getParameterNames();
		while (paramList.hasMoreElements()) {
			currentParameter = (String) paramList.nextElement();
			if ((currentParameter != null) && (currentParameter.startsWith(uriPrefix))) {

				paramTable.put(currentParameter, super.getParameterValues(currentParameter));

			}
		}

	}

	/**
	 * This method sets the internal stream to hold the new data specified by the parameter.
	 * 
	 * @param newData The new data to place into the internal stream.
	 */
	public void setInternalStream(byte[] newData) throws IOException {

		// Any previously returned stream is closed, so holders of the old stream must fetch the
		// new one.
		if (internalStream != null) {
			internalStream.close();
			internalStream = null;
		}

		internalStream = new WebformServletInputStream(newData);

	}

	/**
	 * Provide a servlet input stream containing the data contained in the request.
	 * 
	 * @return an input stream containing request data
	 */
	public ServletInputStream getInputStream() {
		return internalStream;

	}

	/**
	 * Provides an input reader that extracts data from the input stream
	 * 
	 * @return a BufferedReader that extracts data from the input stream.
	 */
	public BufferedReader getReader() {
		// The reader and getInputStream share one stream, so reading from either consumes data for
		// both.
		return internalStream.getReader();

	}

	/**
	 * The allowPassToClient method returns whether the request can be
	 * passed to the client. This should only be false when PWS is
	 * being used beyond its signing capabilities (ie. for PWS list or
	 * update).
	 * 
	 * @return              true if this request should be passed on to the
	 *                      client.
	 */
	public boolean allowPassToClient() {

		boolean returnValue = false;

		// Requests with no prefixed Action, or with a submit or done action, pass to the client.
		if ((getParameter(uriPrefix + "Action") == null) || (isSubmitDoneTranslatorRequest())) {
			returnValue = true;
		}

		return returnValue;

	}

	/**
	 * The isSubmitDoneTranslatorRequest method returns true if the request
	 * has a submit or done action.
	 * 
	 * @return              true if this request is for submit or done.
	 */
	public boolean isSubmitDoneTranslatorRequest() {

		boolean returnValue = false;
		String dialogAction;

		String actionType = getParameter(uriPrefix + "Action");
		if ((actionType != null)
			&& ((actionType.equalsIgnoreCase("submit")) || (actionType.equalsIgnoreCase("done")))) {
			returnValue = true;

		} else
			if ("wizardAction".equalsIgnoreCase(actionType)) {
				// Wizard and dialog actions carry their real verb in a second prefixed parameter.
				String buttonAction = getParameter(uriPrefix + "WizardButtonAction");
				if ("submit".equalsIgnoreCase(buttonAction) || "done".equalsIgnoreCase(buttonAction)) {
					return true;
				}
			} else
				if ("dialog".equalsIgnoreCase(actionType)) {
					dialogAction = getParameter(uriPrefix + "DialogAction");
					if ("submit".equalsIgnoreCase(dialogAction) || "done".equalsIgnoreCase(dialogAction)) {
						return true;
					}
				}

		return returnValue;

	}

	/**
	 * The isSubmitDoneOpenTranslatorRequest method returns true if the request
	 * has a submit, done, or open action.
	 * 
	 * @return              true if this request is for submit, done or open.
	 */
	public boolean isSubmitDoneOpenTranslatorRequest() {
		boolean returnValue = false;
		String actionType = getParameter(uriPrefix + "Action");

		if (isSubmitDoneTranslatorRequest() || "open".equalsIgnoreCase(actionType)) {

			returnValue = true;
		}

		return returnValue;

	}

	/**
	 * The allowBounce method returns whether the request can be
	 * bounced back to the client. This should only be false when PWS is
	 * being used beyond its signing capabilities (ie. for PWS list or
	 * update), or for the case where an XFDL form is being submitted or
	 * done as a bounce back to the server, since it has already been
	 * validated once - any errors are caused by the server itself, which
	 * has no way to interpret it.
	 * 
	 * An exception to the case above is the open translator: when PWS is used
	 * on server-side, this allows an XFDL to be quickly visually-hashed to see
	 * whether it is signed and/or valid.
	 * 
	 * @return              true if PWS should pass this request back to
	 *                      the client.
	 */	
	public boolean allowBounce() {
		boolean returnValue = false;
		String action = getParameter(uriPrefix + "Action");
		String bounce = getParameter(uriPrefix + "Bounce");

		// A request bounces when it has neither Action nor Bounce, or when it is submit, done or
		// open.
		if (((action == null) && (bounce == null)) || (isSubmitDoneOpenTranslatorRequest())) {
			returnValue = true;
		}

		return returnValue;

	}

	/**
	 * getFilename returns the name of the filename requested by the client.
	 * 
	 * @return              the name of the filename.
	 */
	public String getFilename() {
		// Reads the wrapped request, so the value is still seen after removePWSParams.
		return super.getParameter(uriPrefix + "FormName");

	}

	/*******************************************************************************
	 * Returns the method type stored for this request, which may be changed
	 * through setMethod.
	 * 
	 * @return The method type for this request.
	 *  
	 ******************************************************************************/
	public String getMethod() {

		// Captured at construction. setMethod changes only what this wrapper reports.
		return method;

	}

	public void setMethod(String method) {

		this.method = method;

	}

}
