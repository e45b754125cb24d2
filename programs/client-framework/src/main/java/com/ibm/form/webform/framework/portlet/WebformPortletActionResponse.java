/*
 * Wraps a portlet ActionResponse and forwards every call except those for the content type. That
 * type is only stored here and read back through getContentType, so the wrapped response never
 * receives it. It stays null until set.
 */
package com.ibm.form.webform.framework.portlet;

import java.io.IOException;
import java.util.Map;

import javax.portlet.ActionResponse;
import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;

/**
 * This class wraps ActionResponse for the portlet in question, and keeps the content type of the
 * translator's answer to an action.
 *
 */
public class WebformPortletActionResponse implements ActionResponse {

   /**
    * The wrapped response: window state, mode, redirects, render parameters, properties and URL
    * encoding all go to it.
    */
   ActionResponse response;

   private String contentType;

   public WebformPortletActionResponse(ActionResponse response) {
      this.response = response;
   }

   public String getContentType() {
      return contentType;
   }

   /**
    * The value is not checked, and passing null clears it.
    */
   public void setContentType(String type) {
      contentType = type;
   }

   public void setWindowState(WindowState state) throws WindowStateException {
      response.setWindowState(state);
   }

   public void setPortletMode(PortletMode mode) throws PortletModeException {
      response.setPortletMode(mode);
   }

   public void sendRedirect(String location) throws IOException {
      response.sendRedirect(location);
   }

   public void setRenderParameters(Map parameters) {
      response.setRenderParameters(parameters);
   }

   public void setRenderParameter(String key, String value) {
      response.setRenderParameter(key, value);
   }

   public void setRenderParameter(String key, String[] values) {
      response.setRenderParameter(key, values);
   }

   public void addProperty(String key, String value) {
      response.addProperty(key, value);
   }

   public void setProperty(String key, String value) {
      response.setProperty(key, value);
   }

   public String encodeURL(String path) {
      return response.encodeURL(path);
   }
}
