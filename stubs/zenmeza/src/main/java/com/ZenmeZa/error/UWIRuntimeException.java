/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.error;

/** The engine's unchecked error. */
public class UWIRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UWIRuntimeException() {
	}

	public UWIRuntimeException(String message) {
		super(message);
	}

	public UWIRuntimeException(Throwable cause) {
		super(cause);
	}

	public UWIRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
