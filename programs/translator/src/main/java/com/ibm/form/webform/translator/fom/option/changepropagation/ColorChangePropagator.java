package com.ibm.form.webform.translator.fom.option.changepropagation;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;

import java.util.Iterator;

/**
 * Propagates a Change due to a change in a Page, Items or Option level setting of
 * any of the colour options (valid only for Controls).
 */
public class ColorChangePropagator extends AbstractChangePropagator {
	
	/**
	 * Fixed at construction, so one propagator instance covers a single colour option.
	 */
	private int optionCode;
	private String optionName;
	
	public ColorChangePropagator(Iterator inheritees, int optionCode, String optionName) {
		super(inheritees);
		this.optionCode = optionCode;
		this.optionName = optionName;
	}
	
	public ColorChangePropagator(ChangeInheritee inheritee, int optionCode, String optionName) {
		super(inheritee);
		this.optionCode = optionCode;
		this.optionName = optionName;
	}
	
	public AbstractChangeResponse propagateChange(ChangeInheritee inheritee) throws UWIException {
		// Inheritees must implement ColorChangeInheritee, or this cast throws ClassCastException;
		// no repositioning list is passed.
		return ((ColorChangeInheritee)inheritee).reevaluateColorOption(optionCode, optionName);
	}

}
