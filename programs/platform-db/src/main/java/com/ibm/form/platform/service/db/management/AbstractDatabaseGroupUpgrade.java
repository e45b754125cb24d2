/*
 * Base for an OSGi component that describes one schema upgrade step for a named database group,
 * from a start version to an end version, on one or more database types. Its fields are filled
 * from component configuration when start runs and through the setters. Every read and write of
 * them is guarded by the instance monitor, so readers on other threads see consistent values.
 * Subclasses supply performUpgrade and can use the helpers that pick column types per database
 * product. Equality and hashing use database name, group name and both versions, not the database
 * type string.
 */
package com.ibm.form.platform.service.db.management;

import com.ibm.form.platform.service.common.util.PropertyUtils;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.form.platform.service.osgi.AbstractComponent;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.osgi.framework.Version;

public abstract class AbstractDatabaseGroupUpgrade extends
    AbstractComponent implements DatabaseGroupUpgrade
{
  /**
   * Slash-separated list of database type names, parsed on each call to
   * getAllAssociatedDatabaseTypes rather than stored as an array.
   */
  private String _associatedDatabaseType;
  private String _associatedDatabaseName;
  private String _associatedGroupName;
  private Version _startVersion;
  private Version _endVersion;

  protected static final Log sLog = LogFactory.getLog(AbstractDatabaseGroupUpgrade.class);

  protected void start()
  {
    synchronized (this)
    {
      // Hands the component context's properties to PropertyUtils.updateProperties with the
      // default skip list; holding the lock keeps getters on other threads from seeing a
      // half-applied configuration.
      PropertyUtils.updateProperties(this, getComponentContext().getProperties(), PropertyUtils.DEFAULT_SKIP_PROPERTIES, null);
    }
  }

  @Override
  public DatabaseType[] getAllAssociatedDatabaseTypes()
  {
    String associatedDatabaseType;
    synchronized (this)
    {
      // Copies the field into a local under the lock so the parsing below runs without holding the
      // monitor.
      associatedDatabaseType = _associatedDatabaseType;
    }
    if (associatedDatabaseType == null)
    {
      // When no type is configured the result is null, not an empty array, so callers must check
      // for it.
      return null;
    }
    // Each piece maps on its own through DatabaseType.fromName; for example "DB2/ORACLE" gives
    // [DB2, ORACLE], and "AS/400" splits into "AS" and "400", which give DB2_FOR_ISERIES and
    // UNKNOWN.
    String[] types = associatedDatabaseType.split("/");
    DatabaseType[] databaseTypes = new DatabaseType[types.length];

    int i = 0;
    for (String type : types)
    {
      databaseTypes[i++] = DatabaseType.fromName(type);
    }

    return databaseTypes;
  }

  public void setAssociatedDatabaseType(String associatedDatabaseType)
  {
    synchronized (this)
    {
      this._associatedDatabaseType = associatedDatabaseType;
    }
  }

  @Override
  public String getAssociatedDatabaseName()
  {
    synchronized (this)
    {
      return _associatedDatabaseName;
    }
  }

  @Override
  public String getAssociatedGroupName()
  {
    synchronized (this)
    {
      return _associatedGroupName;
    }
  }

  @Override
  public Version getStartVersion()
  {
    synchronized (this)
    {
      return _startVersion;
    }
  }

  @Override
  public Version getEndVersion()
  {
    synchronized (this)
    {
      return _endVersion;
    }
  }

  public void setAssociatedDatabaseName(String associatedDatabaseName)
  {
    synchronized (this)
    {
      _associatedDatabaseName = associatedDatabaseName;
    }
  }

  public void setAssociatedGroupName(String associatedGroupName)
  {
    synchronized (this)
    {
      _associatedGroupName = associatedGroupName;
    }
  }

  public void setStartVersion(Version startVersion)
  {
    synchronized (this)
    {
      _startVersion = startVersion;
    }
  }

  public void setEndVersion(Version endVersion)
  {
    synchronized (this)
    {
      _endVersion = endVersion;
    }
  }

  protected boolean isBluemix()
  {
    boolean isBluemix = false;

    return isBluemix;
  }

  @Override
  public int hashCode()
  {
    synchronized (this)
    {
      return new HashCodeBuilder(9, 25).append(_associatedDatabaseName).
          append(_associatedGroupName).
          append(_startVersion).
          append(_endVersion).
          hashCode();
    }
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == null) { return false; }
    if (obj == this) { return true; }
    if (obj.getClass() != getClass()) { return false; }
    AbstractDatabaseGroupUpgrade rhs = (AbstractDatabaseGroupUpgrade) obj;
    synchronized (this)
    {
      return new EqualsBuilder().
          append(_associatedDatabaseName, rhs._associatedDatabaseName).
          append(_associatedGroupName, rhs._associatedGroupName).
          append(_startVersion, rhs._startVersion).
          append(_endVersion, rhs._endVersion).
          isEquals();
    }
  }

  @Override
  public String toString()
  {
    synchronized (this)
    {
      return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
          append("databaseName", _associatedDatabaseName).
          append("groupName", _associatedGroupName).
          append("startVersion", _startVersion).
          append("endVersion", _endVersion).
          toString();
    }
  }

  /**
   * Column type for a 36-character identifier: VARCHAR2(36) on Oracle, CHAR(36) on every other
   * type; the product info and its type must be non-null.
   */
  protected String getOrgIdDataType(DatabaseProductInfo pProductInfo)
  {
    if (pProductInfo.getDatabaseType().equals(DatabaseType.ORACLE))
    {
      return "VARCHAR2(36)";
    }
    return "CHAR(36)";
  }

  /**
   * Column type used to hold boolean values: NUMBER(6) on Oracle, SMALLINT on every other type,
   * with the same non-null requirement.
   */
  protected String getBooleanDataType(DatabaseProductInfo pProductInfo)
  {
    if (pProductInfo.getDatabaseType().equals(DatabaseType.ORACLE))
    {
      return "NUMBER(6)";
    }
    return "SMALLINT";
  }

}
