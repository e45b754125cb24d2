package com.ibm.form.platform.service.db.management;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.form.platform.service.db.management.impl.TableManagerImpl;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.ServiceReference;
import org.osgi.service.cm.ManagedServiceFactory;

/**
 * P7: the table manager on PostgreSQL, with the components and configuration the platform gives
 * it. The first start finds no FREEDOM schema, so the group's data source is withheld until the
 * upgrade to 1.0.0 has run; a second start finds the schema current and changes nothing.
 */
class TableManagerOnPostgreSQLTest {

    private static final String URL = System.getProperty("forms.db.url", System.getenv().getOrDefault("FORMS_DB_URL", "jdbc:postgresql://localhost:5432/forms"))
            + "?user=" + System.getProperty("forms.db.user", "forms") + "&password=" + System.getProperty("forms.db.password", "forms");

    @Test
    void upgradesTheFreedomSchemaOnceAndThenFindsItCurrent(@TempDir Path dir) throws Exception {
        try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement()) {
            s.execute("DROP SCHEMA IF EXISTS FREEDOM CASCADE");
        }
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        Scr first = new Scr("OSGI-INF/db-management.xml", dir.resolve("first"));
        try {
            TableManager tableManager = start(first, scheduler);
            assertNull(freedomDataSource(first));
            tableManager.performUpdate();
            tableManager.scanForProcessing();
            assertEquals("1.0.0 2 4 0", contents(freedomDataSource(first)));
        } finally {
            first.stop();
        }
        Scr second = new Scr("OSGI-INF/db-management.xml", dir.resolve("second"));
        try {
            TableManager tableManager = start(second, scheduler);
            DataSource dataSource = freedomDataSource(second);
            assertNotNull(dataSource);
            tableManager.performUpdate();
            assertEquals("1.0.0 2 4 0", contents(dataSource));
        } finally {
            second.stop();
            scheduler.shutdownNow();
        }
    }

    @Test
    void aFailedUpgradeIsRolledBackAndWithholdsTheDataSource(@TempDir Path dir) throws Exception {
        try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement()) {
            s.execute("DROP SCHEMA IF EXISTS FREEDOM CASCADE");
            s.execute("CREATE SCHEMA FREEDOM");
            s.execute("CREATE TABLE FREEDOM.USERS (USER_ID CHAR(36))");
        }
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        Scr scr = new Scr("OSGI-INF/db-management.xml", dir.resolve("osgi"));
        try {
            TableManager tableManager = start(scr, scheduler);
            assertThrows(ServicesPlatformException.class, tableManager::performUpdate);
            assertNull(freedomDataSource(scr));
            try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement();
                 ResultSet rs = s.executeQuery("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = 'freedom'")) {
                rs.next();
                assertEquals(1, rs.getInt(1));
            }
        } finally {
            scr.stop();
            scheduler.shutdownNow();
        }
    }

    private static TableManager start(Scr scr, ScheduledExecutorService scheduler) throws Exception {
        Hashtable<String, Object> schedulerProps = new Hashtable<String, Object>();
        schedulerProps.put("service.pid", "ibm.JavaScheduler");
        scr.bc.registerService(ScheduledExecutorService.class.getName(), scheduler, schedulerProps);
        scr.activate("ibm.db.PostgreSQLProductInfo", null);
        scr.activate("ibm.db.FreedomSchemaUpgrade", null);
        Hashtable<String, Object> database = Scr.config("freedom-database.properties");
        database.put("url", URL);
        scr.activate("ibm.db.JDBCDatabaseInfo", database);
        ((ManagedServiceFactory) scr.activate("ibm.db.DatabaseGroupVersionInfoFactory", null)).updated("ibm.db.DatabaseGroupVersionInfo.1",
                Scr.config("freedom-version.properties"));
        ((ManagedServiceFactory) scr.activate("ibm.db.DatabaseOverridesFactory", null)).updated("ibm.db.DatabaseOverrides.1",
                Scr.config("freedom-overrides.properties"));
        TableManagerImpl tableManager = (TableManagerImpl) scr.activate("ibm.db.TableManager", null);
        tableManager.updated(Scr.config("ibm.db.TableManager.properties"));
        return tableManager;
    }

    /** The data source the table manager registers for the FREEDOM group once its schema is current. */
    private static DataSource freedomDataSource(Scr scr) throws Exception {
        ServiceReference[] refs = scr.bc.getServiceReferences(DataSource.class.getName(), "(groupName=FREEDOM)");
        return refs == null ? null : (DataSource) scr.bc.getService(refs[0]);
    }

    /** The recorded version, the numbers of users and groups, and of reminders. */
    private static String contents(DataSource dataSource) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (Connection c = dataSource.getConnection(); Statement s = c.createStatement()) {
            for (String query : new String[]{"SELECT GROUPVERSION FROM FREEDOM.TABLEVERSIONS WHERE GROUPNAME = 'FREEDOM'",
                    "SELECT COUNT(*) FROM FREEDOM.USERS", "SELECT COUNT(*) FROM FREEDOM.GROUPS", "SELECT COUNT(*) FROM FREEDOM.REMINDERS"}) {
                try (ResultSet rs = s.executeQuery(query)) {
                    while (rs.next()) {
                        sb.append(sb.length() == 0 ? "" : " ").append(rs.getString(1));
                    }
                }
            }
        }
        return sb.toString();
    }
}
