package com.ibm.form.platform.front.servlet;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The platform's messages and events go where log4j.properties says, the platform folder's
 * logs/platform.log: the framework's start-up messages, the logging bundle's start event, and the
 * REST engine's error for a refused request.
 */
@Timeout(180)
class LoggingTest
{
    @Test
    void messagesAndEventsInTheLogFile() throws Exception
    {
        WebAppRunner webapp = new WebAppRunner();
        try
        {
            webapp.send("GET", "/caches", "user", "text/html");
            assertTrue(webapp.logged(line -> line.contains("INFO") && line.contains("The platform start-up is complete.")));
            assertTrue(webapp.logged(line -> line.contains("com.ibm.form.platform.service.logging.impl.Activator")));
            assertTrue(webapp.logged(line -> line.contains("ERROR") && line.contains("CLFNI1447E") && line.contains("/caches")));
        }
        finally
        {
            webapp.stop();
        }
    }
}
