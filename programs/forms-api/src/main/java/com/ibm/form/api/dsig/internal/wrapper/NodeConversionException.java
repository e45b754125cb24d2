package com.ibm.form.api.dsig.internal.wrapper;

import com.ibm.form.api.dsig.SignatureSystemException;

/**
 * Exception to indicate a node conversion error. 
 *
 */
public class NodeConversionException extends SignatureSystemException {
  
  /** The serial version UID. */
  private static final long serialVersionUID = 1548022298973119323L;
  
  /**
   * Creates the exception with the given error message.
   * @see com.ibm.form.api.dsig.SignatureSystemException
   * @param message The error message
   */
  public NodeConversionException(String message) {
    // Message only, without a cause.
    super(message);
  }

  /**
   * Creates the exception with the given wrapped exception. 
   * @see com.ibm.form.api.dsig.SignatureSystemException
   * @param ex The underlying exception.
   */
  public NodeConversionException(Throwable ex) {
    // Keeps the cause; the message is derived by the superclass.
    super(ex);
  }

  /**
   * Creates the exception with the given error message and the wrapped exception. 
   * @see com.ibm.form.api.dsig.SignatureSystemException
   * @param message
   *          The error message
   * @param ex The underlying exception.
   */
  public NodeConversionException(String message, Throwable ex) {
    // Keeps both the message and the cause.
    super(message, ex);
  }
}
