package com.ibm.form.platform.service.db.management.impl;

import com.ibm.form.platform.service.common.util.PropertyUtils;
import com.ibm.form.platform.service.db.management.DatabaseOverrides;
import com.ibm.form.platform.service.osgi.AbstractComponent;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.eclipse.osgi.service.resolver.VersionRange;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

/**
 * This is a Managed Service instance. It provides the ability to override entity criteria with
 * attributes as well as providing an area for database specific overrides.
 * 
 */
public class ManagedDatabaseOverrides extends AbstractComponent implements DatabaseOverrides,
        ManagedService {

    /** The name of a particular type of database. */
    private Pattern _databaseNamePattern;

    /**
     * A version range to be used to further select a database.
     */
    private VersionRange _databaseVersionRange;

    /**
     * Specifies an optional upgrade group name.
     */
    private String _groupName;

    /** The group version range. */
    private VersionRange _groupVersionRange;

    /** The overrides. */
    private List<Map<String, String>> _overrides;

    /** The SQL overrides. */
    private Map<Object, Object> _SQLOverrides;

    /**
     * ManagedDatabaseOverrides constructor.
     */
    public ManagedDatabaseOverrides() {
        // initialize with empty overrides as default
        synchronized (this) {
            // Starts as an empty list so that updated can iterate it before any overrides are
            // configured.
            this._overrides = new ArrayList<Map<String, String>>();
            // _SQLOverrides stays null until the first update builds it
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.osgi.service.cm.ManagedService#updated(java.util.Dictionary)
     */
    @SuppressWarnings("unchecked")
    public void updated(Dictionary properties) throws ConfigurationException {
        synchronized (this) {
            // Properties are applied first, so the loop below reads the overrides list this same
            // update may have set.
            PropertyUtils.updateProperties(this, properties, PropertyUtils.DEFAULT_SKIP_PROPERTIES,
                    null);
            // The map is rebuilt from scratch, so overrides removed from the list disappear. With
            // duplicate keys the later entry wins: [{key=a, value=1}, {key=a, value=2}] gives
            // {a=2}. An entry with no "key" puts a null key. The overrides list must not be null
            // at this point.
            this._SQLOverrides = new HashMap<Object, Object>();
            for (Map<String, String> keyValue : this._overrides) {
                this._SQLOverrides.put(keyValue.get("key"), keyValue.get("value"));
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.form.platform.service.osgi.AbstractComponent#start()
     */
    protected void start() {
    }

    /**
     * Get the db name string, may be null.
     * 
     * @return the database name pattern string
     */
    public String getDatabaseName() {
        synchronized (this) {
            // Returns the expression's source text, or null if no pattern was set.
            return this._databaseNamePattern == null ? null : this._databaseNamePattern.pattern();
        }
    }

    /**
     * Sets the database name.
     * 
     * @param aValue
     *            A db name pattern to match.
     */
    public void setDatabaseName(String aValue) {
        synchronized (this) {
            // A null or invalid expression throws here, so once set, the pattern cannot be reset
            // to null through this setter.
            this._databaseNamePattern = Pattern.compile(aValue);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.form.platform.service.db.management.DatabaseOverrides#getDatabaseNamePattern()
     */
    @Override
    public Pattern getDatabaseNamePattern() {
        synchronized (this) {
            return this._databaseNamePattern;
        }
    }

    /**
     * Sets the database version range string which is used to restrict the db range.
     * 
     * @param aValue
     *            string describing a version range.
     */
    public void setDatabaseVersionRangeString(String aValue) {
        synchronized (this) {
            // A malformed range string fails inside the VersionRange constructor, leaving the
            // previous range in place.
            this._databaseVersionRange = new VersionRange(aValue);
        }
    }

    /**
     * Get the database version range as a string, may be null.
     * 
     * @return Database version range
     */
    public String getDatabaseVersionRangeString() {
        synchronized (this) {
            // Null until a range has been set.
            return this._databaseVersionRange == null ? null : this._databaseVersionRange
                    .toString();
        }
    }

    /**
     * 
     * Get the database version range.
     * 
     * @see com.ibm.form.platform.service.db.management.DatabaseOverrides#getDatabaseVersionRange()
     */
    @Override
    public VersionRange getDatabaseVersionRange() {
        synchronized (this) {
            return this._databaseVersionRange;
        }
    }

    /**
     * Get the group name string.
     * 
     * @see com.ibm.form.platform.service.db.management.DatabaseOverrides#getGroupName()
     */
    @Override
    public String getGroupName() {
        synchronized (this) {
            return this._groupName;
        }
    }

    /**
     * Sets the group name of a group of database upgrades.
     * 
     * @param groupName
     *            An identifier that corresponds to a group name of db upgrades.
     */
    public void setGroupName(String groupName) {
        synchronized (this) {
            this._groupName = groupName;
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.form.platform.service.db.management.DatabaseOverrides#getGroupVersionRange()
     */
    @Override
    public VersionRange getGroupVersionRange() {
        synchronized (this) {
            return this._groupVersionRange;
        }
    }

    /**
     * Gets the group version range string.
     * 
     * @return the group version range string
     */

    public String getGroupVersionRangeString() {

        synchronized (this) {
            return this._groupVersionRange == null ? null : this._groupVersionRange.toString();
        }

    }

    /**
     * Sets the group version range string.
     * 
     * @param aValue
     *            the new group version range string
     */
    public void setGroupVersionRangeString(String aValue) {
        synchronized (this) {
            // A malformed range string fails inside the VersionRange constructor, leaving the
            // previous range in place.
            this._groupVersionRange = new VersionRange(aValue);
        }
    }

    /**
     * Map of db specific SQL overrides, built from the overrides list on each update. May be null
     * before the first update.
     * 
     * @see com.ibm.form.platform.service.db.management.DatabaseOverrides#getSQLOverrides()
     */
    @Override
    public Map<Object, Object> getSQLOverrides() {
        synchronized (this) {
            // Returns the map reference itself. Because updated assigns a new map instead of
            // changing this one, a caller holding it keeps the older contents after the next
            // update.
            return this._SQLOverrides;
        }
    }

    /**
     * Gets the overrides.
     * 
     * @return the overrides
     */
    public List<Map<String, String>> getOverrides() {
        synchronized (this) {
            // Returns the list reference itself, not a copy.
            return this._overrides;
        }
    }

    /**
     * Used by OSGi to set an override.
     * 
     * @param overrides
     *            A list. Each list contains a mapping of keys and values.
     */
    public void setOverrides(List<Map<String, String>> overrides) {

        synchronized (this) {
            // The SQL override map still reflects the previous list until updated runs.
            this._overrides = overrides;
            // _SQLOverrides is rebuilt on the next update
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
            // Pattern does not override equals or hashCode, so two separately configured instances
            // with the same name pattern text hash and compare differently.
            return new HashCodeBuilder(9, 15).append(this._databaseNamePattern)
                    .append(this._databaseVersionRange).append(this._groupName).append(
                            this._groupVersionRange).append(this._overrides).append(
                            this._SQLOverrides).hashCode();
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
        ManagedDatabaseOverrides rhs = (ManagedDatabaseOverrides) obj;
        Pattern rhsDatabaseNamePattern;
        VersionRange rhsDatabaseVersionRange;
        String rhsGroupName;
        VersionRange rhsGroupVersionRange;
        List<Map<String, String>> rhsOverrides;
        Map<Object, Object> rhsSQLOverrides;
        synchronized (rhs) {
            rhsDatabaseNamePattern = rhs._databaseNamePattern;
            rhsDatabaseVersionRange = rhs._databaseVersionRange;
            rhsGroupName = rhs._groupName;
            rhsGroupVersionRange = rhs._groupVersionRange;
            rhsOverrides = rhs._overrides;
            rhsSQLOverrides = rhs._SQLOverrides;
        }
        synchronized (this) {
            return new EqualsBuilder().append(this._databaseNamePattern, rhsDatabaseNamePattern)
                    .append(this._databaseVersionRange, rhsDatabaseVersionRange).append(
                            this._groupName, rhsGroupName).append(this._groupVersionRange,
                            rhsGroupVersionRange).append(this._overrides, rhsOverrides).append(
                            this._SQLOverrides, rhsSQLOverrides).isEquals();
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
            // Prints the pattern's text rather than the Pattern object, and null when none is set.
            return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append(
                    "databaseName", this._databaseNamePattern == null ? null
                            : this._databaseNamePattern.pattern()).append(
                    "databaseVersionRange", this._databaseVersionRange).append("groupName",
                    this._groupName).append("groupVersionRange", this._groupVersionRange).append(
                    "overrides", this._overrides).append("SQLOverrides", this._SQLOverrides)
                    .toString();
        }
    }

}
