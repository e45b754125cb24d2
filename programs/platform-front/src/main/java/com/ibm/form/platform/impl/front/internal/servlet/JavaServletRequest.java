/*
 * Wraps a servlet request, response and servlet behind the platform's Request and InternalRequest
 * contract, so dispatch code can read parameters, headers, path info, attributes, session values
 * and credentials, and can write status, headers and output. The constructor copies the servlet
 * parameters into a local map once, and later reads and setParameter work on that map rather than
 * on the servlet request. Once copyFrom installs another Request, most getters and setters forward
 * to it, while response-side calls such as setStatus, setContentType and getOutputStream still act
 * on the wrapped response. Values kept for render, session or persistent-attribute use must pass
 * isSerializable, which may consult the optional Autoboxer. close deletes multipart temp files and
 * nulls the wrapped objects, so methods that dereference _request fail after it.
 */
package com.ibm.form.platform.impl.front.internal.servlet;

import com.ibm.form.platform.impl.front.internal.servlet.nl.Messages;
import com.ibm.form.platform.service.autoboxer.Autoboxer;
import com.ibm.form.platform.service.autoboxer.AutoboxingConverter;
import com.ibm.form.platform.service.common.util.UrlUtils;
import com.ibm.form.platform.service.dispatcher.Dispatcher;
import com.ibm.form.platform.service.dispatcher.InternalRequest;
import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.SerializableInputStream;
import com.ibm.form.platform.service.logging.ACLLog;
import com.ibm.form.platform.service.logging.LogFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections.IteratorUtils;
import org.apache.commons.collections.iterators.EmptyIterator;
import org.apache.commons.collections.iterators.EnumerationIterator;
import org.apache.commons.collections.iterators.IteratorChain;
import org.osgi.service.useradmin.User;

/**
 * Request implementation for when the requester is based on the
 * Java Servlet API
 *
 */
public class JavaServletRequest implements Request, InternalRequest {
	private static ACLLog _log = LogFactory.getACLLog(JavaServletRequest.class);
	HttpServletRequest _request;
	HttpServletResponse _response;
	/**
	 * Values stored by setRenderParameter; this map is only used while no override request is
	 * installed.
	 */
	Map _renderMap;
	Object _requestProcessor;
	User _user;
	InputStream _inputStream;
	OutputStream _outputStream;
	/**
	 * Cached decoded path info; setPathInfo clears whichever of the two caches it does not set, so
	 * they never describe different paths.
	 */
	String _decodedPathInfo;
	/**
	 * Cached raw (still URL-encoded) path info, either derived from the request URI by
	 * getPathInfo(false) or set explicitly.
	 */
	String _encodedPathInfo;
	String _userName;
	String _password;
	Locale _locale;
	String _requestProcessorURL;
	Date _expires;
	/**
	 * Attributes stored with isPersistent true; setAttribute keeps each key in only one of this
	 * map and the servlet request attributes.
	 */
	Map _attributeMapPersistent; //should be map of serializable objects
	/**
	 * Holds a String for a single-valued parameter and a String[] for a multi-valued one; the
	 * getters convert between the two shapes.
	 */
	Map _parameters;
	/**
	 * Internal headers from setInternalHeader, created lazily; they are merged into, or shadow,
	 * the real request headers in the header getters.
	 */
	Map<String,String> _extraHeaders;
	/**
	 * When non-null, most request-side calls delegate here instead of using the servlet objects.
	 */
	private Request _overrideRequest;
	private Throwable _viewException;

	private Dispatcher _dispatcher;

	private Autoboxer _autoboxer;

	private String referer;
	private boolean _isStatusSet = false;
	/**
	 * Built on the first getCookies call and then reused for the life of this object.
	 */
	private Map _cookieMap = null;
	private HttpServlet _servlet;
	private boolean _isErrorStatus = false;
	/**
	 * When non-null, replaces the value computed by setStatus in isErrorStatus.
	 */
	private Boolean _errorStatusOverride = null;


