package com.ibm.form.nitro.service.web;

import com.ibm.form.nitro.service.data.FileInfo;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.storage.IStorageFile;
import com.ibm.form.platform.service.framework.util.MimeTypeRegistry;
import com.ibm.freedom.FreedomException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.apache.abdera.model.Document;
import org.apache.abdera.model.Element;
import org.apache.abdera.model.Entry;

public interface IHttpHelper {
	/**
     * @see javax.servlet.ServletRequest#getAttribute(java.lang.String)
     */
	public Object getAttribute(String name);
	
	/**
     * @see javax.servlet.ServletRequest#setAttribute(java.lang.String, java.lang.Object)
     */
	public void setAttribute(String name, Object o);

	/**
     * @see javax.servlet.ServletRequest#removeAttribute(java.lang.String)
     */
	public void removeAttribute(String name);


	/**
	 * @return the whole query string
	 */
	public String getQueryString();

	/**
	 * The base URL is the host + the portions of the path prior to the context
	 * root.
	 * 
	 * For example, if the whole URI is http://host/context/some/path, the base
	 * URL is http://host
	 * 
	 * @return
	 */
	public String getBaseURL();

	/**
     * @see javax.servlet.ServletResponse#setContentLength(int)
     */
	public void setContentLength(int len);

	/**
     * @see javax.servlet.ServletResponse#setContentType(java.lang.String)
     */
	public void setContentType(String type);

	/**
	 * Get the context root, i.e. the front facing application name
	 * @return
	 */
	public String getContextRoot();

	/**
	 * Get the value for the cookie with the given name
	 * @param name name of the cookie
	 * @return value of the cookie or, if not found, an empty String
	 */
	public String getCookie(String name);
	
	/**
	 * Get all the uploaded file information as specified in the Content-Disposition
	 * header in a multipart form data 
	 * @param pMimeTypeRegistry the MIME registry used to determine
	 * the content type if the information is not provided by the subscriber
	 * @param pFileValidator the validation logic to use
	 * @return a list of uploaded file information or a list with only one item
	 * if only one file was uploaded
	 */
	List<FileInfo> getFilesUploaded(MimeTypeRegistry pMimeTypeRegistry, IFileValidator pFileValidator);

	/**
	 * Get all the uploaded file information as specified in the Content-Disposition
	 * header in a multipart form data and apply an optional policy
	 * @param pPolicy optional policy to apply for each uploaded file
	 * @param pMimeTypeRegistry the MIME registry used to determine
	 * the content type if the information is not provided by the subscriber
	 * @param pFileValidator the validation logic to use
	 * @return file information for the first uploaded file
	 */
	FileInfo getFileUploaded(IFileUploadedFieldPolicy pPolicy, MimeTypeRegistry pMimeTypeRegistry, IFileValidator pFileValidator);

	/**
     * @see javax.servlet.http.HttpServletRequest#getHeader(java.lang.String)
     */
	public String getHeader(String name);
	
	/**
     * @see javax.servlet.http.HttpServletRequest#getDateHeader(java.lang.String)
     */
	public long getDateHeader(String name);
	
	/**
     * @see javax.servlet.http.HttpServletResponse#setHeader(java.lang.String, java.lang.String)
     */
	public void setHeader(String name, String value);
	
	/**
     * @see javax.servlet.http.HttpServletResponse#setDateHeader(java.lang.String, long)
     */
	public void setDateHeader(String name, long value);
	
	/**
     * @see javax.servlet.http.HttpServletRequest#getHeaderNames()
     */
	public Enumeration<String> getHeaderNames();
	
	/**
     * Get the host of the request
     * @return the host
     */
	public String getHost();

	/**
	 * Get the organization ID
	 * @return organization ID
	 */
	public String getOrganizationId();
	
	/**
     * @see javax.servlet.ServletRequest#getParameter(java.lang.String)
     */
	public String getParameter(String name);
	
	/**
	 * Get all parameters of this request as a map of string name-value pairs.
	 * @return
	 */
	public Map<String,String> getParameters();

