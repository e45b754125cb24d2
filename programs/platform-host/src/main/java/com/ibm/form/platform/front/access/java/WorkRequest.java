package com.ibm.form.platform.front.access.java;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Work related to a client/server communication contains most of the information 
 * related to the request from client and the information from client to server.
 * Work Request(http) 
 */
public interface WorkRequest {
	
	public void close();

	//raw data
	
	/**
	 * Work raw data input stream.
	 */
	public InputStream getInputStream();
	public void setInputStream(InputStream pInputStream);

	/**
	 * Work raw data output stream.
	 */
	public OutputStream getOutputStream();
	public void setOutputStream(OutputStream pOutputStream);

	//data as writer
	
	/**
	 * Work output chars writer.
	 */
	public PrintWriter getOutputWriter();
	public void setOutputWriter(PrintWriter pPrintWriter);

	//parameters
	
	/**
	 * The work parameters are parameter and value pairs and as a result are passed at extremities 
	 * of this process with a few exceptions (session scope variables and request parameter exposition).
	 */
	public String getParameter(String key);
	public void setParameter(String key, String value);
	/**
	 * Returns a raw Iterator. Callers cast each element, and the keys given to setParameter are
	 * Strings.
	 */
	public Iterator getParameterNames();

	//facultative parameters
	/**
	 * Information about the PathInfo part of the work request URL.
	 */
	public String getPathInfo();
	/**
	 * Variant of getPathInfo that lets the caller choose whether the value is decoded.
	 */
	public String getPathInfo(boolean pDecode);
	/**
	 * Sets the path info.
	 */
	public void setPathInfo(String pPathInfo);
	/**
	 * path info, if decode set to true, then the path info is decoded from the request in order to be parsed.
	 */
	public void setPathInfo(String pPathInfo, boolean pEncode);

	/**
	 * If the work request can be done by a web client, this means that user authent credentials are needed during 
	 * platform application business process ; they may be passed with this information. 
	 */
	public void setUserName(String pUserName);
	/**
	 * If the work request can be done by a web client, this means that user authent credentials are needed during 
	 * platform application business process ; they may be passed with this information. 
	 */
	public void setPassword(String pPassword);

	/**
	 * If the work request can be done by a web client, this means that user authent credentials are needed during 
	 * platform application business process ; they may be retrieved with this information. 
	 */
	public String getUserName();
	/**
	 * If the work request can be done by a web client, this means that user authent credentials are needed during 
	 * platform application business process ; they may be retrieved with this information. 
	 */	
	public String getPassword();

	/**
	 * Convey the locale which may help, if set, to resolve language dependent objects or process regional settings.
	 */
	public void setLocale(Locale pLocale);
	/**
	 * May contain locale as expected and set by the client (web user agent). Like the user name/password its goal 
	 * is convey the user language.
	 */
	public Locale getLocale();

	//special parameters : session variables

	/**
	 * Session scope variable a work request can set and retrieve from a work to another unless the platform makes 
	 * session changes (session invalidation). 
	 */
	public void setSessionParameter(String key, Object value);
	/**
	 * Session scope variable a work request can remove from its scope.
	 */
	public void removeSessionParameter(String key);
	/**
	 * Session scope variable a work request can retrieved from its scope. 
	 */
	public Object getSessionParameter(String pName);
	/**
	 * Determines if a session scope variable exists in the scope of a work request.
	 */
	public boolean isSessionParameter(String pName);

	//language selection flow
	
	/**
	 * Setter to access the work request language selection flow partner object.
	 */
	public void setAcceptLanguage(String pAcceptLanguage);

	/**
	 * Setter to access the work request language selection flow partner object.
	 */
	public void setUserAgent(String pUserAgent);

	//flexible parameters
	
	/**
	 * Set a work request attribute.
	 */
	public void setAttribute(String pName, Object pAttributeObject);
	/**
	 * Set a work request attribute.
	 */
	public void setAttribute(String pName, Object pAttributeObject, boolean pTransferMap);

	/**
	 * Get a work request attribute.
	 */
	public Object getAttribute(String pName);
	/**
	 * Get work request attributes.
	 */
	public Map getAttributes();

}
