/*
 * Wraps a PortletContext so that every request dispatcher it hands out is a
 * WebformPortletRequestDispatcher around the container's own dispatcher, whether it was looked up
 * by path or by name. All other calls, including resources, attributes, init parameters and
 * logging, are forwarded unchanged to the wrapped context. Attributes set through either object
 * are therefore seen by both.
 */
package com.ibm.form.webform.framework.portlet;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Set;

import javax.portlet.PortletContext;
import javax.portlet.PortletRequestDispatcher;

/**
 * This class wraps the PortletContext for the portlet in question: its request dispatchers are
 * WebformPortletRequestDispatchers, which unwrap the framework's render request and response
 * before an include.
 *
 */
public class WebformPortletContext implements PortletContext {

   /**
    * The container's context, which does all the real work behind this wrapper.
    */
   PortletContext context;

   public WebformPortletContext(PortletContext context) {
      this.context = context;
   }

   public PortletRequestDispatcher getRequestDispatcher(String path) {
      PortletRequestDispatcher dispatcher = context.getRequestDispatcher(path);
      // A null from the container means there is no dispatcher for that path; it is returned as
      // null rather than wrapped, so callers can still test for it.
      return dispatcher == null ? null : new WebformPortletRequestDispatcher(dispatcher);
   }

   public PortletRequestDispatcher getNamedDispatcher(String name) {
      PortletRequestDispatcher dispatcher = context.getNamedDispatcher(name);
      // Same null rule as getRequestDispatcher, for dispatchers looked up by name.
      return dispatcher == null ? null : new WebformPortletRequestDispatcher(dispatcher);
   }

   /**
    * The remaining methods delegate to the wrapped context without change.
    */
   public String getServerInfo() {
      return context.getServerInfo();
   }

   public InputStream getResourceAsStream(String path) {
      return context.getResourceAsStream(path);
   }

   public int getMajorVersion() {
      return context.getMajorVersion();
   }

   public int getMinorVersion() {
      return context.getMinorVersion();
   }

   public String getMimeType(String file) {
      return context.getMimeType(file);
   }

   public String getRealPath(String path) {
      return context.getRealPath(path);
   }

   public Set getResourcePaths(String path) {
      return context.getResourcePaths(path);
   }

   public URL getResource(String path) throws MalformedURLException {
      return context.getResource(path);
   }

   public Object getAttribute(String name) {
      return context.getAttribute(name);
   }

   public Enumeration getAttributeNames() {
      return context.getAttributeNames();
   }

   public String getInitParameter(String name) {
      return context.getInitParameter(name);
   }

   public Enumeration getInitParameterNames() {
      return context.getInitParameterNames();
   }

   public void log(String msg) {
      context.log(msg);
   }

   public void log(String message, Throwable throwable) {
      context.log(message, throwable);
   }

   public void removeAttribute(String name) {
      context.removeAttribute(name);
   }

   public void setAttribute(String name, Object object) {
      context.setAttribute(name, object);
   }

   public String getPortletContextName() {
      return context.getPortletContextName();
   }
}
