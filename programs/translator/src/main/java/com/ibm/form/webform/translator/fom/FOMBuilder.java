/*
 * Defines the single factory step that turns a form instance into a FOM.
 */
package com.ibm.form.webform.translator.fom;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.formCache.FormInstance;

public interface FOMBuilder{

	public abstract FOM build(FormInstance formInstance) throws UWIException;
	
}
