/*
 * Declares a SQL access contract over a JDBC Connection, covering single updates, first-row and
 * iterator queries that return rows as String-keyed maps, typed array queries, generated-key
 * updates and batched updates.
 */
package com.ibm.form.nitro.datastore.model;

import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;

public interface Data {

	public Connection getConnection();
	/**
	 * DB call rollback method.
	 */
	void rollback();
	
	int update(String pSQL, Object... pValues);
	
	/**
	 * Returns one row as a map keyed by String, where the other query methods return an iterator
	 * or a typed array.
	 */
	Map<String, Object> queryFirst(String pSQL, Object... pValues);

	Iterator<Map<String, Object>> queryIterator(String pSQL, Object... pValues);

	<ROW> ROW[] queryArray(String pSQL, @SuppressWarnings("rawtypes") Class<ROW> pRowType, Object... pValues);
	
	<ROW> ROW update(String pSQL, Class<ROW> pRowType, String[] pGKColumns, Object... pValues);
	
	<T> int[] updateMany(String pSQL, Iterator<T> pIterator);

}
