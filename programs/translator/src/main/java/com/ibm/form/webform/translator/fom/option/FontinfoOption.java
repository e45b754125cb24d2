/*
 * Wraps a resolved font for an item's fontinfo option. Two factories parse a fontinfo map into
 * font properties and create the font from the font list at the form's DPI. Static helpers resolve
 * an unset option through a default provider, report inheritance and compare two options.
 */
package com.ibm.form.webform.translator.fom.option;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.option.changepropagation.FontinfoDefaultValueProvider;
import com.ibm.form.webform.translator.font.FontList;
import com.ibm.form.webform.translator.font.XFDLFont;
import com.ibm.form.webform.translator.font.XFDLFontProperties;

import java.util.Map;

public class FontinfoOption
{
	public static final String defaultFontName = "Helvetica";
	public static final int defaultFontSize = 8;
	public static final String defaultFontSizeText = Integer.toString(defaultFontSize);

	private XFDLFont optionValue = null;

	private FontinfoOption(XFDLFont optionValue)
	{
		this.optionValue = optionValue;
	}

	private XFDLFont getOptionValue()
	{
		return this.optionValue;
	}

	/**
	 * Same as create, but passes Helvetica and "8" to the parser as defaults. Both factories
	 * return null when parsing yields no properties, which callers treat as no option.
	 */
	public static FontinfoOption createUsingDefaults(Map fontOptionMap, FontList fontList, int formVersion, int formDPI)
		throws UWIException
	{
		XFDLFontProperties fontProps;

		fontProps = XFDLFontProperties.parseFontinfo(fontOptionMap, formVersion, defaultFontName, defaultFontSizeText);
		if (fontProps != null)
		{
			return new FontinfoOption(fontList.createFont(fontProps, formDPI));
		}
		else
		{
			return null;
		}
	}

	public static FontinfoOption create(Map fontOptionMap, FontList fontList, int formVersion, int formDPI)
		throws UWIException
	{
		XFDLFontProperties fontProps;

		fontProps = XFDLFontProperties.parseFontinfo(fontOptionMap, formVersion);
		if (fontProps != null)
		{
			return new FontinfoOption(fontList.createFont(fontProps, formDPI));
		}
		else
		{
			return null;
		}
	}

	/**
	 * Only a null wrapper falls back to the provider; a wrapper's font is returned as it is, even
	 * when it is null.
	 */
	public static XFDLFont getOptionValue(FontinfoOption option, FontinfoDefaultValueProvider defaultValueProvider)
		throws UWIException
	{
		if (option == null)
		{
			return (defaultValueProvider.getDefaultFontinfo());
		}
		else
		{
			return (option.getOptionValue());
		}
	}

	/**
	 * A font counts as inherited exactly when no option object exists.
	 */
	public static boolean isValueInherited(FontinfoOption option)
		throws UWIException
	{
		if (option == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Null wrappers are equal only to each other; two wrappers are compared through their fonts'
	 * equals method.
	 */
	public static boolean areEqual(FontinfoOption c1, FontinfoOption c2)
	{
		/* If both are null return true */
		if ((c1 == null && c2 == null))
		{
			return true;
		}

		/* If only one is null return false */
		else if (c1 == null || c2 == null)
		{
			return false;
		}
		else
		{
			/* Return the result of the comparison of the font option values */
			return c1.optionValue.equals(c2.optionValue);
		}
	}

	public static boolean areNotEqual(FontinfoOption c1, FontinfoOption c2)
	{
		return !areEqual(c1, c2);
	}
}
