/*
 * Decorates a DataSource so that every connection it hands out, with or without credentials, is a
 * WrappedConnection carrying the database type given at construction. Login timeout, log writer,
 * unwrap and isWrapperFor all forward to the delegate, so unwrap reaches the delegate's types, not
 * this wrapper.
 */
package com.ibm.form.platform.service.db.management.utils;

import com.ibm.form.platform.service.db.management.DatabaseType;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class WrappedDataSource implements DataSource {
	private final DataSource mDataSource;
	/**
	 * The constructor always replaces this UNKNOWN default with its argument.
	 */
	private DatabaseType mDatabaseType = DatabaseType.UNKNOWN;

	public WrappedDataSource(DataSource pDataSource, DatabaseType pSupportDatabaseType) throws SQLException {
		this.mDataSource = pDataSource;
		mDatabaseType = pSupportDatabaseType;
	}

	/**
	 * Both getConnection overloads pass through here, so each new connection gets the same
	 * database type.
	 */
	private Connection wrap(Connection pConnection) {
		return new WrappedConnection(pConnection, mDatabaseType);
	}

	@Override
	public Connection getConnection() throws SQLException {
		return wrap(mDataSource.getConnection());
	}

	@Override
	public void setLoginTimeout(int seconds) throws SQLException {
		mDataSource.setLoginTimeout(seconds);
	}

	@Override
	public <T> T unwrap(Class<T> iface) throws SQLException {
		return mDataSource.unwrap(iface);
	}

	@Override
	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return mDataSource.isWrapperFor(iface);
	}

	@Override
	public int getLoginTimeout() throws SQLException {
		return mDataSource.getLoginTimeout();
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException {
		return mDataSource.getLogWriter();
	}

	@Override
	public Connection getConnection(String theUsername, String thePassword) throws SQLException {
		return wrap(mDataSource.getConnection(theUsername, thePassword));
	}

	@Override
	public void setLogWriter(PrintWriter out) throws SQLException {
		mDataSource.setLogWriter(out);
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		// Returns null without consulting the delegate.
		return null;
	}

}
