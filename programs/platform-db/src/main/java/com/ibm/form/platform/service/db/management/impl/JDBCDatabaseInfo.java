package com.ibm.form.platform.service.db.management.impl;

import com.ibm.form.platform.service.db.management.AbstractDatabaseInfo;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.sql.Driver;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.pool.impl.GenericObjectPool;

/**
 * DatabaseInfo implementation for a JDBC defined connection
 * 
 * 
 */
public class JDBCDatabaseInfo extends AbstractDatabaseInfo {
    /** The jdbc url, may be null */
    private String _url;
    /** The jdbc driver class name, may be null */
    private String _className;

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.form.platform.service.db.management.AbstractDatabaseInfo#isReady()
     */
    @Override
    protected boolean isReady() {
        synchronized (this) {
            // Ready once both driver class and url have been set. An empty string counts as set.
            return this._className != null && this._url != null;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.form.platform.service.db.management.AbstractDatabaseInfo#constructDataSource
     * ()
     */
    @SuppressWarnings({ "unchecked" })
    @Override
    protected void constructDataSource() {
        synchronized (this) {
            Driver driver = null;
            try {
                // Loads and initializes the driver through this bundle's class loader, so the
                // driver class must be visible to this bundle. The instance is used directly
                // rather than through DriverManager.
                Class driverClass = Class.forName(this._className, true, this.getClass()
                        .getClassLoader());
                driver = (Driver) driverClass.newInstance();
            }
            catch (ClassNotFoundException ex) {
                // Checked reflection failures are rethrown unchecked, wrapped in
                // ServicesPlatformException, and no data source is assigned.
                throw new ServicesPlatformException(ex);
            }
            catch (IllegalAccessException ex) {
                throw new ServicesPlatformException(ex);
            }
            catch (InstantiationException ex) {
                throw new ServicesPlatformException(ex);
            }

            //
            // First, we'll need a ObjectPool that serves as the
            // actual pool of connections.
            //
            // We'll use a GenericObjectPool instance, although
            // any ObjectPool implementation will suffice.
            //
            GenericObjectPool connectionPool = new GenericObjectPool(null);

            //
            // Next, we'll create a ConnectionFactory that the
            // pool will use to create Connections.
            // We'll use the DriverConnectionFactory with the
            // loaded driver and the configured url.
            //
            ConnectionFactory connectionFactory = new DriverConnectionFactory(driver, this._url, null);

            //
            // Now we'll create the PoolableConnectionFactory, which wraps
            // the "real" Connections created by the ConnectionFactory with
            // the classes that implement the pooling functionality.
            // It registers itself with the pool, so no reference is kept.
            //
            new PoolableConnectionFactory(connectionFactory, connectionPool, null, null, false, true);

            // Wrap the pool in a PoolingDataSource that also
            // supports clearing the pool.
            this._dataSource = new ClearablePoolingDataSource(connectionPool);
        }
    }

    /**
     * Returns the jdbc url, may be null
     * 
     * @return URL
     */

    public String getUrl() {
        synchronized (this) {
            return this._url;
        }
    }

    /**
     * Sets jdbc url to use
     * 
     * @param aValue
     *            a jdbc url, must contain jdbc: and be ok for the driver.
     */
    public void setUrl(String aValue) {

        synchronized (this) {
            this._url = aValue;
        }
    }

    /**
     * Returns the class name for the driver, may be null
     * 
     * @return class
     */

    public String getClassName() {
        synchronized (this) {
            return this._className;
        }
    }

    /**
     * Sets the driver class name to use
     * 
     * @param value
     *            The jdbc driver full name. May not be null.
     */
    public void setClassName(String value) {

        synchronized (this) {
            this._className = value;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        synchronized (this) {
            // Combines the superclass hash with the same two fields equals compares. Keep both
            // methods in step when adding fields.
            return new HashCodeBuilder(9, 23).appendSuper(super.hashCode())
                    .append(this._className).append(this._url).hashCode();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Exact class match, so an instance of a subclass never equals an instance of this class.
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        JDBCDatabaseInfo rhs = (JDBCDatabaseInfo) obj;
        synchronized (this) {
            return new EqualsBuilder()
                    .appendSuper(super.equals(obj))
                    .append(this._className, rhs._className)
                    .append(this._url, rhs._url)
                    .isEquals();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        synchronized (this) {
            return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).appendSuper(
                    super.toString()).append("className", this._className).append("url", this._url)
                    .toString();
        }
    }

}
