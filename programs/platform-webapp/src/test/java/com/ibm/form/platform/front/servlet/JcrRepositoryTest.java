/*
 * Configures a JCR repository on an embedded Derby database through a factory configuration in the
 * extensions folder. It deploys JcrRepositoryResource as a bundle importing the content and JCR
 * implementation packages. As platform user clerk, the test runs one file through store, list,
 * read, replace, delete and a 404. It then checks that the database directory exists and that a
 * session for jcrAdmin fails with 400. Finally, a second configuration on the same database must
 * be reported in the log and left out of the repository list.
 */
package com.ibm.form.platform.front.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A JCR repository configured by a .properties file in the extension folder, on the embedded
 * Derby database JCRDERBY below derby.system.home, found through the platform's RepositoryService
 * and used in a session for a platform user (by a test bundle's REST resource): a file stored,
 * listed, read, replaced and deleted. A session for the repository's administrator is refused, as
 * is a second repository configured onto the same database.
 */
@Timeout(240)
class JcrRepositoryTest
{
    @Test
    void storeListReadReplaceDelete() throws Exception
    {
        File platform = new File(System.getProperty("fsp.platform.dir"));
        File config = new File(platform, "extensions/p6-jcr.properties");
        File duplicate = new File(platform, "extensions/p6-jcr-duplicate.properties");
        File bundle = new File(platform, "extensions/test-p6.jar");
        // Removing JCRDERBY first makes every run start on an empty database, so the folder
        // listing holds only this test's file.
        FileUtils.deleteDirectory(new File(System.getProperty("derby.system.home"), "JCRDERBY"));
        // Properties files are read as ISO 8859-1, and backslashes are turned into "/" because
        // they escape characters there.
        Files.write(config.toPath(), ("service.factoryPid=ibm.repository.content.jcr.lotus\nfsp.pid=forms.jcr\nname=formsRepo\n"
                + "contentRootPath=/forms\ndatabaseType=DERBY\ndatabaseName=JCRDERBY\nbinaryValueFileDirectory="
                + new File(platform, "jcr/binary").getAbsolutePath().replace('\\', '/') + "\n").getBytes(StandardCharsets.ISO_8859_1));
        ExtensionBundle.write(bundle, "test.p6", JcrRepositoryResource.class, "com.ibm.form.platform.service.repository.content",
                "com.ibm.form.platform.impl.repository.content.jcr.jsr170");
        WebAppRunner webapp = new WebAppRunner();
        try
        {
            String document = "/jcr/formsRepo/document?user=clerk&name=order.xfdl";
            // Polls until the folder listing answers 200, meaning the repository and the resource
            // are both ready before any file is stored.
            assertEquals(200, webapp.awaitStatus("/jcr/formsRepo/folder?user=clerk", "user", "text/plain", 200, 60).statusCode());
            assertEquals("stored", webapp.send("PUT", document + "&content=" + URLEncoder.encode("<XFDL/>", StandardCharsets.UTF_8), "user", "text/plain").body());
            assertEquals("order.xfdl", webapp.send("GET", "/jcr/formsRepo/folder?user=clerk", "user", "text/plain").body());
            assertEquals("<XFDL/>", webapp.send("GET", document, "user", "text/plain").body());
            webapp.send("PUT", document + "&content=" + URLEncoder.encode("<XFDL version=\"2\"/>", StandardCharsets.UTF_8), "user", "text/plain");
            assertEquals("<XFDL version=\"2\"/>", webapp.send("GET", document, "user", "text/plain").body());
            assertEquals("deleted", webapp.send("DELETE", document, "user", "text/plain").body());
            assertEquals(404, webapp.send("GET", document, "user", "text/plain").statusCode());
            // The database is created under derby.system.home, in the JCRDERBY folder named by
            // databaseName in the configuration.
            assertTrue(new File(System.getProperty("derby.system.home"), "JCRDERBY/workspaces/default/db").isDirectory());

            assertEquals(400, webapp.send("GET", "/jcr/formsRepo/folder?user=jcrAdmin", "user", "text/plain").statusCode());

            // The duplicate has its own name and fsp.pid but the same databaseName and
            // contentRootPath as formsRepo, so both point at the same data.
            Files.write(duplicate.toPath(), ("service.factoryPid=ibm.repository.content.jcr.lotus\nfsp.pid=forms.jcr.duplicate\n"
                    + "name=duplicateRepo\ncontentRootPath=/forms\ndatabaseType=DERBY\ndatabaseName=JCRDERBY\n").getBytes(StandardCharsets.ISO_8859_1));
            assertTrue(webapp.awaitLogged(line -> line.contains("The repositories duplicateRepo and formsRepo hold the same data"), 20));
            // Only formsRepo is listed; the duplicate does not appear among the repositories.
            assertEquals("formsRepo", webapp.send("GET", "/jcr", "user", "text/plain").body());
        }
        finally
        {
            // Both configuration files and the jar are removed before the web app stops, also when
            // an assertion fails.
            config.delete();
            duplicate.delete();
            bundle.delete();
            webapp.stop();
        }
    }
}
