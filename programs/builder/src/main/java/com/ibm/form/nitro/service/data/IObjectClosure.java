/*
 * Converts a value into business-object form and back, with an optional format string.
 */
package com.ibm.form.nitro.service.data;

import com.ibm.freedom.FreedomException;

public interface IObjectClosure {
	Object convertToBusinessObject(Object value) throws FreedomException;
	Object convertFromBusinessObject(Object value, String format);
	Object convertFromBusinessObject(Object value);

}
