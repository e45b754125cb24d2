// Stand-in for the app server's ExtensionsRegistryException (not served by any registry).
package com.ibm.ws.rest.services;

public class ExtensionsRegistryException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExtensionsRegistryException(String message) {
		super(message);
	}
}
