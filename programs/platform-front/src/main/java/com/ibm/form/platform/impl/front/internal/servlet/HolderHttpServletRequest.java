/*
 * Holds a detached copy of an HTTP request's state in plain fields that callers fill through the
 * setters and read back through the HttpServletRequest getters. Headers map each name to a
 * Collection of String values and parameters map each name to a String array. A few calls that
 * need live container state are forwarded to the request given to setOriginalRequest: role checks,
 * real paths, dispatchers, session creation, parts, async processing and dispatcher type. That
 * request must be set before any of those calls.
 */
package com.ibm.form.platform.impl.front.internal.servlet;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.Part;

import org.apache.commons.collections.IteratorUtils;

/**
 ****************************************************************************************
 *
 * A servlet request object used to hold and manipulate an original request.
 *
 */
public class HolderHttpServletRequest implements HttpServletRequest {

    /**
     * The original request.
     */
    private HttpServletRequest _originalRequest;
    
    /**
     * HTTP specific values.
     */
    private String _authType;
    private String _contextPath;
    private Cookie[] _cookies;
    /**
     * Keys are header names and values are Collections of String; getHeader reads only the first
     * element, while getHeaders enumerates them all.
     */
    private Map _headers;
    private String _method;
    private String _pathInfo;
    private String _pathTranslated;
    private String _queryString;
    private String _remoteUser;
    private String _requestURI;
    /**
     * getRequestURL hands out this same StringBuffer, so text a caller appends to it is seen by
     * every later caller.
     */
    private StringBuffer _requestURL;
    private String _requestedSessionId;
    private String _servletPath;
    /**
     * Filled either by setSession or by the first getSession(true) that finds it empty.
     */
    private HttpSession _session;
    private Principal _userPrincipal;
    private boolean _requestedSessionIdFromCookie;
    private boolean _requestedSessionIdFromURL;
    private boolean _requestedSessionIdValid;

    /**
     * Servlet specific values.
     */
    private Map _attributes;
    private String _characterEncoding;
    private int _contentLength;
    private String _contentType;
    private ServletInputStream _inputStream;
    private String _localAddr;
    private String _localName;
    private int _localPort;
    private Locale _locale;
    private Collection _locales;
    /**
     * Starts as an empty map so parameter lookups and name enumeration work before setParameters
     * is called; values are String arrays, as in the servlet parameter map.
     */
    private Map _parameters = new HashMap();
    private String _protocol;
    private String _remoteAddr;
    private String _remoteHost;
    private int _remotePort;
    private String _scheme;
    private String _serverName;
    private int _serverPort;
    private boolean _secure;

    /*****************************************************************************************
     *
     * These are the HTTP specific implementations.
     */
    public String getAuthType() {
        return _authType;
    }

    public String getContextPath() {
        return _contextPath;
    }

    public Cookie[] getCookies() {
        return _cookies;
    }

    public long getDateHeader(String aName) {
        // A missing header gives -1. A present header that is not in the standard HTTP date
        // format is rethrown as ServicesPlatformException.
        String header = getHeader(aName);
        if(header == null) {
            return -1;
        }
        try {
            // The pattern is the HTTP date format, and Locale.US lets English day and month names
            // parse under any default locale; a new formatter is built per call because
            // SimpleDateFormat keeps mutable parse state. For example, "Sun, 06 Nov 1994 08:49:37
            // GMT" gives 784111777000.
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(header).getTime();
        }
        catch(ParseException ex) {
            throw new ServicesPlatformException(ex);
        }
    }

    public String getHeader(String aName) {
        Collection aList = (Collection)_headers.get(aName);
        if(aList == null) {
            return null;
        }
        // Only the first value of a multi-valued header is returned; an empty collection makes
        // next() throw NoSuchElementException.
        return (String)aList.iterator().next();
    }

    public Enumeration getHeaderNames() {
        // Wraps the key-set iterator, so names come out in the map's own iteration order.
        return IteratorUtils.asEnumeration(_headers.keySet().iterator());
    }

