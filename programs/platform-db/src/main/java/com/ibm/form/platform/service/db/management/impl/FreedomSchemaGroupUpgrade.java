/*
 * Runs the whole creation inside nested try blocks: the innermost closes the Statement, the middle
 * one commits, rolls back on an SQLException and always closes the Connection, and the outer one
 * wraps the SQLException in ServicesPlatformException. Table creation and seeding go through
 * UpgradeUtils with the product's DatabaseType, so each helper can shape its SQL per product. The
 * version update sits after all three blocks, so it is reached only once commit has returned.
 */
package com.ibm.form.platform.service.db.management.impl;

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
 * Creates the builder services' FREEDOM schema: users and groups with their seed rows, the forms
 * the reminders refer to, reminders and stored properties. All statements run in one transaction;
 * only after its commit is the group's end version recorded through the table manager. A failure
 * rolls back and is thrown, so the stored version stays where it was.
 */
public class FreedomSchemaGroupUpgrade extends AbstractDatabaseGroupUpgrade {

    @Override
    public boolean performUpgrade(final TableManager tableManager, final DatabaseInfo databaseInfo, final DatabaseProductInfo databaseProductInfo,
                                  final DatabaseGroupVersionInfo databaseGroupVersionInfo, final DatabaseOverrides databaseOverrides,
                                  final DatabaseOverrides defaultDatabaseOverrides) {
        final DatabaseType dbType = databaseProductInfo.getDatabaseType();
        // Product-specific column type for ORG_ID, reused by USERS, GROUPS and FORMS so the three
        // tables hold the same kind of organisation id.
        final String orgId = getOrgIdDataType(databaseProductInfo);
        try {
            final Connection conn = databaseInfo.getDataSource().getConnection();
            try {
                // With auto-commit off, nothing below is committed until the commit that follows
                // closing the Statement.
                conn.setAutoCommit(false);
                final Statement s = conn.createStatement();
                try {
                    // Called before the first CREATE TABLE, on the same Statement and so inside
                    // the same transaction.
                    UpgradeUtils.ensureFreedomTableVersions(s, dbType);
                    UpgradeUtils.executeDDL(s, "CREATE TABLE FREEDOM.USERS (USER_ID CHAR(36) NOT NULL, ORG_ID " + orgId +
                                               " NOT NULL, LOGIN_ID VARCHAR(255) NOT NULL, DISPLAY_NAME VARCHAR(255), EMAIL VARCHAR(255)," +
                                               " ST_CONTACT_ID VARCHAR(255), LAST_UPDATE TIMESTAMP NOT NULL, ARCHIVED " +
                                               getBooleanDataType(databaseProductInfo) + " NOT NULL)", dbType);
                    UpgradeUtils.executeDDL(s, "ALTER TABLE FREEDOM.USERS ADD CONSTRAINT USERS_PK PRIMARY KEY (USER_ID)", dbType);
                    UpgradeUtils.executeDDL(s, "CREATE TABLE FREEDOM.GROUPS (GROUP_ID CHAR(36) NOT NULL, ORG_ID " + orgId +
                                               " NOT NULL, EXT_GROUP_ID VARCHAR(255), GROUP_NAME VARCHAR(255) NOT NULL," +
                                               " LAST_UPDATE TIMESTAMP NOT NULL, GROUP_TYPE INTEGER NOT NULL)", dbType);
                    UpgradeUtils.executeDDL(s, "ALTER TABLE FREEDOM.GROUPS ADD CONSTRAINT GROUPS_PK PRIMARY KEY (GROUP_ID)", dbType);
                    // Seeds users and groups only after both tables and their primary keys exist.
                    UpgradeUtils.setupDefaultUsersAndGroups(s, dbType);
                    // The reminders' foreign key references FREEDOM.FORMS(APP_ID, FORM_ID)
                    UpgradeUtils.executeDDL(s, "CREATE TABLE FREEDOM.FORMS (ORG_ID " + orgId +
                                               " NOT NULL, APP_ID CHAR(36) NOT NULL, FORM_ID CHAR(36) NOT NULL)", dbType);
                    UpgradeUtils.executeDDL(s, "ALTER TABLE FREEDOM.FORMS ADD CONSTRAINT FORMS_PK PRIMARY KEY (APP_ID, FORM_ID)", dbType);
                    // Must follow FORMS and FORMS_PK: the reminders' foreign key needs the
                    // referenced table and key to be in place.
                    UpgradeUtils.setupRemindersData(s, dbType);
                    UpgradeUtils.setupStoredPropertyData(s, dbType);
                    UpgradeUtils.setupDefaultCasting(s, dbType);
                    // Statistics are gathered last, once all five tables named here exist and hold
                    // their seed rows.
                    UpgradeUtils.runStats(databaseProductInfo, s, "FREEDOM.USERS", "FREEDOM.GROUPS", "FREEDOM.FORMS",
                                          "FREEDOM.REMINDERS", "FREEDOM.STORED_PROPERTIES");
                } finally {
                    s.close();
                }
                conn.commit();
            } catch (final SQLException ex) {
                // Undoes everything run since auto-commit was turned off, including a failed
                // commit, then rethrows the same exception to the outer catch, which wraps it; the
                // finally still closes the connection.
                conn.rollback();
                throw ex;
            } finally {
                conn.close();
            }
        } catch (final SQLException ex) {
            throw new ServicesPlatformException(ex);
        }
        // Reached only after a successful commit and close; any failure above skips recording the
        // end version.
        tableManager.setGroupVersion(databaseInfo, databaseProductInfo, getAssociatedGroupName(), getEndVersion());
        return true;
    }
}
