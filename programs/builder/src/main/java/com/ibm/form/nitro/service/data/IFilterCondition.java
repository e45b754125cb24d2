/*
 * Turns one filter on a field into an IWhereClause, for a single value or a collection, with or
 * without a table alias; the owning IDBTypeHandler passes itself as parent.
 */
package com.ibm.form.nitro.service.data;

import java.util.Collection;

public interface IFilterCondition {
	public IWhereClause getFilterCondition(String pFilterBindingValue, IDBTypeHandler pParent, Object pValue, String pTableAlias);
	public IWhereClause getFilterCondition(String pFilterBindingValue, IDBTypeHandler pParent, Object pValue);
	public IWhereClause getFilterCondition(String pFilterBindingValue, IDBTypeHandler pParent, Collection<Object> pValue, String pTableAlias);
	public IWhereClause getFilterCondition(String pFilterBindingValue, IDBTypeHandler pParent, Collection<Object> pValue);
	

}
