package com.ibm.form.webform.translator.fom.option.changepropagation;

import com.ZenmeZa.error.UWIException;

/**
 * Interface which provides values of the PrintSettings options
 * to a Control.<br>
 */
public interface PrintSettingsValueProvider {

	/**
	 * Returns the named option's value untyped; the next method gives it as a String.
	 */
	public Object getPrintSettingsOptionValue(String optionName) throws UWIException;
	
	public String getPrintSettingsStringOptionValue(String optionName) throws UWIException;
	
}
