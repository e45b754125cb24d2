/*
 * Builds a multipart/form-data body on a given stream. The constructor fixes the boundary, each
 * writeFile call appends one part, and close appends the closing delimiter and closes the stream,
 * so close must come last and only once. The static helpers make a boundary, open a URLConnection
 * for both input and output, and give the matching Content-Type header value.
 */
package com.ibm.form.webform.framework.portlet;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Writes a multipart/form-data request body (RFC 2388) to a connection's output stream.
 *
 */
public class MultiPartFormOutputStream {

   /**
    * Line ends inside the body are CRLF, as multipart framing requires.
    */
   private static final String NEWLINE = "\r\n";

   /**
    * Put before the boundary on every delimiter line, and also after it on the closing line.
    */
   private static final String PREFIX = "--";

   private DataOutputStream out;

   private String boundary;

   public MultiPartFormOutputStream(OutputStream os, String boundary) {
      if (os == null)
         throw new IllegalArgumentException("Output stream is required.");
      if (boundary == null || boundary.length() == 0)
         throw new IllegalArgumentException("Boundary stream is required.");
      this.out = new DataOutputStream(os);
      this.boundary = boundary;
   }

   /**
    * Writes one file field: its part headers, then its data.
    */
   public void writeFile(String name, String mimeType, String fileName, byte[] data)
         throws IOException {
      if (data == null)
         throw new IllegalArgumentException("Data cannot be null.");
      if (fileName == null || fileName.length() == 0)
         throw new IllegalArgumentException("File name cannot be null or empty.");
      // Each part opens with the delimiter on its own line; with boundary "abc" that line is
      // "--abc\r\n".
      out.writeBytes(PREFIX + boundary + NEWLINE);
      out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"; filename=\""
            + fileName + "\"" + NEWLINE);
      if (mimeType != null)
         out.writeBytes("Content-Type: " + mimeType + NEWLINE);
      // The empty line ends the part headers, and the data bytes follow unchanged.
      out.writeBytes(NEWLINE);
      out.write(data, 0, data.length);
      // This CRLF comes before the next delimiter and is not part of the file data.
      out.writeBytes(NEWLINE);
      out.flush();
   }

   /**
    * Writes the closing boundary and closes the stream.
    */
   public void close() throws IOException {
      // Closing delimiter: with boundary "abc" this writes "--abc--\r\n".
      out.writeBytes(PREFIX + boundary + PREFIX + NEWLINE);
      out.flush();
      out.close();
   }

   public static String createBoundary() {
      // Twenty dashes plus the current time in hexadecimal, so two calls in the same millisecond
      // give the same boundary.
      return "--------------------" + Long.toString(System.currentTimeMillis(), 16);
   }

   public static URLConnection createConnection(URL url) throws IOException {
      URLConnection urlConn = url.openConnection();
      urlConn.setDoInput(true);
      urlConn.setDoOutput(true);
      urlConn.setUseCaches(false);
      urlConn.setDefaultUseCaches(false);
      return urlConn;
   }

   /**
    * Must be given the same boundary as the constructor, or the receiver cannot split the parts.
    */
   public static String getContentType(String boundary) {
      return "multipart/form-data; boundary=" + boundary;
   }
}
