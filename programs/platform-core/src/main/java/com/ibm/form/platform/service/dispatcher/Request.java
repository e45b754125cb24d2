package com.ibm.form.platform.service.dispatcher;

import com.ibm.form.platform.front.access.java.WorkRequest;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.osgi.service.useradmin.User;

/**
 * A request as the dispatcher, its pipes and views see it: the work request of the front end
 * that received it, together with what the front end knows about the client connection (headers,
 * cookies, URLs, the raw request/response/container objects) and what the processing sets on the
 * answer (status, content type, headers, expiry).
 */
public interface Request extends WorkRequest {

	// front end and the raw objects it wraps

	public Dispatcher getDispatcher();

	public Object getRawRequest();

	public Object getRawResponse();

	public Object getRawContainer();

	// URLs

	public String getFrontURL();

	public String getActionURL();

	public String getRenderURL();

	public String getRequestURI();

	public String getContextPath();

	public String getQueryString();

	public String getSchemeHostPort();

	public String getRefererURL();

	public void setRefererURL(String aReferer);

	public String getMethod();

	public String getRemoteAddr();

	public String getRemoteHost();

	// parameters, headers and cookies

	public String[] getParameterValues(String aKey);

	public Map getParameters();

	public Map getRequestHeaders();

	public Iterator getRequestHeaderNames();

	public Iterator getRequestHeaders(String headerName);

	public Map getCookies();

	public String getRequestContentType();

	public String getRequestCharacterEncoding();

	public void setRequestEncoding(String enc);

	// render parameters (kept from the action phase for the view phase)

	public Object getRenderParameter(String aKey);

	public void setRenderParameter(String aKey, Object aValue);

	public boolean isRenderParameter(String aKey);

	// session

	public Map getSessionParameters();

	public String createSessionString();

	// the processor chosen for this request

	public Object getRequestProcessor();

	public void setRequestProcessor(Object aProcessor);

	public String getRequestProcessorURL();

	// the user

	public User getUser();

	public void setUser(User user);

	// the answer

	public boolean isContentTypeSupported(String contentType);

	public String getResponseContentType();

	public void setContentType(String type);

	public void setContentLength(int length);

	public void setCharacterEncoding(String enc);

	public void setEncoding(String encoding);

	public void setResponseHeader(String name, String value);

	public Date getExpires();

	public void setExpires(Date aDate);

	public void setStatus(int theCode);

	public boolean isStatusSet();

	public boolean isErrorStatus();

	/**
	 * Forces isErrorStatus to answer the given value; null takes the override away.
	 */
	public void setOverrideErrorStatus(Boolean aOverride);
}
