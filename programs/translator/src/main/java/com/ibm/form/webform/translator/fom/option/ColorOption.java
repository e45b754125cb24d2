/*
 * Wraps a parsed XFDL color for an item option. Static helpers treat a null option or a null color
 * as unset and resolve it through a default provider, decide whether a color is inherited, and
 * compare two options.
 */
package com.ibm.form.webform.translator.fom.option;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.DefaultColorOptionValue;
import com.ibm.form.webform.translator.fom.FOMUtils;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.option.changepropagation.ColorOptionDefaultValueProvider;

import java.util.ArrayList;

public class ColorOption
{
	private XFDLColor optionValue;

	private ColorOption(XFDLColor optionValue)
	{
		this.optionValue = optionValue;
	}

	private XFDLColor getOptionValue()
	{
		return this.optionValue;
	}

	/**
	 * Null raw text means no option at all, so callers receive null rather than an empty wrapper.
	 */
	public static ColorOption create(String rawColorValue)
	{
		if (rawColorValue != null)
		{
			return new ColorOption(XFDLColor.parseColor(rawColorValue));
		}
		else
		{
			return null;
		}
	}

	/**
	 * A list that does not hold exactly three entries yields a wrapper around a null color, which
	 * getOptionValue treats like an unset option. Three entries are read as red, green and blue
	 * strings.
	 */
	public static ColorOption create(ArrayList colorArray)
	{
		if (colorArray != null)
		{
			if (colorArray.size() != 3)
			{
				return new ColorOption(null);
			}
			else
			{
				int redValue = FOMUtils.stringToInt((String) colorArray.get(0));
				int greenValue = FOMUtils.stringToInt((String) colorArray.get(1));
				int blueValue = FOMUtils.stringToInt((String) colorArray.get(2));

				return new ColorOption(XFDLColor.parseColor(redValue, greenValue, blueValue));
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the explicit color when there is one; otherwise it asks the provider for the default
	 * of the given option code.
	 */
	public static XFDLColor getOptionValue(ColorOption option, int xfdlOptionCode,
			ColorOptionDefaultValueProvider defaultValueProvider) throws UWIException
	{
		if (option == null || option.getOptionValue() == null)
		{
			return (defaultValueProvider.getDefaultColor(xfdlOptionCode));
		}
		else
		{
			return (option.getOptionValue());
		}
	}

	/**
	 * Returns true only when the option is unset and the provider's default is not a
	 * DefaultColorOptionValue other than BLACK. For example, a slider whose default is WHITE is
	 * not inherited, while a default of BLACK counts as inherited.
	 */
	public static boolean isValueInherited(ColorOption option, int optionCode, ColorOptionDefaultValueProvider valueProvider)
			throws UWIException
	{
		if ((option == null || option.optionValue == null)
				&& !((valueProvider.getDefaultColor(optionCode) instanceof DefaultColorOptionValue)
						&& !valueProvider.getDefaultColor(optionCode).equals(DefaultColorOptionValue.BLACK)))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Null wrappers are equal only to each other, and two wrappers that both hold a null color are
	 * equal.
	 */
	public static boolean areEqual(ColorOption c1, ColorOption c2)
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
			/* Return the result of the comparison of the color option values */
			return c1.optionValue == null ? c2.optionValue == null : c1.optionValue.equals(c2.optionValue);
		}
	}

	public static boolean areNotEqual(ColorOption c1, ColorOption c2)
	{
		return !areEqual(c1, c2);
	}
}