	public JavaServletRequest(HttpServletRequest request,
							  HttpServletResponse response, HttpServlet servlet) {
		_request = request;
		_response = response;
		_servlet = servlet;

		_renderMap = new HashMap();

		try {
			// The servlet API applies a character encoding only if it is set before parameters or
			// the body are read, so this must run before the parameter loop below; a failure is
			// ignored.
			request.setCharacterEncoding("UTF-8");
		}
		catch (UnsupportedEncodingException ex) {
			;
		}

		// Guarded so the URL and header string are only built when debug output will actually be
		// written.
		if (_log.isDebugEnabled()) {
		    _log.debug("Request Method = " + request.getMethod());

		    StringBuffer requestURL = request.getRequestURL();
		    if (request.getQueryString() != null) {
		        requestURL.append("?").append(request.getQueryString());
		    }

		    _log.debug("Request URL = " + requestURL);
		    _log.debug("Request Headers");
		    _log.debug(serializeHeaders(request));
		}

		//convert parameters to a map, strip "amp;" in front of them
		_parameters = new HashMap();
		Enumeration e = _request.getParameterNames();
		while(e.hasMoreElements()) {
			String paramName = (String)e.nextElement();
			String[] paramVals = _request.getParameterValues(paramName);
			// Strips every leading "amp;" prefix, e.g. "amp;amp;id" becomes "id", so names from
			// "&amp;"-escaped query strings match their plain form; if two names collapse to the
			// same key, the one enumerated later wins.
			while(paramName.startsWith("amp;")) {
				paramName = paramName.substring("amp;".length(),
							paramName.length());
			}

			// One value is stored as a plain String, more than one as the whole array.
			if (paramVals.length == 1) {
				_parameters.put(paramName, paramVals[0]);
			}
			else {
				_parameters.put(paramName, paramVals);
			}
		}
	}

	public void setAutoBoxer(Autoboxer autoboxer) {
		_autoboxer = autoboxer;
	}

	/**
	 * Builds a multi-line dump of all request headers for the debug log, with each header's values
	 * separated by ", " and a newline after every value.
	 */
	private String serializeHeaders(HttpServletRequest request) {
	    StringBuffer msg = new StringBuffer("\n");

	    Enumeration names = request.getHeaderNames();
	    while (names.hasMoreElements()) {
	        String name = (String)names.nextElement();
	        //never write credentials to the log
	        boolean secret = name.equalsIgnoreCase("password") || name.equalsIgnoreCase("authorization");
	        msg.append(name);
	        msg.append(" = ");
	        for (Enumeration values = request.getHeaders(name); values.hasMoreElements();) {
	            String value = (String)values.nextElement();
	            msg.append(secret ? "****" : value);
	            if (values.hasMoreElements()) {
	                msg.append(", ");
	            }
	            msg.append("\n");
	        }
	    }

	    return msg.toString();
	}

	/**
	 * Temp files are deleted first because deleteTempFiles needs _request, which is nulled below;
	 * an installed override request is closed as well.
	 */
	public void close() {
		//force deletion of temp files for multipart requests
		deleteTempFiles();

		if(_overrideRequest != null) {
			_overrideRequest.close();
		}
		_request = null;
		_response = null;
		_inputStream = null;
		_outputStream = null;
		_renderMap = null;
		_attributeMapPersistent = null;
		_parameters = null;
	}

	/**
	 * Fallback cleanup when close was never called; after close _request is null and this does
	 * nothing.
	 */
	protected void finalize() throws Throwable {
		deleteTempFiles();
	}

	protected void deleteTempFiles() {

		if (_request != null) {

			// The attribute is cast to a List whose elements are cast to File; each file is
			// deleted and the result of delete is ignored.
			List fileParts = (List)_request.getAttribute("multiPartFiles");

			if (fileParts != null) {
				Iterator<File>iter = fileParts.iterator();
				while (iter.hasNext()) {
					File f = iter.next();
					f.delete();
				}
			}
		}
	}

    /**
     * Returns null for an unknown key and the first element for a multi-valued parameter.
     */
    public String getParameter(String aKey) {
		if(_overrideRequest != null) {
			return _overrideRequest.getParameter(aKey);
		}

		String returnValue = null;
		Object value = _parameters.get(aKey);
		if (null != value) {
		  if (value instanceof String[]) {
			  returnValue = ((String[])value)[0];
		  } else { // String object
		      returnValue = (String)value;
		  }
		}
        return(returnValue);
    }

    public Iterator getParameterNames() {
		if(_overrideRequest != null) {
			return _overrideRequest.getParameterNames();
		}
	    return _parameters.keySet().iterator();
    }

    public Map getParameters() {
		if(_overrideRequest != null) {
			return _overrideRequest.getParameters();
		}
    	return _parameters;
    }