	/**
     * @see javax.servlet.ServletRequest#getParameterValues(java.lang.String)
     */
	public String[]  getParameterValues(String name);

	/**
	 * Get an integer parameter or -1 if not found or a default value if the
	 * parameter is found but it's not an integer
	 * @param name name of the parameter
	 * @param defaultValue default value for the parameter
	 * @return parameter value as an integer, or -1, or the default
	 * value of the parameter if there's a number format error
	 */
	int getIntParameter(String name, int defaultValue);
	
	/**
     * @see javax.servlet.ServletRequest#getParameterNames()
     */
	public Enumeration<String> getParameterNames();

	/**
     * @see javax.servlet.ServletRequest#getProtocol()
     */
	public String getProtocol();

	/**
     * @see javax.servlet.http.HttpServletRequest#getMethod()
     */
	public String getRequestMethod();

	/**
     * @see javax.servlet.http.HttpServletRequest#getRequestURI()
     */
	public String getRequestURI();

	/**
	 * Get the request url
	 * @return the request URL
	 */
	public String getRequestURL();
	
	/**
     * Check whether the server is authenticating.
     * @return true if security has been enabled, false otherwise
     */
	public boolean isSecurityEnabled();
	
	/**
     * @see javax.servlet.http.HttpServletResponse#setStatus(int)
     */
	public void setStatus(int sc);
	
	/**
     * @see javax.servlet.ServletRequest#getInputStream()
     */
	public InputStream getInputStream();
	
	/**
	 * @see javax.servlet.ServletResponse#getOutputStream()
	 */
	public OutputStream getOutputStream();
	
	/**
	 * @see javax.servlet.ServletResponse#getWriter()
	 */
	public PrintWriter getWriter();
	
	/**
     * @see javax.servlet.http.HttpServletRequest#getRemoteUser()
     */
	public String getUser();
	
	/**
	 * Get the logged in user.
	 * @return a user object or null if no user is logged in
	 */
	public IUser getIUser();

	/**
	 * Read the request payload assuming an entry document and parse it to return
	 * an Entry object.
	 * 
	 * If you are not sure whether the payload is an entry, a feed, or any other
	 * type of document, use readPayload() to get the payload as a string, and
	 * use Parser to parse the payload and determine the type of document.
	 * 
	 * @return the entry document sent as the payload of the request
	 */
	public Entry parsePayload();
	
	/**
	 * Reads the request payload assuming an entry document or a feed and parse it to return
	 * an Entry or Feed object.
	 * 
	 * If you are not sure whether the payload is an entry, a feed, or any other
	 * type of document, use readPayload() to get the payload as a string, and
	 * use Parser to parse the payload and determine the type of document.
	 * 
	 * @return the entry/feed document sent as the payload of the request
	 */
	public Element parsePayloadAsEntryOrFeed();

	/**
	 * Read the request payload as a string
	 * @return payload of the request
	 */
	public String readPayload();
	
	/**
	 * Send a byte array as a response
	 * @param b byte array to write out
	 */
	public void sendBytes(byte b[]);

	/**
	 * Open up a file in assets and stream its content back. The content length
	 * and type are set as expected. The related headers and status are set as
	 * well as with the appropriate ETag.
	 * 
	 * This method is equivalent to calling sendFile(file, file.getName());
	 * 
	 * @param file a file to be streamed back to the client
	 */
	public void sendFile(IStorageFile file);
	
	
	
	/**
	 * Open up a file in assets and stream its content back. The content length
	 * and type are set as expected. The related headers and status are set as
	 * well as with the appropriate ETag.
	 * 
	 * @param file a file to be streamed back to the client
	 * @param pFileName Suggest a file name
	 */
	public void sendFile(IStorageFile file, String pFileName);

	/**
	 * Stream the content of an inputstream back to the client. Set the content length
	 * and type as indicated and set the related headers and status.
	 * 
	 * @param pInputStream an input stream of data to be streamed back to the client
	 * @param pContentLength an integer estimating the length of data or -1
	 * if it is unknown; this number is not set in the header but it is used
	 * to return an appropriate status code
	 * @param pMimeType mime type to be used in the "Content-Type" header 
	 * @param pFileName file name to be used in the "Content-Disposition" header
	 * @param pAttachment flag indicating whether the content that is being
	 * sent back is an attachment or inline content
	 */
	public void sendFile(InputStream pInputStream, int pContentLength,
			String pMimeType, String pFileName, boolean pAttachment);
	
