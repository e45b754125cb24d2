package com.ibm.form.nitro.service.database.model;

import com.ibm.form.nitro.service.storage.IStorageFile;
import com.ibm.form.nitro.source.application.ApplicationSource;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * Model of a database that can be saved to storage and turned into SQL command lists: create, drop
 * tables, drop schemas, or the differences against another model. Application UIDs are tracked per
 * schema name.
 */
public interface IDatabaseModel {

	/**
	 * To save the database model
	 * 
	 * @param pStorageFile
	 *            the storage file to write into
	 */
	public void save(IStorageFile pStorageFile);

	/**
	 * Generate the SQL differences between this database and the given one.
	 * 
	 * @param pDatabaseModel
	 *            the other database to compare to
	 * @return list of SQL commands
	 */
	public List<ISQLCommand> generateSQL(IDatabaseModel pDatabaseModel);

	/**
	 * Generate SQL commands to create the database
	 * 
	 * @return list of SQL commands
	 */
	public List<ISQLCommand> generateCreateSQL();

	/**
	 * Generate SQL to drop a database tables
	 * 
	 * @return List of SQL commands to drop it's tables
	 */
	public List<ISQLCommand> generateDropTablesSQL();

	/**
	 * Generate SQL to drop a database schemas
	 * 
	 * @return List of SQL commands to drop it's schemas
	 */
	public List<ISQLCommand> generateDropSchemasSQL();

	/**
	 * Add an application UID to this database
	 * 
	 * @param pSchemaName
	 *            the schema name
	 * @param pAppId
	 *            the application UID to add
	 */
	public void addAppId(String pSchemaName, String pAppId);

	/**
	 * Set form of addAppId: every UID in pAppIds is added under pSchemaName.
	 */
	public void addAppIds(String pSchemaName, Set<String> pAppIds);

	/**
	 * Keyed by schema name; each value holds the application UIDs added for that schema.
	 */
	public Map<String, Set<String>> getSchemaAppIds();

	/**
	 * Check if database model is in different schema
	 */
	public boolean isInDifferentSchema();

	/**
	 * Setter for the flag read by isInDifferentSchema.
	 */
	public void setInDifferentSchema(boolean pInDifferentSchema);

	void setTableMap(ApplicationSource pAppSource,
			Map<String, String> pTables);

	Map<String, String> getTablesMap();

	List<Table> getFormerTables();

	void setFormerTables(List<Table> pFormerTables);

	/**
	 * Get the underlying Database
	 * 
	 * @return Database
	 */
	public Database getDatabase();

}
