package com.ibm.form.webform.translator.fom.option.changepropagation;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;

import java.util.Iterator;
import java.util.List;

/**
 * Propagates a Change due to a change in a Page or Items level setting of the
 * Visible option (valid only for Controls).
 */
public class VisibleChangePropagator extends AbstractChangePropagator {
	
	/**
	 * Passed unchanged to every inheritee, so all of them share this one list.
	 */
	List positioningActions;
	
	public VisibleChangePropagator(ChangeInheritee inheritee, List positioningActions) {
		super(inheritee);
		this.positioningActions = positioningActions;
	}
	
	public VisibleChangePropagator(Iterator inheritees, List positioningActions) {
		super(inheritees);
		this.positioningActions = positioningActions;
	}
	
	public AbstractChangeResponse propagateChange(ChangeInheritee inheritee) throws UWIException {
		// Inheritees must implement VisibleChangeInheritee, or this cast throws ClassCastException
		// and stops the loop.
		return ((VisibleChangeInheritee)inheritee).reevaluateVisibleOption(positioningActions);
	}

}
