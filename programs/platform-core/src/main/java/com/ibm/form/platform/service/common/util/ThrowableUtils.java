/*
 * Follows getCause recursively to the deepest throwable; one with no cause is its own initial
 * cause.
 */
package com.ibm.form.platform.service.common.util;

public class ThrowableUtils
{
	public static String getInitialCauseMessage(Throwable t)
	{
		return getInitialCause(t).getLocalizedMessage();
	}

	public static Throwable getInitialCause(Throwable t)
	{
		Throwable t2 = t.getCause();
		if (t2 != null)
		{
			return getInitialCause(t2);
		}
		return t;
	}
}
