// Stand-in for the app server's RestServiceException (not served by any registry).
package com.ibm.ws.rest.services;

public class RestServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public RestServiceException(String message) {
		super(message);
	}

	public RestServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public RestServiceException(Throwable cause) {
		super(cause);
	}
}
