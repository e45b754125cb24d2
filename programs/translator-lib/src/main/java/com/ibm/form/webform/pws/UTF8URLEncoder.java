package com.ibm.form.webform.pws;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encodes text as UTF-8 (application/x-www-form-urlencoded: a space becomes '+').
 */
public final class UTF8URLEncoder
{
	private UTF8URLEncoder()
	{
	}

	/**
	 * Encodes the value; null stays null.
	 */
	public static String encode(String value)
	{
		if (value == null)
		{
			return null;
		}
		try
		{
			return URLEncoder.encode(value, "UTF-8"); //$NON-NLS-1$
		}
		catch (UnsupportedEncodingException e)
		{
			// Every Java runtime supports UTF-8.
			throw new IllegalStateException(e.getMessage());
		}
	}
}