    public Enumeration getHeaders(String aName) {
        Collection aList = (Collection)_headers.get(aName);
        if(aList == null) {
            // A missing header gives an empty enumeration rather than null.
            return Collections.emptyEnumeration();
        }
        return IteratorUtils.asEnumeration(aList.iterator());
    }

    public int getIntHeader(String aName) {
        String header = getHeader(aName);
        // A missing header gives -1. A non-numeric value makes parseInt throw
        // NumberFormatException.
        if(header == null) {
            return -1;
        }
        return Integer.parseInt(header);
    }

    public String getMethod() {
        return _method;
    }

    public String getPathInfo() {
        return _pathInfo;
    }

    public String getPathTranslated() {
        return _pathTranslated;
    }

    public String getQueryString() {
        return _queryString;
    }

    public String getRemoteUser() {
        return _remoteUser;
    }

    public String getRequestURI() {
        return _requestURI;
    }

    public StringBuffer getRequestURL() {
        return _requestURL;
    }

    public String getRequestedSessionId() {
        return _requestedSessionId;
    }

    public String getServletPath() {
        return _servletPath;
    }

    public HttpSession getSession() {
        // Never creates a session: it returns null until setSession or getSession(true) has
        // supplied one.
        return _session;
    }

    public HttpSession getSession(boolean aCreate) {
        if(_session == null && aCreate) {
            // A session is requested from the original request only when none is held and creation
            // was asked for; the result is kept, so later calls to getSession() return it too.
            _session = _originalRequest.getSession(true);
        }
        return _session;
    }

    public Principal getUserPrincipal() {
        return _userPrincipal;
    }

    public boolean isRequestedSessionIdFromCookie() {
        return _requestedSessionIdFromCookie;
    }

    public boolean isRequestedSessionIdFromURL() {
        return _requestedSessionIdFromURL;
    }

    public boolean isRequestedSessionIdFromUrl() {
        // The older spelling reports the same flag as isRequestedSessionIdFromURL.
        return _requestedSessionIdFromURL;
    }

    public boolean isRequestedSessionIdValid() {
        return _requestedSessionIdValid;
    }

    public boolean isUserInRole(String aRole) {
        // No role data is held here, so the check goes to the original request.
        return _originalRequest.isUserInRole(aRole);
    }

    /**
     ***********************************************************************************
     *
     * These are the servlet specific implementations.
     */
    public Object getAttribute(String aName) {
        // The attribute map is created lazily by setAttribute, so null means no attribute has been
        // set yet; reads and removal treat it as empty.
        return (_attributes == null ? null : _attributes.get(aName));
    }

    public Enumeration getAttributeNames() {
        if(_attributes == null) {
            return Collections.emptyEnumeration();
        }
        return IteratorUtils.asEnumeration(_attributes.keySet().iterator());
    }

    public String getCharacterEncoding() {
        return _characterEncoding;
    }

    public int getContentLength() {
        return _contentLength;
    }

    public String getContentType() {
        return _contentType;
    }

    public ServletInputStream getInputStream() throws IOException {
        // Returns the stored stream itself; getReader wraps the same stream, so bytes read through
        // one are gone for the other.
        return _inputStream;
    }

    public String getLocalAddr() {
        return _localAddr;
    }

    public String getLocalName() {
        return _localName;
    }

    public int getLocalPort() {
        return _localPort;
    }

    public Locale getLocale() {
        return _locale;
    }

    public Enumeration getLocales() {
        // Enumerates the collection given to setLocales in its iteration order; getLocale is
        // stored separately and is not derived from it.
        return IteratorUtils.asEnumeration(_locales.iterator());
    }

    public String getParameter(String aName) {
        String[] strings = (String[])_parameters.get(aName);
        if(strings == null || strings.length == 0) {
            return null;
        }
        // For the values {"a", "b"} this returns "a"; an empty array is treated the same as a
        // missing parameter and gives null.
        return strings[0];
    }

    public Map getParameterMap() {
        // Returns the stored map itself, so changes a caller makes are seen by later getParameter
        // and getParameterValues calls.
        return _parameters;
    }

