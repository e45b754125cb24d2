package com.ibm.form.webform.translator.fom.option.changepropagation;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;

import java.util.Iterator;
import java.util.List;

/**
 * Propagates a Change due to a change in a Page, Items or Option level setting of the
 * fontinfo option (valid only for Controls).
 */
public class FontinfoChangePropagator extends AbstractRepositioningChangePropagator {
	
	public FontinfoChangePropagator(Iterator inheritees, List positioningActions) {
		super(inheritees, positioningActions);
	}
	
	public FontinfoChangePropagator(ChangeInheritee inheritee, List positioningActions) {
		super(inheritee, positioningActions);
	}
	
	/**
	 * The list argument is always the constructor's list, supplied by the final one-argument form
	 * in the base class.
	 */
	public AbstractChangeResponse propagateChange(ChangeInheritee inheritee, List positioningActions) throws UWIException {
		// Inheritees must implement FontinfoChangeInheritee, or this cast throws
		// ClassCastException.
		return ((FontinfoChangeInheritee)inheritee).reevaluateFontinfoOption(positioningActions);
	}

}