    /**
     * A single String is wrapped in a new one-element array; for a multi-valued parameter the
     * stored array itself is returned.
     */
    public String[] getParameterValues(String aKey) {
		if(_overrideRequest != null) {
			return _overrideRequest.getParameterValues(aKey);
		}

        String[] returnValue = null;
		Object value = _parameters.get(aKey);
		if (null != value) {
		  if (value instanceof String[]) {
			  returnValue = (String[])value;
		  } else { // String object
		      returnValue = new String[]{(String)value};
		  }
		}
        return(returnValue);
    }

    public Object getRenderParameter( String aKey ) {
		if(_overrideRequest != null) {
			return _overrideRequest.getRenderParameter(aKey);
		}
        return( _renderMap.get(aKey) );
    }

    public Object getRequestProcessor() {
		if(_overrideRequest != null) {
			return _overrideRequest.getRequestProcessor();
		}
        return( _requestProcessor );
    }

    public String getRequestURI() {
		if(_overrideRequest != null) {
			return _overrideRequest.getRequestURI();
		}
        return( _request.getRequestURI() );
    }

    public boolean isRenderParameter( String aKey ) {
		if(_overrideRequest != null) {
			return _overrideRequest.isRenderParameter(aKey);
		}
        return( _renderMap.containsKey( aKey ) );
    }

    /**
     * Codes of 400 and above mark an error and lower codes clear it, e.g. 404 gives true and 302
     * gives false; this always acts on the wrapped response, even when an override is installed.
     */
    public void setStatus( int theCode ) {
        _response.setStatus( theCode );
        _isStatusSet = true;

        if (theCode >= HttpServletResponse.SC_BAD_REQUEST) {
            _isErrorStatus = true;
        }
        else {
            _isErrorStatus = false;
        }
    }

    public boolean isStatusSet() {
        return(_isStatusSet);
    }

    public boolean isErrorStatus() {
    	// A value from setOverrideErrorStatus wins; passing null there restores the status
    	// computed by setStatus.
    	if (_errorStatusOverride != null) {
    		return _errorStatusOverride.booleanValue();
    	}

        return(_isErrorStatus);
    }

    public void setRenderParameter( String aKey, Object aValue ) {
		// The check runs before delegation, so it also applies when an override is installed; null
		// values pass.
		if (!isSerializable(aValue)) {
		  throw new ServicesPlatformException(Messages.JavaServletRequest_NonSerializableRenderParam,
				  new Object[] {aKey});
		}

		if(_overrideRequest != null) {
			_overrideRequest.setRenderParameter(aKey, aValue);
			return;
		}

        _renderMap.put( aKey, aValue );
    }

    public void setRequestProcessor( Object aValue ) {
		if(_overrideRequest != null) {
			_overrideRequest.setRequestProcessor(aValue);
			return;
		}

        _requestProcessor = aValue;
    }

    /**
     * With returnDecoded true, the decoded value is cached: it is taken from the container's
     * getPathInfo, which the servlet API returns decoded, unless an encoded value exists, which is
     * then decoded with UrlUtils; an empty result is returned as null.
     */
    public String getPathInfo(boolean returnDecoded) {
		if(_overrideRequest != null) {
			return _overrideRequest.getPathInfo(returnDecoded);
		}

        if (returnDecoded) {
	        if (_decodedPathInfo == null) {

	            if (_encodedPathInfo == null) {
		            _decodedPathInfo = _request.getPathInfo();
	            }
	            else {
	                _decodedPathInfo = UrlUtils.decodeURL(_encodedPathInfo);
	            }

	        }

	        //hide a blank path info
	        if(_decodedPathInfo != null && _decodedPathInfo.equals("")) {
	            return(null);
	        }
	        return( _decodedPathInfo );
	    }

        // The raw path info is rebuilt from the undecoded request URI, e.g. context "/app",
        // servlet path "/svc" and URI "/app/svc/a%20b" give "/svc/a%20b" after the context cut and
        // then "/a%20b"; when the remainder is no longer than the servlet path, the container's
        // decoded getPathInfo is used instead.
        if (_encodedPathInfo == null) {
            //ServletPath never includes params
            String servletPath = _request.getServletPath();
            String requestURI = _request.getRequestURI();
            String context = null;
			try {
				context = _request.getContextPath();
			} catch (UnsupportedOperationException ex) {
				// Only this exact container message is tolerated: the context then stays null and
				// no prefix is removed from the URI; any other UnsupportedOperationException is
				// rethrown.
				if (ex.getMessage().equals("HttpService only supports servlet 2.1 specification.") == true) {
					_log.warn("ignoring HttpServletRequest.getContextPath() UnsupportedOperationException");
				}
				else {
					throw ex;
				}
			}
			String pathInfo = _request.getPathInfo();

			if (context != null) {
				requestURI = requestURI.substring(context.length());
			}

            if (requestURI.length() > servletPath.length()) {
                pathInfo = requestURI.substring(servletPath.length());
            }

            // Cached, so later calls reuse it until setPathInfo replaces it.
            _encodedPathInfo = pathInfo;
        }

        //hide a blank path info
        if(_encodedPathInfo != null && _encodedPathInfo.equals("")) {
            return(null);
        }
        return( _encodedPathInfo );
    }

