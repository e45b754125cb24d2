package com.ibm.form.webform.translator.fom.option.changepropagation;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;

/**
 * Defines the way Controls are informed that they must reevaluate
 * their colour option values.
 */
public interface ColorChangeInheritee extends ChangeInheritee {
	
	/**
	 * Every inheritee of one propagator receives the same code and name pair.
	 */
	public AbstractChangeResponse reevaluateColorOption(int optionCode, String optionName) throws UWIException;

}
