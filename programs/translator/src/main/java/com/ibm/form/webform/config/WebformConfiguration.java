/*
 * Passes each call unchanged to the XMLProperties it was built with, so defaults and type
 * conversion are whatever XMLProperties applies. AppConfig builds the single instance the
 * translator uses.
 */
package com.ibm.form.webform.config;

import com.ibm.form.webform.pws.XMLProperties;

import java.util.ArrayList;

/**
 * Read access to the translator's settings (the properties of translator.properties).
 */
public class WebformConfiguration
{
	private final XMLProperties properties;

	public WebformConfiguration(XMLProperties properties)
	{
		// Not checked for null here; AppConfig.initialize rejects null before constructing.
		this.properties = properties;
	}

	public String getProperty(String key)
	{
		return properties.getProperty(key);
	}

	public String getProperty(String key, String defaultValue)
	{
		return properties.getProperty(key, defaultValue);
	}

	public boolean getBooleanProperty(String key, boolean defaultValue)
	{
		return properties.getBooleanProperty(key, defaultValue);
	}

	public int getIntProperty(String key, int defaultValue)
	{
		return properties.getIntProperty(key, defaultValue);
	}

	public double getDoubleProperty(String key, double defaultValue)
	{
		return properties.getDoubleProperty(key, defaultValue);
	}

	public float getFloatProperty(String key, float defaultValue)
	{
		return properties.getFloatProperty(key, defaultValue);
	}

	/**
	 * Uses raw ArrayList types, so callers cast the elements themselves.
	 */
	public ArrayList getListProperty(String key, ArrayList defaultValues)
	{
		return properties.getListProperty(key, defaultValues);
	}
}
