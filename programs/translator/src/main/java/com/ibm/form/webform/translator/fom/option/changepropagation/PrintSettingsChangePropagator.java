package com.ibm.form.webform.translator.fom.option.changepropagation;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;

import java.util.Iterator;

/**
 * Propagates a Change due to a change in the appropriate PrintSettings
 * options (valid only for Controls).
 */
public class PrintSettingsChangePropagator extends AbstractChangePropagator {
	
	public PrintSettingsChangePropagator(ChangeInheritee inheritee) {
		super(inheritee);
	}
	
	public PrintSettingsChangePropagator(Iterator inheritees) {
		super(inheritees);
	}
	
	public AbstractChangeResponse propagateChange(ChangeInheritee inheritee) throws UWIException {
		// Every inheritee given here must implement PrintSettingsChangeInheritee, or this cast
		// throws ClassCastException and aborts propagation.
		return ((PrintSettingsChangeInheritee)inheritee).reevaluatePrintSettingsOption();
	}

}
