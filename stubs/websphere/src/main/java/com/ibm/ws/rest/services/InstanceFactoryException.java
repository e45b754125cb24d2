// Stand-in for the app server's InstanceFactoryException (not served by any registry).
package com.ibm.ws.rest.services;

public class InstanceFactoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public InstanceFactoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
