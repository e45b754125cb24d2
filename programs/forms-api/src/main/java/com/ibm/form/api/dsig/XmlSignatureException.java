package com.ibm.form.api.dsig;

/**
 * A checked exception thrown by the Digital Signatures API when an operation on a form signature
 * fails. Most of the times it encapsulates the exception that caused the failure.
 */
public class XmlSignatureException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param msg the error message.
	 */
	public XmlSignatureException(String msg) {
		super(msg);
	}

	/**
	 * @param cause the underlying exception; its message becomes this one's.
	 */
	public XmlSignatureException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param msg the error message.
	 * @param cause the underlying exception.
	 */
	public XmlSignatureException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
