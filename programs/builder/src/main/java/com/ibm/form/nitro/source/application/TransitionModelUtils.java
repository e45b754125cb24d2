/*
 * Lists a branch's service actions, giving an empty list when the branch or its actions element is
 * missing.
 */
package com.ibm.form.nitro.source.application;

import java.util.Collections;
import java.util.List;

public abstract class TransitionModelUtils
{
	private TransitionModelUtils()
	{
	}

	public static List<ServiceActionType> listActions(
			final ServiceStateActionBranchType pDefaultBranch)
	{
		if (pDefaultBranch != null)
		{
			final ServiceActionsType actions = pDefaultBranch.getActions();
			if (actions != null)
			{
				return actions.getAction();
			}
		}

		// Immutable, so callers cannot add to it.
		return Collections.emptyList();
	}
}
