package com.ibm.form.webform.config.exception;

/**
 * Thrown when a configuration value is missing or not valid.
 */
public class WebformConfigurationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WebformConfigurationException(String message)
	{
		super(message);
	}

	public WebformConfigurationException(Throwable cause)
	{
		super(cause);
	}
}
