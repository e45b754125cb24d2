package com.ibm.form.platform.service.db.management;

import org.osgi.framework.Version;

/**
 * Interface that contains information about a database
 * version group
 *
 */
public interface DatabaseGroupVersionInfo
{
  /**
   * May list several types, as group upgrades do.
   */
  DatabaseType[] getAllAssociatedDatabaseTypes();

  String getAssociatedDatabaseName();

  String getGroupName();

  Version getGroupVersion();
}
