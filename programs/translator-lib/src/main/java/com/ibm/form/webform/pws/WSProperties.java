package com.ibm.form.webform.pws;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * WSProperties loads the pws properties file and provides getter methods for reading property values.
 */
public final class WSProperties extends Properties
{
	public static final String BUILD_TYPE_KEY           = "BUILD_TYPE";
	public static final String BUILD_NUMBER_KEY         = "BUILD_NUMBER";
	public static final String MAJOR_VERSION_KEY        = "MAJOR_VERSION";
	public static final String MINOR_VERSION_KEY        = "MINOR_VERSION";
	public static final String MAINT_VERSION_KEY         = "MAINT_VERSION";
	public static final String CORE_MAJOR_VERSION_KEY   = "CORE_MAJOR_VERSION";
	public static final String CORE_MINOR_VERSION_KEY   = "CORE_MINOR_VERSION";
	public static final String CORE_MAINT_VERSION_KEY   = "CORE_MAINT_VERSION";
	public static final String API_MAJOR_VERSION_KEY 	= "API_MAJOR_VERSION";
	public static final String API_MINOR_VERSION_KEY 	= "API_MINOR_VERSION";
	public static final String API_MAINT_VERSION_KEY 	= "API_MAINT_VERSION";
	public static final String API_BUILD_NUMBER_KEY     = "API_BUILD_NUMBER";
	public static final String PKIOPS_BUILD_NUMBER_KEY	= "PKIOPS_BUILD_NUMBER";
	public static final String AC_DB_SCHEMA_VERSION_KEY = "AC_DB_SCHEMA_VERSION";
	public static final String EXPIRATION_YEAR_KEY      = "EXPIRATION_YEAR";
	public static final String EXPIRATION_MONTH_KEY     = "EXPIRATION_MONTH";
	public static final String EXPIRATION_DATE_KEY      = "EXPIRATION_DATE";
	public static final String EXPIRATION_FILENAME      = "EXPIRATION_FILENAME";
					
	/**
	 * Required for serializable classes.
	 */
	private static final long serialVersionUID = 3456157272311715542L;
	
	/**
	 * Constructor for WSProperties - initializes the class associated with the properties file.
	 * @param clazz (Class) The class which this properties is associated with.
	 */
	public WSProperties(Class clazz)
	{
		// The leading slash resolves WS.properties from the classpath root, so clazz only selects
		// the class loader, not a package path.
		try
		{
			// Load information from properties file
			InputStream is = clazz.getResourceAsStream("/WS.properties");
			// A missing resource gives null; the object then stays empty and no exception is
			// raised.
			if (is != null)
			{
				try
				{
					load(is);
				}
				finally
				{
					// The stream is closed even when load fails. An IOException from load or close
					// ends in the catch below, keeping whatever was loaded.
					is.close();
				}
			}
		}
		catch(IOException ioe)
		{
			// properties stay empty if the file cannot be read
		}
	}
	
	/**
	 * Used to retrieve the core version of the product.
	 * @return String of version.
	 */
	public String getCoreVersionText()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(getProperty(CORE_MAJOR_VERSION_KEY));
		sb.append('.');
		sb.append(getProperty(CORE_MINOR_VERSION_KEY));
		sb.append('.');
		sb.append(getProperty(CORE_MAINT_VERSION_KEY));
		sb.append('.');
		sb.append(getProperty(BUILD_NUMBER_KEY));

		return sb.toString();
	}	
	
	/**
	 * Used to retrieve the expiration file name.
	 * @return String of the file name.
	 */
	public String getExpirationFileName()
	{
		StringBuffer sb = new StringBuffer();
		// A missing key yields the string "null", never a null reference.
		sb.append(getProperty(EXPIRATION_FILENAME));

		return sb.toString();
	}	
	
	/**
	 * Used to retrieve the API version of the product.
	 * @return String of version.
	 */
	public String getAPIVersionText()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(getProperty(API_MAJOR_VERSION_KEY));
		sb.append('.');
		sb.append(getProperty(API_MINOR_VERSION_KEY));
		sb.append('.');
		sb.append(getProperty(API_MAINT_VERSION_KEY));
		sb.append('.');
		sb.append(getProperty(API_BUILD_NUMBER_KEY));

		return sb.toString();
	}
}
