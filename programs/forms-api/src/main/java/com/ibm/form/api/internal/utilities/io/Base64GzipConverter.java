package com.ibm.form.api.internal.utilities.io;

import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * {@link IEncodingConverter} that performs gunzipping and base64 decoding/encoding.
 * <p><b>Threading:</b> A singleton, which does not carry any state.  So this is safe to share.
 */
public class Base64GzipConverter implements IEncodingConverter {

  /**
   * singleton instance
   */
  private static Base64GzipConverter theInstance = null;

  /**
   * Private constructor.
   */
  private Base64GzipConverter() {
    // do nothing
  }

  /**
   * Get the singleton instance.
   * 
   * @return singleton
   */
  public static Base64GzipConverter getInstance() {
    if (theInstance == null) {
      theInstance = new Base64GzipConverter();
    }
    return theInstance;
  }

  /**
   * {@inheritDoc}
   */
  public String fromEncoding() {
    return "base64-gzip";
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
    InputStream returnValue= null;
    try {
      returnValue = new GZIPInputStream(new Base64DecodeFromInputStream(inputStream));
    }
    catch (IOException ex) {
      if (failureReason != null) {
        failureReason.append(LocalizedStringFormat.bind(
                Messages.Base64GzipConverter_ParseException.toStringAsRequest(),
                ex.getMessage()));
      }
      returnValue = null;
    }
    return returnValue;
  }

  /**
   * {@inheritDoc}
   */
  public OutputStream toStream(OutputStream currentStream) throws IOException {
    return new GZIPOutputStream(new Base64EncodeToOutputStream(new NonClosingOutputStream(currentStream)));
  }
}
