package com.ibm.form.nitro.service.database.model;

import com.ibm.form.nitro.source.application.ApplicationSource;

import java.io.InputStream;
import java.sql.Connection;

/**
 * Builds an IDatabaseModel in one of two ways: from saved XML, or from a live JDBC connection. The
 * connection overloads can also take an application source, a table name prefix and an invited
 * application to remove, and the longest one takes an extra schema.
 */
public interface IDatabaseModelBuilder {

	/**
	 * Parse the input stream XML and create an IDatabaseModel
	 * 
	 * @param pInStream
	 *            the input stream XML
	 * @return the IDatabaseModel
	 */
	public IDatabaseModel parse(InputStream pInStream);

	/**
	 * Parse the current database and create a model
	 * 
	 * @param pConnection
	 *            the JDBC connection
	 * @return the IDatabaseModel
	 */
	public IDatabaseModel createFromDatabase(Connection pConnection,
			String pRepositorySchema, boolean pSetRepositorySchemaName);

	/**
	 * Create the database model from an application source
	 * 
	 * @param pConnection
	 * @param pRepositorySchemaName
	 * @param pAppSource
	 * @param pUseDifferencedSchemaName
	 * @param pTableNamePrefix
	 * @param pInvitedAppToRemove
	 */
	public IDatabaseModel createFromDatabase(Connection pConnection,
			String pRepositorySchemaName, ApplicationSource pAppSource,
			boolean pUseDifferencedSchemaName, String pTableNamePrefix,
			String pInvitedAppToRemove);

	/**
	 * @param pConnection
	 * @param pRepositorySchemaName
	 * @param pOtherSchema
	 * @param pAppSource
	 * @param pUseDifferencedSchemaName
	 * @param pTableNamePrefix
	 * @param pInvitedAppToRemove
	 */
	public IDatabaseModel createFromDatabase(Connection pConnection,
			String pRepositorySchemaName, String pOtherSchema, ApplicationSource pAppSource,
			boolean pUseDifferencedSchemaName,String pTableNamePrefix, String pInvitedAppToRemove);

}
