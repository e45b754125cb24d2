/*
 * Drives the cache administration REST resources of a running web application over HTTP, as the
 * users admin, user and auditor. CacheEntryBundle, dropped into the extensions folder, puts the
 * entry greeting into the cache "rest", and the test waits for it to show. It then checks the
 * cache list, the entry count, the entry and its value, who may delete, the delete itself and the
 * 404 for an unknown cache.
 */
package com.ibm.form.platform.front.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The cache administration resources, with an entry an extension bundle put into the cache
 * "rest"; only an administrator may read and delete, and an unknown cache is not found.
 */
@Timeout(180)
class CacheAdminTest
{
    @Test
    void browseAndDeleteEntry() throws Exception
    {
        File bundle = new File(System.getProperty("fsp.platform.dir"), "extensions/test-cache-entry.jar");
        WebAppRunner webapp = new WebAppRunner();
        try
        {
            ExtensionBundle.write(bundle, "test.cache.entry", CacheEntryBundle.class);
            // The bundle is picked up asynchronously, so the key list is polled every 200 ms for
            // up to 20 seconds, about 100 tries. Because keys starts empty, the loop asks at least
            // once.
            long deadline = System.currentTimeMillis() + 20000;
            String keys = "";
            while (!keys.contains("greeting") && System.currentTimeMillis() < deadline)
            {
                Thread.sleep(200);
                keys = webapp.send("GET", "/caches/rest/keys", "admin", "text/html").body();
            }
            // Passing keys as the message shows the last listing if the entry never appeared.
            assertTrue(keys.contains("greeting"), keys);

            HttpResponse<String> caches = webapp.send("GET", "/caches", "admin", "text/html");
            assertTrue(caches.body().contains("rest"), caches.body());
            assertEquals(403, webapp.send("GET", "/caches", "user", "text/html").statusCode());
            HttpResponse<String> cache = webapp.send("GET", "/caches/rest", "admin", "application/x-ibm-rollup+json");
            // The rollup JSON reports the count as a string, and a count of one means the bundle's
            // greeting is the only entry in the cache.
            assertTrue(cache.body().contains("\"Entries\":\"1\""), cache.body());
            HttpResponse<String> entry = webapp.send("GET", "/caches/rest/keys/greeting", "admin", "text/html");
            assertEquals(200, entry.statusCode());
            HttpResponse<String> value = webapp.send("GET", "/caches/rest/keys/greeting/value", "admin", "text/plain");
            assertTrue(value.body().contains("hello"), value.body());

            // the cache resources are not there for a user without the role admin; a reader who has
            // it may not delete
            assertEquals(404, webapp.send("DELETE", "/caches/rest/keys/greeting", "user", null).statusCode());
            assertEquals(403, webapp.send("DELETE", "/caches/rest/keys/greeting", "auditor", null).statusCode());
            HttpResponse<String> deleted = webapp.send("DELETE", "/caches/rest/keys/greeting", "admin", null);
            assertTrue(deleted.statusCode() < 300, deleted.statusCode() + deleted.body());
            // After a successful delete, the key list no longer names the entry.
            assertFalse(webapp.send("GET", "/caches/rest/keys", "admin", "text/html").body().contains("greeting"));

            assertEquals(404, webapp.send("GET", "/caches/nosuchcache", "admin", "text/html").statusCode());
        }
        finally
        {
            // The jar is removed before the web app stops, also after a failed assertion.
            bundle.delete();
            webapp.stop();
        }
    }
}
