package com.ibm.form.platform.service.dispatcher;

import com.ibm.form.platform.front.access.java.WorkRequest;
import com.ibm.form.platform.service.view.View;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Map;

import javax.servlet.ServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * View that writes the given text to the OutputStream provided
 * by the Request.  
 */

public class SimpleTextView implements View, Serializable {

  private static final long serialVersionUID = -1466542354449855658L;

  /**
   * Public and not final, so changing it affects every later call to the constructors that default
   * the encoding.
   */
  public static String DEFAULT_ENCODING = "UTF-8";

  /** the text that must be written */
  private String _text;

  /** The content type for the HTTP Response */
  private String _contentType;

  /**
   * The character set encoding to be use to write the text.
   * to the HTTP Response.  It makes sure this information is appended to the HTTP Response
   */
  private String _encoding;

  /** The HTTP Status code that will be used when writing the HTTP Resonse to the OuputStream */
  private int _errorCode;

  /** Default false.  Allows you to write using a writer instead of outputStream. */
  private boolean _useWriter = false;

  private transient Log _log = LogFactory.getLog(getClass());
  
  /**
   * @param contentType the content type for the HTTP Response
   * @param theText the text that must be written
   */
  public SimpleTextView(final String contentType, final String theText) {
    this(contentType, DEFAULT_ENCODING, 200, theText);
  }

  /**
   * @param contentType the content type for the HTTP Response
   * @param errorCode The HTTP Status code that will be used when writing the HTTP Resonse to the OuputStream 
   * @param theText the text that must be written
   */
  public SimpleTextView(final String contentType, final int errorCode, final String theText) {
    this(contentType, DEFAULT_ENCODING, errorCode, theText);
  }
  
  /**
   * @param contentType the content type for the HTTP Response
   * @param encoding The character set encoding to be use to write the text.
   * @param errorCode The HTTP Status code that will be used when writing the HTTP Resonse to the OuputStream 
   * @param theText the text that must be written   
   */
  public SimpleTextView(final String contentType, final String encoding, final int errorCode, final String theText) {
    this._contentType = contentType;
    this._encoding = encoding;
    this._errorCode = errorCode;
    this._text = theText;
  }

  /**
   * @param useWriter if true use a writer instead of an outputStream
   */
  public void setUseWriter(boolean useWriter)
  {
    this._useWriter = useWriter;
  }

  public void render(final WorkRequest aRequest, final Map model) {
    final Request request = (Request) aRequest;

    // 200 is never set explicitly, so any status already on the request is left alone.
    if (_errorCode != 200) {
      //if its not the default value
      request.setStatus(_errorCode);
    }
    request.setContentType(_contentType);
    // The encoding is applied before either branch writes.
    request.setEncoding(_encoding);
    
    if(_useWriter)
    {
      respondWithWriter(request, model);
    }
    else
    {
      respondWithOuputStream(request, model);
    }
    
  }

  public void respondWithWriter(Request request, Map model)
  {
    Object rawResponse = request.getRawResponse();
    // This path writes only to a ServletResponse. Any other raw response gets no body.
    if (rawResponse != null && rawResponse instanceof ServletResponse) {
      ServletResponse servletResponse = (ServletResponse) rawResponse;
      try {
        PrintWriter writer = servletResponse.getWriter();
        writer.write(_text);
        // Closing the writer ends the response body.
        writer.close();
      } catch (IOException ex) {
        throw new RuntimeException(ex);
      }
    }
  }

  public void respondWithOuputStream(Request request, Map model)
  {
    final OutputStream theStream = request.getOutputStream();
    if(theStream == null){
        if (_log == null) {
          _log = LogFactory.getLog(getClass());
        }
        _log.debug("The OuputStream is null so nothing will be written to it from this view.");
    } else{
      try {
        // Encoding happens before Content-Length is set, so the length counts bytes, not chars.
        // For example, "é" in UTF-8 is 2 bytes. An unknown encoding throws an IOException, which
        // is wrapped below.
        byte[] bytes = _text.getBytes(_encoding);
        request.setContentLength(bytes.length);
        Object rawResponse = request.getRawResponse();
        if (rawResponse != null && rawResponse instanceof ServletResponse) {
            ServletResponse servletResponse = (ServletResponse) rawResponse;
            try {
              // Drops uncommitted buffered output so this text alone forms the body. Once the
              // response is committed, the reset fails and earlier output stays.
              servletResponse.resetBuffer();
            } 
            catch (IllegalStateException isex) {
                // the buffer can no longer be reset, keep what was written
            }
          }
        // Empty text writes nothing, but Content-Length 0 has already been set.
        if(bytes.length > 0){
          theStream.write(bytes);
          theStream.flush();
        }
      
      }
      catch (IOException ex) {
        throw new RuntimeException(ex);
      }
    }

  }
  
}
