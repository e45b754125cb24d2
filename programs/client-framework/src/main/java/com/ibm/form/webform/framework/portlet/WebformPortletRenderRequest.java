/*
 * Wraps a portlet RenderRequest so the framework can pass its own request type through portlet
 * code while every call still reaches the container's request. Each RenderRequest method forwards
 * unchanged to the held request, including attribute and session access, so reads and writes land
 * on the real request. WebformPortletRequestDispatcher calls getRealRequest to unwrap it before
 * include, so the container receives its own object rather than this wrapper.
 */
package com.ibm.form.webform.framework.portlet;

import java.security.Principal;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import javax.portlet.PortalContext;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.RenderRequest;
import javax.portlet.WindowState;

/**
 * This class wraps RenderRequest for the portlet in question
 *
 */
public class WebformPortletRenderRequest implements RenderRequest {

   /**
    * The wrapped container request; it is assigned once in the constructor and must not be null,
    * since every method dereferences it.
    */
   RenderRequest request;

   /**
    * No copy is taken, so attributes set through either the wrapper or the original request are
    * seen by both.
    */
   public WebformPortletRenderRequest(RenderRequest request) {
      this.request = request;
   }

   /**
    * Comparison is delegated to the wrapped request, so the result depends on how the container's
    * request class defines equality toward the argument.
    */
   public boolean equals(Object o) {
      return request.equals(o);
   }

   public Object getAttribute(String name) {
      return request.getAttribute(name);
   }

   public Enumeration getAttributeNames() {
      return request.getAttributeNames();
   }

   public String getAuthType() {
      return request.getAuthType();
   }

   public String getContextPath() {
      return request.getContextPath();
   }

   public Locale getLocale() {
      return request.getLocale();
   }

   public Enumeration getLocales() {
      return request.getLocales();
   }

   public String getParameter(String name) {
      return request.getParameter(name);
   }

   public Map getParameterMap() {
      return request.getParameterMap();
   }

   public Enumeration getParameterNames() {
      return request.getParameterNames();
   }

   public String[] getParameterValues(String name) {
      return request.getParameterValues(name);
   }

   public PortalContext getPortalContext() {
      return request.getPortalContext();
   }

   public PortletMode getPortletMode() {
      return request.getPortletMode();
   }

   /**
    * Session access goes straight to the container, so the session is the same one the unwrapped
    * request would return.
    */
   public PortletSession getPortletSession() {
      return request.getPortletSession();
   }

   public PortletSession getPortletSession(boolean create) {
      return request.getPortletSession(create);
   }

   public PortletPreferences getPreferences() {
      return request.getPreferences();
   }

   public Enumeration getProperties(String name) {
      return request.getProperties(name);
   }

   public String getProperty(String name) {
      return request.getProperty(name);
   }

   public Enumeration getPropertyNames() {
      return request.getPropertyNames();
   }

   public String getRemoteUser() {
      return request.getRemoteUser();
   }

   public String getRequestedSessionId() {
      return request.getRequestedSessionId();
   }

   public String getResponseContentType() {
      return request.getResponseContentType();
   }

   public Enumeration getResponseContentTypes() {
      return request.getResponseContentTypes();
   }

   public String getScheme() {
      return request.getScheme();
   }

   public String getServerName() {
      return request.getServerName();
   }

   public int getServerPort() {
      return request.getServerPort();
   }

   public Principal getUserPrincipal() {
      return request.getUserPrincipal();
   }

   public WindowState getWindowState() {
      return request.getWindowState();
   }

   /**
    * Hashing matches the wrapped request, which keeps it consistent with the delegated equals.
    */
   public int hashCode() {
      return request.hashCode();
   }

   public boolean isPortletModeAllowed(PortletMode mode) {
      return request.isPortletModeAllowed(mode);
   }

   public boolean isRequestedSessionIdValid() {
      return request.isRequestedSessionIdValid();
   }

   public boolean isSecure() {
      return request.isSecure();
   }

   public boolean isUserInRole(String role) {
      return request.isUserInRole(role);
   }

   public boolean isWindowStateAllowed(WindowState state) {
      return request.isWindowStateAllowed(state);
   }

   public void removeAttribute(String name) {
      request.removeAttribute(name);
   }

   public void setAttribute(String name, Object o) {
      request.setAttribute(name, o);
   }

   public String toString() {
      return request.toString();
   }
   
   /**
    * Gives back the exact object passed to the constructor; the dispatcher uses it to hand the
    * container's own request to include.
    */
   public RenderRequest getRealRequest() {
      return request;
   }

}
