package com.ibm.form.platform.service.common.util;

import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * Utility class used to store information in the Http Session.
 * 
 */
public class SessionUtils
{

	/**
	 * Keying by the class name keeps this entry apart from other thread-local entries.
	 */
	private final static String				SESSION_KEY	= SessionUtils.class.getName();
	/**
	 * Used only when no session is bound to the current thread. The map is static, so it is shared
	 * across all threads and requests.
	 */
	private static Map<String, Object>	_attributes	= Collections.synchronizedMap(new HashMap<String, Object>());

	private SessionUtils()
	{
	}

	/*******************************************************************************************************************
	 * Thread safe method to provide access to the session object.
	 * 
	 * @return HttpSession
	 */
	private static HttpSession thread()
	{

		// Returns the session bound to this thread by setHttpSession, or null if none is bound.
		return ThreadLocalStorage.getThreadLocal(SESSION_KEY, HttpSession.class);

	}

	/*******************************************************************************************************************
	 * Method to allow an attribute to be set to the HTTP session. Without a session the attribute is kept in a static
	 * map.
	 * 
	 * @param name
	 *            key of the attribute.
	 * @param value
	 *            value of the attribute.
	 */
	public static void setAttribute(String name, Object value)
	{
		HttpSession ses = thread();
		if (ses != null)
			ses.setAttribute(name, value);
		else
			_attributes.put(name, value);
	}

	/*******************************************************************************************************************
	 * Method to return the value of an attribute stored in the session.
	 * 
	 * @param name
	 *            key of the attribute.
	 * @return The object corresponding to the given key.
	 */
	public static Object getAttribute(String name)
	{
		HttpSession ses = thread();
		if (ses != null)
			return ses.getAttribute(name);
		else
			return _attributes.get(name);
	}

	/*******************************************************************************************************************
	 * Method to connect the http session to the current thread. The session is stored in thread local storage until
	 * the request completes, and its servlet context is registered as well.
	 * 
	 * @param ses
	 *            The HttpSession instance to store for the current thread
	 */
	public static void setHttpSession(HttpSession ses)
	{
		// A null session is ignored, which leaves any earlier binding on this thread in place.
		if (ses != null)
		{
			// Scoped to ON_REQUEST_COMPLETE so that clearing that scope unbinds the session, and a
			// later request on the same thread does not see it.
			ThreadLocalStorage.setThreadLocal(SESSION_KEY, ses, null, new Integer[]
			{ ThreadLocalStorage.ON_REQUEST_COMPLETE });

			ContextUtils.setServletContext(ses.getServletContext());
		}
	}
}
