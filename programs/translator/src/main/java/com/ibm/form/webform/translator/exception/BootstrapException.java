package com.ibm.form.webform.translator.exception;

/**
 * Thrown when the translator cannot start: its bootstrap file or configuration is missing or bad.
 */
public class BootstrapException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public BootstrapException(String message)
	{
		super(message);
	}

	public BootstrapException(Throwable cause)
	{
		super(cause);
	}
}
