package com.ibm.form.platform.front.access.java;

/**
 * Thrown by the platform access API when the platform fails to do the work a request asks for;
 * the failure met inside the platform is kept as the cause.
 */
public class PlatformException extends Exception {

	private static final long serialVersionUID = 1L;

	public PlatformException(Throwable cause) {
		super(cause);
	}
}
