package com.ibm.form.api.dsig.internal.wrapper;

import com.ibm.form.api.dsig.SignatureSystemException;

/**
 * Exception to indicate that an engine object could not be instantiated.
 */
public class ObjectInstantiationException extends SignatureSystemException {
  /** The serial version UID. */
  private static final long serialVersionUID = 1L;

  /**
   * @param message The error message
   */
  public ObjectInstantiationException(String message) {
    super(message);
  }

  /**
   * @param message The error message
   * @param ex The underlying exception.
   */
  public ObjectInstantiationException(String message, Throwable ex) {
    super(message, ex);
  }
}
