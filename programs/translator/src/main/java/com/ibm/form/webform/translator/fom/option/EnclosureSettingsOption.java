/*
 * Reads the enclosuresettings suboptions (maxsize, totalsize, mediatypes and uniquenames) from an
 * option source, turns their text into typed values, and checks a file name and media type against
 * an allowed-types list. Each getter looks up "enclosuresettings.<sub>" in the name and value
 * lists the source returns and parses the text when it is found. Otherwise it asks the default
 * value provider or, with no provider, uses the class constants. Sizes use -1 for no limit, and an
 * empty media type list allows any file.
 */
package com.ibm.form.webform.translator.fom.option;

import com.ZenmeZa.StringListHolder;
import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.OptionSource;
import com.ibm.form.webform.translator.fom.option.changepropagation.EnclosureSettingsValueProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class EnclosureSettingsOption
{
	/**
	 * getOptionValue joins each suboption name to this name with a dot, for example
	 * enclosuresettings.maxsize.
	 */
	public static String OPTION_NAME = "enclosuresettings";
	public static String MAXSIZE_SUBOPTION_NAME = "maxsize";
	public static String TOTALSIZE_SUBOPTION_NAME = "totalsize";
	public static String MEDIATYPES_SUBOPTION_NAME = "mediatypes";
	public static String UNIQUENAMES_SUBOPTION_NAME = "uniquenames";
	
	/**
	 * -1 marks an unlimited size; the parsers map every negative or non-numeric text to it.
	 */
	public static final long ENCLOSURE_MAX_SIZE_NO_LIMIT = -1;
	public static final long ENCLOSURE_MAX_TOTAL_SIZE_NO_LIMIT = -1;
	
	public static final long ENCLOSURE_MAX_SIZE_KB_DEFAULT = ENCLOSURE_MAX_SIZE_NO_LIMIT;
	public static final long ENCLOSURE_MAX_TOTAL_SIZE_KB_DEFAULT = ENCLOSURE_MAX_TOTAL_SIZE_NO_LIMIT;
	
	public static final String ENCLOSURE_MEDIA_TYPES_DEFAULT = null; // Allows any media types
	public static final boolean ENCLOSURE_UNIQUE_NAMES_REQUIRED_DEFAULT = false;
	
	/**
	 * Parsing the null default gives an empty list, which isAllowedType treats as allowing every
	 * file. The list is built once, when the class loads.
	 */
	public static final List ENCLOSURE_MEDIA_TYPES_LIST_DEFAULT = parseEnclosureTypesList(ENCLOSURE_MEDIA_TYPES_DEFAULT, Locale.ENGLISH);

	
	
	/**
	 * An explicit suboption wins over the provider, and the provider wins over the constant; the
	 * other three getters follow the same order.
	 */
	public static long getMaxSizeValue(OptionSource optionSource, 
			EnclosureSettingsValueProvider defaultValueProvider)
		throws UWIException
	{
		String valueText = getOptionValue(MAXSIZE_SUBOPTION_NAME,optionSource);
		if (valueText != null)
		{
			return parseMaxSizeValueText(valueText);
		}
		else
		{
			if (defaultValueProvider != null)
			{
				return defaultValueProvider.getEnclosureMaxSizeOptionValue();
			}
			else
			{
				return ENCLOSURE_MAX_SIZE_KB_DEFAULT;
			}
		}
	}
	
	
	
	/**
	 * Examples: "500" gives 500, "0" stays 0, and "-7", "abc", "" or a number too large for a long
	 * all give -1.
	 */
	public static long parseMaxSizeValueText(String valueText)
	{
		long value;
		
		try
		{
			value = Long.parseLong(valueText);
			
			if (value < 0)
			{
				value = ENCLOSURE_MAX_SIZE_NO_LIMIT;
			}
		}
		catch (NumberFormatException e)
		{
			value = ENCLOSURE_MAX_SIZE_NO_LIMIT;
		}
		
		return value;
	}
	
	
	
	public static long getTotalSizeValue(OptionSource optionSource, 
			EnclosureSettingsValueProvider defaultValueProvider)
		throws UWIException
	{
		String valueText = getOptionValue(TOTALSIZE_SUBOPTION_NAME,optionSource);
		if (valueText != null)
		{
			return parseTotalSizeValueText(valueText);
		}
		else
		{
			if (defaultValueProvider != null)
			{
				return defaultValueProvider.getEnclosureTotalSizeOptionValue();
			}
			else
			{
				return ENCLOSURE_MAX_TOTAL_SIZE_KB_DEFAULT;
			}
		}
	}
	
	
	
	/**
	 * Works like parseMaxSizeValueText; the negative branch uses the max-size constant, which
	 * holds the same -1 as the total-size constant.
	 */
	public static long parseTotalSizeValueText(String valueText)
	{
		long value;
		
		try
		{
			value = Long.parseLong(valueText);
			
			if (value < 0)
			{
				value = ENCLOSURE_MAX_SIZE_NO_LIMIT;
			}
		}
		catch (NumberFormatException e)
		{
			value = ENCLOSURE_MAX_TOTAL_SIZE_NO_LIMIT;
		}
		
		return value;
	}
	
	
	
	public static boolean getUniqueNamesValue(OptionSource optionSource, 
			EnclosureSettingsValueProvider defaultValueProvider)
		throws UWIException
	{
		String valueText = getOptionValue(UNIQUENAMES_SUBOPTION_NAME,optionSource);
		if (valueText != null)
		{
			return parseUniqueNamesValueText(valueText);
		}
		else
		{
			if (defaultValueProvider != null)
			{
				return defaultValueProvider.getEnclosureUniqueNamesOptionValue();
			}
			else
			{
				return ENCLOSURE_UNIQUE_NAMES_REQUIRED_DEFAULT;
			}
		}
	}
	
	
	
	/**
	 * Only "true" or "false" in any letter case is honoured, so "TRUE" gives true; anything else,
	 * such as "yes" or "1", falls back to false.
	 */
	public static boolean parseUniqueNamesValueText(String valueText)
	{
		boolean value;
		
		if ("true".equalsIgnoreCase(valueText) || "false".equalsIgnoreCase(valueText))
		{
			value = Boolean.valueOf(valueText).booleanValue();
		}
		else
		{
			value = ENCLOSURE_UNIQUE_NAMES_REQUIRED_DEFAULT;
		}
		
		return value;
	}
	
	
	
	/**
	 * Text from the source is split and lowercased with the given locale, while a provider's list
	 * is returned as it is.
	 */
	public static List getMediaTypesValue(OptionSource optionSource, 
			EnclosureSettingsValueProvider defaultValueProvider,
			Locale locale)
		throws UWIException
	{
		String valueText = getOptionValue(MEDIATYPES_SUBOPTION_NAME,optionSource);
		if (valueText != null)
		{
			return parseEnclosureTypesList(valueText,locale);
		}
		else
		{
			if (defaultValueProvider != null)
			{
				return defaultValueProvider.getEnclosureMediaTypesOptionValue();
			}
			else
			{
				return ENCLOSURE_MEDIA_TYPES_LIST_DEFAULT;
			}
		}
	}
	
	
	/* Parse a list of space-separated file extensions or media types, in lowercase */
	public static List parseEnclosureTypesList(String allowedEnclosureTypesText, Locale locale)
	{
		List typeList = new ArrayList();
		
		if (allowedEnclosureTypesText != null)
		{
			String[] types = allowedEnclosureTypesText.trim().split("[ ]+");
			for (int i = 0; i < types.length; i++)
			{
				String type = types[i];
				if (type.length() > 0)
				{
					typeList.add(type.toLowerCase(locale));
				}
			}
		}
		
		return typeList;
	}
	
	
	/* Decide whether the specified file is allowed by the specified list.
	 * An item in the list is whitelisted if any of the following applies:
	 *   a) It starts with "." and matches the file extension
	 *   b) It ends with "/*" and the media type starts with this (less the "*")
	 *   c) Otherwise, it equals the media type
	 * A list without any non-blank entries allows every file.
	 * Be careful to pass in only lowercase strings.
	 */
	public static boolean isAllowedType(String lcFileName, String lcMediaType, List allowedTypes)
	{
		// A null list allows everything, just like a list with no non-blank entries.
		if (allowedTypes == null)
			return true;
		
		/* Compute extension including dot */
		String extension = null;
		if (lcFileName != null)
		{
			// The last dot is used and kept: "a.tar.gz" gives ".gz". A name with no dot or ending
			// in a dot, such as "readme.", leaves extension null.
			int extensionIndex = lcFileName.lastIndexOf('.');
			if (extensionIndex >= 0 && lcFileName.length() > extensionIndex+1)
			{
				extension = lcFileName.substring(extensionIndex);
			}
			/* extension remains null if there is no non-empty extension. This will match no list entries */
		}
		
		boolean validTypeSeen = false;
		Iterator i = allowedTypes.iterator();
		while (i.hasNext())
		{
			String item = (String)i.next();
			// Blank or null entries are skipped and do not count as a restriction.
			if (item != null && item.trim().length() != 0)
			{
				validTypeSeen = true;
				
				/* Check for extension match */
				if (item.charAt(0) == '.')
				{
					if (extension != null && extension.equals(item))
					{
						return true;
					}
				}
				/* Check for media type match */
				else if (lcMediaType != null)
				{
					if (item.endsWith("/*"))
					{
						if (lcMediaType.startsWith(item.substring(0, item.length()-1)))
						{
							return true;
						}
					}
					else
					{
						if (lcMediaType.equals(item))
						{
							return true;
						}
					}
				}
			}
		}
		
		// This point is reached only without a match. It returns false if any non-blank entry was
		// seen, and true if the list held only blank entries: ["", " "] allows "x.exe".
		return !validTypeSeen;
	}
	

	/**
	 * Fetches all enclosuresettings name and value pairs and returns the value at the index of the
	 * first name equal to "enclosuresettings.<sub>". It returns null when the source is null, no
	 * names come back, or no name matches.
	 */
	private static String getOptionValue(String subOptionName, OptionSource optionSource)
		throws UWIException
	{
		if (optionSource != null)
		{
			/* Read option names and values */
			StringListHolder optionNamesHolder = new StringListHolder();
			StringListHolder optionValuesHolder = new StringListHolder();
	
			optionSource.getOption(OPTION_NAME, optionNamesHolder, optionValuesHolder);
	
			/* Try to find matching suboption name in list */
			String fullSubOptionName = OPTION_NAME + "." + subOptionName;
			String[] optionNames = optionNamesHolder.value;
			if(optionNames != null)
			{
				for(int i = 0; i < optionNames.length; i++)
				{
					if(optionNames[i].equals(fullSubOptionName))
					{
						return optionValuesHolder.value[i];
					}
				}
			}
		}
		
		return null;
	}

}
