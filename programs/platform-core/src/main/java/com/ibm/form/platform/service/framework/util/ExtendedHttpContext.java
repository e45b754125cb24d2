package com.ibm.form.platform.service.framework.util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.service.http.HttpContext;

/**
 * Extends the OSGi HttpContext, so implementations still supply handleSecurity, getResource and
 * getMimeType alongside these two hooks.
 */
public interface ExtendedHttpContext extends HttpContext {
   
   /** 
    * Handles errors that may occur in the handleSecurity method.
    * 
    * @param req HttpServletRequest
    * @param resp HttpServletResponse
    */
   public void handleFailedSecurity(HttpServletRequest req, HttpServletResponse resp);

   /**
    * This function should be called in the handleSecurity by overriding classes to
    * check for a resource and respond to it.
    * 
    * @param aResourceRoot
    * @param req
    * @param resp
    */
   public void handleResource(String aResourceRoot, HttpServletRequest req, HttpServletResponse resp); 
}
