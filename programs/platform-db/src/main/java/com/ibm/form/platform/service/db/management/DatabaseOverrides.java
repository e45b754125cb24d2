package com.ibm.form.platform.service.db.management;

import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.osgi.service.resolver.VersionRange;

/**
 * This interface describes a database overrides to allow for
 * run-time externalized configuration of database sql.
 */
public interface DatabaseOverrides
{
  /**
   * Returns the database name pattern
   *
   * @return the database name pattern
   */
  Pattern getDatabaseNamePattern();

  /**
   * Returns the database version range
   *
   * @return the database version range
   */
  VersionRange getDatabaseVersionRange();

  /**
   * Returns the override group name
   *
   * @return the override group name
   */
  String getGroupName();

  /**
   * Returns the group version range
   *
   * @return the group version range
   */
  VersionRange getGroupVersionRange();

  /**
   * Returns the SQL overrides
   *
   * @return the SQL overrides
   */
  Map<Object, Object> getSQLOverrides();
}
