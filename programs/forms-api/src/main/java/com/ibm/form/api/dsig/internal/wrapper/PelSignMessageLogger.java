package com.ibm.form.api.dsig.internal.wrapper;

import com.ZenmeZa.DTK;

import java.io.ByteArrayOutputStream;

import org.apache.xml.security.utils.UnsyncBufferedOutputStream;

/**
 * This loggers write to {@link DTK}.
 */
public final class PelSignMessageLogger implements UnsyncBufferedOutputStream.SignMessageLogger {
  private static final String MESSAGE = "";
  private static final int DEFAULT_SIZE = 0;

  /**
   * Fixed at construction. internalBuffer is non-null exactly when this is true, so every buffer
   * access checks this flag first.
   */
  private final boolean isLogEnabled;
  private final ByteArrayOutputStream internalBuffer;

  /*
   * An optimization to not create a new ByteArrayOutputStream if the log is
   * disabled. Note: This requires to destroy/create the logger any time the
   * state of the log changes.
   */
  public PelSignMessageLogger() {
    // The debug level is read only once, here. A later change of level does not affect this
    // instance.
    isLogEnabled = DTK
        .getDebugLoggingLevel() >= 1000;
    if (isLogEnabled) {
      internalBuffer = new ByteArrayOutputStream(DEFAULT_SIZE);
    } else {
      internalBuffer = null;
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.apache.xml.security.utils.UnsyncBufferedOutputStream.
   * SignMessageLogger#log(byte[], int, int)
   */
  public void log(final byte[] bytes, final int offset, final int len) {
    if (isLogEnabled) {
      internalBuffer.write(bytes, offset, len);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * org.apache.xml.security.utils.UnsyncBufferedOutputStream.SignMessageLogger
   * #flush()
   */
  public void flush() {
    if (isLogEnabled) {
      final byte[] bytes = internalBuffer.toByteArray();
      internalBuffer.reset();
      // Nothing is sent to DTK when no bytes have been logged since the last flush.
      if (bytes.length > 0) {
        DTK.onDebugSignMessage(MESSAGE, bytes);
      }
    }
  }
}
