/*
 * Holds a request made from Java code, not from a servlet container, in plain fields and maps:
 * parameters, path info, headers, cookies, attributes, render and session values, status and
 * response headers. After copyFrom stores another Request, many getters and setters forward to it
 * and bypass local state. getStatus, isStatusSet, the output stream and writer, the dispatcher,
 * the expiry date and the processor URL stay local. Most maps are created on first use. Path info
 * is kept encoded or decoded, and the other form is derived on demand and cached.
 */
package com.ibm.form.platform.impl.front.internal.java;

import com.ibm.form.platform.impl.front.internal.java.nl.Messages;
import com.ibm.form.platform.service.common.util.UrlUtils;
import com.ibm.form.platform.service.dispatcher.Dispatcher;
import com.ibm.form.platform.service.dispatcher.InternalRequest;
import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.service.useradmin.User;

/**
 * Serializing it writes the non-transient maps, so every value held in them must itself be
 * Serializable or Java serialization fails; setAttribute warns about this only for persistent
 * attributes.
 */
public class JavaRequest
        implements
        Request,
        InternalRequest,
        Serializable
{
    private static final long serialVersionUID = 5385192734832451909L;
    /** The content type of the response. */
    private String _contentType;
    /** The cookies defined on the request. */
    private Map _cookieMap;
    /** The date on which any underlying processor URL expires. */
    private Date _expires;
    /** The URL for the page that provoked the request. */
    private String _frontURL;
    /**
     * Derived by setStatus: true for any status of 400 or above, such as 404, and false for one
     * such as 302; isErrorStatus returns it unless _errorStatusOverride is set.
     */
    private boolean _isErrorStatus = false;
    /** A true if the status was set and false otherwise. */
    private boolean _isStatusSet = false;
    /**
     * Transient, like the output stream, writer, user and dispatcher: these are not serialized and
     * are null in a deserialized copy until set again.
     */
    private transient InputStream _inputStream;
    private transient OutputStream _outputStream;
    private transient PrintWriter _outputWriter;
    private transient User _user;
    /** The locale associated with the request. */
    private Locale _locale;
    /** The object to forward the request to. */
    private Object _requestProcessor;
    /** The URL to forward the request to. */
    private String _requestProcessorURL;
    /**
     * Request headers by exact key, one value per name, created by getRequestHeaders on its first
     * call; setAcceptLanguage and setUserAgent store lower-case names, and HashMap lookups are
     * case-sensitive.
     */
    private Map _requestHeaderMap;
    /**
     * Response headers keyed by the spelling first used for each name; stays null until the first
     * setResponseHeader, so getResponseHeaderMap can return null.
     */
    private Map<String, String> _responseHeaderMap;
    /**
     * Set by setMethod, which never forwards; getMethod reads it only when no override is set.
     */
    private String _method;
    /** Maps lower-cased header names to the name first used for them. */
    private HashMap<String, String> _caseChangeMap;
    /** The name of the user. */
    private String _userName;
    /** The user password. */
    private String _password;
    private String _encoding;
    /** The attribute map. */
    private Map _attributeMap;
    /**
     * Attributes stored with isPersistent true; setAttribute keeps each key in at most one of this
     * map and _attributeMap.
     */
    private Map _attributeMapPersistent;
    /**
     * This object provides the various objects on which the dispatching is
     * performed.
     */
    private transient Dispatcher _dispatcher;
    /**
     * Render parameters, created on the first setRenderParameter; while it is null, lookups report
     * nothing found.
     */
    private Map _renderMap;
    /** Session values. */
    private Map _session;
    /** The map of parameters that came with the request. */
    private Map _parameterMap;
    /** The status of the request. */
    private int _status;
    /** The request that calls are delegated to, if set. */
    private Request _overrideRequest;
    /** An object for debugging or for storing other information. */
    private Map _rawRequest;
    /**
     * Like _rawRequest, an empty HashMap made on the first getRawResponse and returned even when
     * an override is set.
     */
    private Map _rawResponse;
    /**
     * The encoded path info.
     */
    private String _encodedPathInfo;
    /**
     * The decoded path info.
     */
    private String _decodedPathInfo;
    /**
     * Shared class logger, used to warn about persistent attributes that are not Serializable.
     */
    private static Log log = LogFactory.getLog(JavaRequest.class);
    
    /** The exception to be shown by the view. */
    private Throwable _viewException;
    /**
     * Tri-state: null lets isErrorStatus follow the status, while TRUE or FALSE forces its answer.
     */
    private Boolean _errorStatusOverride = null;
    
    /**
     * The default constructor.
     */
    public JavaRequest()
    {
        // Only the parameter map is made up front; the parameter getters use it without a null
        // check, so without an override they need it non-null and must not run after close, which
        // nulls it.
        _parameterMap = new HashMap();
    }
    /**
     * Release the resources for this object.
     */
    public void close()
    {
        // The override is closed first, then local references are dropped; the output writer,
        // headers, cookies, status, locale, dispatcher and the override reference itself are left
        // as they are.
        if (_overrideRequest != null)
        {
            _overrideRequest.close();
        }
        _inputStream = null;
        _outputStream = null;
        
        _parameterMap = null;
        _attributeMap = null;
        _attributeMapPersistent = null;
        _renderMap = null;
        _session = null;
        
        _requestProcessor = null;
        _user = null;
        
        _decodedPathInfo = null;
        _encodedPathInfo = null;
        
        _userName = null;
        _password = null;
        _rawRequest = null;
        _rawResponse = null;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getFrontURL()
     */
    public String getFrontURL()
    {
        // Reads forward to the override, but setFrontURL always writes the local field, so a value
        // set here is hidden while an override exists.
        if (_overrideRequest != null)
        {
            return _overrideRequest.getFrontURL();
        }
        return _frontURL;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#setFrontURL(String)
     */
    public void setFrontURL(String url)
    {
        _frontURL = url;
    }
    public InputStream getInputStream()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getInputStream();
        }
        return _inputStream;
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
    /**
     * The output stream is local only: it is never forwarded, and close nulls it.
     */
    public OutputStream getOutputStream()
    {
        return _outputStream;
    }
    public void setOutputStream(OutputStream out)
    {
        _outputStream = out;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getParameter(String)
     */
    public String getParameter(String aKey)
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getParameter(aKey);
        }
        String returnValue = null;
        Object value = _parameterMap.get(aKey);
        if (value != null)
        {
            if (value instanceof String[])
            {
                // A multi-valued entry yields its first element, so {"a", "b"} gives "a"; any
                // other stored value is cast to String.
                returnValue = ((String[]) value)[0];
            }
            else
            {
                returnValue = (String) value;
            }
        }
        return returnValue;
    }
    public void setParameter(String aKey, String s)
    {
        if (_overrideRequest != null)
        {
            _overrideRequest.setParameter(aKey, s);
        }
        else
        {
            // Stores a single String, replacing any array that was there; getParameterValues then
            // wraps it in a one-element array.
            _parameterMap.put(aKey, s);
        }
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getParameterNames()
     */
    public Iterator getParameterNames()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getParameterNames();
        }
        // Iterates the live key set in HashMap order, which is unspecified.
        return _parameterMap.keySet().iterator();
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getParameterValues(String)
     */
    public String[] getParameterValues(String aKey)
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getParameterValues(aKey);
        }
        String[] returnValue = null;
        Object value = _parameterMap.get(aKey);
        if (value != null)
        {
            if (value instanceof String[])
            {
                returnValue = (String[]) value;
            }
            else
            {
                // A single String is wrapped, so "x" becomes {"x"}; an absent key gives null, not
                // an empty array.
                returnValue = new String[] { (String) value };
            }
        }
        return returnValue;
    }
    /**
     * @return the original map of parameters
     */
    public Map getParameters()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getParameters();
        }
        // Returns the live map rather than a copy, so changes made by callers show up in later
        // parameter lookups.
        return _parameterMap;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getPathInfo()
     */
    public String getPathInfo()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getPathInfo();
        }
        // The decoded form is derived from the encoded one on first use and cached; the setters
        // clear the cached form whenever its source changes.
        if (_decodedPathInfo == null)
        {
            _decodedPathInfo = UrlUtils.decodeURL(_encodedPathInfo);
        }
        return _decodedPathInfo;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getPathInfo(boolean)
     */
    public String getPathInfo(boolean returnDecoded)
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getPathInfo(returnDecoded);
        }
        if (returnDecoded)
        {
            if (_decodedPathInfo == null)
            {
                _decodedPathInfo = UrlUtils.decodeURL(_encodedPathInfo);
            }
            return _decodedPathInfo;
        }
        // encode from the decoded form if needed
        if (_encodedPathInfo == null)
        {
            _encodedPathInfo = UrlUtils.encodeURL(_decodedPathInfo);
        }
        return _encodedPathInfo;
    }
    public void setPathInfo(String p)
    {
        if (_overrideRequest != null)
        {
            _overrideRequest.setPathInfo(p);
            return;
        }
        // This one-argument form treats the value as encoded, the same as setPathInfo(p, true).
        _encodedPathInfo = p;
        _decodedPathInfo = null;
    }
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
            // Clearing the other form makes getPathInfo derive it again from the new value instead
            // of returning one left over from the old value.
            _encodedPathInfo = null;
            _decodedPathInfo = info;
        }
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.InternalRequest#getRawContainer()
     */
    public Object getRawContainer()
    {
        return null; // There is no container in this case
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getRawRequest()
     */
    public Object getRawRequest()
    {
        // Placeholder map made on the first call and never forwarded to the override.
        if (_rawRequest == null)
        {
            _rawRequest = new HashMap();
        }
        return _rawRequest;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getRawResponse()
     */
    public Object getRawResponse()
    {
        if (_rawResponse == null)
        {
            _rawResponse = new HashMap();
        }
        return _rawResponse;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getRenderParameter(String)
     */
    public Object getRenderParameter(String aKey)
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getRenderParameter(aKey);
        }
        if (_renderMap == null)
        {
            return null;
        }
        return _renderMap.get(aKey);
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#isRenderParameter(String)
     */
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
     * @see com.ibm.form.platform.service.dispatcher.Request#setRenderParameter(String, Object)
     */
    public void setRenderParameter(String aKey, Object aValue)
    {
        if (_overrideRequest != null)
        {
            _overrideRequest.setRenderParameter(aKey, aValue);
            return;
        }
        if (_renderMap == null)
        {
            _renderMap = new HashMap();
        }
        _renderMap.put(aKey, aValue);
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getRequestProcessor()
     */
    public Object getRequestProcessor()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getRequestProcessor();
        }
        return _requestProcessor;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getRequestURI()
     */
    public String getRequestURI()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getRequestURI();
        }
        // Builds "/wfsp/wfsp" plus the encoded path info with one joining slash: path "forms/a"
        // gives "/wfsp/wfsp/forms/a", "/forms" gives "/wfsp/wfsp/forms", and null or empty gives
        // "/wfsp/wfsp/".
        StringBuffer sb = new StringBuffer();
        sb.append("/wfsp");
        sb.append("/wfsp");
        String p = getPathInfo(false);
        if (p == null || p.isEmpty() || p.charAt(0) != '/')
        {
            sb.append('/');
        }
        if (p != null)
        {
            sb.append(p);
        }
        return sb.toString();
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getSessionParameter(String)
     */
    public Object getSessionParameter(String aKey)
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getSessionParameter(aKey);
        }
        // Session values live only in this object's map, created on the first setSessionParameter;
        // no container session is involved.
        if (_session == null)
        {
            return null;
        }
        return _session.get(aKey);
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getUser()
     * @Deprecated
     */
    @Deprecated
    public User getUser()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getUser();
        }
        return _user;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#isSessionParameter(String)
     */
    public boolean isSessionParameter(String aKey)
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.isSessionParameter(aKey);
        }
        if (_session == null)
        {
            return false;
        }
        return _session.containsKey(aKey);
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#setContentLength(int)
     */
    public void setContentLength(int aLength)
    {
        if (_overrideRequest != null)
        {
            _overrideRequest.setContentLength(aLength);
            return;
        }
        // The length becomes a response header, so 1024 is stored as "Content-Length" with the
        // value "1024", through the case-insensitive header logic.
        setResponseHeader("Content-Length", String.valueOf(aLength));
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#setContentType(String)
     */
    public void setContentType(String aType)
    {
        if (_overrideRequest != null)
        {
            _overrideRequest.setContentType(aType);
            return;
        }
        _contentType = aType;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#setEncoding(String)
     */
    public void setEncoding(String aEncoding)
    {
        if (_overrideRequest != null)
        {
            _overrideRequest.setEncoding(aEncoding);
            return;
        }
        _encoding = aEncoding;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#setRequestProcessor(Object)
     */
    public void setRequestProcessor(Object aValue)
    {
        if (_overrideRequest != null)
        {
            _overrideRequest.setRequestProcessor(aValue);
            return;
        }
        _requestProcessor = aValue;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#setSessionParameter(String, Object)
     */
    public void setSessionParameter(String aKey, Object aValue)
    {
        if (_overrideRequest != null)
        {
            _overrideRequest.setSessionParameter(aKey, aValue);
            return;
        }
        if (_session == null)
        {
            _session = new HashMap();
        }
        _session.put(aKey, aValue);
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#setStatus(int)
     */
    public void setStatus(int aStatus)
    {
        if (_overrideRequest != null)
        {
            _overrideRequest.setStatus(aStatus);
            return;
        }
        // Every call records that a status was set and recomputes the error flag, so a later 200
        // clears the flag that a 500 raised.
        _status = aStatus;
        _isStatusSet = true;
        if (aStatus >= 400)
        {
            _isErrorStatus = true;
        }
        else
        {
            _isErrorStatus = false;
        }
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getStatus()
     */
    public int getStatus()
    {
        return _status;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#isErrorStatus()
     */
    public boolean isErrorStatus()
    {
        // we have to return what the user requested
        if (_errorStatusOverride != null)
        {
            // A Boolean set through setOverrideErrorStatus wins over the flag derived from the
            // status, so FALSE after setStatus(500) makes this return false.
            return _errorStatusOverride;
        }
        return _isErrorStatus;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#isStatusSet()
     */
    public boolean isStatusSet()
    {
        // Stays false until setStatus runs on this object, which tells a real status apart from
        // the default 0 that getStatus returns.
        return _isStatusSet;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#setUser(User)
     * @Deprecated
     */
    @Deprecated
    public void setUser(User aUser)
    {
        if (_overrideRequest != null)
        {
            _overrideRequest.setUser(aUser);
            return;
        }
        _user = aUser;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#setUserName(java.lang.String)
     */
    public void setUserName(String name)
    {
        if (_overrideRequest != null)
        {
            _overrideRequest.setUserName(name);
            return;
        }
        _userName = name;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#setPassword(java.lang.String)
     */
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
     * @see com.ibm.form.platform.service.dispatcher.Request#getUserName()
     */
    public String getUserName()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getUserName();
        }
        return _userName;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getPassword()
     */
    public String getPassword()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getPassword();
        }
        return _password;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#setLocale(java.util.Locale)
     */
    public void setLocale(Locale locale)
    {
        if (_overrideRequest != null)
        {
            _overrideRequest.setLocale(locale);
            return;
        }
        this._locale = locale;
    }
    public Locale getLocale()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getLocale();
        }
        return this._locale;
    }
    
    public String getActionURL()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getActionURL();
        }
        // Without an override there is no action URL, context path, request or response content
        // type, request encoding or render URL; each of these getters returns null.
        return null;
    }
    public String getContextPath()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getContextPath();
        }
        return null;
    }
    public String getMethod()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getMethod();
        }
        return _method;
    }
    public void setMethod(String method)
    {
        _method = method;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getQueryString()
     */
    public String getQueryString()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getQueryString();
        }
        // A request made from Java has no raw query: its parameters are the query (form-encoded),
        // as the REST engine reads its query parameters from here.
        StringBuilder query = new StringBuilder();
        // Each name is written once per value, form-encoded in UTF-8: names q and x with values "a
        // b" and {"1", "2"} give a string such as "q=a+b&x=1&x=2", in HashMap order.
        for (Iterator names = getParameterNames(); names.hasNext();)
        {
            String name = (String) names.next();
            for (String value : getParameterValues(name))
            {
                // The ampersand goes only before pairs after the first, so the string never starts
                // with one.
                query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(name, StandardCharsets.UTF_8))
                        .append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
            }
        }
        // With no parameters the result is null, not an empty string.
        return query.length() == 0 ? null : query.toString();
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#setCharacterEncoding(java.lang.String)
     */
    public void setCharacterEncoding(String enc)
    {
        // Without an override the encoding is ignored, and nothing is stored.
        if (_overrideRequest != null)
        {
            _overrideRequest.setCharacterEncoding(enc);
        }
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#setResponseHeader(java.lang.String, java.lang.String)
     */
    public void setResponseHeader(String name, String value)
    {
        if (_overrideRequest != null)
        {
            _overrideRequest.setResponseHeader(name, value);
            return;
        }
        // Both maps are created together, so _caseChangeMap is non-null whenever
        // _responseHeaderMap is.
        if (_responseHeaderMap == null)
        {
            _responseHeaderMap = new HashMap();
            _caseChangeMap = new HashMap();
        }
        // Names match case-insensitively and the first spelling is kept: setting "Content-Type"
        // and later "content-type" leaves one entry under "Content-Type" that holds the later
        // value.
        String origKey = _caseChangeMap.get(name.toLowerCase());
        if (origKey != null)
        {
            // For a name already seen, a null value removes the header.
            if (value == null)
            {
                _responseHeaderMap.remove(origKey);
            }
            else
            {
                _responseHeaderMap.put(origKey, value);
            }
        }
        else
        {
            _caseChangeMap.put(name.toLowerCase(), name);
            if (value == null)
            {
                _responseHeaderMap.remove(origKey);
            }
            else
            {
                _responseHeaderMap.put(name, value);
            }
        }
    }
    public Map<String, String> getResponseHeaderMap()
    {
        // The live map, or null if no response header has been set.
        return _responseHeaderMap;
    }
    public String getRequestContentType()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getRequestContentType();
        }
        return null;
    }
    public String getResponseContentType()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getResponseContentType();
        }
        return null;
    }
    public String getRequestCharacterEncoding()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getRequestCharacterEncoding();
        }
        return null;
    }
    public Map getRequestHeaders()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getRequestHeaders();
        }
        // Created on the first call, so the header setters below can always put into it.
        if (this._requestHeaderMap == null)
        {
            this._requestHeaderMap = new HashMap();
        }
        return this._requestHeaderMap;
    }
    public Iterator getRequestHeaderNames()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getRequestHeaderNames();
        }
        return getRequestHeaders().keySet().iterator();
    }
    public Iterator getRequestHeaders(String headerName)
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getRequestHeaders(headerName);
        }
        // One value is kept per name: one element, none when the header is absent.
        Object value = getRequestHeaders().get(headerName);
        ArrayList list = new ArrayList();
        if (value != null)
        {
            list.add(value);
        }
        return list.iterator();
    }
    public void setInternalHeader(String aHeader, String aValue)
    {
        // Goes through getRequestHeaders, so with an override set it writes into whatever map the
        // override returns.
        getRequestHeaders().put(aHeader, aValue);
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getCookies()
     */
    public Map getCookies()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getCookies();
        }
        // The lock makes first-time creation happen once, so concurrent callers share one map; the
        // HashMap itself is not synchronized afterwards.
        synchronized (this)
        {
            if (this._cookieMap == null)
            {
                this._cookieMap = new HashMap();
            }
            return this._cookieMap;
        }
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.InternalRequest#setExceptionForView(java.lang.Throwable)
     */
    public void setExceptionForView(Throwable ex)
    {
        this._viewException = ex;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.InternalRequest#getExceptionForView()
     */
    public Throwable getExceptionForView()
    {
        return this._viewException;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.InternalRequest#copyFrom(com.ibm.form.platform.service.dispatcher.Request)
     */
    public void copyFrom(Request aRequest)
    {
        // Keeps a reference rather than copying: from now on the delegating members forward to
        // aRequest, and local values set earlier stay hidden behind it.
        this._overrideRequest = aRequest;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.InternalRequest#getRefererURL()
     */
    public String getRefererURL()
    {
        return "";
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#setRequestEncoding(java.lang.String)
     */
    public void setRequestEncoding(String enc)
    {
        // As with setCharacterEncoding, the value is dropped when no override is set.
        if (_overrideRequest != null)
        {
            _overrideRequest.setRequestEncoding(enc);
        }
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#setAcceptLanguage(java.lang.String)
     */
    public void setAcceptLanguage(String acceptLanguage)
    {
        if (_overrideRequest != null)
        {
            _overrideRequest.setAcceptLanguage(acceptLanguage);
            return;
        }
        // Stored under a lower-case key, so getRequestHeaders("accept-language") finds it but a
        // mixed-case name does not; setUserAgent works the same way.
        getRequestHeaders().put("accept-language", acceptLanguage);
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#setUserAgent(java.lang.String)
     */
    public void setUserAgent(String userAgent)
    {
        if (_overrideRequest != null)
        {
            _overrideRequest.setUserAgent(userAgent);
            return;
        }
        getRequestHeaders().put("user-agent", userAgent);
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getDispatcher()
     */
    public Dispatcher getDispatcher()
    {
        // The dispatcher, request processor URL and expiry date are plain local properties that
        // never forward.
        return this._dispatcher;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#setDispatcher(com.ibm.form.platform.service.dispatcher.Dispatcher)
     */
    public void setDispatcher(Dispatcher aDispatcher)
    {
        this._dispatcher = aDispatcher;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getRequestProcessorURL()
     */
    public String getRequestProcessorURL()
    {
        return this._requestProcessorURL;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#setRequestProcessorURL(String)
     */
    public void setRequestProcessorURL(String aURL)
    {
        this._requestProcessorURL = aURL;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#createSessionString()
     */
    public String createSessionString()
    {
        return null;
    }
    
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#setExpires(java.util.Date)
     */
    public void setExpires(Date aDate)
    {
        this._expires = aDate;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.Request#getExpires()
     */
    public Date getExpires()
    {
        return this._expires;
    }
    
    public Object getAttribute(String aKey)
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getAttribute(aKey);
        }
        // Looks in the non-persistent map first, then the persistent one; a key absent from both
        // gives null.
        if (_attributeMap != null)
        {
            if (_attributeMap.containsKey(aKey))
            {
                return _attributeMap.get(aKey);
            }
        }
        if (_attributeMapPersistent != null)
        {
            if (_attributeMapPersistent.containsKey(aKey))
            {
                return _attributeMapPersistent.get(aKey);
            }
        }
        return null;
    }
    
    public void setAttribute(String aKey, Object aValue)
    {
        // Plain attributes are non-persistent, so a key stored earlier as persistent moves out of
        // the persistent map.
        setAttribute(aKey, aValue, false);
    }
    
    public Map getAttributes()
    {
        if (_overrideRequest == null)
        {
            // Returns a fresh merged copy, so changes to it don't reach this request; setAttribute
            // keeps the two key sets apart, so the second putAll overwrites nothing.
            Map atts = new HashMap();
            if (this._attributeMap != null)
            {
                atts.putAll(this._attributeMap);
            }
            if (this._attributeMapPersistent != null)
            {
                atts.putAll(_attributeMapPersistent);
            }
            return atts;
        }
        else
        {
            return _overrideRequest.getAttributes();
        }
    }
    
    /**
     * Forwarding passes isPersistent along unchanged, so the override decides how persistence is
     * kept.
     */
    public void setAttribute(String aKey, Object aValue, boolean isPersistent)
    {
        if (_overrideRequest != null)
        {
            _overrideRequest.setAttribute(aKey, aValue, isPersistent);
            return;
        }
        if (isPersistent == true)
        {
            // A value that is not Serializable only triggers a warning and is still stored; null
            // also fails instanceof, so a null value logs the warning too.
            if (aValue instanceof Serializable == false)
            {
                log.warn(LocalizedStringFormat.bind(Messages.JavaRequest_DoesNotImplementSerializable, aKey));
            }
            if (_attributeMapPersistent == null)
            {
                _attributeMapPersistent = new HashMap();
            }
            // Removing the key from the other map keeps each key in one place: setAttribute("k",
            // v, true) followed by setAttribute("k", w) leaves k only in _attributeMap, holding w.
            _attributeMapPersistent.put(aKey, aValue);
            if (_attributeMap != null)
            {
                _attributeMap.remove(aKey);
            }
        }
        else
        {
            if (_attributeMap == null)
            {
                _attributeMap = new HashMap();
            }
            _attributeMap.put(aKey, aValue);
            if (_attributeMapPersistent != null)
            {
                _attributeMapPersistent.remove(aKey);
            }
        }
    }
    public PrintWriter getOutputWriter()
    {
        return _outputWriter;
    }
    public void setOutputWriter(PrintWriter writer)
    {
        this._outputWriter = writer;
    }
    /**
     * @see com.ibm.form.platform.service.dispatcher.InternalRequest#getSchemeHostPort()
     */
    public String getSchemeHostPort()
    {
        // FIXME: JavaRequest.getSchemeHostPort is not implemented
        return null;
    }
    
    public void removeSessionParameter(String aKey)
    {
        if (_overrideRequest != null)
        {
            _overrideRequest.removeSessionParameter(aKey);
        }
        if (_session == null)
        {
            return;
        }
        _session.remove(aKey);
    }
    
    public void setRefererURL(String aReferer)
    {
        // FIXME: JavaRequest.setRefererURL is not implemented
    }
    
    public String getRemoteHost()
    {
        // FIXME: JavaRequest.getRemoteHost is not implemented
        return null;
    }
    
    public String getRemoteAddr()
    {
        // FIXME: JavaRequest.getRemoteAddr is not implemented
        return null;
    }
    
    public String getRenderURL()
    {
        if (_overrideRequest != null)
        {
            return _overrideRequest.getRenderURL();
        }
        return null;
    }
    
    public Map getSessionParameters()
    {
        // Returns a copy, empty when no session value was ever set, and reads local values even
        // when an override is set.
        return _session != null ? new HashMap(_session) : new HashMap();
    }
    
    public boolean isContentTypeSupported(String contentType)
    {
        // Accepts every content type.
        return true;
    }
    /**
     * If the request's response is an error
     * a user can determine if the error is the correct error
     * @param aOverride true - a user overrides and requested the error to be
     * output. false a user overrides and requested the error to NOT be
     * output.
     * null, means no-override.
     */
    public void setOverrideErrorStatus(Boolean aOverride)
    {
        // Only isErrorStatus reads this, and the stored status and isStatusSet stay unchanged;
        // null restores the answer derived from the status.
        _errorStatusOverride = aOverride;
    }
}
