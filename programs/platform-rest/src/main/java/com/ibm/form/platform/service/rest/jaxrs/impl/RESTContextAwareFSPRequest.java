/*
 * Implements the dispatcher Request interface by forwarding: every method looks up the Request
 * stored in ThreadLocalStorage under the key "request" and calls the same-named method on it with
 * the same arguments, returning the result unchanged. The class has no fields and caches nothing,
 * so the target is resolved again on each call and one instance can be shared freely. A Request
 * must already be stored under that key before any method here runs, because the looked-up object
 * is dereferenced directly. A value set through one method is seen by a later getter only while
 * the same target remains stored.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.dispatcher.Dispatcher;
import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.osgi.service.useradmin.User;

/**
 * The key "request" and the type Request.class are repeated literally in every method. A change to
 * either must be made in all of them, or some calls will reach a different stored object from the
 * rest.
 */
public class RESTContextAwareFSPRequest implements Request
{

    @Override
    public void setOverrideErrorStatus(Boolean aOverride)
    {
        // The Boolean is passed through as it is, so a null argument reaches the target unchanged
        // and the target decides what null means.
        ThreadLocalStorage
                .getThreadLocal("request", Request.class)
                .setOverrideErrorStatus(aOverride);
    }

    @Override
    public String createSessionString()
    {
        // The session string is built entirely by the target. Two calls can return different
        // strings if a different request has been stored in between.
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).createSessionString();
    }

    @Override
    public String getActionURL()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getActionURL();
    }

    @Override
    public String getContextPath()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getContextPath();
    }

    @Override
    public Map getCookies()
    {
        // Hands back the target's own map, with no copy made here. Whether edits to it affect the
        // request depends on the target.
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getCookies();
    }

    @Override
    public Dispatcher getDispatcher()
    {
        // The dispatcher comes from whichever request is currently stored, not from this
        // forwarder.
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getDispatcher();
    }

    @Override
    public Date getExpires()
    {
        // Pairs with setExpires below; both act on the same target, so a date set earlier on it is
        // what comes back.
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getExpires();
    }

    @Override
    public String getFrontURL()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getFrontURL();
    }

    @Override
    public String getMethod()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getMethod();
    }

    @Override
    public String[] getParameterValues(String aKey)
    {
        // Returns every value for the key, where getParameter returns a single String. Both read
        // the same target's parameters.
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getParameterValues(aKey);
    }

    @Override
    public Map getParameters()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getParameters();
    }

    @Override
    public String getQueryString()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getQueryString();
    }

    @Override
    public Object getRawContainer()
    {
        // The raw container, raw request and raw response all come back typed as Object. Callers
        // must cast them to whatever concrete type the target holds.
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getRawContainer();
    }

    @Override
    public Object getRawRequest()
    {
        // Uses the same untyped pass-through as getRawContainer, here for the underlying request
        // object.
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getRawRequest();
    }

    @Override
    public Object getRawResponse()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getRawResponse();
    }

    @Override
    public String getRefererURL()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getRefererURL();
    }

    @Override
    public String getRemoteAddr()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getRemoteAddr();
    }

    @Override
    public String getRemoteHost()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getRemoteHost();
    }

    @Override
    public Object getRenderParameter(String aKey)
    {
        // Works together with isRenderParameter and setRenderParameter, which all reach the same
        // target. A value set on it can be read back while that target stays stored.
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getRenderParameter(aKey);
    }

    @Override
    public String getRenderURL()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getRenderURL();
    }

    @Override
    public String getRequestCharacterEncoding()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getRequestCharacterEncoding();
    }

    @Override
    public String getRequestContentType()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getRequestContentType();
    }

    @Override
    public Iterator getRequestHeaderNames()
    {
        // The iterator belongs to the target and is returned without copying.
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getRequestHeaderNames();
    }

    @Override
    public Map getRequestHeaders()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getRequestHeaders();
    }

    @Override
    public Iterator getRequestHeaders(String headerName)
    {
        // This overload takes one header name and yields that header's values as an Iterator. The
        // no-argument form above returns all headers as a Map.
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getRequestHeaders(headerName);
    }

    @Override
    public Object getRequestProcessor()
    {
        // The processor is typed as Object in both directions; whatever setRequestProcessor stored
        // on the target is what comes back here.
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getRequestProcessor();
    }

    @Override
    public String getRequestProcessorURL()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getRequestProcessorURL();
    }

    @Override
    public String getRequestURI()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getRequestURI();
    }

    @Override
    public String getResponseContentType()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getResponseContentType();
    }

    @Override
    public String getSchemeHostPort()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getSchemeHostPort();
    }

    @Override
    public Map getSessionParameters()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getSessionParameters();
    }

    @Override
    public User getUser()
    {
        // The User is the OSGi UserAdmin type, taken from the target, which may hold one set
        // earlier through setUser.
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getUser();
    }

    @Override
    public boolean isContentTypeSupported(String contentType)
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).isContentTypeSupported(contentType);
    }

    @Override
    public boolean isRenderParameter(String aKey)
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).isRenderParameter(aKey);
    }

    @Override
    public boolean isStatusSet()
    {
        // isStatusSet, isErrorStatus, setStatus and setOverrideErrorStatus all act on one target,
        // so how they combine is decided there, not here.
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).isStatusSet();
    }

    @Override
    public void setCharacterEncoding(String enc)
    {
        // setCharacterEncoding, setEncoding and setRequestEncoding each forward to their own
        // same-named target method. This class maps none of them onto another.
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setCharacterEncoding(enc);
    }

    @Override
    public void setContentLength(int length)
    {
        // The int is forwarded as given; nothing here checks it for zero or negative values.
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setContentLength(length);
    }

    @Override
    public void setContentType(String type)
    {
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setContentType(type);
    }

    @Override
    public void setEncoding(String encoding)
    {
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setEncoding(encoding);
    }

    @Override
    public void setExpires(Date aDate)
    {
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setExpires(aDate);
    }

    @Override
    public void setRefererURL(String aReferer)
    {
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setRefererURL(aReferer);
    }

    @Override
    public void setRenderParameter(String aKey, Object aValue)
    {
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setRenderParameter(aKey, aValue);
    }

    @Override
    public void setRequestEncoding(String enc)
    {
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setRequestEncoding(enc);
    }

    @Override
    public void setRequestProcessor(Object aProcessor)
    {
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setRequestProcessor(aProcessor);
    }

    @Override
    public void setResponseHeader(String name, String value)
    {
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setResponseHeader(name, value);
    }

    @Override
    public void setStatus(int theCode)
    {
        // The code is passed unchanged, and the target decides whether it counts for
        // isErrorStatus.
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setStatus(theCode);
    }

    @Override
    public boolean isErrorStatus()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).isErrorStatus();
    }

    @Override
    public void setUser(User user)
    {
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setUser(user);
    }

    @Override
    public void close()
    {
        // Closes the stored target, not this forwarder. Later calls still look up the key and
        // reach whatever is then stored.
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).close();
    }

    @Override
    public Object getAttribute(String aKey)
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getAttribute(aKey);
    }

    @Override
    public Map getAttributes()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getAttributes();
    }

    @Override
    public InputStream getInputStream()
    {
        // Returns the target's current input stream, which is the one most recently given to it
        // through setInputStream if that was called.
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getInputStream();
    }

    @Override
    public Locale getLocale()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getLocale();
    }

    @Override
    public OutputStream getOutputStream()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getOutputStream();
    }

    @Override
    public PrintWriter getOutputWriter()
    {
        // The writer and getOutputStream both come from the same target, so any ordering rule
        // between writing to them is the target's.
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getOutputWriter();
    }

    @Override
    public String getParameter(String aKey)
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getParameter(aKey);
    }

    @Override
    public Iterator getParameterNames()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getParameterNames();
    }

    @Override
    public String getPassword()
    {
        // The password is whatever the target holds, possibly stored earlier through setPassword.
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getPassword();
    }

    @Override
    public String getPathInfo()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getPathInfo();
    }

    @Override
    public String getPathInfo(boolean returnDecoded)
    {
        // Asks the target for decoded or raw path info according to returnDecoded. The no-argument
        // form leaves that choice to the target.
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getPathInfo(returnDecoded);
    }

    @Override
    public Object getSessionParameter(String aKey)
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getSessionParameter(aKey);
    }

    @Override
    public String getUserName()
    {
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).getUserName();
    }

    @Override
    public boolean isSessionParameter(String aKey)
    {
        // The check, the getter, setSessionParameter and removeSessionParameter all go to one
        // target, so a removal there is what later checks see.
        return ThreadLocalStorage.getThreadLocal("request",
                Request.class).isSessionParameter(aKey);
    }

    @Override
    public void removeSessionParameter(String aKey)
    {
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).removeSessionParameter(aKey);
    }

    @Override
    public void setAcceptLanguage(String acceptLanguage)
    {
        // The value is only forwarded; nothing here parses the language list.
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setAcceptLanguage(acceptLanguage);
    }

    @Override
    public void setAttribute(String aKey, Object aValue)
    {
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setAttribute(aKey, aValue);
    }

    @Override
    public void setAttribute(String aKey, Object aValue, boolean isPersistent)
    {
        // The three-argument form also forwards the persistence flag. The two-argument form above
        // leaves persistence to the target's default.
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setAttribute(aKey, aValue, isPersistent);
    }

    @Override
    public void setInputStream(InputStream in)
    {
        // Replaces the stream on the target, so later getInputStream calls through this class
        // return it while that target stays stored.
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setInputStream(in);
    }

    @Override
    public void setLocale(Locale locale)
    {
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setLocale(locale);
    }

    @Override
    public void setOutputStream(OutputStream out)
    {
        // Like setInputStream, this replaces the stream on the target, and getOutputStream then
        // returns the new one.
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setOutputStream(out);
    }

    @Override
    public void setOutputWriter(PrintWriter writer)
    {
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setOutputWriter(writer);
    }

    @Override
    public void setParameter(String aKey, String aValue)
    {
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setParameter(aKey, aValue);
    }

    @Override
    public void setPassword(String password)
    {
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setPassword(password);
    }

    @Override
    public void setPathInfo(String pipeline)
    {
        // The single-argument form forwards only the value named pipeline. The two-argument form
        // below also tells the target whether the info is encoded.
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setPathInfo(pipeline);
    }

    @Override
    public void setPathInfo(String info, boolean isEncoded)
    {
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setPathInfo(info, isEncoded);
    }

    @Override
    public void setSessionParameter(String aKey, Object aValue)
    {
        // Stores the value on the target's session parameters, where getSessionParameter and
        // isSessionParameter read it.
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setSessionParameter(aKey, aValue);
    }

    @Override
    public void setUserAgent(String userAgent)
    {
        // The user agent string is forwarded untouched.
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setUserAgent(userAgent);
    }

    @Override
    public void setUserName(String name)
    {
        // Sets the name on the target, which getUserName then returns while that target stays
        // stored.
        ThreadLocalStorage.getThreadLocal("request",
                Request.class).setUserName(name);
    }

}
