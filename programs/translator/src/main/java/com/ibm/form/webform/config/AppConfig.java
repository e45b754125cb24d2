package com.ibm.form.webform.config;

import com.ibm.form.webform.config.exception.WebformConfigurationException;
import com.ibm.form.webform.pws.XMLProperties;
import com.ibm.form.webform.resources.ResourceManager;

/**
 * Holds the application's configuration, loaded once at startup from the bootstrap properties.
 */
public class AppConfig
{
	private static WebformConfiguration theConfig = null;

	private AppConfig()
	{
	}

	/**
	 * Makes the given properties the application's configuration.
	 * @throws WebformConfigurationException if there are no properties
	 */
	public static synchronized void initialize(XMLProperties properties) throws WebformConfigurationException
	{
		if (properties == null)
		{
			throw new WebformConfigurationException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_CONFIGURATION_NOT_LOADED"));
		}
		theConfig = new WebformConfiguration(properties);
	}

	/**
	 * Returns the configuration.
	 * @throws IllegalStateException if initialize has not been called
	 */
	public static synchronized WebformConfiguration getConfig()
	{
		if (theConfig == null)
		{
			throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_CONFIGURATION_NOT_LOADED"));
		}
		return theConfig;
	}
}
