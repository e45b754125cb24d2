package com.ibm.form.platform.service.db.management.impl;

import com.ibm.form.platform.service.db.management.PoolingClearable;

import org.apache.commons.dbcp.PoolingDataSource;
import org.apache.commons.pool.ObjectPool;

/**
 * A PoolingDataSource that also supports clearing its pool.
 */
public class ClearablePoolingDataSource extends PoolingDataSource implements PoolingClearable {

    public ClearablePoolingDataSource() {
        super();
    }

    public ClearablePoolingDataSource(ObjectPool pool) {
        super(pool);
    }

    /**
     * Clears the pool on data source.
     */
    @Override
    public void clearPool() throws Exception {
        // Drops only the idle connections in the pool; borrowed ones are unaffected. The no-arg
        // constructor leaves no pool until setPool is called.
        _pool.clear();
    }

}
