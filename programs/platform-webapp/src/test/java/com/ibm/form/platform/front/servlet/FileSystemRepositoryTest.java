/*
 * Configures a file-system repository by writing a factory configuration into the extensions
 * folder, and deploys FileSystemRepositoryResource as a bundle importing the connector package. It
 * then exercises the repository over HTTP: store, list, read, a direct check of the file on disk,
 * replace, delete, and a 404 after the delete. A path that climbs out of the repository's root
 * must be refused with a 400.
 */
package com.ibm.form.platform.front.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * A file-system repository configured by a .properties file in the extension folder, used
 * through the RepositoryConnector service the platform registers for it (by a test bundle's REST
 * resource): a document stored, listed, read, replaced and deleted; a missing one not found, a
 * path outside the repository's root refused.
 */
@Timeout(180)
class FileSystemRepositoryTest
{
    @Test
    void storeListReadReplaceDelete() throws Exception
    {
        File extensions = new File(System.getProperty("fsp.platform.dir"), "extensions");
        File config = new File(extensions, "p5-fs.properties");
        File bundle = new File(extensions, "test-p5.jar");
        File root = new File(System.getProperty("fsp.platform.dir"), "repository/p5");
        // Properties files are read as ISO 8859-1, and a backslash is an escape character there,
        // so Windows separators in the root path are turned into "/".
        Files.write(config.toPath(), ("service.factoryPid=ibm.repository.connector.fs\nfsp.pid=forms.fs\nname=forms-fs\n"
                + "root=" + root.getAbsolutePath().replace('\\', '/') + "\n").getBytes(StandardCharsets.ISO_8859_1));
        ExtensionBundle.write(bundle, "test.p5", FileSystemRepositoryResource.class, "com.ibm.form.platform.service.repository.connector");
        WebAppRunner webapp = new WebAppRunner();
        try
        {
            String document = "/fs/forms.fs/document?path=orders/order.xfdl";
            // Waits until the root folder listing answers 200, meaning the connector and the test
            // resource are both up, before any change is made.
            assertEquals(200, webapp.awaitStatus("/fs/forms.fs/folder?path=/", "user", "text/plain", 200, 30).statusCode());
            // The content is URL-encoded because "<", "/" and ">" would otherwise appear raw in
            // the query.
            assertEquals("stored", webapp.send("PUT", document + "&content=" + URLEncoder.encode("<XFDL/>", StandardCharsets.UTF_8), "user", "text/plain").body());
            assertEquals("order.xfdl", webapp.send("GET", "/fs/forms.fs/folder?path=orders", "user", "text/plain").body());
            assertEquals("<XFDL/>", webapp.send("GET", document, "user", "text/plain").body());
            // The document is also read straight from the file system under root, showing the
            // connector writes the plain bytes there.
            assertEquals("<XFDL/>", Files.readString(new File(root, "orders/order.xfdl").toPath()));

            webapp.send("PUT", document + "&content=" + URLEncoder.encode("<XFDL version=\"2\"/>", StandardCharsets.UTF_8), "user", "text/plain");
            assertEquals("<XFDL version=\"2\"/>", webapp.send("GET", document, "user", "text/plain").body());

            assertEquals("deleted", webapp.send("DELETE", document, "user", "text/plain").body());
            assertEquals(404, webapp.send("GET", document, "user", "text/plain").statusCode());
            // With no resources left in the folder, the StringJoiner in list yields an empty
            // string.
            assertEquals("", webapp.send("GET", "/fs/forms.fs/folder?path=orders", "user", "text/plain").body());

            // The "../" points above the repository's root; the connector's exception message
            // comes back through run as the body of a 400.
            HttpResponse<String> outside = webapp.send("GET", "/fs/forms.fs/document?path=../p1-cache.properties", "user", "text/plain");
            assertEquals(400, outside.statusCode());
            assertEquals("Illegal file access", outside.body());
        }
        finally
        {
            config.delete();
            bundle.delete();
            webapp.stop();
        }
    }
}
