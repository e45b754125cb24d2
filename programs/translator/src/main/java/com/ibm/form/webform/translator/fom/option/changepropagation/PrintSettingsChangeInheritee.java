package com.ibm.form.webform.translator.fom.option.changepropagation;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;

/**
 * Defines the way Controls are informed that they must reevaluate
 * whether they are printable.
 */
public interface PrintSettingsChangeInheritee extends ChangeInheritee {
	
	/**
	 * Called once per inheritee; the result joins the combined response list.
	 */
	public AbstractChangeResponse reevaluatePrintSettingsOption() throws UWIException;

}
