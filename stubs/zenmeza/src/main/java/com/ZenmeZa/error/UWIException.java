/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.error;

/** The engine's checked error. An error code is kept when the engine raised it by number. */
public class UWIException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public UWIException() {
		this.errorCode = 0;
	}

	public UWIException(String message) {
		super(message);
		this.errorCode = 0;
	}

	public UWIException(Throwable cause) {
		super(cause);
		this.errorCode = 0;
	}

	public UWIException(String message, Throwable cause) {
		super(message, cause);
		this.errorCode = 0;
	}

	/** An error by number, with the text it concerns. */
	public UWIException(int errorCode, String detail) {
		super("Error " + errorCode + (detail == null ? "" : ": " + detail)); //$NON-NLS-1$ //$NON-NLS-2$
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