    public Enumeration getParameterNames() {
        return IteratorUtils.asEnumeration(_parameters.keySet().iterator());
    }

    public String[] getParameterValues(String aName) {
        // Returns the array held in the map, not a copy.
        return (String[])_parameters.get(aName);
    }

    public String getProtocol() {
        return _protocol;
    }

    public BufferedReader getReader() throws IOException {
        if(_characterEncoding != null) {
            // Decodes with the encoding given to setCharacterEncoding; an unknown name only fails
            // here, as UnsupportedEncodingException from InputStreamReader.
            return new BufferedReader(new InputStreamReader(_inputStream, _characterEncoding));
        }
        // Without an encoding the platform's default charset is used.
        return new BufferedReader(new InputStreamReader(_inputStream));
    }

    public String getRealPath(String aPath) {
        // Real paths depend on the container's context, so they come from the original request.
        return _originalRequest.getRealPath(aPath);
    }

    public String getRemoteAddr() {
        return _remoteAddr;
    }

    public String getRemoteHost() {
        return _remoteHost;
    }

    public int getRemotePort() {
        return _remotePort;
    }

    public RequestDispatcher getRequestDispatcher(String aPath) {
        // The dispatcher comes from the original request, so forwards and includes resolve paths
        // against its context.
        return _originalRequest.getRequestDispatcher(aPath);
    }

    public String getScheme() {
        return _scheme;
    }

    public String getServerName() {
        return _serverName;
    }

    public int getServerPort() {
        return _serverPort;
    }

    public boolean isSecure() {
        return _secure;
    }

    public void removeAttribute(String aName) {
        if(_attributes != null) {
            _attributes.remove(aName);
        }
    }

    public void setAttribute(String aName, Object aO) {
        if(_attributes == null) {
            // A HashMap accepts null keys and values, so setAttribute with null stores the entry
            // rather than removing it.
            _attributes = new HashMap();
        }
        _attributes.put(aName, aO);
    }

    public void setCharacterEncoding(String aEnv) throws UnsupportedEncodingException {
        // The name is stored without being checked; its validity is only tested when getReader
        // builds a reader.
        _characterEncoding = aEnv;
    }

    /*****************************************************************************************
     *
     * These are methods that allow the mutation of an HttpServletRequest.
     */
    public void setAttributes(Map aAttributes) {
        // Replaces the whole attribute map; passing null returns to the state where no attributes
        // exist.
        _attributes = aAttributes;
    }

    public void setAuthType(String aAuthType) {
        _authType = aAuthType;
    }

    public void setContentLength(int aContentLength) {
        _contentLength = aContentLength;
    }

    public void setContentType(String aContentType) {
        _contentType = aContentType;
    }

    public void setContextPath(String aContextPath) {
        _contextPath = aContextPath;
    }

    public void setCookies(Cookie[] aCookies) {
        _cookies = aCookies;
    }

    public void setHeaders(Map aHeaders) {
        // Each value in the map must be a Collection of String for the header getters' casts to
        // succeed.
        _headers = aHeaders;
    }

    public void setInputStream(ServletInputStream aInputStream) {
        _inputStream = aInputStream;
    }

    public void setLocalAddr(String aLocalAddr) {
        _localAddr = aLocalAddr;
    }

    public void setLocale(Locale aLocale) {
        _locale = aLocale;
    }

    public void setLocales(Collection aLocales) {
        _locales = aLocales;
    }

    public void setLocalName(String aLocalName) {
        _localName = aLocalName;
    }

    public void setLocalPort(int aLocalPort) {
        _localPort = aLocalPort;
    }

    public void setMethod(String aMethod) {
        _method = aMethod;
    }

    public void setParameters(Map aParameters) {
        // Replaces the default empty map; each value must be a String array for getParameter and
        // getParameterValues to cast it.
        _parameters = aParameters;
    }

    public void setPathInfo(String aPathInfo) {
        _pathInfo = aPathInfo;
    }

    public void setPathTranslated(String aPathTranslated) {
        _pathTranslated = aPathTranslated;
    }

