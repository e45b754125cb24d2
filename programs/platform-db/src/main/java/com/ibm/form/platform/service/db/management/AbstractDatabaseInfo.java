/*
 * Base for an OSGi component that identifies a database and lazily learns its product name and
 * version from JDBC metadata. The data source is built on first use by the subclass's
 * constructDataSource, and the product details are fetched through it and cached; all this state
 * is guarded by the instance monitor. On start the configuration properties are applied and the
 * object is registered as a DatabaseInfo service only when the subclass reports isReady. Stop
 * withdraws that registration.
 */
package com.ibm.form.platform.service.db.management;

import com.ibm.form.platform.service.common.util.PropertyUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.osgi.AbstractComponent;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Dictionary;

import javax.sql.DataSource;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.Version;
import org.osgi.service.cm.ConfigurationException;

public abstract class AbstractDatabaseInfo extends AbstractComponent implements
    DatabaseInfo
{
  protected String _databaseName;
  protected String _databaseProductName;
  protected Version _databaseProductVersion;
  protected DataSource _dataSource;
  private ServiceRegistration _reg;

  @Override
  public String getDatabaseProductName()
  {
    synchronized (this)
    {
      if (_databaseProductName == null)
      {
        // Runs only while the cached name is null, so after a successful lookup the database is
        // not queried again.
        determineDatabaseNameAndVersion();
      }
      return _databaseProductName;
    }
  }

  @Override
  public Version getDatabaseProductVersion()
  {
    synchronized (this)
    {
      if (_databaseProductVersion == null)
      {
        determineDatabaseNameAndVersion();
      }
      return _databaseProductVersion;
    }
  }

  protected void determineDatabaseNameAndVersion()
  {
    synchronized (this)
    {
      try
      {
        // getDataSource may build the data source here; the monitor is reentrant, so calling it
        // while already holding this lock is allowed.
        final Connection connection = getDataSource().getConnection();
        try
        {
          final DatabaseMetaData databaseMetaData = connection
              .getMetaData();
          _databaseProductName = databaseMetaData
              .getDatabaseProductName();
          // The product version string is parsed as an OSGi version first; a string such as
          // "11.2.0.4.0" fails because its qualifier "4.0" contains a dot, and then the numeric
          // major and minor are used instead, giving 11.2.0.
          try
          {
            /*
             * first try and get the database
             * product version
             */
            _databaseProductVersion = new Version(
                databaseMetaData
                    .getDatabaseProductVersion());
          }
          catch (final IllegalArgumentException ex)
          {
            /*
             * version is not parsable into an OSGi
             * version, so take the major and
             * minor as version
             */
            final int majorVersion = databaseMetaData
                .getDatabaseMajorVersion();
            final int minorVersion = databaseMetaData
                .getDatabaseMinorVersion();
            _databaseProductVersion = new Version(
                majorVersion, minorVersion, 0);
          }
        }
        finally
        {
          // Closing in finally releases the connection even when reading the metadata throws.
          if (connection != null)
          {
            connection.close();
          }
        }
      }
      catch (final SQLException ex)
      {
        // Any JDBC failure, including while getting the connection, is rethrown wrapped in
        // ServicesPlatformException; fields not yet set stay null, so a later getter call tries
        // the lookup again.
        throw new ServicesPlatformException(ex);
      }
    }
  }

  @Override
  public DataSource getDataSource()
  {
    synchronized (this)
    {
      if (_dataSource == null)
      {
        constructDataSource();
      }

      return _dataSource;
    }
  }

  @Override
  public String getDatabaseName()
  {
    synchronized (this)
    {
      return _databaseName;
    }
  }

  public void setDatabaseName(String databaseName)
  {
    synchronized (this)
    {
      _databaseName = databaseName;
    }
  }

  protected void start()
  {
    synchronized (this)
    {
      PropertyUtils.updateProperties(this,
          getComponentContext().getProperties(),
          PropertyUtils.DEFAULT_SKIP_PROPERTIES, null);
    }

    /*
     * only register service if we're ready to
     */
    if (isReady())
    {
      // Registration happens outside the lock and the handle is stored under it afterwards so stop
      // can find it; when isReady is false nothing is registered and stop has nothing to undo.
      ServiceRegistration reg = registerService(DatabaseInfo.class, this);
      synchronized (this)
      {
        _reg = reg;
      }
    }
  }

  public void updated(Dictionary properties) throws ConfigurationException
  {
    synchronized (this)
    {
      // Reapplies changed configuration in place; it does not re-register the service or rebuild a
      // data source that was already built.
      PropertyUtils.updateProperties(this,
          properties,
          PropertyUtils.DEFAULT_SKIP_PROPERTIES, null);
    }
  }

  protected void stop()
  {
    ServiceRegistration reg = null;

    synchronized (this)
    {
      if (_reg != null)
      {
        reg = _reg;
        // Clearing the field under the lock makes a second stop a no-op, and unregistering after
        // releasing it keeps service-event callbacks from running while this monitor is held.
        _reg = null;
      }
    }

    if (reg != null)
    {
      reg.unregister();
    }
  }

  protected abstract void constructDataSource();

  protected abstract boolean isReady();

  @Override
  public int hashCode()
  {
    synchronized (this)
    {
      // Reads the raw fields, not the lazy getters, so an instance whose product details were
      // never fetched hashes and compares with them as null.
      return new HashCodeBuilder(9, 17).append(_databaseName).
          append(_databaseProductName).
          append(_databaseProductVersion).
          hashCode();
    }
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == null) { return false; }
    if (obj == this) { return true; }
    if (obj.getClass() != getClass()) { return false; }
    AbstractDatabaseInfo rhs = (AbstractDatabaseInfo) obj;
    synchronized (this)
    {
      return new EqualsBuilder().
          append(_databaseName, rhs._databaseName).
          append(_databaseProductName, rhs._databaseProductName).
          append(_databaseProductVersion, rhs._databaseProductVersion).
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
          append("databaseProductName", _databaseProductName).
          append("databaseProductVersion", _databaseProductVersion).
          toString();
    }
  }
}
