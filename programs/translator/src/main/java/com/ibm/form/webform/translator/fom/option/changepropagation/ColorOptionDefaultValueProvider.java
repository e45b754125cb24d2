package com.ibm.form.webform.translator.fom.option.changepropagation;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.XFDLColor;

/**
 * Interface which supplies colour default values to a Control.
 */
public interface ColorOptionDefaultValueProvider {
	
	/** Gets the effective default value for a specified colour option. */
	public XFDLColor getDefaultColor(int colorOptionCode) throws UWIException;

}
