package com.ibm.form.nitro.util.http;

import com.ibm.form.nitro.common.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.javax.ws.rs.core.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.MultipartStream;
import org.apache.commons.fileupload.ParameterParser;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.lang.StringUtils;

/**
 * This class is used to provide generic utility methods used
 * for HTTP multipart calls.
 *
 */
public class MultipartUtils {

  public static final String DEFAULT_MIME_TYPE = "application/octet-stream";
  
  /**
   * returns a multipart stream initialized from a media type being
   * a MultiPart and an input stream
   * @param pMediaType media type being a multipart media type
   * @param pStream input stream
   * @return MultipartStream
   * @throws IOException
   */
  public static MultipartStream getMultipartStream(MediaType pMediaType, InputStream pStream) throws IOException
  {
    // Get multipart boundary
    String boundary = null;
    Map<String,String> params = pMediaType.getParameters();
    if (params != null) {
      boundary = params.get("boundary");
    }
    // A missing or blank boundary parameter fails with IOException. The stream below reads with a
    // 16 KB buffer and no progress notifier.
    if (StringUtils.isBlank(boundary)) {
      throw new IOException(Messages.CLFNI1535E_MultipartBoundaryError.toStringAsApp());
    }
    
    // Create multipart stream
    MultipartStream multipartStream = new MultipartStream(pStream, boundary.getBytes("UTF-8"), 16*1024, null);
    return multipartStream;
  }
  
  /**
   * Parses headers and returns a Map containing all headers.
   * If the header does not have ':' it is ignored.
   * Map is traditionnal String key => String value
   * @param pHeaders headers to parse
   * @return Map<String,String> map containing pairs header name/ header value
   */
  public static Map<String,String> parseHeaders(String pHeaders ){
    HashMap<String,String> results = new HashMap<String,String>();
    // Lines are split on CRLF only. Keys keep their case and spacing, values are trimmed, and a
    // repeated name keeps its last value. For example, "Content-Type: text/plain" maps to
    // "text/plain".
    String[] headers = pHeaders.split("\r\n" );
    for( String header : headers ){
      int keyEnds = header.indexOf(":");
      // A line with no colon, or one starting with a colon, is skipped.
      if(keyEnds > 0){
        String key = header.substring(0, keyEnds);
        String value = header.substring(keyEnds+1);
        results.put(key, value.trim());
      }
    }
    return results;
  }
  
  /**
   * Parses file name from the content disposition string of the headers.
   * @param pHeaders headers of the multipart part.
   * @return the file name found or null
   */
  public static String parseFileName( Map<String,String> pHeaders ) {
    String fileName = null;
    // The lookup is case sensitive because parseHeaders keeps header names as sent.
    String contentDisp = pHeaders.get("Content-Disposition");
    if(contentDisp != null && contentDisp.length() > 0){
      ParameterParser parser = new ParameterParser(); 
      Map params = parser.parse(contentDisp, ';');
      fileName = (String) params.get("filename");
    }
    return fileName;
  }
  
  /**
   * Parses field name from the content disposition string of the headers.
   * @param pHeaders headers of the multipart part.
   * @return the field name found or null
   */
  public static String parseFieldName( Map<String,String> pHeaders ) {
    String fileName = null;
    String contentDisp = pHeaders.get("Content-Disposition");
    if(contentDisp != null && contentDisp.length() > 0){
      ParameterParser parser = new ParameterParser(); 
      Map params = parser.parse(contentDisp, ';');
      fileName = (String) params.get("name");
    }
    return fileName;
  }

  /**
   * create a file item from multipart
   * @param pHeaders
   * @param pStream
   * @param pContentType
   * @return FileItem
   */
  public static FileItem createFileItem( Map<String,String> pHeaders, MultipartStream pStream, String pContentType ) {
    FileItem item = null; 
    try {
      String fileName = parseFileName( pHeaders);
      String name = parseFieldName(pHeaders);
      String contentType;
      // If a specific mime type has been given, use it; otherwise take the
      // Content-Type header of the part.
      if( StringUtils.isBlank( pContentType ) || pContentType.equalsIgnoreCase( DEFAULT_MIME_TYPE ) ) {
        contentType = pHeaders.get("Content-Type");
      } else {
        contentType = pContentType;
      }
      if (StringUtils.isBlank(contentType)) {
        contentType = DEFAULT_MIME_TYPE;
      }
      
      DiskFileItemFactory factory = new DiskFileItemFactory();
      // Passing false for isFormField makes every part a file item, even plain fields.
      item = factory.createItem(name, contentType, false, fileName);
      OutputStream stream = item.getOutputStream();
      // This copies the current part's body up to the next boundary, so the part's headers must
      // already have been read.
      try {
        pStream.readBodyData( stream );
      } catch (IOException e) {
        try {
          stream.close();
        } finally {
          item.delete();
        }
        throw e;
      }
      item.getOutputStream().close();
    }
    catch (IOException ex) {
      // The IOException is rethrown as the unchecked ServicesPlatformException.
      throw new ServicesPlatformException( ex );
    }
    return item;
  }
}
