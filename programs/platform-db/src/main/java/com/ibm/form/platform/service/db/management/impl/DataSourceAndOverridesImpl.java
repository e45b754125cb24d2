package com.ibm.form.platform.service.db.management.impl;

import com.ibm.form.platform.service.db.management.DataSourceAndOverrides;
import com.ibm.form.platform.service.db.management.DatabaseOverrides;

import javax.sql.DataSource;

/**
 * Holds a data source together with the database overrides that go with it. Both are fixed at
 * construction, and either may be null since neither is checked.
 */
public class DataSourceAndOverridesImpl implements DataSourceAndOverrides {

    /** The data source. */
    private DataSource _source;

    /** The database overrides. */
    private DatabaseOverrides _overrides;

    /**
     * Instantiates a new data source and overrides impl.
     * 
     * @param aSource
     *            the source
     * @param aOverrides
     *            the overrides
     */
    public DataSourceAndOverridesImpl(DataSource aSource, DatabaseOverrides aOverrides) {
        super();
        // The fields are not final, so writing and reading them under the same lock makes the
        // constructor's values visible to other threads calling the getters.
        synchronized (this) {
            this._source = aSource;
            this._overrides = aOverrides;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.form.platform.service.db.management.DataSourceAndOverrides#getDataSource()
     */
    @Override
    public DataSource getDataSource() {
        synchronized (this) {
            return this._source;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.form.platform.service.db.management.DataSourceAndOverrides#getDatabaseOverrides()
     */
    @Override
    public DatabaseOverrides getDatabaseOverrides() {
        synchronized (this) {
            return this._overrides;
        }
    }

}
