/*
 * Runs each statement between borrow and giveBack on the factory, so a thread's open transaction
 * is used and kept open, while any other connection is closed after one statement. Queries copy
 * all rows into memory before the connection is given back.
 */
package com.ibm.form.nitro.datastore.model.impl;

import com.ibm.form.nitro.datastore.model.Data;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parameterized SQL on the data store's connection. Rows come back as maps keyed by upper-case
 * column label. Each call runs on the thread's connection when the data store has one open
 * (its transaction), else on a connection of its own that commits the statement at once.
 */
public class JdbcData implements Data {

	private final DataStoreFactory mFactory;

	JdbcData(DataStoreFactory pFactory) {
		mFactory = pFactory;
	}

	@Override
	public Connection getConnection() {
		// Unlike the other calls, this opens the thread's transaction if needed, so the caller
		// must end it through the factory.
		return mFactory.getJdbcConnection();
	}

	@Override
	public void rollback() {
		mFactory.rollback();
	}

	private static PreparedStatement prepare(Connection pConnection, String pSQL, Object... pValues) throws SQLException {
		PreparedStatement ps = pConnection.prepareStatement(pSQL);
		for (int i = 0; i < pValues.length; i++) {
			// JDBC parameters count from 1: for "... WHERE APP_ID = ? AND UUID = ?" with values
			// "a" and "b", "a" goes to 1 and "b" to 2; setObject leaves the SQL type to the
			// driver.
			ps.setObject(i + 1, pValues[i]);
		}
		return ps;
	}

	@Override
	public int update(String pSQL, Object... pValues) {
		Connection c = mFactory.borrow();
		try (PreparedStatement ps = prepare(c, pSQL, pValues)) {
			return ps.executeUpdate();
		} catch (SQLException ex) {
			throw new ServicesPlatformException(ex);
		} finally {
			// Runs after try-with-resources has closed the statement, so the connection is closed
			// only once its statement is.
			mFactory.giveBack(c);
		}
	}

	@Override
	public Map<String, Object> queryFirst(String pSQL, Object... pValues) {
		// The whole result is read into memory and only the first row is returned; null when there
		// are no rows.
		Iterator<Map<String, Object>> rows = queryIterator(pSQL, pValues);
		return rows.hasNext() ? rows.next() : null;
	}

	@Override
	public Iterator<Map<String, Object>> queryIterator(String pSQL, Object... pValues) {
		Connection c = mFactory.borrow();
		try (PreparedStatement ps = prepare(c, pSQL, pValues); ResultSet rs = ps.executeQuery()) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					// Upper-casing the label lets callers read "SPD_VALUE" even when the driver
					// reports "spd_value".
					row.put(md.getColumnLabel(i).toUpperCase(), rs.getObject(i));
				}
				rows.add(row);
			}
			// The rows are copied out before giveBack may close the connection, so the iterator
			// keeps working afterwards.
			return rows.iterator();
		} catch (SQLException ex) {
			throw new ServicesPlatformException(ex);
		} finally {
			mFactory.giveBack(c);
		}
	}

	@Override
	public <ROW> ROW[] queryArray(String pSQL, Class<ROW> pRowType, Object... pValues) {
		throw new UnsupportedOperationException("queryArray");
	}

	@Override
	public <ROW> ROW update(String pSQL, Class<ROW> pRowType, String[] pGKColumns, Object... pValues) {
		throw new UnsupportedOperationException("update with generated keys");
	}

	@Override
	public <T> int[] updateMany(String pSQL, Iterator<T> pIterator) {
		throw new UnsupportedOperationException("updateMany");
	}
}
