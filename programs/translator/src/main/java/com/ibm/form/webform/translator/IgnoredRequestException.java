package com.ibm.form.webform.translator;

/**
 * An exception that shows we ignored a specific request.
 */
public class IgnoredRequestException extends RuntimeException {
	/**
	 * The object streaming version.
	 */
	private static final long serialVersionUID = -6530605043747245568L;

	/**
	 * Creates this exception.
	 * @param message The cause of the exception.
	 */
	public IgnoredRequestException(String message) {
		// This exception is unchecked, so it can pass through methods that do not declare it.
		super(message);
	}
}
