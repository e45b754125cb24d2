package com.ibm.form.platform.service.db.management;

import java.util.regex.Pattern;

import org.eclipse.osgi.service.resolver.VersionRange;

/**
 * Common interface between database providers that can be
 * used to identify a database product, its name, and a
 * range of versions with which it is compatible
 */
public interface DatabaseProductInfo
{
  String getDatabaseName();

  Pattern getDatabaseNamePattern();

  VersionRange getDatabaseVersionRange();

  /**
   * The type drives dialect choices, such as the Oracle-specific column types used in upgrades.
   */
  DatabaseType getDatabaseType();
}
