/*
 * Gives a UI field's UIType constant name and its list of states, with fallbacks for unmapped
 * classes.
 */
package com.ibm.form.nitro.source.application;

import java.util.Collections;
import java.util.List;

public abstract class UiModelUtils
{
	public static String getType(final BaseUIType pField)
	{
		final UIType type = UIType.getType(pField);
		// An empty string, not null, for a class with no constant.
		return type == null ? "" : type.toString();
	}

	public static List<FormStatesType.State> getStates(final BaseUIType pField)
	{
		final UIType type = UIType.getType(pField);
		if (type != null)
		{
			final FormStatesType states = type.getStates(pField);
			if (states != null)
			{
				return states.getState();
			}
		}

		return Collections.emptyList();
	}

}