	public String getPathInfo() {
		return getPathInfo(true);
	}

    public InputStream getInputStream() {
		if(_overrideRequest != null) {
			return _overrideRequest.getInputStream();
		}
        // A stream given to setInputStream replaces the servlet body; an IOException from the
        // container is rethrown unchecked.
        if( _inputStream != null ) {
            return( _inputStream );
        }

        try {
            return( _request.getInputStream() );
        }
        catch( IOException ex ) {
            throw( new RuntimeException( ex ) );
        }
    }

    public OutputStream getOutputStream() {

        // Ignores any override request; the servlet API allows only one of getOutputStream and
        // getWriter on a response, so this and getOutputWriter must not both be used.
        if( _outputStream != null ) {
            return( _outputStream );
        }

        try {
            return( _response.getOutputStream() );
        }
        catch( IOException ex ) {
            throw( new RuntimeException( ex ) );
        }
    }

	public void setContentType(String s) {
		_response.setContentType(s);
	}

	public void setContentLength(int i) {
		_response.setContentLength(i);
	}

	public void setEncoding(String s) {
		_response.setCharacterEncoding(s);
	}

    public Object getSessionParameter( String aKey ) {
        // HttpServletRequest.getSession() creates a session when none exists, so this read can
        // create one.
        HttpSession session = _request.getSession();
        if( session == null ) {
            return( null );
        }
        return( session.getAttribute(aKey) );
    }

    public boolean isSessionParameter(String aKey) {
        HttpSession session = _request.getSession();
        if( session == null ) {
            return( false );
        }
        return( session.getAttribute( aKey ) != null );
    }

    /**
     * Rejected values throw before any session is created; null passes the check.
     */
    public void setSessionParameter( String aKey, Object aValue ) {
    	if (!isSerializable(aValue)) {
    		throw new ServicesPlatformException(Messages.JavaServletRequest_NonSerializableSessionParam,
    				new Object[] {aKey});
    	}

        _request.getSession( true ).setAttribute(aKey, aValue);
    }

    public User getUser() {
        return( _user );
    }

    public void setUser( User aUser ) {
        _user = aUser;
    }

    public Object getRawContainer() {
        return(_servlet);
    }

    public Object getRawRequest() {
        return( _request );
    }

    public Object getRawResponse() {
        return( _response );
    }

    public String getFrontURL() {
		if(_overrideRequest != null) {
			return _overrideRequest.getFrontURL();
		}

        StringBuffer theFrontURL = new StringBuffer();

        String scheme = _request.getScheme();

        theFrontURL.append( scheme );
        theFrontURL.append( "://" );
        theFrontURL.append( _request.getServerName() );
        int serverPort = _request.getServerPort();

        //don't show port for 80/443
        if ("http".equals(scheme) && serverPort == 80) {
            serverPort = -1;
        }
        if ("https".equals(scheme) && serverPort == 443) {
            serverPort = -1;
        }

        if (serverPort != -1) {
            theFrontURL.append( ':' );
            theFrontURL.append( serverPort );
        }
        theFrontURL.append( _request.getContextPath() );
        theFrontURL.append( _request.getServletPath() );
        return( theFrontURL.toString() );
    }

    public void setInputStream(InputStream in) {
		if(_overrideRequest != null) {
			_overrideRequest.setInputStream(in);
			return;
		}
        _inputStream = in;
    }

    public void setOutputStream(OutputStream out) {
        _outputStream = out;
    }

