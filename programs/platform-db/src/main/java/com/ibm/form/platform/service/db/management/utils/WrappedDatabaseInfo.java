/*
 * Presents an existing DatabaseInfo whose name, product name and product version come straight
 * from it. Its data source is replaced by a WrappedDataSource built once at construction, so every
 * caller of getDataSource gets the same wrapper.
 */
package com.ibm.form.platform.service.db.management.utils;

import com.ibm.form.platform.service.db.management.DatabaseInfo;
import com.ibm.form.platform.service.db.management.DatabaseType;

import java.sql.SQLException;

import javax.sql.DataSource;

import org.osgi.framework.Version;

public class WrappedDatabaseInfo implements DatabaseInfo {
	private DatabaseInfo mDbInfo;
	private final WrappedDataSource mDataSource;

	public WrappedDatabaseInfo(DatabaseInfo pDbInfo, DatabaseType pSupportDatabaseType) throws SQLException {
		this.mDbInfo = pDbInfo;
		this.mDataSource = new WrappedDataSource(pDbInfo.getDataSource(), pSupportDatabaseType);
	}

	/**
	 * Same as the two-argument form, with DatabaseType.UNKNOWN as the type passed to each
	 * WrappedConnection.
	 */
	public WrappedDatabaseInfo(DatabaseInfo pDbInfo) throws SQLException {
		this.mDbInfo = pDbInfo;
		this.mDataSource = new WrappedDataSource(pDbInfo.getDataSource(), DatabaseType.UNKNOWN);
	}

	@Override
	public String getDatabaseName() {
		return mDbInfo.getDatabaseName();
	}

	@Override
	public DataSource getDataSource() {
		return mDataSource;
	}

	@Override
	public String getDatabaseProductName() {
		return mDbInfo.getDatabaseProductName();
	}

	@Override
	public Version getDatabaseProductVersion() {
		return mDbInfo.getDatabaseProductVersion();
	}

}
