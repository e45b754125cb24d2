package com.ibm.form.platform.service.db.management.impl;

import com.ibm.form.platform.service.common.util.PropertyUtils;
import com.ibm.form.platform.service.db.management.DatabaseGroupVersionInfo;
import com.ibm.form.platform.service.db.management.DatabaseType;
import com.ibm.form.platform.service.osgi.AbstractComponent;

import java.util.Dictionary;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.osgi.framework.Version;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

/**
 * The ManagedDatabaseGroupVersionInfo is a ManagedService that identifies the db group version
 * information.
 * 
 * 
 */
public class ManagedDatabaseGroupVersionInfo extends AbstractComponent implements
        DatabaseGroupVersionInfo, ManagedService {

    /** A String containing list of database type */
    private String _associatedDatabaseType;

    /** The name of the specific target database */
    private String _associatedDatabaseName;

    /** Specific name of a group of upgrades for this database. */
    private String _groupName;

    /**
     * The group version.
     */
    private Version _groupVersion;

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.form.platform.service.db.management.DatabaseGroupVersionInfo#
     * getAllAssociatedDatabaseTypes ()
     */
    @Override
    public DatabaseType[] getAllAssociatedDatabaseTypes() {
        String associatedDatabaseType;
        synchronized (this) {
            associatedDatabaseType = this._associatedDatabaseType;
        }
        // A null type string yields null, not an empty array.
        if (associatedDatabaseType == null) {
            return null;
        }
        // String.split drops trailing empty strings. For example, "a/b" gives two entries, "a//b"
        // gives three with an empty middle name, and "a/" gives one.
        String[] types = associatedDatabaseType.split("/");
        DatabaseType[] databaseTypes = new DatabaseType[types.length];
        int i = 0;
        for (String type : types) {
            // The result has one entry per segment, in the same order as the string.
            databaseTypes[i++] = DatabaseType.fromName(type);
        }
        return databaseTypes;

    }

    /**
     * Used by OSGi to set the selection criteria for use of this upgrade. May be null.
     * 
     * @param associatedDatabaseType
     *            This name matching DatabaseType.getName().
     */
    public void setAssociatedDatabaseType(String associatedDatabaseType) {

        synchronized (this) {
            this._associatedDatabaseType = associatedDatabaseType;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.form.platform.service.db.management.DatabaseGroupVersionInfo#
     * getAssociatedDatabaseName()
     */
    @Override
    public String getAssociatedDatabaseName() {
        synchronized (this) {
            return this._associatedDatabaseName;
        }
    }

    /**
     * Used by OSGi to set the database name of this upgrade.
     * 
     * @param associatedDatabaseName
     *            name an optional name to associate with a specific named database. May be null, if
     *            null, this is used as a default.
     */
    public void setAssociatedDatabaseName(String associatedDatabaseName) {
        synchronized (this) {
            this._associatedDatabaseName = associatedDatabaseName;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.form.platform.service.db.management.DatabaseGroupVersionInfo#getGroupName()
     */
    @Override
    public String getGroupName() {
        synchronized (this) {
            return this._groupName;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.form.platform.service.db.management.DatabaseGroupVersionInfo#getGroupVersion()
     */
    @Override
    public Version getGroupVersion() {
        synchronized (this) {
            return this._groupVersion;
        }
    }

    /**
     * Used by OSGi to set the groupVersion
     * 
     * @param groupVersion
     *            The version of this group associated with this db group. Serves as complement to
     *            this._groupName.
     */
    public void setGroupVersion(Version groupVersion) {

        synchronized (this) {
            this._groupVersion = groupVersion;
        }

    }

    /**
     * Used by OSGi to set a groups name.
     * 
     * @param groupName
     *            group name.
     */
    public void setGroupName(String groupName) {
        synchronized (this) {
            this._groupName = groupName;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.osgi.service.cm.ManagedService#updated(java.util.Dictionary)
     */
    public void updated(Dictionary properties) throws ConfigurationException {
        synchronized (this) {
            // The lock is held across the whole property update, so the synchronized getters wait
            // until every property has been applied.
            PropertyUtils.updateProperties(this, properties, PropertyUtils.DEFAULT_SKIP_PROPERTIES,
                    null);

        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.form.platform.service.osgi.AbstractComponent#start()
     */
    protected void start() {
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        synchronized (this) {
            // The hash covers exactly the four fields that equals compares and leaves out the
            // superclass state.
            return new HashCodeBuilder(9, 13).append(this._associatedDatabaseType).append(
                    this._associatedDatabaseName).append(this._groupName)
                    .append(this._groupVersion).hashCode();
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
        // Exact class match, so an instance of a subclass is never equal to one of this class.
        if (obj.getClass() != this.getClass()) {
            return false;
        }
        ManagedDatabaseGroupVersionInfo rhs = (ManagedDatabaseGroupVersionInfo) obj;
        synchronized (this) {
            return new EqualsBuilder().append(this._associatedDatabaseType,
                    rhs._associatedDatabaseType).append(this._associatedDatabaseName,
                    rhs._associatedDatabaseName).append(this._groupName, rhs._groupName).append(
                    this._groupVersion, rhs._groupVersion).isEquals();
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
            return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append(
                    "databaseType", this._associatedDatabaseType).append("databaseName",
                    this._associatedDatabaseName).append("groupName", this._groupName).append(
                    "groupVersion", this._groupVersion).toString();
        }
    }

}
