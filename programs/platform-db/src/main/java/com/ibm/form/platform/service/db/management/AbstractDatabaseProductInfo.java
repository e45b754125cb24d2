/*
 * Immutable description of a database product: a name, a pattern for recognising product names and
 * a range of compatible versions, all fixed in the constructor. Subclasses add the DatabaseType.
 * Equality, hashing and the string form are built from the three fields, and objects of different
 * concrete classes are never equal.
 */
package com.ibm.form.platform.service.db.management;

import java.util.regex.Pattern;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.eclipse.osgi.service.resolver.VersionRange;

public abstract class AbstractDatabaseProductInfo implements DatabaseProductInfo
{
  protected final String _databaseName;
  protected final Pattern _databaseNamePattern;
  protected final VersionRange _databaseVersionRange;

  /**
   * None of the arguments is checked; toString calls pattern() on the name pattern, so it needs a
   * non-null pattern.
   */
  public AbstractDatabaseProductInfo(String databaseName, Pattern databaseNamePattern, VersionRange databaseVersionRange)
  {
    _databaseName = databaseName;
    _databaseNamePattern = databaseNamePattern;
    _databaseVersionRange = databaseVersionRange;
  }

  @Override
  public String getDatabaseName()
  {
    return _databaseName;
  }

  @Override
  public Pattern getDatabaseNamePattern()
  {
    return _databaseNamePattern;
  }

  @Override
  public VersionRange getDatabaseVersionRange()
  {
    return _databaseVersionRange;
  }

  @Override
  public int hashCode()
  {
    return new HashCodeBuilder(9, 29).
        append(_databaseName).
        append(_databaseNamePattern).
        append(_databaseVersionRange).
        hashCode();
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == null) { return false; }
    if (obj == this) { return true; }
    // Requires the exact same runtime class, so a subclass instance never equals a parent-class
    // instance with identical fields.
    if (obj.getClass() != getClass()) { return false; }
    AbstractDatabaseProductInfo rhs = (AbstractDatabaseProductInfo) obj;
    synchronized (this)
    {
      return new EqualsBuilder().
          append(_databaseName, rhs._databaseName).
          append(_databaseNamePattern, rhs._databaseNamePattern).
          append(_databaseVersionRange, rhs._databaseVersionRange).
          isEquals();
    }
  }

  @Override
  public String toString()
  {
    synchronized (this)
    {
      return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
          append("databaseName", _databaseName).
          append("databaseNamePattern", _databaseNamePattern.pattern()).
          append("databaseVersionRange", _databaseVersionRange).
          toString();
    }
  }
}
