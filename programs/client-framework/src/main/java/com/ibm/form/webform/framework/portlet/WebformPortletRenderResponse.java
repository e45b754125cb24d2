package com.ibm.form.webform.framework.portlet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.portlet.PortletURL;
import javax.portlet.RenderResponse;

/**
 * This class wraps RenderResponse for the portlet in question: whatever doViewEx writes is
 * buffered here instead of going to the portal, so the framework can translate it.
 *
 */
public class WebformPortletRenderResponse implements RenderResponse {

   RenderResponse response;

   /**
    * The buffered content written through getPortletOutputStream or getWriter.
    */
   ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

   private PrintWriter writer;

   private String contentType;

   private Map viewerParameters = new LinkedHashMap();

   public WebformPortletRenderResponse(RenderResponse response) {
      this.response = response;
   }

   public RenderResponse getRealResponse() {
      return response;
   }

   public byte[] getBytes() {
      return outputStream.toByteArray();
   }

   public void setViewerParameter(String name, String value) {
      viewerParameters.put(name, value);
   }

   /**
    * @return the viewer parameters set by doViewEx, in the order they were set.
    */
   public Map getViewerParameters() {
      return viewerParameters;
   }

   public String getContentType() {
      return contentType;
   }

   public void setContentType(String type) {
      contentType = type;
   }

   public OutputStream getPortletOutputStream() throws IOException {
      return outputStream;
   }

   public PrintWriter getWriter() throws IOException {
      if (writer == null) {
         // Writes straight through to the buffer, so it holds every character without a flush.
         writer = new PrintWriter(new Writer() {
            public void write(char[] cbuf, int off, int len) throws IOException {
               outputStream.write(new String(cbuf, off, len).getBytes("UTF-8"));
            }
            public void flush() {
            }
            public void close() {
            }
         });
      }
      return writer;
   }

   public String getCharacterEncoding() {
      return "UTF-8";
   }

   public PortletURL createActionURL() {
      return response.createActionURL();
   }

   public PortletURL createRenderURL() {
      return response.createRenderURL();
   }

   public String getNamespace() {
      return response.getNamespace();
   }

   public void setTitle(String title) {
      response.setTitle(title);
   }

   public Locale getLocale() {
      return response.getLocale();
   }

   public void setBufferSize(int size) {
   }

   public int getBufferSize() {
      return outputStream.size();
   }

   public void flushBuffer() throws IOException {
   }

   public void resetBuffer() {
      outputStream.reset();
   }

   public boolean isCommitted() {
      return false;
   }

   public void reset() {
      outputStream.reset();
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
