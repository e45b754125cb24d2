package com.ibm.form.nitro.service.database.model;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * One step of the command lists built by IDatabaseModel; it runs on the caller's connection.
 */
public interface ISQLCommand {

	/**
	 * Execute the SQL command
	 * 
	 * @param pConnection
	 *            JDBC connection
	 * @throws SQLException 
	 */
	public void execute(Connection pConnection) throws SQLException;

}
