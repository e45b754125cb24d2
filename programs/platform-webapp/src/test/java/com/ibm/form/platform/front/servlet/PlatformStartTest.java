package com.ibm.form.platform.front.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The web app starts the platform (every bundle started, start-up complete, also with a fragment
 * bundle in the extension folder); a .properties file dropped into the extension folder is
 * applied as a configuration (here: a new cache) and taken back when removed; stopping the web
 * app shuts the framework down.
 */
@Timeout(180)
class PlatformStartTest
{
    @Test
    void startConfigureAndStop() throws Exception
    {
        File config = new File(System.getProperty("fsp.platform.dir"), "extensions/p1-cache.properties");
        File fragment = new File(System.getProperty("fsp.platform.dir"), "extensions/test-fragment.jar");
        new JarOutputStream(new FileOutputStream(fragment), new Manifest(new ByteArrayInputStream(("Manifest-Version: 1.0\n"
                + "Bundle-ManifestVersion: 2\nBundle-SymbolicName: test.fragment\nBundle-Version: 1.0.0\n"
                + "Fragment-Host: ibm.fsp.pipes.rest\n").getBytes(StandardCharsets.ISO_8859_1)))).close();
        fragment.deleteOnExit();
        WebAppRunner webapp = new WebAppRunner();
        try
        {
            for (String bundle : new String[] {"org.apache.felix.scr", "ibm.fsp.core.dispatcher.simple", "ibm.fsp.core.front", "ibm.fsp.pipes.rest"})
            {
                assertTrue(webapp.logged(line -> line.endsWith("Starting the bundle " + bundle)), bundle);
            }
            assertTrue(webapp.logged(line -> line.contains("The platform start-up is complete.")));
            assertEquals(404, webapp.send("GET", "/caches/p1", "admin", "text/html").statusCode());

            Set<String> timers = timerThreads();
            Files.write(config.toPath(), ("service.factoryPid=ibm.cache.SimpleCacheFactory\n"
                    + "fsp.pid=ibm.cache.p1\nname=p1\ncleanupInterval=60\n").getBytes(StandardCharsets.ISO_8859_1));
            assertEquals(200, webapp.awaitStatus("/caches/p1", "admin", "text/html", 200, 20).statusCode());
            assertFalse(timers.containsAll(timerThreads())); // the cache's cleanup timer runs

            // a changed file updates the same configuration: still one cache p1
            Files.write(config.toPath(), ("service.factoryPid=ibm.cache.SimpleCacheFactory\n"
                    + "fsp.pid=ibm.cache.p1\nname=p1\nmaxCacheSize=10\ncleanupInterval=60\n").getBytes(StandardCharsets.ISO_8859_1));
            assertTrue(config.setLastModified(System.currentTimeMillis() + 2000));
            long deadline = System.currentTimeMillis() + 20000;
            while (webapp.countLogged(line -> line.contains(" applied from ") && line.endsWith("p1-cache.properties")) < 2
                    && System.currentTimeMillis() < deadline)
            {
                Thread.sleep(200);
            }
            String caches = webapp.send("GET", "/caches", "admin", "application/xml").body();
            assertEquals(1, caches.split("id=\"p1\"", -1).length - 1, caches);

            assertTrue(config.delete());
            assertEquals(404, webapp.awaitStatus("/caches/p1", "admin", "text/html", 404, 20).statusCode());
            // the removed cache's cleanup timer thread ends with it
            deadline = System.currentTimeMillis() + 5000;
            while (!timers.containsAll(timerThreads()) && System.currentTimeMillis() < deadline)
            {
                Thread.sleep(100);
            }
            assertTrue(timers.containsAll(timerThreads()), timerThreads() + " started after " + timers);
        }
        finally
        {
            config.delete();
            webapp.stop();
        }
        assertTrue(webapp.logged(line -> line.contains("The OSGi framework has stopped.")));
    }

    /** Names of the live threads of java.util.Timer objects, "Timer-n", unique in the JVM. */
    private static Set<String> timerThreads()
    {
        return Thread.getAllStackTraces().keySet().stream().map(Thread::getName).filter(n -> n.startsWith("Timer-")).collect(Collectors.toSet());
    }
}