	/**
	 * Always stores a single String, replacing any multi-valued array kept under that key.
	 */
	public void setParameter(String aKey, String value) {
		if(_overrideRequest != null) {
			_overrideRequest.setParameter(aKey,value);
			return;
		}
		_parameters.put(aKey, value);
	}

    public void setPathInfo(String p) {
    	setPathInfo(p, true);
    }

    /**
     * isEncoded chooses which cache receives the value; the other cache is cleared and recomputed
     * from it on demand.
     */
    public void setPathInfo(String info, boolean isEncoded) {
		if(_overrideRequest != null) {
			_overrideRequest.setPathInfo(info, isEncoded);
			return;
		}

		if (isEncoded) {
			_encodedPathInfo = info;
			_decodedPathInfo = null;
		}
		else {
			_decodedPathInfo = info;
			_encodedPathInfo = null;
		}
    }

    public void setUserName(String name) {
		if(_overrideRequest != null) {
			_overrideRequest.setUserName(name);
			return;
		}
		_userName = name;
	}

    public void setPassword(String pw) {
		if(_overrideRequest != null) {
			_overrideRequest.setPassword(pw);
			return;
		}
       _password = pw;
    }

    /**
     * Takes the first non-empty value in this order: an explicit setUserName value, the principal
     * name, the remote user, the "username" session attribute (which may create a session), the
     * "username" header and the "username" parameter; it returns null if all are missing.
     */
    public String getUserName() {
		if(_overrideRequest != null) {
			return _overrideRequest.getUserName();
		}
        if( _userName != null ) {
            return( _userName );
        }

        String username = null;

        if (null != _request.getUserPrincipal()) {
            username = _request.getUserPrincipal().getName();
        }
        if (username == null  || username.equals("")) {
          username = _request.getRemoteUser();
        }
        if (username == null || username.equals("")) {
            username = (String)getSessionParameter( "username" );
        }
        if (username == null || username.equals("")) {
            username = _request.getHeader("username");
        }
        if (username == null || username.equals("")) {
            username = (String)_parameters.get("username");
        }
        return( username );
    }

    /**
     * An explicit setPassword value wins; otherwise the "password" header is used, then the
     * "password" parameter when the header is missing or empty.
     */
    public String getPassword() {
		if(_overrideRequest != null) {
			return _overrideRequest.getPassword();
		}
        if( _password != null ) {
            return( _password );
        }

        String password = _request.getHeader( "password" );
        if( password == null || password.length() == 0 ) {
            password = (String)_parameters.get("password");
        }
        return( password );
    }

	public void setLocale(Locale locale) {
		if(_overrideRequest != null) {
			_overrideRequest.setLocale(locale);
			return;
		}
       _locale = locale;
    }

    public Locale getLocale() {
		if(_overrideRequest != null) {
			return _overrideRequest.getLocale();
		}
        // A locale from setLocale wins over the one the container derives from the request.
        if( _locale != null ) {
            return( _locale );
        }
        return( _request.getLocale() );
    }

	public String getActionURL() {
		if(_overrideRequest != null) {
			return _overrideRequest.getActionURL();
		}
		return getFrontURL();
	}

    public String getRenderURL() {
		return getActionURL();
    }

	public String getContextPath() {
		if(_overrideRequest != null) {
			return _overrideRequest.getContextPath();
		}
		return _request.getContextPath();
	}

	public String getMethod() {
		if(_overrideRequest != null) {
			return _overrideRequest.getMethod();
		}
		return _request.getMethod();
	}

	public String getQueryString() {
		if(_overrideRequest != null) {
			return _overrideRequest.getQueryString();
		}
		return _request.getQueryString();
	}

	/**
	 * An encoding name the container rejects is rethrown as ServicesPlatformException.
	 */
	public void setCharacterEncoding(String enc) {
		if(_overrideRequest != null) {
			_overrideRequest.setCharacterEncoding(enc);
			return;
		}
		try {
			_request.setCharacterEncoding(enc);
		}
		catch (UnsupportedEncodingException ex) {
			throw new ServicesPlatformException(ex);
		}
	}

	public void setResponseHeader(String name, String value) {
		_response.setHeader(name,value);
	}

	public String getRequestContentType() {
		if(_overrideRequest != null) {
			return _overrideRequest.getRequestContentType();
		}
		return _request.getContentType();
	}

