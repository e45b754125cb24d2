package com.ibm.form.api.internal.utilities.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link IEncodingConverter} that performs base64 decoding/encoding.
 * <p><b>Threading:</b> A singleton, which does not carry any state.  So this is safe to share.
 */
public class Base64Converter implements IEncodingConverter {

  /**
   * singleton instance
   */
  private static Base64Converter theInstance = null;

  /**
   * Private constructor.
   */
  private Base64Converter() {
    // do nothing
  }

  /**
   * Get the singleton instance.
   * 
   * @return singleton
   */
  public static Base64Converter getInstance() {
    if (theInstance == null) {
      theInstance = new Base64Converter();
    }
    return theInstance;
  }

  /**
   * {@inheritDoc}
   */
  public String fromEncoding() {
    return "base64";
  }
  
  /**
   * {@inheritDoc}
   */
  public String toEncoding() {
    return "";
  }

  /**
   * {@inheritDoc}
   */
  public InputStream fromStream(InputStream inputStream, StringBuffer failureReason) {
    return new Base64DecodeFromInputStream(inputStream);
  }

  /**
   * {@inheritDoc}
   */
  public OutputStream toStream(OutputStream currentStream) throws IOException {
    return new Base64EncodeToOutputStream(new NonClosingOutputStream(currentStream));
  }
}
