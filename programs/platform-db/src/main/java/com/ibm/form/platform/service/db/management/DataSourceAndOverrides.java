package com.ibm.form.platform.service.db.management;

import javax.sql.DataSource;

/**
 * This interface provides an interface for derived classes of
 * DatabaseInfo to be compatible with database overrides.
 */
public interface DataSourceAndOverrides
{
  /**
   * Returns the DataSource
   *
   * @return the DataSource
   */
  DataSource getDataSource();

  /**
   * Returns the DatabaseOverrides
   *
   * @return the DatabaseOverrides
   */
  DatabaseOverrides getDatabaseOverrides();
}
