package com.ibm.form.webform.db;

/**
 * Thrown when the translator's database cannot be reached or a statement on it fails.
 */
public class DatabaseException extends Exception
{
	private static final long serialVersionUID = 1L;

	public DatabaseException(String message)
	{
		super(message);
	}

	public DatabaseException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
