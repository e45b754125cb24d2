package com.ibm.form.webform.translator.fom.option.changepropagation;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;

import java.util.Iterator;
import java.util.List;

/**
 * Propagates a Change due to a change in a Page or Items level setting of the
 * Active option (valid only for Controls).
 */
public class ActiveChangePropagator extends AbstractChangePropagator {
	
	/**
	 * Passed unchanged to every inheritee, so all of them share this one list.
	 */
	List positioningActions;
	
	public ActiveChangePropagator(ChangeInheritee inheritee, List positioningActions) {
		super(inheritee);
		this.positioningActions = positioningActions;
	}
	
	public ActiveChangePropagator(Iterator inheritees, List positioningActions) {
		super(inheritees);
		this.positioningActions = positioningActions;
	}
	
	public AbstractChangeResponse propagateChange(ChangeInheritee inheritee) throws UWIException {
		// Inheritees must implement ActiveChangeInheritee, or this cast throws ClassCastException.
		return ((ActiveChangeInheritee)inheritee).reevaluateActiveOption(positioningActions);
	}

}