	/**
	 * Send a document as a response
	 * @param document the atom document sent back
	 * @throws IOException I/O error occurred
	 */
	public void sendDocument(Document<?> document) throws IOException;
	
	/**
	 * Send a document as a response in JSON format
	 * @param document the atom document sent back
	 * @throws IOException I/O error occurred
	 */
	public void sendDocumentInJson(Document<?> document) throws IOException;
	
	/**
	 * Sends an Atom document as a response as an HTML wrapped JSON response to support XDR.
	 * @param document The Atom document sent back
	 * @param windowObject JS object in which the JSON is to be stored
	 * @param varName variable in which the JSON be stored in the object
	 * @throws IOException I/O error occurred
	 */
	public void sendDocumentInJsonAsHtml(Document<?> document, String windowObject, String varName) throws IOException;
	
	/**
	 * Sends an Atom document as a JavaScript response
	 * @param document The Atom document sent back
	 * @param callBack call back function that will be called with the Atom doc
	 * @param varName variable in which the JSON be stored
	 * @throws IOException I/O error occurred
	 */
	public void sendDocumentInJson(Document<?> document, String callBack, String varName) throws IOException;
	
	/**
	 * Send an entry document as a response
	 * @param entry the entry document sent back
	 * @throws IOException I/O error occurred
	 */
	public void sendEntry(Entry entry) throws IOException;
	
	/**
	 * Send an entry document as a response
	 * @param entry the entry document sent back
	 * @param serialization the entry serialization format: xml | json
	 * @throws IOException I/O error occurred
	 */
	public void sendEntry(Entry entry, final String serialization) throws IOException;
	
	/**
	 * Send an entry document as a response in JSON format
	 * @param entry the entry document sent back
	 * @throws IOException I/O error occurred
	 */
	public void sendEntryInJson(Entry entry) throws IOException;
	
	/**
	 * Sends an Atom entry document as an HTML wrapped JSON response to support XDR.
	 * @param entry The Atom entry object to be sent 
	 * @param windowObject JS object in which the JSON is to be stored
	 * @param varName variable in which the JSON be stored in the object
	 * @throws IOException I/O error occurred
	 */
	public void sendEntryInJsonAsHtml(Entry entry, String windowObject, String varName) throws IOException;
	
	/**
	 * Sends an Atom entry document as a JavaScript response to support JSONP
	 * @param entry The Atom entry object to be sent 
	 * @param callBack call back function that will be called with the Atom doc
	 * @param varName variable in which the JSON be stored
	 * @throws IOException I/O error occurred
	 */
	public void sendEntryInJson(Entry entry, String callBack, String varName) throws IOException;
	
	/**
	 * Format a JavaScript object as JSON and send it as the response. The
	 * content-type is set as text/plain.
	 * @throws FreedomException 
	 */
	public void sendObjectInJson(Object object) throws FreedomException;
	
	/**
	 * Send a text as a response
	 * @param text text to write out
	 */
	public void sendText(String text);

	/**
	 * Send a text as a response
	 * @param text text to write out
	 * @param encoding the encoding to use
	 */
	public void sendText(String text, String encoding);

	/**
	 * Send a text wrapped as the content of an Atom entry with the given id
	 */
	public void sendTextInEntry(String uid, String text) throws Exception;
	
	/**
	 * Format JavaScript text as JSON and send it as the response. The
	 * content-type is set as text/plain with the content of the JSON
	 * surrounded by a comment (a JavaScript comment start prefix and a
	 * comment end suffix).
	 * This can be used to eval the response when used with AJAX.
	 * @param text
	 */
	public void sendTextInCommentedJson(String text);
	
