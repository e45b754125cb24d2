/*
 * Wraps a portlet ActionRequest so that its body, content type and character encoding can be
 * replaced, while every other call is forwarded. After setInputStreamData, the stream, reader and
 * length getters serve that array instead of the wrapped request's body. setContentType overrides
 * the type in the same way, and the charset is then read from it. Calls to setCharacterEncoding
 * made before setInputStreamData go to the wrapped request, and those made after are kept here, so
 * the data should be set first.
 */
package com.ibm.form.webform.framework.portlet;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.PortalContext;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletSession;
import javax.portlet.WindowState;

/**
 * This class wraps ActionRequest for the portlet in question. Its body and content type can be
 * replaced, so that the translator's answer reaches processActionEx as posted data.
 *
 */
public class WebformPortletActionRequest implements ActionRequest {

   /**
    * The wrapped request; every method that is not about the body or its type passes straight to
    * it.
    */
   ActionRequest request;

   /**
    * Replacement body; null means the wrapped request's own body is used.
    */
   private byte[] inputStreamData;

   /**
    * Replacement content type; when set, it also decides the character encoding.
    */
   private String contentType;

   /**
    * Encoding set while a replacement body is present; it takes precedence over a charset in
    * contentType.
    */
   private String characterEncoding;

   public WebformPortletActionRequest(ActionRequest request) {
      this.request = request;
   }

   public void setInputStreamData(byte[] data) {
      inputStreamData = data;
   }

   public void setContentType(String type) {
      contentType = type;
   }

   public String getContentType() {
      return contentType != null ? contentType : request.getContentType();
   }

   public InputStream getPortletInputStream() throws IOException {
      // Each call returns a new stream positioned at the start, so the replacement body can be
      // read more than once.
      if (inputStreamData != null)
         return new ByteArrayInputStream(inputStreamData);
      return request.getPortletInputStream();
   }

   public BufferedReader getReader() throws UnsupportedEncodingException, IOException {
      if (inputStreamData != null) {
         // Falls back to UTF-8 when neither a set encoding nor a charset parameter is known.
         String encoding = getCharacterEncoding();
         return new BufferedReader(new InputStreamReader(new ByteArrayInputStream(inputStreamData),
               encoding != null ? encoding : "UTF-8"));
      }
      return request.getReader();
   }

   public int getContentLength() {
      // Length of the replacement array, so it matches what getPortletInputStream returns.
      return inputStreamData != null ? inputStreamData.length : request.getContentLength();
   }

   public String getCharacterEncoding() {
      if (characterEncoding != null)
         return characterEncoding;
      // Once a replacement type is set, the wrapped request's encoding is no longer consulted; a
      // type without a charset gives null.
      if (contentType != null) {
         int i = contentType.toLowerCase().indexOf("charset=");
         // For text/xml; charset="UTF-8"; a=b the text after "charset=" is "UTF-8"; a=b. The first
         // piece before ';' is "UTF-8", and removing the quotes and trimming gives UTF-8. The
         // search ignores case, but the value keeps its own case.
         return i < 0 ? null : contentType.substring(i + 8).split(";")[0].replace("\"", "").trim();
      }
      return request.getCharacterEncoding();
   }

   public void setCharacterEncoding(String enc) throws UnsupportedEncodingException {
      // Without replacement data the encoding must reach the wrapped request, since getReader and
      // getCharacterEncoding then fall back to it.
      if (inputStreamData != null)
         characterEncoding = enc;
      else
         request.setCharacterEncoding(enc);
   }

   /**
    * From here on, every method forwards unchanged to the wrapped request.
    */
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
}