    public void setProtocol(String aProtocol) {
        _protocol = aProtocol;
    }

    public void setQueryString(String aQueryString) {
        _queryString = aQueryString;
    }

    public void setRemoteAddr(String aRemoteAddr) {
        _remoteAddr = aRemoteAddr;
    }

    public void setRemoteHost(String aRemoteHost) {
        _remoteHost = aRemoteHost;
    }

    public void setRemotePort(int aRemotePort) {
        _remotePort = aRemotePort;
    }

    public void setRemoteUser(String aRemoteUser) {
        _remoteUser = aRemoteUser;
    }

    public void setRequestedSessionId(String aRequestedSessionId) {
        _requestedSessionId = aRequestedSessionId;
    }

    public void setRequestedSessionIdFromCookie(boolean aRequestedSessionIdFromCookie) {
        _requestedSessionIdFromCookie = aRequestedSessionIdFromCookie;
    }

    public void setRequestedSessionIdFromURL(boolean aRequestedSessionIdFromURL) {
        _requestedSessionIdFromURL = aRequestedSessionIdFromURL;
    }

    public void setRequestedSessionIdValid(boolean aRequestedSessionIdValid) {
        _requestedSessionIdValid = aRequestedSessionIdValid;
    }

    public void setRequestURI(String aRequestURI) {
        _requestURI = aRequestURI;
    }

    public void setRequestURL(StringBuffer aRequestURL) {
        _requestURL = aRequestURL;
    }

    public void setScheme(String aScheme) {
        _scheme = aScheme;
    }

    public void setSecure(boolean aSecure) {
        _secure = aSecure;
    }

    public void setServerName(String aServerName) {
        _serverName = aServerName;
    }

    public void setServerPort(int aServerPort) {
        _serverPort = aServerPort;
    }

    public void setServletPath(String aServletPath) {
        _servletPath = aServletPath;
    }

    public void setSession(HttpSession aSession) {
        _session = aSession;
    }

    public void setUserPrincipal(Principal aUserPrincipal) {
        _userPrincipal = aUserPrincipal;
    }
    
    /**
     **********************************************************************************
     *
     * Sets the original request. 
     *
     * @param[in] aOriginalRequest    The original request.
     */
    public void setOriginalRequest(HttpServletRequest aOriginalRequest) {
    	// Needed before isUserInRole, getRealPath, getRequestDispatcher, getSession(true) with no
    	// held session, and the part and async methods, all of which call through this reference.
    	this._originalRequest = aOriginalRequest;
    }

	/** Servlets 3.0 specific methods */
	public boolean authenticate(HttpServletResponse response) throws IOException,
			ServletException {
		throw new RuntimeException();
	}

	public void login(String username, String password) throws ServletException {
		throw new RuntimeException();
	}

	public void logout() throws ServletException {
		throw new RuntimeException();
	}

	public ServletContext getServletContext() {
		throw new RuntimeException();
	}

	public boolean isAsyncStarted() {
		throw new RuntimeException();
	}

	public boolean isAsyncSupported() {
		throw new RuntimeException();
	}
	// Parts, asynchronous processing and the dispatcher type belong to the container's request:
	// they are taken from the original request, as the request dispatcher is.

	public Part getPart(String name) throws IOException, ServletException {
		return _originalRequest.getPart(name);
	}

	public Collection<Part> getParts() throws IOException, ServletException {
		return _originalRequest.getParts();
	}

	public AsyncContext startAsync() {
		return _originalRequest.startAsync();
	}

	public AsyncContext startAsync(ServletRequest request, ServletResponse response) {
		// The caller's request and response are passed on unchanged, so the async context is tied
		// to those objects rather than to this holder.
		return _originalRequest.startAsync(request, response);
	}

	public AsyncContext getAsyncContext() {
		return _originalRequest.getAsyncContext();
	}

	public DispatcherType getDispatcherType() {
		// The holder does not track how it was dispatched, so the original request's dispatcher
		// type is reported.
		return _originalRequest.getDispatcherType();
	}
}
