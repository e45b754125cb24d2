package com.ibm.form.webform.accesscontrol.exception;

/**
 * Thrown when an access record request cannot be carried out.
 */
public class AccessControlException extends Exception
{
	private static final long serialVersionUID = 1L;

	public AccessControlException(String message)
	{
		super(message);
	}
}
