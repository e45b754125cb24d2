package com.ibm.form.platform.service.db.management;

import javax.sql.DataSource;

import org.osgi.framework.Version;

/**
 * Interface that indicates a database on which we wish to
 * perform version group based upgrade operations
 *
 */
public interface DatabaseInfo
{
  String getDatabaseName();

  DataSource getDataSource();

  /**
   * In AbstractDatabaseInfo, both values come from JDBC metadata, read on first call.
   */
  String getDatabaseProductName();

  Version getDatabaseProductVersion();
}
