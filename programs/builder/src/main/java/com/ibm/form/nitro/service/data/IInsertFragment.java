/*
 * Column names, bound values and matching placeholders for one insert statement.
 */
package com.ibm.form.nitro.service.data;

import java.util.Collection;

public interface IInsertFragment {
	String getKeys();
	Collection<? extends Object> getValues();
	String getPlaceHolders();

}
