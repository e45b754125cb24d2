/*
 * Turns a content object into an InputStream. A String becomes its UTF-8 bytes, a byte array is
 * wrapped, an InputStream is returned as is, and a Form gives its own stream; null yields null and
 * any other type raises ServicesPlatformException. The static block asks the class loader once
 * whether the Form class is present and caches the answer in hasFormClass.
 */
package com.ibm.form.platform.service.common.util;

import com.ibm.form.platform.service.common.nl.Messages;
import com.ibm.form.platform.service.form.Form;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class StreamUtils
{
	/**
	 * Set once by the static block; read by convertObjectToInputStream before any instanceof Form
	 * test.
	 */
	private static boolean	hasFormClass;

	static
	{
		try
		{
			// loadClass either returns a class or throws ClassNotFoundException, so the catch is
			// what sets false when Form is absent.
			if (StreamUtils.class.getClassLoader().loadClass("com.ibm.form.platform.service.form.Form") != null)
			{
				hasFormClass = true;
			}
			else
			{
				hasFormClass = false;
			}
		}
		catch (ClassNotFoundException ex)
		{
			hasFormClass = false;
		}
	}

	/*******************************************************************************************************************
	 * This method will read the content from Object and return the InputStream for the entity
	 */
	public static InputStream convertObjectToInputStream(Object obj)
	{
		InputStream content = null;

		if (obj != null)
		{
			if (obj instanceof String)
			{
				try
				{
					content = new ByteArrayInputStream(((String) obj).getBytes("UTF-8"));
				}
				catch (UnsupportedEncodingException ex)
				{
					throw new ServicesPlatformException(ex);
				}
			}
			else if (obj instanceof byte[])
			{
				content = new ByteArrayInputStream((byte[]) obj);
			}
			else if (obj instanceof InputStream)
			{
				content = (InputStream) obj;
			}
			else if (hasFormClass && (obj instanceof Form))
			{
				content = ((Form) obj).getInputStream();
			}
			else
			{
				throw new ServicesPlatformException(Messages.StreamUtils_InvalidContentParam);
			}
		}

		return content;
	}
}
