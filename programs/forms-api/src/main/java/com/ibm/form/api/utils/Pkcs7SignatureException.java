package com.ibm.form.api.utils;

/**
 * Thrown when a PKCS#7 signature cannot be read or built.
 */
public class Pkcs7SignatureException extends Exception {

  private static final long serialVersionUID = 1L;

  public Pkcs7SignatureException(String message) {
    super(message);
  }

  public Pkcs7SignatureException(String message, Throwable cause) {
    super(message, cause);
  }
}
