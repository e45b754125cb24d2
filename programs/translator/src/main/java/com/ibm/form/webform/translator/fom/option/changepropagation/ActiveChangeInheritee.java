package com.ibm.form.webform.translator.fom.option.changepropagation;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;

import java.util.List;

/**
 * Defines the way Controls are informed that they must reevaluate
 * their Active option values.
 */
public interface ActiveChangeInheritee extends ChangeInheritee {
	
	/**
	 * Every inheritee in one propagation receives the same list held by the propagator.
	 */
	public AbstractChangeResponse reevaluateActiveOption(List repositioningActions) throws UWIException;

}
