/*
 * Creates the three FREEDOM_DATA tables with plain DDL on a connection taken from the database
 * info's data source, with auto-commit off. Each table is created, then its primary key added,
 * then its index. The statement is closed before commit. On an SQLException the work is rolled
 * back and the exception comes out wrapped as ServicesPlatformException, so the version line at
 * the end is not reached.
 */
package com.ibm.form.nitro.datastore.model.impl;

import com.ibm.form.platform.service.db.management.AbstractDatabaseGroupUpgrade;
import com.ibm.form.platform.service.db.management.DatabaseGroupVersionInfo;
import com.ibm.form.platform.service.db.management.DatabaseInfo;
import com.ibm.form.platform.service.db.management.DatabaseOverrides;
import com.ibm.form.platform.service.db.management.DatabaseProductInfo;
import com.ibm.form.platform.service.db.management.DatabaseType;
import com.ibm.form.platform.service.db.management.TableManager;
import com.ibm.form.platform.service.db.management.utils.UpgradeUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The builder services' own tables in the FREEDOM schema, as their own group (FREEDOM_DATA) beside
 * the FREEDOM group of users, groups, forms, reminders and stored properties: the applications with
 * their source, the attachments, and the records of the running applications' forms (one row per
 * record, its fields as JSON). One transaction; the group's end version is recorded only after its
 * commit, so a failure leaves the stored version where it was.
 */
public class BuilderDataGroupUpgrade extends AbstractDatabaseGroupUpgrade {

    @Override
    public boolean performUpgrade(final TableManager tableManager, final DatabaseInfo databaseInfo, final DatabaseProductInfo databaseProductInfo,
                                  final DatabaseGroupVersionInfo databaseGroupVersionInfo, final DatabaseOverrides databaseOverrides,
                                  final DatabaseOverrides defaultDatabaseOverrides) {
        final DatabaseType dbType = databaseProductInfo.getDatabaseType();
        // ORG_ID's column type comes from the inherited getOrgIdDataType for this database
        // product, so it can differ between databases.
        final String orgId = getOrgIdDataType(databaseProductInfo);
        try {
            // A connection of its own from the database info's data source, not the builder data
            // store's.
            final Connection conn = databaseInfo.getDataSource().getConnection();
            try {
                // With auto-commit off, the statements below form one unit that the commit or the
                // rollback ends.
                conn.setAutoCommit(false);
                final Statement s = conn.createStatement();
                try {
                    // Runs first, on the same statement, before any table of this group is
                    // created.
                    UpgradeUtils.ensureFreedomTableVersions(s, dbType);
                    UpgradeUtils.executeDDL(s, "CREATE TABLE FREEDOM.APPLICATIONS (ORG_ID " + orgId + " NOT NULL, APP_ID CHAR(36) NOT NULL,"
                                               + " NAME VARCHAR(255) NOT NULL, LABEL VARCHAR(255), DESCRIPTION VARCHAR(1024), STATUS VARCHAR(32) NOT NULL,"
                                               + " CONTENT CLOB(1073741823), OWNER_ID VARCHAR(255), CREATED TIMESTAMP NOT NULL, UPDATED TIMESTAMP NOT NULL,"
                                               + " DEPLOYED SMALLINT NOT NULL)", dbType);
                    // The primary key is added after the table is created, as a statement of its
                    // own.
                    UpgradeUtils.executeDDL(s, "ALTER TABLE FREEDOM.APPLICATIONS ADD CONSTRAINT APPLICATIONS_PK PRIMARY KEY (APP_ID)", dbType);
                    UpgradeUtils.executeDDL(s, "CREATE TABLE FREEDOM.ATTACHMENTS (ID VARCHAR(36) NOT NULL, UUID VARCHAR(36) NOT NULL,"
                                               + " APP_ID VARCHAR(36), FORM_ID VARCHAR(255), ITEM_ID VARCHAR(255), FILE_NAME VARCHAR(1024),"
                                               + " CONTENT_TYPE VARCHAR(255), CONTENT BLOB(1073741823), CREATION_TIME TIMESTAMP NOT NULL, IN_USE SMALLINT NOT NULL)", dbType);
                    UpgradeUtils.executeDDL(s, "ALTER TABLE FREEDOM.ATTACHMENTS ADD CONSTRAINT ATTACHMENTS_PK PRIMARY KEY (ID)", dbType);
                    // Serves AttachmentData's lookups by application id and uuid; the index is not
                    // unique.
                    UpgradeUtils.executeDDL(s, "CREATE INDEX FREEDOM.ATT_IDX_UUID ON FREEDOM.ATTACHMENTS (APP_ID, UUID)", dbType);
                    UpgradeUtils.executeDDL(s, "CREATE TABLE FREEDOM.APP_RECORDS (APP_ID CHAR(36) NOT NULL, FORM_NAME VARCHAR(255) NOT NULL,"
                                               + " RECORD_UID VARCHAR(40) NOT NULL, OWNER_ID VARCHAR(255), FLOW_STATE VARCHAR(100),"
                                               + " CREATED TIMESTAMP NOT NULL, UPDATED TIMESTAMP NOT NULL, DATA CLOB(1073741823))", dbType);
                    // A record uid is unique only within its application and form.
                    UpgradeUtils.executeDDL(s, "ALTER TABLE FREEDOM.APP_RECORDS ADD CONSTRAINT APP_RECORDS_PK PRIMARY KEY (APP_ID, FORM_NAME, RECORD_UID)", dbType);
                    UpgradeUtils.executeDDL(s, "CREATE INDEX FREEDOM.REC_IDX_OWNER ON FREEDOM.APP_RECORDS (APP_ID, FORM_NAME, OWNER_ID)", dbType);
                } finally {
                    // Closed before the commit or the rollback, on both paths.
                    s.close();
                }
                conn.commit();
            } catch (final SQLException ex) {
                // Undoes whatever part ran, then rethrows so the outer catch wraps it.
                conn.rollback();
                throw ex;
            } finally {
                // Closed after the commit or after the rollback.
                conn.close();
            }
        } catch (final SQLException ex) {
            // Callers see every SQL failure as this unchecked exception, never as a false return.
            throw new ServicesPlatformException(ex);
        }
        tableManager.setGroupVersion(databaseInfo, databaseProductInfo, getAssociatedGroupName(), getEndVersion());
        return true;
    }
}
