/*
 * Maps free-form database product names to a fixed set of database kinds by case-insensitive
 * substring tests, in a fixed order.
 */
package com.ibm.form.platform.service.db.management;

public enum DatabaseType
{
  UNKNOWN, DERBY, DB2, DB2_FOR_ISERIES, ORACLE, POSTGRESQL;

  public static DatabaseType fromName(final String pValue)
  {
    if (pValue == null)
    {
      return UNKNOWN;
    }

    final String value = pValue.toUpperCase();
    if (value.indexOf("DERBY") != -1)
    {
      return DERBY;
    }
    // Checked before DB2 so a name containing both "AS/400" and "DB2" maps to DB2_FOR_ISERIES; the
    // bare "AS" covers the piece left when "AS/400" is split on slashes.
    if (value.indexOf("AS/400") != -1 || value.equals("AS"))
    {
      return DB2_FOR_ISERIES;
    }
    if (value.indexOf("DB2") != -1)
    {
      return DB2;
    }
    if (value.indexOf("ORACLE") != -1)
    {
      return ORACLE;
    }
    if (value.indexOf("POSTGRES") != -1)
    {
      return POSTGRESQL;
    }
    return UNKNOWN;
  }
}
