/*
 * Where text, extra tables it needs and its bound values.
 */
package com.ibm.form.nitro.service.data;

import java.util.Collection;

public interface IWhereClause {
	public String getWhere();
	public String getExtraTables();
	public Collection<? extends Object> getValues();
}
