package com.ibm.form.platform.service.common.util;

import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;

import java.security.Principal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * RequestUtils is a utility class to store/retrieve attributes from an
 * HttpServletRequest.
 * <p>
 * setAttribute and getAttribute will first try to get the desired value from
 * the HttpServletRequest instance but if there is none it will set or get the
 * value from the local map.
 * 
 */
public class RequestUtils
{
  /**
   * Key under which this thread's request is kept in ThreadLocalStorage.
   */
  private static final String THREAD_KEY = RequestUtils.class.getName();

  /**
   * Used by every thread that has no request. A null value is stored as a null entry, and
   * getAttribute returns null either way.
   */
  private static Map<String, Object> _attributes = Collections.synchronizedMap( new HashMap<String, Object>() );

  private RequestUtils()
  {
    // prevent instantiation
  }
  
  /**
   * Null when setHttpServletRequest was never called with a request on this thread.
   */
  private static HttpServletRequest thread()
  {
    return ThreadLocalStorage.getThreadLocal( THREAD_KEY, HttpServletRequest.class );
  }

  /**
   * Set an attribute's value into the HttpServletRequest associated with
   * this thread.  The attribute can be retrieved using getAttribute and 
   * it will be available to the current request context so long as 
   * setHttpServletRequest was called for this thread with a non-null 
   * reference. 
   * <p>
   * If there is not a current HttpServletRequest associated with this 
   * thread, then the attribute is stored in a map shared by all threads.
   * 
   * @param name The name of the attribute (not null).
   * @param value The value to place in the Request (null removes).
   */
  public static void setAttribute(String name, Object value)
  {
    HttpServletRequest req = thread();
    
    if (req != null)
    {
      req.setAttribute( name, value );
    }
    else
    {
      _attributes.put( name, value );
    }
  }
  
  /**
   * Use this method to get a previously stored request attribute
   * from the HttpServletRequest associated with the current thread 
   * request context.  
   * <p>
   * If there is no requst associated with the current thread, then the
   * value will be looked up in the map shared by all threads.
   * 
   * @param name The name of the attribute to retrieve.
   * @return null, or the attribute value previously setAttribute in the
   *  request context of the current thread.
   */
  public static Object getAttribute(String name)
  {
    HttpServletRequest req = thread();
    
    if (req != null)
    {
      return req.getAttribute(name);
    }
    
    return _attributes.get( name );
  }
  
  /**
   * Initialize the HttpServletRequest associated with the current thread 
   * for use by all callers of the RequestUtils class.
   * <p>
   * Also pull the Session off of the request and pass it on to SessionUtils.
   * A null request is ignored.
   */
  public static void setHttpServletRequest( HttpServletRequest request )
  {
    // A null request leaves any request already registered for this thread in place.
    if ( request != null )
    {
      // request.getSession() creates a session when the request has none, so each call leaves a
      // session behind.
      ThreadLocalStorage.setThreadLocal( THREAD_KEY, 
                                         request, 
                                         null, 
                                         new Integer[]{ThreadLocalStorage.ON_REQUEST_COMPLETE} );
      // ensure that the session is also available
      SessionUtils.setHttpSession( request.getSession() );
    }
  }

  public static Principal getUserPrincipal()
  {
    HttpServletRequest req = thread();
    if ( req != null )
      return req.getUserPrincipal();

    return null;
  }
  
  public static String getHeader(String name)
  {
    HttpServletRequest req = thread();
    if ( req != null )
      return req.getHeader(name);

    return null;
  }
  
  /**
   * Null without a request, and also when the request carries no cookies.
   */
  public static Cookie[] getCookies()
  {
    HttpServletRequest req = thread();
    if ( req != null )
      return req.getCookies();

    return null;
  }
  
}
