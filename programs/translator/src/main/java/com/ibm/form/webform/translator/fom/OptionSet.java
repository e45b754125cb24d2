package com.ibm.form.webform.translator.fom;

import com.ZenmeZa.StringListHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Groups the options of an OptionSource by the name before the first ".". The pull methods remove
 * each entry they return, so an option can be pulled only once.
 */
public class OptionSet
{
	private OptionSource optionSource;
	private Map options;

	
	public OptionSet(OptionSource optionSource) throws com.ZenmeZa.error.UWIException
	{
		this.optionSource = optionSource;
	}
	
	
	/**
	 * getAllOptions must run first, since options is only assigned there.
	 */
	public int size()
	{
		return options.size();
	}
	
	
	/**
	 * Names and values are parallel arrays. Entries with a null name or value are dropped, and
	 * sub-options are grouped by prefix. For example, names [a, b.x, b.y, b.x] with values [1, 2,
	 * 3, 4] give {a=1, b={x=[2, 4], y=3}}. A later, non-adjacent run with the same prefix is
	 * ignored.
	 */
	private static Map groupOptions(String[] optionNames, String[] optionValues) throws com.ZenmeZa.error.UWIException
	{
		// remove options that don't have values, and seperate options with suboptions
		Map optionsMaps = new HashMap();
		if (optionNames != null)
		{
			int i = 0;
			while (i < optionNames.length)
			{
				String currOptionName = optionNames[i];
				if (currOptionName == null || optionValues == null || optionValues[i] == null)
				{
					i++; // if a name or value is null, ignore (remove) the option
					continue;
				}
					
				int subOptionIndex = currOptionName.indexOf(".");
				if (subOptionIndex >= 0)
				{
					// take of any suboption designator
					currOptionName = currOptionName.substring(0, subOptionIndex);
				}
				
				if (subOptionIndex == -1) // no nested options exist
				{
					// add in options that aren't suboptions
					// make sure we don't add in duplicates
					// assumes that the identical options are grouped together
					if (!optionsMaps.containsKey(currOptionName))
					{
						optionsMaps.put(currOptionName, optionValues[i]);
					}
					i++;
				}
				else
				{
					// group the suboptions and use a Map as the value for the option map
					Map optionValueMap = new HashMap();
					do
					{ 
						String subOptionName = optionNames[i].substring(subOptionIndex + 1);
						Object mapItem = optionValueMap.get(subOptionName);
						if (optionValues[i] == null)
						{
							// if a value is null, ignore (remove) the suboption
						}
						else if (mapItem == null)
						{
							optionValueMap.put(subOptionName, optionValues[i]);
						}
						else if (mapItem instanceof String)
						{
							ArrayList newList = new ArrayList();
							newList.add(mapItem);
							newList.add(optionValues[i]);
							optionValueMap.put(subOptionName, newList);
						}
						else
						{
							((ArrayList)mapItem).add(optionValues[i]);
						}
						// The run continues only while the following names are dotted and share
						// the current prefix.
						i++;
					} while (i < optionNames.length
							&& optionNames[i] != null
							&& (subOptionIndex = optionNames[i].indexOf(".")) >= 0
							&& optionNames[i].substring(0, subOptionIndex).equals(currOptionName));
						
					// add in grouped suboptions
					// make sure we don't add in duplicates
					// assumes that the identical options are grouped together
					if (!optionsMaps.containsKey(currOptionName))
					{
						// A group holding a single "ae" sub-option with one value collapses to
						// that String. For example, c.ae=5 gives c=5.
						if (optionValueMap.size() == 1 && optionValueMap.containsKey("ae") &&
								optionValueMap.get("ae") instanceof String)
						{
							optionsMaps.put(currOptionName, optionValueMap.get("ae"));
						}
						else
						{
							optionsMaps.put(currOptionName, optionValueMap);
						}
					}
				}
			}
		}
		return optionsMaps;
	}

	
	/**
	 * With a null source, the holders stay as constructed. groupOptions returns an empty map when
	 * the name array is null.
	 */
	public void getAllOptions() throws com.ZenmeZa.error.UWIException
	{
		StringListHolder optionNames  = new StringListHolder();
		StringListHolder optionValues = new StringListHolder();
		
		if (optionSource != null)
			optionSource.getAllOptions(optionNames, optionValues);
		
		options = groupOptions(optionNames.value, optionValues.value);
	}
	
	
	public Object pullOption(String optionName) throws com.ZenmeZa.error.UWIException
	{
		return getOption(options, optionName);
	}
	
	
	public Map pullMapOption(String optionName) throws com.ZenmeZa.error.UWIException
	{
		return getMapOption(options, optionName);
	}
	
	
	public String pullStringOption(String optionName) throws com.ZenmeZa.error.UWIException
	{
		return getStringOption(options, optionName);
	}
	
	
	public int pullIntOption(String optionName) throws com.ZenmeZa.error.UWIException
	{
		return getIntOption(options, optionName);
	}
	
	
	private static Map readOptionGroup(OptionSource optionSource, String optionName) throws com.ZenmeZa.error.UWIException
	{
		StringListHolder optionNames  = new StringListHolder();
		StringListHolder optionValues = new StringListHolder();
		
		optionSource.getOption(optionName, optionNames, optionValues);
		
		return groupOptions(optionNames.value, optionValues.value);
	}
	
	
	/**
	 * Return a map read from an option source.
	 */
	public static Map readMapOption(OptionSource optionSource, String optionName) throws com.ZenmeZa.error.UWIException
	{
		// Each static reader groups a fresh read from the source, so removing the entry affects
		// only that temporary map.
		return getMapOption(readOptionGroup(optionSource, optionName), optionName);
	}
	
	
	/**
	 * Return an option (object) read from an option source.
	 */
	public static Object readOption(OptionSource optionSource, String optionName) throws com.ZenmeZa.error.UWIException
	{
		return getOption(readOptionGroup(optionSource, optionName), optionName);
	}
	
	
	/**
	 * Return a string read from an option source.
	 */
	public static String readStringOption(OptionSource optionSource, String optionName) throws com.ZenmeZa.error.UWIException
	{
		return getStringOption(readOptionGroup(optionSource, optionName), optionName);
	}
	
	
	/**
	 * Return an integer read from an option source.
	 */
	public static int readIntOption(OptionSource optionSource, String optionName) throws com.ZenmeZa.error.UWIException
	{
		return getIntOption(readOptionGroup(optionSource, optionName), optionName);
	}
	
	
	private static Object getOption(Map options, String optionName) throws com.ZenmeZa.error.UWIException
	{
		Object value = options.get(optionName);
		if (value != null)
		{
			options.remove(optionName);
			return value;
		}
		return null;
	}
	
	
	/**
	 * A value of the wrong type is left in the map and null is returned.
	 */
	private static Map getMapOption(Map options, String optionName) throws com.ZenmeZa.error.UWIException
	{
		Object value = options.get(optionName);
		if (value != null && value instanceof Map)
		{
			options.remove(optionName);
			return (Map)value;
		}
		return null;
	}
	
	
	private static String getStringOption(Map options, String optionName) throws com.ZenmeZa.error.UWIException
	{
		Object value = options.get(optionName);
		if (value != null && value instanceof String)
		{
			options.remove(optionName);
			return (String)value;
		}
		return null;
	}
	
	
	/**
	 * Integer.MIN_VALUE marks a missing, non-String or unparseable option. An unparseable String
	 * is still removed.
	 */
	private static int getIntOption(Map options, String optionName) throws com.ZenmeZa.error.UWIException
	{
		Object value = options.get(optionName);
		if (value != null && value instanceof String)
		{
			options.remove(optionName);
			try
			{
				return Integer.parseInt((String)value);
			}
			catch (NumberFormatException e)
			{
				return Integer.MIN_VALUE;
			}
		}
		return Integer.MIN_VALUE;
	}
	
	
	/**
	 * Expects a Map with exactly one sub-option that was given more than once, so its value is an
	 * ArrayList. A sub-option given once holds a String, and the cast then throws
	 * ClassCastException.
	 */
	public static ArrayList getArrayList(Object option) throws ClassCastException, IllegalArgumentException
	{
		Map optionMap = (Map)option;
		// optionMap should only have one key
		if (optionMap.size() != 1)
		{
			throw new IllegalStateException(com.ibm.form.webform.resources.ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
		}
		Object key = optionMap.keySet().iterator().next();
		Object value = optionMap.get(key);
		return (ArrayList)value;
	}
}
