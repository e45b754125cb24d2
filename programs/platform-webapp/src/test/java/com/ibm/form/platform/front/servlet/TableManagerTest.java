package com.ibm.form.platform.front.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.form.platform.service.db.management.DatabaseType;
import com.ibm.form.platform.service.db.management.utils.WrappedConnection;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The table manager of the started platform on PostgreSQL (the database the build names in
 * forms.db.url), given the FREEDOM database, group version 1.0.0 and overrides by .properties
 * files in the extension folder. Its periodic check upgrades the FREEDOM schema group: a failed
 * upgrade (a table in the way) is rolled back and the group's data source withheld; once the way is
 * clear the schema is created and the data source registered; a second start of the table manager
 * finds the schema current and upgrades nothing.
 */
@Timeout(240)
class TableManagerTest
{
    private static final String URL = System.getProperty("forms.db.url") + "?user=" + System.getProperty("forms.db.user")
            + "&password=" + System.getProperty("forms.db.password");

    private static final String[][] CONFIGURATION = {
        {"p7-database.properties", "service.pid=ibm.db.JDBCDatabaseInfo\ndatabaseName=FREEDOM\nclassName=org.postgresql.Driver\nurl=" + URL},
        {"p7-version.properties", "service.factoryPid=ibm.db.DatabaseGroupVersionInfo\nfsp.pid=freedom.version\n"
                + "associatedDatabaseType=POSTGRESQL\nassociatedDatabaseName=FREEDOM\ngroupName=FREEDOM\ngroupVersion=1.0.0"},
        {"p7-overrides.properties", "service.factoryPid=ibm.db.DatabaseOverrides\nfsp.pid=freedom.overrides\ndatabaseName=PostgreSQL\n"
                + "databaseVersionRangeString=9.3.0\ngroupName=FREEDOM\ngroupVersionRangeString=[0.0.0,1.0.0]"},
        {"p7-table-manager.properties", "service.pid=ibm.db.TableManager\ngroupVersionSchemaName=FREEDOM\ngroupVersionTableName=TABLEVERSIONS"},
    };

    @Test
    void upgradeOnceThenCurrent() throws Exception
    {
        File extensions = new File(System.getProperty("fsp.platform.dir"), "extensions");
        File bundle = new File(extensions, "test-p7.jar");
        sql("DROP SCHEMA IF EXISTS FREEDOM CASCADE", "CREATE SCHEMA FREEDOM", "CREATE TABLE FREEDOM.USERS (USER_ID CHAR(36))");
        for (String[] file : CONFIGURATION)
        {
            Files.write(new File(extensions, file[0]).toPath(), (file[1] + "\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        ExtensionBundle.write(bundle, "test.p7", FreedomDatabaseResource.class);
        WebAppRunner webapp = new WebAppRunner();
        try
        {
            assertTrue(webapp.awaitLogged(line -> line.contains("An error ocurred while checking DB configuration."), 60));
            assertEquals(404, webapp.send("GET", "/freedom", "user", "text/plain").statusCode());
            assertEquals(1, sqlCount("SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = 'freedom'"));

            sql("DROP SCHEMA FREEDOM CASCADE");
            assertEquals("1.0.0 2 4 0", webapp.awaitStatus("/freedom", "user", "text/plain", 200, 60).body());
            assertTrue(webapp.logged(line -> line.contains("CLFNI1376I: Upgraded on PostgreSQL")));
            long upgrades = webapp.countLogged(line -> line.contains("CLFNI1375I"));

            assertEquals("restarted", webapp.send("POST", "/freedom/restart", "user", "text/plain").body());
            assertEquals("1.0.0 2 4 0", webapp.awaitStatus("/freedom", "user", "text/plain", 200, 30).body());
            assertEquals(upgrades, webapp.countLogged(line -> line.contains("CLFNI1375I")));
        }
        finally
        {
            for (String[] file : CONFIGURATION)
            {
                new File(extensions, file[0]).delete();
            }
            bundle.delete();
            webapp.stop();
        }
    }

    /** A wrapped statement rewrites SQL for PostgreSQL across line breaks and in batches too. */
    @Test
    void wrappedStatementRewritesSql() throws Exception
    {
        try (Connection c = new WrappedConnection(DriverManager.getConnection(URL), DatabaseType.POSTGRESQL); Statement s = c.createStatement())
        {
            try (ResultSet rs = s.executeQuery("SELECT COUNT(*)\nFROM information_schema.tables WITH UR"))
            {
                assertTrue(rs.next());
            }
            s.addBatch("CREATE TEMPORARY TABLE wrapped (body CLOB)");
            assertEquals(1, s.executeBatch().length);
        }
    }

    private static void sql(String... statements) throws Exception
    {
        try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement())
        {
            for (String statement : statements)
            {
                s.execute(statement);
            }
        }
    }

    private static int sqlCount(String query) throws Exception
    {
        try (Connection c = DriverManager.getConnection(URL); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(query))
        {
            rs.next();
            return rs.getInt(1);
        }
    }
}
