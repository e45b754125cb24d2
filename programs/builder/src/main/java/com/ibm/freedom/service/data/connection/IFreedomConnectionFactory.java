/*
 * Abstracts where JDBC connections come from, alongside a string naming the database type.
 */
package com.ibm.freedom.service.data.connection;

import java.sql.Connection;
import java.sql.SQLException;

public interface IFreedomConnectionFactory {
	public Connection getConnection() throws SQLException;
	public String getDbType();
}
