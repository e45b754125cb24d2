package com.ibm.form.webform.pws;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Decodes URL-encoded UTF-8 text ('+' becomes a space); the inverse of UTF8URLEncoder.
 */
public final class UTF8URLDecoder
{
	private UTF8URLDecoder()
	{
	}

	/**
	 * Decodes the value; null stays null. A malformed escape throws IllegalArgumentException.
	 */
	public static String decode(String value)
	{
		if (value == null)
		{
			return null;
		}
		try
		{
			return URLDecoder.decode(value, "UTF-8"); //$NON-NLS-1$
		}
		catch (UnsupportedEncodingException e)
		{
			// Every Java runtime supports UTF-8.
			throw new IllegalStateException(e.getMessage());
		}
	}
}