	/**
	 * Format JavaScript text as JSON and send it as the response. The
	 * content-type is set as text/plain with the content of the JSON
	 * surrounded by curly braces. This can be used from JavaScript. 
	 * @param text
	 */
	public void sendTextInJson(String text);

	/**
	   * Sends an error code and message back to the client.
	   * 
	   * @param msg
	   *            a String description of the error
	   * @param t
	   *            a Throwable instance corresponding to the error (typically
	   *            only errors like 500 Internal Error have these); this may be
	   *            null if the error did not appear only on the server
	   * @param code
	   *            HTTP Status code which corresponds to the error
	   */
	public void sendError(String msg, Throwable t, int code);
	
	/**
	   * Sends an error code and message back to the client.
	   * 
	   * @param msg
	   *            a localized description of the problem in the failing thread
	   *            context
	   * @param msgkey
	   *            a key into a resource bundle for localization; if the error
	   *            is an internal error, such the result of having handled an
	   *            exception, then the msgkey should be null
	   * @param t
	   *            a Throwable instance corresponding to the error (typically
	   *            only errors like 500 Internal Error have these); this may be
	   *            null if the error did not appear only on the server
	   * @param code
	   *            HTTP Status code which corresponds to the error
	   */
	public void sendError(String msg, String msgkey, Throwable t, int code);
	
	/**
	 * Sends an error code and message back to the client.
	 * 
	 * @param msg
	 *            a localized description of the problem in the failing thread
	 *            context
	 * @param msgkey
	 *            a key into a resource bundle for localization; if the error is
	 *            an internal error, such the result of having handled an
	 *            exception, then the msgkey should be null
	 * @param params
	 *            parameters to fill in the messages for localization; may be
	 *            null
	 * @param msgkey2
	 *            a second key into a resource bundle for localization; this key
	 *            is used if params or params2 are not null; this value may be
	 *            null
	 * @param params2
	 *            a second group of parameters for localization; this is loaded
	 *            after msgkey2; this value may be null; to display only a
	 *            subset of the parameters in params, set params2 to be a single
	 *            empty string
	 * @param t
	 *            a Throwable instance corresponding to the error (typically
	 *            only errors like 500 Internal Error have these); this may be
	 *            null if the error did not appear only on the server
	 * @param code
	 *            HTTP Status code which corresponds to the error
	 */
	public void sendError(String msg, String msgkey, String[] params,
			String msgkey2, String[] params2, Throwable t, int code);
	
	/**
     * @see javax.servlet.http.HttpServletResponse#sendError(int, java.lang.String)
     */
	public void sendStatus(int sc, String msg);

	/**
	 * Configure the response to have the error code 404 and display the
	 * URI as part of the error message. This is useful if the requested
	 * URI has undesirable text, such as an XSS attack string.
	 * @param badURI the undesirable URI
	 */
	public void sendUnexpectedURIError(String badURI);
    
	 /**
     * Get the logged in user
     * @return the logged in user
     */
	public IUser getLoggedInUser();

	/**
	 * Get an URL variable starting at index 1.
	 * For example one can get abc, def or ghi from a URL ending in /abc/def/ghi
	 * from 1 to up length of url.
	 * @param index which can be from 1 to and including to the length of URL sanitized.
	 */
	String getURLVar(int index);

	/**
	 * Interface for an object that validates file meta data. 
	 */
	public interface IFileValidator {
		/**
		 * Check whether a file type is valid.
		 * @param type of the uploaded file
		 * @return true or false depending on the implementation
		 */
		boolean isValidType(String type);
		/**
		 * Check whether a file size is valid.
		 * @param type of the uploaded file
		 * @param size of the uploaded file
		 * @return true or false depending on the implementation
		 */
		boolean isValidSize(String type, long size);
		/**
		 * Handle an invalid file type.
		 * @param pFileName of the uploaded file
		 * @param pType of the uploaded file
		 */
		void handleInvalidType(String pFileName, String pType);
		/**
		 * Handle an invalid file size.
		 * @param pFileName of the uploaded file
		 * @param pType of the uploaded file
		 * @param pSize of the uploaded file
		 */
		void handleInvalidSize(String pFileName, String pType, long pSize);
	}
}
