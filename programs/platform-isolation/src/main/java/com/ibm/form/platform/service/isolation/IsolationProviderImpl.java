package com.ibm.form.platform.service.isolation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.StringTokenizer;

import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;
import org.osgi.service.component.ComponentContext;

/**
 * Passthrough lists come from component properties at activation or from ManagedService updates;
 * both split values on commas.
 */
public class IsolationProviderImpl
		implements IsolationProvider, ManagedService
{

	private volatile ArrayList _exactClassPassthrough = new ArrayList();
	private volatile ArrayList _regexClassPassthrough = new ArrayList();

	public void activate(ComponentContext context)
	{
		Dictionary properties = context.getProperties();
		if (properties != null)
		{
			/*
			 * Each parameter could well be split across multiple lines so the multivalues ones
			 * are returned as an array of strings, not just one string.  So, for each one
			 * in turn, we break out the ones string by commas and add those to the list.
			 */
			String[] aValue;
			// The property must be a String array here; a plain String would fail this cast.
			if ((aValue = (String[]) properties.get("exactClassPassthrough")) != null)
			{
				for (int counter = 0; counter < aValue.length; counter++)
				{
					// StringTokenizer drops empty tokens and does not trim, so "a,,b" gives
					// "a","b" and "a, b" gives "a"," b".
					Enumeration e = new StringTokenizer(aValue[counter], ",");
					while (e.hasMoreElements())
					{
						String aToken = (String) e.nextElement();
						_exactClassPassthrough.add(aToken);
					}
				}
			}
			if ((aValue = (String[]) properties.get("regexClassPassthrough")) != null)
			{
				for (int counter = 0; counter < aValue.length; counter++)
				{
					Enumeration e = new StringTokenizer(aValue[counter], ",");
					while (e.hasMoreElements())
					{
						String aToken = (String) e.nextElement();
						_regexClassPassthrough.add(aToken);
					}
				}
			}
		}
	}

	/**
	 * ManagedService implementation.
	 * Each property in the properties dictionary could well be split across multiple lines and the updated method
	 * only delivers all continuations as one single String to be sorted out.  So, while stylistically less than
	 * desirable, in the places where this could happen (only multi-valued parameters) each is assumed to be a
	 * comma delimited string that need breaking out and adding to the appropriate collection of values to deliver.
	 */
	public void updated(Dictionary properties)
			throws ConfigurationException
	{
		// A null dictionary means no configuration, so the current lists are kept unchanged.
		if (properties == null)
		{
			return;
		}
		// Each update replaces the lists entirely, discarding entries from activate or the add
		// methods.
		ArrayList exactList = new ArrayList();
		ArrayList regexList = new ArrayList();
		String aValue;
		// Here the property is a single String, unlike the array read in activate.
		if ((aValue = (String) properties.get("exactClassPassthrough")) != null)
		{
			Enumeration e = new StringTokenizer(aValue, ",");
			while (e.hasMoreElements())
			{
				String aToken = (String) e.nextElement();
				exactList.add(aToken);
			}
		}
		if ((aValue = (String) properties.get("regexClassPassthrough")) != null)
		{
			Enumeration e = new StringTokenizer(aValue, ",");
			while (e.hasMoreElements())
			{
				String aToken = (String) e.nextElement();
				regexList.add(aToken);
			}
		}
		_exactClassPassthrough = exactList;
		_regexClassPassthrough = regexList;
	}

	public Collection getExactClassPassthrough()
	{
		// Returns the current list; later additions appear in it, while a configuration update
		// replaces it with a new list.
		return _exactClassPassthrough;
	}

	public Collection getRegexClassPassthrough()
	{
		return _regexClassPassthrough;
	}

	/**
	 * Tokens are appended; duplicates already in the list are not removed.
	 */
	public void addExactClassPassthrough(String exactClassPassthrough)
	{
		Enumeration e = new StringTokenizer(exactClassPassthrough, ",");
		while (e.hasMoreElements())
		{
			String aToken = (String) e.nextElement();
			_exactClassPassthrough.add(aToken);
		}
	}

	public void addRegexClassPassthrough(String regexClassPassthrough)
	{
		Enumeration e = new StringTokenizer(regexClassPassthrough, ",");
		while (e.hasMoreElements())
		{
			String aToken = (String) e.nextElement();
			_regexClassPassthrough.add(aToken);
		}
	}

}
