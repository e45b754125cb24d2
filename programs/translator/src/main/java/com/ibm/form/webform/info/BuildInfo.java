package com.ibm.form.webform.info;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Facts about this build of the translator.
 */
public class BuildInfo
{
	private BuildInfo()
	{
	}

	/**
	 * Returns when the translator's classes were built, as an HTTP date in GMT (for example
	 * "Tue, 15 Nov 1994 08:12:31 GMT"), taken from the time stamp of this class in its jar or
	 * folder; the current time if that cannot be read.
	 */
	public static String getBuildTimeGMT()
	{
		long time = 0;
		URL url = BuildInfo.class.getResource("BuildInfo.class"); //$NON-NLS-1$
		if (url != null)
		{
			try
			{
				URLConnection connection = url.openConnection();
				time = connection.getLastModified();
				connection.getInputStream().close();
			}
			catch (java.io.IOException e)
			{
				time = 0;
			}
		}
		if (time <= 0)
		{
			time = System.currentTimeMillis();
		}
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US); //$NON-NLS-1$
		format.setTimeZone(TimeZone.getTimeZone("GMT")); //$NON-NLS-1$
		return format.format(new Date(time));
	}
}