	public String getResponseContentType() {
		return _response.getContentType();
	}

	public String getRequestCharacterEncoding() {
		if(_overrideRequest != null) {
			return _overrideRequest.getRequestCharacterEncoding();
		}
		return _request.getCharacterEncoding();
	}

	/**
	 * Each header is stored under its own name and its lower-cased name, with repeated values
	 * joined, e.g. Accept values "a" and "b" give "a, b" under both "Accept" and "accept";
	 * internal headers are added last, so they replace entries with exactly the same key.
	 */
	public Map getRequestHeaders() {
		if(_overrideRequest != null) {
			return _overrideRequest.getRequestHeaders();
		}

		//convert headers to a map
		Map headersMap = new HashMap();
		Enumeration e = _request.getHeaderNames();

		while(e.hasMoreElements()) {
			String headerName = (String)e.nextElement();
			Enumeration e2 = _request.getHeaders(headerName);
			while(e2.hasMoreElements()) {
				String headerValue = (String)e2.nextElement();
				//concat header into a string if it already exists
				if(headersMap.get(headerName) != null) {
					headerValue = headersMap.get(headerName) + ", " + headerValue;
				}
				headersMap.put(headerName, headerValue);
				headersMap.put(headerName.toLowerCase(), headerValue);
			}
		}

		//push the internal headers into the map
		if (_extraHeaders != null) {
			headersMap.putAll(_extraHeaders);
		}

		return headersMap;
	}

	public Iterator getRequestHeaderNames() {
		if(_overrideRequest != null) {
			return _overrideRequest.getRequestHeaderNames();
		}

		// Without internal headers only the container names are returned; otherwise the internal
		// names follow them and may repeat a container name.
		if (_extraHeaders == null) {
			return new EnumerationIterator(_request.getHeaderNames());
		}
		else {
			return new IteratorChain(new EnumerationIterator(
					_request.getHeaderNames()),
					_extraHeaders.keySet().iterator());
		}
	}

	public Iterator getRequestHeaders(String headerName) {
		if(_overrideRequest != null) {
			return _overrideRequest.getRequestHeaders(headerName);
		}

		if (_extraHeaders == null) {
			return new EnumerationIterator(_request.getHeaders(headerName));
		}
		else {
			//look at in the extra headers first
			if (_extraHeaders.containsKey(headerName)) {
				String value = _extraHeaders.get(headerName);
				if (value == null) {
					return EmptyIterator.INSTANCE;
				} else {
					return IteratorUtils.singletonIterator(value);
				}
			}
			else {
				return new EnumerationIterator(_request.getHeaders(headerName));
			}
		}
	}

	public void setInternalHeader(String aHeader, String aValue) {
		if (_extraHeaders == null) {
			_extraHeaders = new HashMap();
		}

		_extraHeaders.put(aHeader, aValue);
	}

	public Map getCookies() {
		if(_overrideRequest != null) {
			return _overrideRequest.getCookies();
		}

		// Synchronized so that concurrent first calls build the map only once; it is keyed by
		// cookie name, a later cookie with the same name replaces an earlier one, and a request
		// with no cookies gives an empty map.
		synchronized(this) {
			if (_cookieMap == null) {
				_cookieMap = new HashMap();
				Cookie []cookies = _request.getCookies();
				if (cookies != null) {
					for (int i = 0; i < cookies.length; i ++) {
						String name = cookies[i].getName();
						_cookieMap.put(name, cookies[i]);
					}
				}
			}
		}
		return _cookieMap;
	}

	public void setExceptionForView(Throwable ex) {
		_viewException = ex;
	}

	public Throwable getExceptionForView() {
		return _viewException;
	}

    /**
     * Copies nothing; it only installs the delegate used by the override checks, and passing null
     * returns to the wrapped servlet objects.
     */
    public void copyFrom( Request aRequest ) {
		_overrideRequest = aRequest;
    }

    /**
     * Returns the referer url.
     *
     * @return The referer url.
     */
    public String getRefererURL() {
    	if (referer == null) {
        	if(_overrideRequest != null) {
        		return _overrideRequest.getRefererURL();
        	}

    		//cut off anything that follows the request URI in the request URL
    		String requestURI = _request.getRequestURI();
    		String requestURL = _request.getRequestURL().toString();
    		String refererURL = requestURL.substring(0, requestURL.lastIndexOf(requestURI) + requestURI.length());

    		return refererURL;
    	} else {
    		return referer;
    	}
    }

