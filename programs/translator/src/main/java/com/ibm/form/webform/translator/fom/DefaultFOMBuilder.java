/*
 * Wraps the given form instance in a new FOMImpl, which builds its model lazily.
 */
package com.ibm.form.webform.translator.fom;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.formCache.FormInstance;

public class DefaultFOMBuilder implements FOMBuilder{

	public FOM build(FormInstance formInstance) throws UWIException {
		return new FOMImpl(formInstance);
	}

	
}
