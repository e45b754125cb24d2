package com.ibm.form.webform.translator.fom.option.changepropagation;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.font.XFDLFont;

/**
 * Interface which provides fontinfo default values to a Control.
 */
public interface FontinfoDefaultValueProvider {
	
	/** Returns the EFFECTIVE default value of the control. */
	public XFDLFont getDefaultFontinfo() throws UWIException;

}
