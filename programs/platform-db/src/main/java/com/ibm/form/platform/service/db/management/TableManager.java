/*
 * Contract for managing database group versions: reading and writing a group's recorded version,
 * checking that the version table exists, finding product info for a database, computing the
 * upgrade steps between two versions, and triggering processing.
 */
package com.ibm.form.platform.service.db.management;

import java.sql.SQLException;
import java.util.Collection;

import org.osgi.framework.Version;

public interface TableManager
{
  void setGroupVersion(DatabaseInfo databaseInfo, DatabaseProductInfo databaseProductInfo, String groupName, Version version);

  Boolean checkGroupVersionTableExists(DatabaseInfo databaseInfo) throws SQLException;

  DatabaseProductInfo getDatabaseProductInfo(DatabaseInfo databaseInfo);

  Version getActualGroupVersion(DatabaseInfo databaseInfo, DatabaseProductInfo databaseProductInfo, String groupName);

  Collection<DatabaseGroupUpgrade> determineUpgradePath(DatabaseInfo databaseInfo, String groupName, Version startVersion,
      Version endVersion);

  void performUpdate();

  void scanForProcessing();
}
