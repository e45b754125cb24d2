package com.ibm.form.platform.service.db.management.impl;

import com.ibm.form.platform.service.db.management.AbstractDatabaseInfo;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import javax.sql.DataSource;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

/**
 * A JNDIDatabaseInfo is used to get a DataSource from an OSGi service registration that is marked
 * with a "jndi" property matching the _jndiName. The _jndiName property is set by calling
 * setJndiName.
 * 
 * 
 */
public class JNDIDatabaseInfo extends AbstractDatabaseInfo {

    /** The service registration jndi attribute value, may be null. */
    private String _jndiName;

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.form.platform.service.db.management.AbstractDatabaseInfo#isReady()
     */
    @Override
    protected boolean isReady() {
        // Readiness is decided by a registry lookup, and a successful check caches the found data
        // source as a side effect.
        DataSource dataSource = null;
        String jndiName;
        synchronized (this) {
            if (this._jndiName == null || this._jndiName.length() == 0) {
                return false;
            }
            // The name is copied under the lock and the lock is released before calling the
            // service registry.
            jndiName = this._jndiName;
        }
        try {
            // The name goes into the LDAP filter unescaped. A '*' acts as a wildcard, and
            // unbalanced parentheses or a backslash can raise InvalidSyntaxException.
            ServiceReference[] refs = this.getBundleContext().getServiceReferences(
                    Object.class.getName(), "(jndi=" + jndiName + ")");
            // jndi names should have a one to one mapping with a ServiceReference
            if (refs == null || refs.length != 1) {
                // Zero matches or several matches both count as not ready, and nothing is cached.
                return false;
            }
            // The registered object must be a DataSource, or this cast throws ClassCastException.
            dataSource = (DataSource) this.getBundleContext().getService(refs[0]);
            synchronized (this) {
                // Each successful check replaces the previously cached data source.
                this._dataSource = dataSource;
            }
            return true;
        }
        catch (InvalidSyntaxException ex) {
            throw new ServicesPlatformException(ex);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.form.platform.service.db.management.AbstractDatabaseInfo#constructDataSource
     * ()
     */
    @Override
    protected void constructDataSource() {
        // The DataSource is looked up in isReady, never constructed here
        throw new ServicesPlatformException();
    }

    /**
     * Used by OSGi to set the jndi name.
     * 
     * @param aJndiName
     *            matching a service registration.
     */
    public void setJndiName(String aJndiName) {
        synchronized (this) {
            this._jndiName = aJndiName;
        }
    }

    /**
     * Get the name of the jndi entry, may be null.
     * 
     * @return jndi name
     */
    public String getJndiName() {
        synchronized (this) {
            return this._jndiName;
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
            return new HashCodeBuilder(9, 21).appendSuper(super.hashCode()).append(this._jndiName)
                    .hashCode();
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
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        JNDIDatabaseInfo rhs = (JNDIDatabaseInfo) obj;
        synchronized (this) {
            return new EqualsBuilder().appendSuper(super.equals(obj)).append(this._jndiName,
                    rhs._jndiName).isEquals();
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
                    super.toString()).append("jndiName", this._jndiName).toString();
        }
    }

}
