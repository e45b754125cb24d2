package com.ibm.form.webform.translator;

import com.ibm.form.webform.pws.WSProperties;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.exception.BootstrapException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Properties;

/**
 * The product expiry check, run once when the translator starts.
 * <p>
 * A build that expires carries its expiration date in WS.properties (EXPIRATION_YEAR,
 * EXPIRATION_MONTH 1-12, EXPIRATION_DATE); after the end of that day the translator does not
 * start. When WS.properties also names an expiration file (EXPIRATION_FILENAME), the latest
 * start time is kept in that file in the configuration folder, and a clock set back before it
 * also counts as expired. An incomplete or unreadable expiration date fails the check.
 */
public class ExpirationManager
{
	private static final String LAST_START_KEY = "lastStart"; //$NON-NLS-1$

	private ExpirationManager()
	{
	}

	/**
	 * Checks the expiry.
	 * @param propertyPath the translator's configuration folder
	 * @throws BootstrapException if the product has expired or its expiration date is not valid
	 */
	public static void initialize(String propertyPath)
	{
		WSProperties properties = new WSProperties(ExpirationManager.class);
		String year = properties.getProperty(WSProperties.EXPIRATION_YEAR_KEY);
		String month = properties.getProperty(WSProperties.EXPIRATION_MONTH_KEY);
		String date = properties.getProperty(WSProperties.EXPIRATION_DATE_KEY);
		if (year == null && month == null && date == null)
		{
			// This build carries no expiration date.
			return;
		}

		Calendar expiry = Calendar.getInstance();
		try
		{
			expiry.setLenient(false);
			expiry.clear();
			expiry.set(Integer.parseInt(year.trim()), Integer.parseInt(month.trim()) - 1, Integer.parseInt(date.trim()), 23, 59, 59);
			expiry.set(Calendar.MILLISECOND, 999);
			expiry.getTimeInMillis();
		}
		catch (RuntimeException e)
		{
			throw new BootstrapException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_PRODUCT_EXPIRATION_NOT_VALID"));
		}

		long now = System.currentTimeMillis();
		String expiryText = DateFormat.getDateInstance(DateFormat.LONG, ResourceManager.getLocale()).format(expiry.getTime());
		if (now > expiry.getTimeInMillis())
		{
			throw new BootstrapException(ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_PRODUCT_EXPIRED", expiryText));
		}

		if (properties.getProperty(WSProperties.EXPIRATION_FILENAME) != null)
		{
			File lastStartFile = new File(propertyPath, properties.getExpirationFileName());
			long lastStart = readLastStart(lastStartFile);
			if (now < lastStart)
			{
				throw new BootstrapException(ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_PRODUCT_EXPIRED", expiryText));
			}
			writeLastStart(lastStartFile, now);
		}
	}

	private static long readLastStart(File file)
	{
		if (!file.exists())
		{
			return 0;
		}
		Properties stored = new Properties();
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(file);
			stored.load(in);
			return Long.parseLong(stored.getProperty(LAST_START_KEY, "0").trim()); //$NON-NLS-1$
		}
		catch (IOException e)
		{
			throw new BootstrapException(e);
		}
		catch (NumberFormatException e)
		{
			throw new BootstrapException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_PRODUCT_EXPIRATION_NOT_VALID"));
		}
		finally
		{
			close(in);
		}
	}

	private static void writeLastStart(File file, long time)
	{
		Properties stored = new Properties();
		stored.setProperty(LAST_START_KEY, Long.toString(time));
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream(file);
			stored.store(out, null);
		}
		catch (IOException e)
		{
			throw new BootstrapException(e);
		}
		finally
		{
			close(out);
		}
	}

	private static void close(java.io.Closeable stream)
	{
		if (stream != null)
		{
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
				// nothing more to do
			}
		}
	}
}
