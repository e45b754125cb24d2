/*
 * Column assignment text and bound values for one update statement.
 */
package com.ibm.form.nitro.service.data;

import java.util.Collection;

public interface IUpdateFragment {
	String getKeys();
	Collection<? extends Object> getValues();

}
