package com.ibm.form.nitro.util.http;

import com.ibm.form.nitro.common.web.WebEncoding;
import com.ibm.form.nitro.service.web.IHttpHelper;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.javax.ws.rs.core.UriInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.impl.client.HttpClientBuilder;

/**
 * This class is used to provide generic utility methods used
 * for HTTP calls.
 *
 */
public class HttpUtils {
  private static final String HTTP_ACTION_OPTIONS = "OPTIONS";
  private static final String HTTP_ACTION_HEAD = "HEAD";
  public static final String RESPONSE_FORMAT_KEY = "format";
  public static final String JSON_FOR_DOJO_VALUE="json-for-dojo-io";
  public static final String JSON_FOR_CKEDITOR_VALUE="json-for-ckeditor";
  public static final String JSON_FOR_CKEDITOR_PREVIEW_VALUE="json-for-ckeditor-preview";
  public static final String JSON_FOR_TINYMCE_VALUE="json-for-tinymce";
  public static final String JSON_FOR_TINYMCE_PREVIEW_VALUE="json-for-tinymce-preview";
  

  /**
   * useSystemProperties makes clients honour the JVM's proxy and SSL system properties.
   */
  public static HttpClientBuilder getHttpClientBuilder() {
    return HttpClientBuilder.create().useSystemProperties();
  }
  
  public static String wrapPayloadInTextArea(String pPayload) {
    StringBuilder wrapper = new StringBuilder();
    wrapper.append("<html><body><textarea>");
    // The payload is escaped so its markup stays text inside the textarea.
    wrapper.append(WebEncoding.escapeHtmlBasic(pPayload));
    wrapper.append("</textarea></body></html>");
    String response = wrapper.toString();
    return response;
  }
  
  public static boolean isDojoIFrame(IHttpHelper pHttpHelper) {
    boolean isIFrame = false;
    // The constant is the receiver, so a missing format parameter gives false rather than an
    // exception.
    if(JSON_FOR_DOJO_VALUE.equals(pHttpHelper.getParameter(RESPONSE_FORMAT_KEY))) {
      isIFrame=true;
    }
    return isIFrame;
  }
  
  public static boolean isForCKEditor(UriInfo pUriInfo) {
    return JSON_FOR_CKEDITOR_VALUE.equals(pUriInfo.getQueryParameters().getFirst(RESPONSE_FORMAT_KEY));
  }
  
  public static boolean isForCKEditorPreview(UriInfo pUriInfo) {
    return JSON_FOR_CKEDITOR_PREVIEW_VALUE.equals(pUriInfo.getQueryParameters().getFirst(RESPONSE_FORMAT_KEY));    
  }

  public static boolean isForTinyMCE(UriInfo pUriInfo) {
    return JSON_FOR_TINYMCE_VALUE.equals(pUriInfo.getQueryParameters().getFirst(RESPONSE_FORMAT_KEY));
  }
  
  public static boolean isForTinyMCEPreview(UriInfo pUriInfo) {
    return JSON_FOR_TINYMCE_PREVIEW_VALUE.equals(pUriInfo.getQueryParameters().getFirst(RESPONSE_FORMAT_KEY));    
  }  
  
  public static boolean isDojoIFrame(UriInfo pUriInfo) {
    boolean isIFrame = false;
    if(JSON_FOR_DOJO_VALUE.equals(pUriInfo.getQueryParameters().getFirst(RESPONSE_FORMAT_KEY))) {
      isIFrame=true;
    }
    return isIFrame;
  }  

  /**
   * Null gives null. Otherwise only the text before the first CRLF is kept, so "a\r\nb" becomes
   * "a" and "\r\nb" becomes "". Only the CR LF pair is searched for.
   */
  public static String getHeaderValue(Object pValue) {
    String returnValue = null;
    
    if(pValue != null){
      if ( pValue instanceof String) {
        returnValue = (String)pValue;
      }
      else {
        // It could be another object, use its toString()
        returnValue = pValue.toString();
      }
     
      int idx = returnValue.indexOf("\r\n");
      if(idx != -1){
        if(idx == 0){
          returnValue = "";
        }
        else {
          returnValue = returnValue.substring(0, idx);
        }
      }
    }
    
    return returnValue;
    
  }

  /**
   * Builds a Content-Disposition header value for the given file name.
   * Characters not allowed in file names are removed first. MSIE gets the
   * URL encoded name in the filename field, Safari gets the name with all
   * non-ASCII characters replaced by '_', and all other user agents get the
   * UTF-8 URL encoded name in the filename* field.
   * @param pFilename file name to put in the header
   * @param pIsAttachment true for an attachment, false for inline content
   * @param pUserAgent user agent of the client
   * @return String
   */
  public static String getContentDispositionHeader(String pFilename, boolean pIsAttachment, String pUserAgent) {
    String headerValue = null;
    String encodedFilename = null;
    String cleanFileName= null;
    try {
      cleanFileName = pFilename;
      // pFilename and pUserAgent must not be null. Backslash, slash, ?, *, whitespace, colon,
      // quote, pipe, angle brackets and semicolons are stripped, so "a b;c.txt" becomes "abc.txt".
      cleanFileName = cleanFileName.replaceAll("\\\\|/|\\?|\\*|\\s|:|\"|\\||<|>|;", "");
      // Whitespace is already removed, so URLEncoder's '+' for spaces never appears. UTF-8 is
      // always supported, so the catch is not expected to run.
      encodedFilename = URLEncoder.encode(cleanFileName, "UTF-8");
      
    } 
    catch (UnsupportedEncodingException ex) {
      throw new ServicesPlatformException(ex);
    }

    if (pUserAgent.indexOf("MSIE") != -1) {
      headerValue = "filename=" + encodedFilename;
    } 
    // Safari : AppleWebKit and not Chrome.  
    else if (pUserAgent.indexOf("AppleWebKit") != -1 && pUserAgent.indexOf("Chrome") == -1) {
      String SafariFilename = cleanFileName.replaceAll("[^\\p{ASCII}]", "_");
      headerValue = "filename=" + SafariFilename;
    } else {
      headerValue = "filename*=utf-8''" + encodedFilename;
    }
    
    if(pIsAttachment){
      headerValue = "attachment; " + headerValue;
    } else {
      headerValue = "inline; " + headerValue;
    }

    return headerValue;
  }

  /**
   * Payload is not applicable to HEAD and OPTIONS
   * @param pAction
   * @return boolean
   */
  public static boolean hasPayloadResponse(String pAction) {
    boolean hasPayload = true;
    // Case is ignored. A null action counts as having a payload.
    if(HTTP_ACTION_HEAD.equalsIgnoreCase(pAction) || HTTP_ACTION_OPTIONS.equalsIgnoreCase(pAction)){
      hasPayload = false;
    }    
    return hasPayload;
  }

}