    /**
     * Sets the refererd url.
     *
     * @param refererURL The referer url.
     */
    public void setRefererURL(String refererURL) {
        this.referer = refererURL;
    }

    public void setRequestEncoding(String enc) {
		if(_overrideRequest != null) {
			_overrideRequest.setRequestEncoding(enc);
		}
		else {

		  try {
		    _request.setCharacterEncoding(enc);
		  }
		  catch (UnsupportedEncodingException ex) {
			throw new ServicesPlatformException(ex);
		  }
		}
	}

    /**
     * Only supported through an override request; without one it always throws.
     */
    public void setAcceptLanguage(String acceptLanguage) {
		if(_overrideRequest != null) {
			_overrideRequest.setAcceptLanguage(acceptLanguage);
		}
		else {
			throw new UnsupportedOperationException();
		}

	}

    public void setUserAgent(String userAgent) {
		if(_overrideRequest != null) {
			_overrideRequest.setUserAgent(userAgent);
		}
		else {
			throw new UnsupportedOperationException();
		}
    }

	public Dispatcher getDispatcher() {
		return _dispatcher;
	}

	public String getRequestProcessorURL() {
		return _requestProcessorURL;
	}

	public void setDispatcher(Dispatcher aDispatcher) {
		_dispatcher = aDispatcher;
	}

	public void setRequestProcessorURL(String aURL) {
		_requestProcessorURL = aURL;
	}

	/**
	 * Creates a session if needed and returns its id in URL path-parameter form, e.g.
	 * ";jsessionid=" followed by the id.
	 */
	public String createSessionString() {
		HttpSession session = _request.getSession(true);
		String sessionId = session.getId();
		return ";jsessionid=" + sessionId;
	}

	public Date getExpires() {
		if(_overrideRequest != null) {
			return _overrideRequest.getExpires();
		}
		else {
			return _expires;
		}
	}

	/**
	 * The date is stored even when an override is installed; null only clears the field and sends
	 * no headers.
	 */
	public void setExpires(Date aDate) {
		_expires = aDate;

		if (_expires != null) {
			if (_expires.getTime() == 0) {
				aDate = new Date();
				_response.setDateHeader("Last-Modified", aDate.getTime());
				_response.setDateHeader("Expires", aDate.getTime());
				//don't cache
				_response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
				//"old" versions of HTTP/1.0
				_response.setHeader("Pragma", "no-cache");
			}
			else {
				long time = new Date().getTime();

				_response.setDateHeader("Expires", aDate.getTime());
				_response.setDateHeader("Last-Modified", time);
				// max-age is the whole number of seconds until aDate, e.g. 90.5 seconds ahead
				// gives "max-age=90"; a date in the past gives a negative value.
				String value = "max-age=" + String.valueOf(((aDate.getTime() - time)/1000));
				_response.setHeader("Cache-Control",value);
			}
		}
	}

	public Object getAttribute(String aKey) {
		if(_overrideRequest != null) {
			return _overrideRequest.getAttribute(aKey);
		}

		//fall thru to ...
		if (_request.getAttribute(aKey) != null) {
			return _request.getAttribute(aKey);
		}
		else if (_attributeMapPersistent != null &&
			_attributeMapPersistent.containsKey(aKey)) {
			return _attributeMapPersistent.get(aKey);
		}
		else {
			return null;
		}
	}

	public void setAttribute(String aKey, Object aValue) {
		setAttribute(aKey, aValue, false); //default to transient data
	}

	/**
	 * Only servlet request attributes are collected, so persistent attributes are not in the
	 * returned map.
	 */
	public Map getAttributes() {
		if(_overrideRequest == null) {
			//convert attributes to a map
			Map atts = new HashMap();
			Enumeration e = _request.getAttributeNames();
			while(e.hasMoreElements()) {
				String paramName = (String)e.nextElement();
				Object paramVal = _request.getAttribute(paramName);
				atts.put(paramName, paramVal);

		    }
			return atts;
		}
    	return _overrideRequest.getAttributes();
	}

