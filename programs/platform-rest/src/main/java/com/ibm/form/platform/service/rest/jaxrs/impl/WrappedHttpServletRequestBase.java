/*
 * Presents a servlet request whose URI, HTTP method and headers come from the constructor rather
 * than from the original request. Server, remote and local address, cookie, session and security
 * calls pass through to the original. Query parameters are parsed from the wrapped URI each time
 * it is set, and every parameter method reads that parsed map. Attributes set on the wrapper live
 * in a local map that is checked before the original's. The body is always empty and the encoding
 * is reported as UTF-8. The path info comes from stripping the original's context and servlet
 * paths from the wrapped URI path.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderName;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeadersMultivaluedMap;
import com.ibm.form.platform.service.rest.jaxrs.RESTLanguageType;
import com.ibm.form.platform.service.rest.jaxrs.RESTMultivaluedMap;
import com.ibm.form.platform.service.rest.jaxrs.RESTUtils;
import com.ibm.javax.ws.rs.core.UriBuilder;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections.IteratorUtils;
import org.apache.commons.collections.iterators.IteratorEnumeration;
import org.apache.commons.lang.NotImplementedException;

/**
 * Wrapping class for javax.servlet.http.HttpServletRequest.
 */
public abstract class WrappedHttpServletRequestBase
implements HttpServletRequest {

    /**
     * Source for everything the wrapper does not override, and the fallback for attribute reads.
     * It is protected so subclasses can delegate further servlet methods to it.
     */
    protected final HttpServletRequest mOriginalRequest;

    /**
     * Attributes written through this wrapper. They never reach the original request, so
     * removeAttribute only drops the local entry, and an attribute of the same name on the
     * original becomes visible again.
     */
    private final Map<String, Object> mExtraAttributes = new HashMap<String, Object>();

    /**
     * Query parameters from the wrapped URI, keyed by name. Repeated names keep all their values
     * in order of appearance. The map is rebuilt by setWrappedURI.
     */
    private final RESTMultivaluedMap<String, String> mQueryParameters = new RESTMultivaluedMap();

    /**
     * Supplies the scheme, request URI, request URL, query string and path info. None of these are
     * read from the original request.
     */
    private URI mURI;

    /**
     * Header values may be plain strings or typed objects such as Locale or Date, which is why
     * getLocale and getDateHeader accept either form.
     */
    private final RESTHeadersMultivaluedMap<Object> mHeaders;

    private final String mMethod;

    public WrappedHttpServletRequestBase(
            HttpServletRequest pOriginalRequest,
            HttpServletResponse pOriginalResponse,
            URI pURI,
            String pMethod,
            RESTHeadersMultivaluedMap<Object> pHeaders) {
        mOriginalRequest = pOriginalRequest;
        mHeaders = pHeaders;
        mMethod = pMethod;
        // Going through setWrappedURI fills the parameter map at construction, so a null URI fails
        // here with a NullPointerException from getRawQuery.
        setWrappedURI(pURI);
    }

    /**
     * The map is cleared first, so parameters of a previous URI never carry over.
     */
    public void setWrappedURI(URI wrappedURI) {
        mURI = wrappedURI;
        mQueryParameters.clear();
        String rawQuery = mURI.getRawQuery();
        if (rawQuery != null) {
            // the query parameters are parsed once, when the URI is set.
            StringTokenizer tokenEnum = new StringTokenizer(rawQuery, "&");
            while (tokenEnum.hasMoreElements()) {
                String tokenStr = (String) tokenEnum.nextElement();
                // The split is at the first '=' only. "a=1" gives name "a" and value "1", "k=x=y"
                // gives value "x=y", and a bare "b" gives value "". Both parts are still raw at
                // this point and go through RESTUtils.decode before being stored.
                int x = tokenStr.indexOf('=');
                String key = x < 0 ? tokenStr : tokenStr.substring(0, x);
                String value = x < 0 ? "" : tokenStr.substring(x + 1);
                mQueryParameters.add(RESTUtils.decode(key, true), RESTUtils.decode(value, true));
            }
        }
    }

    /**
     * containsKey rather than a null check means a local attribute set to null still hides the
     * original's value of that name.
     */
    public Object getAttribute(String pName) {
        if (mExtraAttributes.containsKey(pName)) {
            return mExtraAttributes.get(pName);
        }
        return mOriginalRequest.getAttribute(pName);
    }

    /**
     * Local names come first, then the original's. A name present in both places is listed twice.
     */
    public Enumeration getAttributeNames() {
        Vector<String> attributesNames = new Vector<String>();
        attributesNames.addAll(mExtraAttributes.keySet());
        Enumeration e = mOriginalRequest.getAttributeNames();
        while (e.hasMoreElements()) {
            attributesNames.add((String) e.nextElement());
        }
        return attributesNames.elements();
    }

    /**
     * The encoding is fixed. setCharacterEncoding accepts only "UTF-8" and throws
     * NotImplementedException for any other value, including null.
     */
    public String getCharacterEncoding() {
        return "UTF-8";
    }

    public void setCharacterEncoding(String pEnv) throws UnsupportedEncodingException {
        if (!"UTF-8".equals(pEnv)) {
            throw new NotImplementedException();
        }
    }

    /**
     * There is never a body. The length is -1, the content type is null, the input stream reports
     * end of stream on its first read, and the reader reads an empty string.
     */
    public int getContentLength() {
        return -1;
    }

    public String getContentType() {
        return null;
    }

    public ServletInputStream getInputStream() throws IOException {
        return new ServletInputStream() {

            @Override
            public int read() throws IOException {
                return -1;
            }

        };
    }

    /**
     * Only query-string parameters exist here; no form body is ever parsed. A name with no entry
     * gives null.
     */
    public String getParameter(String pName) {
        return mQueryParameters.getFirst(pName);
    }

    public Enumeration getParameterNames() {
        return new IteratorEnumeration(mQueryParameters.keySet().iterator());
    }

    public String[] getParameterValues(String pName) {
        List<String> values = mQueryParameters.get(pName);
        if (values == null) {
            return null;
        }
        return values.toArray(new String[0]);
    }

    /**
     * A new map is built on each call, so changes to it do not reach the parsed parameters.
     */
    public Map getParameterMap() {
        Map<String, String[]> results = new HashMap();
        for (Map.Entry<String, List<String>> pair : mQueryParameters.entrySet()) {
            results.put(pair.getKey(), pair.getValue().toArray(new String[0]));
        }
        return results;
    }

    public String getProtocol() {
        return mOriginalRequest.getProtocol();
    }

    /**
     * The scheme comes from the wrapped URI, not from the original request, and isSecure relies on
     * the same value.
     */
    public String getScheme() {
        return mURI.getScheme();
    }

    public String getServerName() {
        return mOriginalRequest.getServerName();
    }

    public int getServerPort() {
        return mOriginalRequest.getServerPort();
    }

    public BufferedReader getReader() throws IOException {
        return new BufferedReader(new StringReader(""));
    }

    public String getRemoteAddr() {
        return mOriginalRequest.getRemoteAddr();
    }

    public String getRemoteHost() {
        return mOriginalRequest.getRemoteHost();
    }

    public void setAttribute(String pName, Object pO) {
        mExtraAttributes.put(pName, pO);
    }

    public void removeAttribute(String pName) {
        mExtraAttributes.remove(pName);
    }

    /**
     * Only the first Accept-Language value is used. A Locale object is returned as it is, any
     * other value is parsed through the RESTLanguageType header delegate, and with no header the
     * JVM default locale is returned.
     */
    public Locale getLocale() {
        Object localeObj = mHeaders.getFirst(RESTHeaderName.ACCEPT_LANGUAGE.toString());
        if (localeObj == null) {
            return Locale.getDefault();
        }
        if (localeObj instanceof Locale) {
            return (Locale) localeObj;
        }

        return RuntimeDelegate.getInstance().createHeaderDelegate(RESTLanguageType.class)
                .fromString(localeObj.toString()).getLocale();
    }

    /**
     * Every Accept-Language value is converted the same way as in getLocale. With no header the
     * enumeration holds just the JVM default locale.
     */
    public Enumeration getLocales() {
        List<Object> languageList = mHeaders.get(RESTHeaderName.ACCEPT_LANGUAGE.toString());
        List<Locale> localeList = new ArrayList<Locale> ();
        if (languageList == null) {
            localeList.add(Locale.getDefault());
        } else {
            for (Object obj : languageList) {
                if (obj instanceof Locale) {
                    localeList.add((Locale) obj);
                } else {
                    localeList.add(RuntimeDelegate.getInstance()
                        .createHeaderDelegate(RESTLanguageType.class).fromString(obj.toString()).getLocale());
                }
            }
        }
        return IteratorUtils.asEnumeration(localeList.iterator());
    }

    public boolean isSecure() {
        // The match ignores case, so "HTTPS" counts as secure.
        if (mURI.getScheme().equalsIgnoreCase("https")) {
            return true;
        }
        return false;
    }

    public RequestDispatcher getRequestDispatcher(String pPath) {
        throw new NotImplementedException();
    }

    public String getRealPath(String pPath) {
        throw new NotImplementedException();
    }

    public int getRemotePort() {
        return mOriginalRequest.getRemotePort();
    }

    public String getLocalName() {
        return mOriginalRequest.getLocalName();
    }

    public String getLocalAddr() {
        return mOriginalRequest.getLocalAddr();
    }

    public int getLocalPort() {
        return mOriginalRequest.getLocalPort();
    }

    public String getAuthType() {
        return null;
    }

    public Cookie[] getCookies() {
        return mOriginalRequest.getCookies();
    }

    /**
     * Returns -1 when the header is absent. A Date value is used directly; any other value is
     * parsed as text by the Date header delegate.
     */
    public long getDateHeader(String pName) {
        Object dateObj = mHeaders.getFirst(pName);
        if (dateObj == null) {
            return -1L;
        }
        if (dateObj instanceof Date) {
            return ((Date) dateObj).getTime();
        }

        Date date = RuntimeDelegate.getInstance().createHeaderDelegate(Date.class)
                    .fromString(dateObj.toString());
        return date.getTime();
    }

    public String getHeader(String pName) {
        Object obj = mHeaders.getFirst(pName);
        if (obj == null) {
            return null;
        }
        return obj.toString();
    }

    /**
     * A missing header gives an empty enumeration, not null.
     */
    public Enumeration getHeaders(String pName) {
        List<Object> list = mHeaders.get(pName);
        if (list == null) {
            list = Collections.emptyList();
        }
        return new IteratorEnumeration(list.iterator());
    }

    public Enumeration getHeaderNames() {
        Set<String> keySet = mHeaders.keySet();
        if (keySet == null) {
            keySet = Collections.emptySet();
        }
        return new IteratorEnumeration(keySet.iterator());
    }

    /**
     * Returns -1 when the header is absent. A value such as "12" gives 12, while text like "abc"
     * turns into an IllegalArgumentException that wraps the NumberFormatException.
     */
    public int getIntHeader(String pName) {
        Object numObj = mHeaders.getFirst(pName);
        if (numObj == null) {
            return -1;
        }

        try {
            return Integer.parseInt(numObj.toString());
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    public String getMethod() {
        return mMethod;
    }

    /**
     * Example: context path "/app", servlet path "/rest" and URI path "/app/rest/forms/1" give
     * front "/app/rest" and the result "/forms/1". A context path of "" becomes "/", and with
     * servlet path "/rest" the front is "/rest". A URI path that does not start with the front
     * throws IllegalArgumentException.
     */
    public String getPathInfo() {
        String path = mURI.getPath();
        String servletPath = mOriginalRequest.getServletPath();
        if (servletPath == null) {
            servletPath = "/";
        } else if (!servletPath.startsWith("/")) {
            servletPath = "/" + servletPath;
        }
        String contextPath = mOriginalRequest.getContextPath();
        if (contextPath == null) {
            contextPath = "/";
        } else if (!contextPath.startsWith("/")) {
            contextPath = "/" + contextPath;
        }

        // When the context path ends in "/", the servlet path's leading slash is dropped, so "/"
        // plus "/rest" becomes "/rest" rather than "//rest".
        String front = contextPath + (contextPath.endsWith("/") ? servletPath.substring(1) : servletPath);
        if (!path.startsWith(front)) {
            throw new IllegalArgumentException();
        }
        // An empty or slash-less remainder gets a leading slash, so a path equal to the front
        // yields "/".
        String reducedPath = path.substring(front.length());
        if (!reducedPath.startsWith("/")) {
            return "/" + reducedPath;
        }
        return reducedPath;
    }

    public String getPathTranslated() {
        throw new NotImplementedException();
    }

    public String getContextPath() {
        return mOriginalRequest.getContextPath();
    }

    public String getQueryString() {
        // Returned raw, with percent-escapes intact, unlike the decoded values in the parameter
        // map.
        return mURI.getRawQuery();
    }

    public String getRemoteUser() {
        return mOriginalRequest.getRemoteUser();
    }

    public boolean isUserInRole(String pRole) {
        return mOriginalRequest.isUserInRole(pRole);
    }

    public Principal getUserPrincipal() {
        return mOriginalRequest.getUserPrincipal();
    }

    public String getRequestedSessionId() {
        return mOriginalRequest.getRequestedSessionId();
    }

    public String getRequestURI() {
        return mURI.getRawPath();
    }

    public StringBuffer getRequestURL() {
        // The URL is the wrapped URI with its query removed, so scheme, host, port and path all
        // come from that URI and not from the original request.
        UriBuilder builder = UriBuilder.fromUri(mURI);
        builder.replaceQuery(null);
        return new StringBuffer(builder.build((Object[])null).toString());
    }

    /**
     * The servlet and context paths still come from the original request, which getPathInfo
     * depends on when it strips them from the wrapped path.
     */
    public String getServletPath() {
        return mOriginalRequest.getServletPath();
    }

    public HttpSession getSession(boolean pCreate) {
        return mOriginalRequest.getSession(pCreate);
    }

    public HttpSession getSession() {
        return mOriginalRequest.getSession();
    }

    public boolean isRequestedSessionIdValid() {
        return mOriginalRequest.isRequestedSessionIdValid();
    }

    public boolean isRequestedSessionIdFromCookie() {
        return mOriginalRequest.isRequestedSessionIdFromCookie();
    }

    public boolean isRequestedSessionIdFromURL() {
        return mOriginalRequest.isRequestedSessionIdFromURL();
    }

    public boolean isRequestedSessionIdFromUrl() {
        return mOriginalRequest.isRequestedSessionIdFromUrl();
    }

}
