/*
 * Contract for one upgrade step of a database group: which database types, database and group it
 * applies to, its start and end versions, and performUpgrade, which applies it and returns a
 * boolean.
 */
package com.ibm.form.platform.service.db.management;

import org.osgi.framework.Version;

public interface DatabaseGroupUpgrade
{
  DatabaseType[] getAllAssociatedDatabaseTypes();

  String getAssociatedDatabaseName();

  String getAssociatedGroupName();

  Version getStartVersion();

  Version getEndVersion();

  boolean performUpgrade(TableManager tableManager, DatabaseInfo databaseInfo, DatabaseProductInfo databaseProductInfo,
      DatabaseGroupVersionInfo databaseGroupVersionInfo, DatabaseOverrides databaseOverrides, DatabaseOverrides defaultDatabaseOverrides);
}
