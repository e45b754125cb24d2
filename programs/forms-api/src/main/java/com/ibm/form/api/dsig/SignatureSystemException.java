package com.ibm.form.api.dsig;

/**
 * Represents a system level error thrown by the Digital Signatures API that might occur
 * during the execution of an operation. Most of the times this exception encapsulates another exception.
 * 
 */
public class SignatureSystemException extends RuntimeException {
	/**
	 * A RuntimeException subclass, so any method may throw it without declaring it. The fixed
	 * serialVersionUID keeps serialized instances compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = -2008518459620410573L;

	/**
	 * Constructor for SignatureSystemException.
	 * 
	 * @param msg the error message.
	 */
	public SignatureSystemException(String msg) {
		super(msg);
	}

	/**
	 * Constructor for SignatureSystemException.
	 * 
	 * @param cause the nested exception.
	 */
	public SignatureSystemException(Throwable cause) {
		// Throwable takes the message from cause.toString(), or null when the cause is null.
		super(cause);
	}

	/**
	 * Constructor for SignatureSystemException.
	 * 
	 * @param msg the error message.
	 * @param cause the nested exception.
	 */
	public SignatureSystemException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
