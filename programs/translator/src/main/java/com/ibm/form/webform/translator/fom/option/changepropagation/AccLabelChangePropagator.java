package com.ibm.form.webform.translator.fom.option.changepropagation;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;

import java.util.Iterator;

/**
 * Propagates a Change due to a change in a Page or Items level setting of the
 * AccLabel option (valid only for Controls).
 */
public class AccLabelChangePropagator extends AbstractChangePropagator {
	
	public AccLabelChangePropagator(Iterator inheritees) {
		super(inheritees);
	}
	
	public AccLabelChangePropagator(ChangeInheritee inheritee) {
		super(inheritee);
	}
	
	public AbstractChangeResponse propagateChange(ChangeInheritee inheritee) throws UWIException {
		// Every inheritee given here must implement AccLabelChangeInheritee, or this cast throws
		// ClassCastException and aborts the propagation.
		return ((AccLabelChangeInheritee)inheritee).reevaluateAccLabelOption();
	}

}
