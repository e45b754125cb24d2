package com.ibm.form.platform.service.db.management.impl;

import com.ibm.form.platform.service.db.management.AbstractDatabaseProductInfo;
import com.ibm.form.platform.service.db.management.DatabaseType;

import java.util.regex.Pattern;

import org.eclipse.osgi.service.resolver.VersionRange;

/**
 * The PostgreSQL product: the JDBC driver reports the product name "PostgreSQL". From 9.3 on the
 * server has the CREATE SCHEMA IF NOT EXISTS that the FREEDOM schema upgrade relies on.
 */
public class PostgreSQLDatabaseProductInfo extends AbstractDatabaseProductInfo {

    public PostgreSQLDatabaseProductInfo() {
        super("PostgreSQL", Pattern.compile("PostgreSQL"), new VersionRange("9.3.0"));
    }

    @Override
    public DatabaseType getDatabaseType() {
        return DatabaseType.POSTGRESQL;
    }
}
