package com.ibm.form.api.internal.utilities.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The basic default {@link IEncodingConverter} that performs no conversion.
 * <p><b>Threading:</b> A singleton, which does not carry any state.  So this is safe to share.
 */
public class BasicConverter implements IEncodingConverter {

  /**
   * singleton instance
   */
  private static BasicConverter theInstance = null;

  /**
   * Private constructor.
   */
  private BasicConverter() {
    // do nothing
  }

  /**
   * Get the singleton instance.
   * 
   * @return singleton
   */
  public static BasicConverter getInstance() {
    if (theInstance == null) {
      theInstance = new BasicConverter();
    }
    return theInstance;
  }

  /**
   * {@inheritDoc}
   */
  public String fromEncoding() {
    return "";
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
  public InputStream fromStream(InputStream currentStream, StringBuffer failureReason) {
    return currentStream;
  }

  /**
   * {@inheritDoc}
   */
  public OutputStream toStream(OutputStream currentStream) throws IOException {
    return new NonClosingOutputStream(currentStream);
  }
}
