/*
 * Adapts a servlet request and response pair to the platform's Request and InternalRequest
 * interfaces. Most request-side getters and setters first check _overrideRequest, which copyFrom
 * sets, and forward the call there. Without an override they use locally stored values
 * (parameters, path info, user name, password, locale, attributes, extra headers) and fall back to
 * the wrapped HttpServletRequest. Status, content type, length, encoding, response headers and the
 * writer go straight to the HttpServletResponse even when an override is set. Render, session and
 * persistent attribute values must pass isSerializable: either they are Serializable, or the
 * Autoboxer can convert them to and from SerializableInputStream.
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
import com.ibm.form.platform.service.framework.i18n.LocaleUtils;
import com.ibm.form.platform.service.framework.util.SerializableInputStream;
import com.ibm.form.platform.service.logging.ACLLog;
import com.ibm.form.platform.service.logging.LogFactory;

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
import org.apache.commons.lang.StringUtils;
import org.osgi.service.useradmin.User;

public class SimplifiedJavaServletRequest implements Request, InternalRequest
{  
  /**
   * Used only to warn when a container's getContextPath failure is ignored in getPathInfo(false).
   */
  private static ACLLog _log = LogFactory.getACLLog(SimplifiedJavaServletRequest.class);
  /**
   * Wrapped servlet request. close sets it to null, so any later call that reaches it throws
   * NullPointerException.
   */
  HttpServletRequest    _request;
  HttpServletResponse   _response;
  
  //render variables
  Map<String,Object> _renderMap;
  
  
  //variables for layering
  Object _requestProcessor;
  User   _user;
  InputStream  _inputStream;
  OutputStream _outputStream;
  /**
   * Decoded and encoded path info. setPathInfo sets one and clears the other; getPathInfo derives
   * and caches the missing form on demand.
   */
  String _decodedPathInfo;
  String _encodedPathInfo;
  String _userName;
  String _password;
  Locale _locale;
  String _requestProcessorURL;
  Date   _expires;
  /**
   * Persistent attributes are kept here, not on the servlet request. setAttribute keeps a key in
   * only one of the two stores by removing it from the other.
   */
  Map<String,Object> _attributeMapPersistent;
  /**
   * Null until the first setParameter call. After that it holds a copy of the servlet parameters
   * plus the overrides, and all parameter getters read it instead of the servlet request.
   */
  Map<String,String[]> _parameters;
  //These headers aren't actually added to the request -- they're just added to
  //the map containing the request headers.
  Map<String,String> _extraHeaders;
  
  /**
   * Once copyFrom sets this, most request-side calls are forwarded to it instead of using the
   * local state.
   */
  private Request _overrideRequest;
  private Throwable _viewException;
  private Dispatcher _dispatcher;
  private Autoboxer _autoboxer;
  private String referer;
  /**
   * Set by setStatus and never cleared, so it records whether any status was ever set through this
   * object.
   */
  private boolean _isStatusSet = false;
  
  /**
   * Built from the servlet cookies on the first getCookies call and then reused, so cookies added
   * later are not seen.
   */
  private Map<String, Cookie> _cookieMap = null;
  private HttpServlet _servlet;

  /**
   * A boolean representing whether or not the request is in error state.
   */
  private boolean _isErrorStatus = false;

  /**
   * Null means no override; otherwise isErrorStatus returns this value regardless of the last
   * status code.
   */
  private Boolean _errorStatusOverride = null;
  
  public SimplifiedJavaServletRequest(HttpServletRequest request,
      HttpServletResponse response, HttpServlet servlet,
      Autoboxer autoboxer)
  {
    _request = request;  
    _response = response;
    _servlet=servlet;
    _autoboxer=autoboxer;
    
    try
    {
      // The servlet API ignores this setting once parameters or the body have been read, so it is
      // applied as early as possible to decode parameters as UTF-8.
      request.setCharacterEncoding("UTF-8");
    }
    catch (UnsupportedEncodingException ex)
    {
      //oh, come on, that can't happen!
      throw new RuntimeException(ex);
    }
  }

  /**
   * The override is closed first, then the references are dropped. Methods that use _request or
   * _response must not be called after this.
   */
  public void close()
  {
    if (_overrideRequest != null)
    {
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
   * Only the first value of a multi-valued parameter is returned. A missing key or an empty array
   * both give null.
   */
  public String getParameter(String aKey)
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getParameter(aKey);
    }
    if (_parameters == null)
    {
      return _request.getParameter(aKey);
    }
    String[] value = _parameters.get(aKey);
    if (value == null || value.length == 0)
    {
      return null;
    }
    return value[0];
  }

  public Iterator getParameterNames()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getParameterNames();
    }
    if (_parameters == null)
    {
      // Adapts the servlet's Enumeration to the Iterator the interface returns.
      return IteratorUtils.asIterator(_request.getParameterNames());
    }
    return _parameters.keySet().iterator();
  }

  public Map getParameters()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getParameters();
    }
    if (_parameters == null)
    {
      return _request.getParameterMap();
    }
    return _parameters;
  }

  public String[] getParameterValues(String aKey)
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getParameterValues(aKey);
    }
    if (_parameters == null)
    {
      return _request.getParameterValues(aKey);
    }
    // Returns the stored array itself, so a key set by setParameter yields a one-element array.
    return _parameters.get(aKey);
  }

  public Object getRenderParameter(String aKey)
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getRenderParameter(aKey);
    }
    // The render map is created lazily by setRenderParameter, so null here just means nothing has
    // been set yet.
    if (_renderMap == null)
    {
      return null;
    }
    return _renderMap.get(aKey);
  }


  public Object getRequestProcessor()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getRequestProcessor();
    }
    return _requestProcessor;
  }

  public String getRequestURI()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getRequestURI();
    }
    return _request.getRequestURI();
  }

  public boolean isRenderParameter(String aKey)
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.isRenderParameter(aKey);
    }
    if (_renderMap == null)
    {
      return false;
    }
    return _renderMap.containsKey(aKey);
  }

  /**
   * Does not forward to the override. Any code of 400 or more marks an error and lower codes clear
   * it: for example, 404 sets the flag and a later 302 clears it.
   */
  public void setStatus(int theCode)
  {
    _response.setStatus(theCode);
    this._isStatusSet = true;
    if(theCode >= 400)
    {
      // all of the HTTP error codes are 400 or higher.
      this._isErrorStatus = true;
    }
    else
    {
      this._isErrorStatus = false;
    }
  }
  
  /**
   * Check if the requests's error status is true.
   * 
   * @return The overridden status of the request if there was an error override, otherwise return the status of the request.
   * @see #setOverrideErrorStatus(Boolean)
   */
  public boolean isErrorStatus()
  {
	// An explicit override wins over the flag that setStatus computed.
	if (this._errorStatusOverride != null)
	{
		return this._errorStatusOverride;
	}
    return this._isErrorStatus;
  }
  
  public boolean isStatusSet()
  {
    return this._isStatusSet;
  }

  public void setRenderParameter(String aKey, Object aValue)
  {
    // The check runs before delegation, so a non-serializable value is rejected even when the call
    // would be forwarded.
    if(!isSerializable(aValue))
      {
        throw new ServicesPlatformException(Messages.JavaServletRequest_NonSerializableRenderParam, new Object[] {aKey});
      }
    if (_overrideRequest != null)
    {
      _overrideRequest.setRenderParameter(aKey, aValue);
      return;
    }
    if (_renderMap == null)
    {
      _renderMap = new HashMap<String,Object>();
    }
    _renderMap.put(aKey, aValue);
  }

  public void setRequestProcessor(Object aValue)
  {
    if (_overrideRequest != null)
    {
      _overrideRequest.setRequestProcessor(aValue);
      return;
    }
    _requestProcessor = aValue;
  }

  public String getPathInfo(boolean returnDecoded)
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getPathInfo(returnDecoded);
    }
    if (returnDecoded)
    {
      // The decoded form comes from decoding the encoded form if one was set, otherwise from the
      // container's already decoded path info. It is then cached.
      if (_decodedPathInfo == null)
      {
        if (_encodedPathInfo == null)
        {
          _decodedPathInfo = _request.getPathInfo();
        }
        else
        {
          _decodedPathInfo = UrlUtils.decodeURL(_encodedPathInfo);
        }
      }
      // Both branches report an empty path info as null.
      if (_decodedPathInfo != null && _decodedPathInfo.equals(""))
      {
        return null;
      }
      return _decodedPathInfo;
    }
    else // !returnDecoded
    {
      // The container's path info may have lost the original escaping, so the encoded form is
      // rebuilt from the raw request URI.
      if (_encodedPathInfo == null)
      {
        /* The path info held by _request may not keep the original URL's
         * encoding, so it is rebuilt from the request URI, which does.
         */
        String servletPath = _request.getServletPath();
        String requestURI = _request.getRequestURI();
        String context = null;
        
        /* Some containers throw UnsupportedOperationException from
         * getContextPath; that specific case is logged and ignored. */
        try
        {
          context = _request.getContextPath();
        }
        catch (UnsupportedOperationException ex)
        {
          // Only the exception carrying this exact message is tolerated and leaves context null.
          // Any other UnsupportedOperationException is rethrown.
          if (!ex.getMessage().equals("HttpService only supports servlet 2.1 specification."))
            throw ex;
             
          _log.warn("ignoring HttpServletRequest.getContextPath() UnsupportedOperationException");
        }
        String pathInfo = _request.getPathInfo();
        
        if (context != null)
        {
          // Strips the context path so the remaining URI starts with the servlet path.
          requestURI = requestURI.substring(context.length());
        }
        
        // Example: URI "/ctx/svc/a%20b", context "/ctx", servlet path "/svc" gives "/svc/a%20b",
        // which is longer than "/svc", so the encoded path info becomes "/a%20b". If the lengths
        // are equal, the container's path info is kept and may be null.
        if (requestURI.length() > servletPath.length())
        {
          pathInfo = requestURI.substring(servletPath.length());
        }        
        _encodedPathInfo = pathInfo;
      }
      
      if (_encodedPathInfo != null && _encodedPathInfo.equals(""))
      {
        return null;
      }
      return _encodedPathInfo;
    }
  }

  public String getPathInfo()
  {
    return getPathInfo(true);
  }

  public InputStream getInputStream()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getInputStream();
    }
    // A stream supplied through setInputStream takes precedence over the servlet body. An
    // IOException is wrapped because the interface declares no checked exceptions.
    if(_inputStream != null)
      return _inputStream;
    try
    {
      return _request.getInputStream();
    }
    catch (IOException ex)
    {
      //catch this so the interface will work
      throw new RuntimeException(ex);
    }
  }
  
  public OutputStream getOutputStream()
  {
    // Unlike getInputStream, this does not consult the override; a stream set by setOutputStream
    // wins over the response stream.
    if(_outputStream != null)
      return _outputStream;
    try
    {
      return _response.getOutputStream();
    }
    catch (IOException ex)
    {
      throw new RuntimeException(ex);
    }
  }
  
  public void setContentType(String type)
  {
    _response.setContentType(type);
  }
  
  public void setContentLength(int length)
  {
    _response.setContentLength(length);
  }

  public void setEncoding(String encoding)
  {
    _response.setCharacterEncoding(encoding);
  }

  public Object getSessionParameter(String aKey)
  {
    // getSession(false) keeps a read from creating a session; no session means no value.
    HttpSession session = _request.getSession(false);
    if(session == null)
      return null;
    return session.getAttribute(aKey);
  }

  public boolean isSessionParameter(String aKey)
  {
    HttpSession session = _request.getSession(false);
    if(session == null)
      return false;
    return session.getAttribute(aKey) != null;
  }

  public void setSessionParameter(String aKey, Object aValue)
  {
    if(!isSerializable(aValue))
      {
        throw new ServicesPlatformException(Messages.JavaServletRequest_NonSerializableSessionParam, new Object[] {aKey});
      }
    // getSession(true) creates a session if none exists, so storing a value always succeeds in
    // having a session.
    _request.getSession(true).setAttribute(aKey, aValue);
  }


  public User getUser()
  {
    return _user;
  }

  public void setUser(User user)
  {
    _user = user;
  }

  public Object getRawContainer()
  {
    return _servlet;
  }
  
  public Object getRawRequest()
  {
    return _request;
  }  

  public Object getRawResponse()
  {
    return _response;
  }  
  
  public String getFrontURL()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getFrontURL();
    }
	StringBuffer theFrontURL = new StringBuffer();
	String scheme = _request.getScheme();
	theFrontURL.append(scheme);
	theFrontURL.append("://");
	theFrontURL.append(_request.getServerName());
	int serverPort = _request.getServerPort();
	
	// omit the default ports for http and https
	if ("http".equals(scheme) && serverPort == 80)
	  serverPort = -1;
	if ("https".equals(scheme) && serverPort == 443)
	  serverPort = -1;

	if (serverPort != -1)
	{
		theFrontURL.append(':');
		theFrontURL.append(serverPort);
	}
	theFrontURL.append(_request.getContextPath());
	theFrontURL.append(_request.getServletPath());
	return theFrontURL.toString();
  }

  public void setInputStream(InputStream in)
  {
    if (_overrideRequest != null)
    {
      _overrideRequest.setInputStream(in);
      return;
    }
    _inputStream = in;
  }

  public void setOutputStream(OutputStream out)
  {
    _outputStream = out;
  }

  public void setParameter(String aKey, String value)
  {
    if (_overrideRequest != null)
    {
      _overrideRequest.setParameter(aKey,value);
      return;
    }
    if (_parameters == null)
    {
      // On the first override, every servlet parameter is copied, so later reads see both the
      // original and the overridden values.
      _parameters = new HashMap<String,String[]>();
      
      Enumeration e = _request.getParameterNames();
      while (e.hasMoreElements())
      {
      	String paramName = (String)e.nextElement();
      	String[] paramVals = _request.getParameterValues(paramName);
      	_parameters.put(paramName, paramVals);
      }
    }
    // Replaces any existing values for the key with a single-element array.
    _parameters.put(aKey, new String[] {value});
  }

  public void setPathInfo(String path)
  {
    setPathInfo(path, true);
  }
  
  /**
   * The other form is cleared so that getPathInfo derives it again from the new value instead of
   * returning a stale cache.
   */
  public void setPathInfo(String info, boolean isEncoded)
  {
    if (_overrideRequest != null)
    {
      _overrideRequest.setPathInfo(info, isEncoded);
      return;
    }
    if (isEncoded)
    {
      _encodedPathInfo = info;
      _decodedPathInfo = null;
    }
    else
    {
      _decodedPathInfo = info;
      _encodedPathInfo = null;
    }
  }

  public void setUserName(String name)
  {
    if (_overrideRequest != null)
    {
      _overrideRequest.setUserName(name);
      return;
    }
    _userName = name;
  }

  public void setPassword(String pw)
  {
    if (_overrideRequest != null)
    {
      _overrideRequest.setPassword(pw);
      return;
    }
    _password = pw;
  }

  /**
   * Fallback order: explicit name, then user principal, then remote user, then session "username",
   * then header "username", then the "username" parameter. The last step is tried only after
   * setParameter has created the local parameter copy. At each step an empty string counts as
   * missing.
   */
  public String getUserName()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getUserName();
    }
    if (_userName != null)
    {
      return _userName;
    }
    String username = null;
    if(_request.getUserPrincipal() != null)
      username = _request.getUserPrincipal().getName();
    if(username == null || username.equals("")) 
      username = _request.getRemoteUser();
    if(username == null || username.equals("")) 
      username = (String)getSessionParameter("username");
    if(username == null || username.equals("")) 
      username = _request.getHeader("username");
    if((username == null || username.equals("")) && _parameters != null) 
    {
      String[] result = _parameters.get("username");
      if (result != null) 
        username = result[0];
    }
    return username;
  }

  public String getPassword()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getPassword();
    }
    if (_password != null)
    {
      return _password;
    }
    // An explicit password wins. Otherwise the "password" header is used, then the "password"
    // entry of the local parameter copy if it exists.
    String password = _request.getHeader("password");
    if ((password == null || password.length() == 0) && _parameters != null)
    {
      String[] result = _parameters.get("password");
      if (result != null)
        password = result[0];
    }
    return password;
  }

  public void setLocale(Locale locale)
  {
    if (_overrideRequest != null)
    {
      _overrideRequest.setLocale(locale);
      return;
    }
    _locale = locale;
  }

  public Locale getLocale()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getLocale();
    }
    if (_locale != null)
    {
      return _locale;
    }
    // Only the container's locale passes through filterLocale; a locale set by setLocale is
    // returned as given.
    return LocaleUtils.filterLocale(_request.getLocale());
  }
  
  public String getActionURL()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getActionURL();
    }
    return getFrontURL();
  }
  
  public String getRenderURL()
  {
    // Render and action URLs are the same, so both end up at getFrontURL unless the override
    // supplies its own.
    return getActionURL();
  }
  
  public String getContextPath()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getContextPath();
    }
    String contextPath = _request.getContextPath();
    // With a blank context path, as when the application is deployed at the root, the servlet path
    // is returned instead: "" becomes "/svc".
    if(StringUtils.isBlank(contextPath)) {
    	contextPath = _request.getServletPath();
    }
    return contextPath;
  }

  public String getMethod()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getMethod();
    }
    return _request.getMethod();
  }
  
  public String getQueryString()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getQueryString();
    }
    return _request.getQueryString();
  }
  
  public void setCharacterEncoding(String enc)
  {
    if (_overrideRequest != null)
    {
      _overrideRequest.setCharacterEncoding(enc);
      return;
    }
    try
    {
      _request.setCharacterEncoding(enc);
    }
    catch (UnsupportedEncodingException ex)
    {
      //Not a likely case
      throw new ServicesPlatformException(ex);
    }
  }
 
  public void setResponseHeader(String name, String value)
  {
    _response.setHeader(name, value);
  }
  
  public String getRequestContentType()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getRequestContentType();
    }
    return _request.getContentType();
  }
  
  public String getResponseContentType()
  {
    return _response.getContentType();
  }
  
  public String getRequestCharacterEncoding()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getRequestCharacterEncoding();
    }
    return _request.getCharacterEncoding();
  }  

  public Map getRequestHeaders()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getRequestHeaders();
    }
    // Repeated values of one header are joined with ", ", so two Accept values "a" and "b" become
    // "a, b". Each result is stored under both the original and the lower-cased name, which allows
    // case-insensitive lookups.
    Map<String,String> headersMap = new HashMap<String,String>();
    Enumeration e = _request.getHeaderNames();
    while(e.hasMoreElements())
    {
      String headerName = (String)e.nextElement();
      Enumeration e2 = _request.getHeaders(headerName);
      while(e2.hasMoreElements())
      {
        String headerValue = (String)e2.nextElement();
        if(headersMap.get(headerName) != null)
        {
          headerValue = headersMap.get(headerName) + ", " + headerValue;
        }
        headersMap.put(headerName, headerValue);
        headersMap.put(headerName.toLowerCase(), headerValue);
      }
    }
	// Extra headers are merged last, so they overwrite a container header with the exact same key,
	// including with a null value.
	if (_extraHeaders != null)
	{
	  headersMap.putAll(_extraHeaders);
	}
    return headersMap;
  }
  
  public Iterator getRequestHeaderNames()
  {
    if(_overrideRequest != null) {
      return _overrideRequest.getRequestHeaderNames();
    }
    // The chained iterator can list a name twice when an extra header repeats a container header's
    // name.
    if(_extraHeaders!=null)
    {
      	return new IteratorChain(
	          new EnumerationIterator(_request.getHeaderNames()),
	          _extraHeaders.keySet().iterator());
    }
    return new EnumerationIterator(_request.getHeaderNames());
  }
  
  public Iterator getRequestHeaders(String headerName)
  {
    if(_overrideRequest != null) {
      return _overrideRequest.getRequestHeaders(headerName);
    }
    // When the name is an extra header, only the extra value is returned and any container values
    // for that name are not included.
    if(_extraHeaders!=null && _extraHeaders.containsKey(headerName))
    {
    	// a null extra value hides any server-side header with this name.
    	String value = _extraHeaders.get(headerName);
    	if(value==null)
    	{
    		return EmptyIterator.INSTANCE;
    	}
    	// any code that operates on the iterator of headers will want the 
    	// _extra_ headers to replace them.
    	// any code that operates on the map of headers will want them merged.
    	return IteratorUtils.singletonIterator(value);
    }
    return new EnumerationIterator(_request.getHeaders(headerName));
  }
  
  public void setInternalHeader(String aHeader, String aValue)
  {
  	// The extra header map is created lazily. Values stored here are read only by this object's
  	// header methods and are not added to the servlet request.
  	if(_extraHeaders==null)
  	{
  		_extraHeaders=new HashMap<String,String>();
  	}
  	_extraHeaders.put(aHeader, aValue);
  }
  
  public Map getCookies()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getCookies();
    }
    // Cookies are keyed by name. If two cookies share a name, the later one in the array replaces
    // the earlier.
    if(_cookieMap == null)
    {
      _cookieMap = new HashMap<String, Cookie>();
      Cookie[] cookies = _request.getCookies();
      if(cookies != null)
        {
          for(int i=0; i < cookies.length; i++)
            {
              String name = cookies[i].getName();
              _cookieMap.put(name, cookies[i]);
            }
        }
    }
    return _cookieMap;
  }

  public void setExceptionForView(Throwable ex)
  {
    _viewException = ex;
  }
  public Throwable getExceptionForView()
  {
    return _viewException;
  }

  /**
   * Nothing is copied; the given request is kept, and most later calls on this object are
   * forwarded to it.
   */
  public void copyFrom(Request aRequest)
  {
    _overrideRequest = aRequest;
  }
  
  /**
   * Sets the specified Referer URL.
   * @param refererURL, the specified referer URL
   */
  public void setRefererURL(String refererURL)
  {
      this.referer = refererURL;
  }
  public String getRefererURL()
  {
    // A referer set explicitly wins even over the override.
    if (referer == null)
    {
      if (_overrideRequest != null)
      {
        return _overrideRequest.getRefererURL();
      }  
      String requestURI = _request.getRequestURI();
      String requestURL = _request.getRequestURL().toString();
      String refererURL = requestURL.substring(0, requestURL.lastIndexOf(requestURI) + requestURI.length());
      return refererURL;
    }
    else
    {
      return referer;
    }
  }

  public void setRequestEncoding(String enc)
  {
    if (_overrideRequest != null)
    {
      _overrideRequest.setRequestEncoding(enc);
      return;
    }
    try
    {
      _request.setCharacterEncoding(enc);
    }
    catch (UnsupportedEncodingException ex)
    {
      //Not a likely case
      throw new ServicesPlatformException(ex);
    }
  }

  public void setAcceptLanguage(String acceptLanguage)
  {
    if (_overrideRequest != null)
    {
      _overrideRequest.setAcceptLanguage(acceptLanguage);
      return;
    }
    // Supported only through an override; otherwise this always throws.
    throw new UnsupportedOperationException();
  }

  public void setUserAgent(String userAgent)
  {
    if (_overrideRequest != null)
    {
      _overrideRequest.setUserAgent(userAgent);
      return;
    }
    throw new UnsupportedOperationException();
  }

  public Dispatcher getDispatcher()
  {
    return this._dispatcher;
  }

  public String getRequestProcessorURL()
  {
    return _requestProcessorURL;
  }
  
  public void setDispatcher(Dispatcher aDispatcher)
  {
    this._dispatcher = aDispatcher;
  }

  public void setRequestProcessorURL(String aURL)
  {
    _requestProcessorURL = aURL;
  }

  public String createSessionString()
  {
    // if one does not exist, create one.
    HttpSession session = _request.getSession(true);
    String sessionId = session.getId();
    return ";jsessionid=" + sessionId;
  }

  public Date getExpires()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getExpires();
    }
    return _expires;
  }

  public void setExpires(Date aDate)
  {
    // Only the stored value is seen by getExpires; the response headers are written here directly,
    // not through the override.
    _expires = aDate;
    if(_expires != null) {
      // A date at time 0 means no caching: Expires and Last-Modified are both set to now, and the
      // no-store and no-cache headers are sent.
      if(_expires.getTime() == 0) {
        aDate = new Date();
        _response.setDateHeader("Last-Modified", aDate.getTime());
        _response.setDateHeader("Expires", aDate.getTime());
        _response.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
        _response.setHeader("Pragma", "no-cache");          
      }
      else {
        long time = new Date().getTime();
        _response.setDateHeader("Expires", aDate.getTime());
        _response.setDateHeader("Last-Modified", time);
        // Gives whole seconds from now, truncated. A date 90.9 seconds ahead gives "max-age=90"; a
        // past date gives a negative value.
        String value = "max-age="+String.valueOf((aDate.getTime()-time)/1000);
        _response.setHeader("Cache-Control", value);
      }
    }
  }

  public Object getAttribute(String aKey)
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getAttribute(aKey);
    }
    Object result;
    // A servlet attribute takes precedence over a persistent one with the same key.
    if((result = _request.getAttribute(aKey)) != null)
      return result;
    if(_attributeMapPersistent != null 
       && (result = _attributeMapPersistent.get(aKey)) != null)
      return result;
    return null;
  }

  public void setAttribute(String aKey, Object aValue)
  {
    setAttribute(aKey, aValue, false);
  }

  public Map getAttributes()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getAttributes();
    }
    Map<String,Object> attrs = new HashMap<String,Object>();
    Enumeration<String> e = _request.getAttributeNames();
    while (e.hasMoreElements())
    {
    	String paramName = e.nextElement();
    	Object paramVal = _request.getAttribute(paramName);
    	attrs.put(paramName, paramVal);
    }
    // Persistent entries are added last, so they would replace a same-named servlet attribute in
    // the returned copy.
    if(_attributeMapPersistent != null)
      attrs.putAll(_attributeMapPersistent);
    return attrs;
  }
  public void setAttribute(String aKey, Object aValue, boolean isPersistent)
  {
    // Only persistent values must be serializable; plain request attributes accept any object.
    if(isPersistent && !isSerializable(aValue))
      {
        throw new ServicesPlatformException(Messages.JavaServletRequest_NonSerializableAttribute, new Object[] {aKey});
      }
    if (_overrideRequest != null)
    {
      _overrideRequest.setAttribute(aKey, aValue, isPersistent);
      return;
    }
    
    if(isPersistent)
      {
        if(_attributeMapPersistent == null)
          {
            _attributeMapPersistent = new HashMap<String,Object>();
          }
        _attributeMapPersistent.put(aKey,aValue);
        
        // remove non-persistent...
        if(_request.getAttribute(aKey) != null)
          _request.removeAttribute(aKey);
      }
    else
      {
        _request.setAttribute(aKey, aValue);

        // remove persistent...
        if(_attributeMapPersistent != null)
          _attributeMapPersistent.remove(aKey);
      }
  }

  public PrintWriter getOutputWriter()
  {
    try
    {
      // Under the servlet API, getWriter and getOutputStream are mutually exclusive on one
      // response, so this fails if the output stream was already obtained.
      return _response.getWriter();
    }
    catch (IOException ex)
    {
      throw new ServicesPlatformException(ex);
    }
  }

  public void setOutputWriter(PrintWriter writer)
  {
    // Always throws; the writer can only come from the response.
    throw new UnsupportedOperationException();
  }

  /**
   * Looks at the incoming request URL and determines the scheme, host and port.
   * It creates and returns a string which identifies these three items. 
   * Use this method iff you know the getFrontURL does not work for your case.
   * i.e. -- 
   * If the incoming request URL is
   * "http://www.host.example:80/app/service/app/initial_page",
   * then scheme-host-port = "http://www.host.example:80".
   */
  public String getSchemeHostPort()
  {
    if (_overrideRequest != null)
    {
      return _overrideRequest.getSchemeHostPort();
    }
    return _request.getRequestURL().toString().substring(0, 
                                                         _request.getRequestURL().toString().lastIndexOf(
                                                                                                     _request.getRequestURI()));
  }

  public void removeSessionParameter(String aKey)
  {
    HttpSession session = _request.getSession(false);
    if(session != null)
      session.removeAttribute(aKey);
  }
  
  /**
   * Null and Serializable values pass. Any other value needs an Autoboxer with converters in both
   * directions between its class and SerializableInputStream. Without an Autoboxer it fails.
   */
  private boolean isSerializable(Object aValue) 
  {
    if (aValue != null && !(aValue instanceof Serializable)) 
    {
      if (_autoboxer != null) 
      {
        Class objClass = aValue.getClass();
        //need both converters to be non-null.
        AutoboxingConverter serializeConverter = _autoboxer.findConverter(objClass, SerializableInputStream.class);
        AutoboxingConverter deserializeConverter = _autoboxer.findConverter(SerializableInputStream.class, objClass);
        
        //first check if unmasked serialize is possible  
        if(serializeConverter != null 
           && deserializeConverter == null) 
        {      
          //if so, check if masked deserialize is possible  
          deserializeConverter = _autoboxer.findConverter(SerializableInputStream.class, serializeConverter.getSourceClass());
        }
        boolean result = serializeConverter != null 
          && deserializeConverter != null;
        return result;
      }
      return false;
    }
    return true;
  }

	public String getRemoteHost()
	{
		if(_overrideRequest != null)
		{
			return _overrideRequest.getRemoteHost();
		}
		return _request.getRemoteHost();
	}

	public String getRemoteAddr()
	{
		if(_overrideRequest != null)
		{
			return _overrideRequest.getRemoteAddr();
		}
		return _request.getRemoteAddr();
	}

	/** 
	 * Obtain a Map of <name,obj> pairs for all session parameters associated with 
	 * with this invocation request.
	 * 
	 * The behavior of entry-set is undefined relative to changes to the returned
	 * Map.
	 * 
	 * @return The Map of session parameters.
	 */
	public Map getSessionParameters() 
	{
		if (_overrideRequest != null)
	    {
	      return _overrideRequest.getSessionParameters();
	    }
	    // Returns a fresh copy of the session attributes, which is empty when no session exists.
	    // No session is created.
	    Map<String,Object> paramsMap = new HashMap<String,Object>();
	    HttpSession session = _request.getSession(false);
	    if (session != null)
	    {	    
	    	Enumeration<String> e = session.getAttributeNames();
	    	while (e.hasMoreElements())
	    	{
	    		String paramName = e.nextElement();
	    		Object paramVal = session.getAttribute(paramName);
	    		paramsMap.put(paramName, paramVal);
	    	}
	    }
	    return paramsMap;
	}
	
	public boolean isContentTypeSupported(String contentType) {
		// Every content type is reported as supported.
		return true;
	}
	
	/**
	 * Override the error status value for this request.
	 * @param aOverride 
	 * 		<code>true</code> to set the return values of {@link #isErrorStatus()} equal to <code>true</code>, 
	 * 		<code>false</code> to set them equal to <code>false</code> or
	 * 		<code>null</code> to have {@link #isErrorStatus()} return its correct return value.
	 */
	public void setOverrideErrorStatus(Boolean aOverride)
	{
		// Passing null removes the override, and isErrorStatus then reports the flag set by
		// setStatus again.
		this._errorStatusOverride = aOverride;
	}
 
}
