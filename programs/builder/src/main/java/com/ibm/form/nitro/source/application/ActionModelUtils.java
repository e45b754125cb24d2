/*
 * Reads the step list of an action model without null checks at the call site, giving an empty
 * list when the action or its steps element is absent.
 */
package com.ibm.form.nitro.source.application;

import java.util.Collections;
import java.util.List;

/**
 * Class containing useful utilities for working with action models.
 * 
 */
public abstract class ActionModelUtils {

	private ActionModelUtils() {
	}

	public static List<StepType> listSteps(ActionType pActionType) {
		if (pActionType != null) {
			ActionType.Steps steps = pActionType.getSteps();
			if (steps != null) {
				// This is the model's own list, so changes made through it change the action.
				return steps.getStep();
			}
		}
		// This empty list is immutable, so adding to it throws.
		return Collections.emptyList();
	}

}
