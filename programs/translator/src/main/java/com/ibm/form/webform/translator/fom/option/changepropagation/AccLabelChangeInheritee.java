package com.ibm.form.webform.translator.fom.option.changepropagation;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;

/**
 * Defines the way Controls are informed that they must reevaluate
 * their AccLabel option values.
 */
public interface AccLabelChangeInheritee extends ChangeInheritee {
	
	/**
	 * Called once per inheritee; the result joins the combined response list.
	 */
	public AbstractChangeResponse reevaluateAccLabelOption() throws UWIException;

}