	public void setAttribute(String aKey, Object aValue, boolean isPersistent) {
		// Only persistent values must be serializable; the check runs before delegation.
		if (isPersistent) {
			if (!isSerializable(aValue)) {
				throw new ServicesPlatformException(
						Messages.JavaServletRequest_NonSerializableAttribute,
						new Object[] {aKey});
			}
		}

		if(_overrideRequest != null) {
			_overrideRequest.setAttribute(aKey, aValue, isPersistent);
			return;
		}

		// Moves the key between stores, e.g. saving "k" as persistent after a transient "k"
		// removes it from the request attributes, and the transient branch removes it from the
		// persistent map.
		if (isPersistent) {
			if (_attributeMapPersistent == null) {
				_attributeMapPersistent = new HashMap();
			}
			_attributeMapPersistent.put(aKey, aValue);
			// we're going up in persistence so remove it from the old store
			if (_request.getAttribute(aKey) != null) {
				_request.removeAttribute(aKey);
			}
		}
		else {
			_request.setAttribute(aKey, aValue);
			if (_attributeMapPersistent != null) {
				_attributeMapPersistent.remove(aKey);
			}
		}

	}

	public PrintWriter getOutputWriter() {
		try {
			return _response.getWriter();
		}
		catch(IOException ex) {
			throw new ServicesPlatformException(ex);
		}
	}

	public void setOutputWriter(PrintWriter writer) {
		throw new UnsupportedOperationException();
	}

	public String getSchemeHostPort() {
		if(_overrideRequest != null) {
			return _overrideRequest.getSchemeHostPort();
		}
		return _request.getRequestURL().toString().substring(0,
				_request.getRequestURL().toString().indexOf(_request.getRequestURI(),
						_request.getRequestURL().toString().indexOf("://") + 3));
	}

	public void removeSessionParameter(String aKey) {
        // getSession() creates a session if none exists, so the null check does not skip that.
        HttpSession session = _request.getSession();
        if( session != null ) {
            session.removeAttribute(aKey);
        }
	}

	/**
	 * Null and Serializable values pass; any other value passes only if the Autoboxer has
	 * converters both to and from SerializableInputStream, and without an Autoboxer it is
	 * rejected.
	 */
	private boolean isSerializable(Object aValue) {
	  if(aValue == null) {
		  return true; //allow a null object
	  }
	  else if(!(aValue instanceof Serializable)) {
		  if(_autoboxer != null){
			  Class objClass = aValue.getClass();
			  AutoboxingConverter serializeConverter =
				  _autoboxer.findConverter(objClass, SerializableInputStream.class);
			  AutoboxingConverter deserializeConverter =
				  _autoboxer.findConverter(SerializableInputStream.class, objClass);

			  // When only the outbound converter is found, the reverse lookup is retried with that
			  // converter's source class instead of the value's own class.
			  if (serializeConverter != null && deserializeConverter == null) {
				  //twist the arms of the serialize converter to get the deserialize converter
				  deserializeConverter = _autoboxer.findConverter(
					  SerializableInputStream.class,
					  serializeConverter.getSourceClass());
			  }


			  if(serializeConverter != null && deserializeConverter != null) {
				  return true;
			  }
		  }
		  return false;
	  }
	  else {
		  return true;
	  }
	}

	public String getRemoteHost() {
		if(_overrideRequest != null) {
			return _overrideRequest.getRemoteHost();
		}
		return _request.getRemoteHost();
	}

	public String getRemoteAddr() {
		if(_overrideRequest != null) {
			return _overrideRequest.getRemoteAddr();
		}
		return _request.getRemoteAddr();
	}

	public Map getSessionParameters() {
		if(_overrideRequest != null) {
			return _overrideRequest.getSessionParameters();
		}

		//convert session attributes to a map
		Map paramsMap = new HashMap();
		// getSession() creates an empty session when none exists, which then yields an empty map.
		HttpSession session = _request.getSession();
		if (session != null) {
			Enumeration e = session.getAttributeNames();
			while(e.hasMoreElements()) {
				String paramName = (String)e.nextElement();
				Object paramVal = session.getAttribute(paramName);
				paramsMap.put(paramName, paramVal);
		    }
		}

		return paramsMap;
	}

    public boolean isContentTypeSupported(String contentType) {
        // Always true; no content type is rejected.
        return true;
    }

    /**
     * Null clears the override so that isErrorStatus falls back to the status recorded by
     * setStatus.
     */
    public void setOverrideErrorStatus(Boolean aOverride) {
    	_errorStatusOverride = aOverride;
    }
}
