/*
 * Checks that a parameter set on a Java WorkRequest reaches a JAX-RS resource as its @QueryParam
 * value. The test packs EchoResource into a jar in the platform's extensions folder and starts the
 * platform in-process through PlatformJavaAccess. It then sends "/echo" with the parameter text
 * and reads the answer from the request's output stream. The jar is written before getInstance,
 * and the platform is released before the jar is deleted.
 */
package com.ibm.form.platform.front.access.java2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.form.platform.front.access.java.WorkRequest;
import com.ibm.form.platform.front.servlet.ExtensionBundle;
import com.ibm.javax.ws.rs.GET;
import com.ibm.javax.ws.rs.Path;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.QueryParam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * The parameters an integrator sets on a Java request are the query a resource's @QueryParam
 * reads.
 */
@Timeout(180)
class JavaRequestParameterTest
{
    /** The resource "echo", answering its query parameter "text". */
    @Path("echo")
    public static class EchoResource implements BundleActivator
    {
        @GET
        @Produces("text/plain")
        public String echo(@QueryParam("text") String text)
        {
            // This is plain concatenation, so a request without the parameter text would answer
            // "echo null".
            return "echo " + text;
        }

        public void start(BundleContext context)
        {
            Hashtable<String, Object> props = new Hashtable<String, Object>();
            props.put("ibm.REST.root", "true");
            // A fresh instance is registered under Object with ibm.REST.root set, the same way the
            // other test resources here publish a REST root.
            context.registerService(Object.class.getName(), new EchoResource(), props);
        }

        public void stop(BundleContext context)
        {
        }
    }

    @Test
    void parametersReachQueryParam() throws Exception
    {
        File bundle = new File(System.getProperty("fsp.platform.dir"), "extensions/test-echo.jar");
        ExtensionBundle.write(bundle, "test.echo", EchoResource.class);
        try
        {
            PlatformJavaAccess access = PlatformJavaAccess.getInstance(System.getProperty("fsp.platform.dir"));
            try
            {
                WorkRequest request = access.createRequest("/echo");
                // The value holds a space and an ampersand, both special in a query string, so the
                // assertion below shows the value arrives whole rather than split at the "&".
                request.setParameter("text", "a b&c");
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                request.setOutputStream(out);
                assertTrue(access.performWork(request));
                assertEquals("echo a b&c", out.toString(StandardCharsets.UTF_8));
            }
            finally
            {
                // The inner finally releases the platform even when an assertion fails, before the
                // outer one deletes the jar.
                PlatformJavaAccess.releaseInstance();
            }
        }
        finally
        {
            bundle.delete();
        }
    }
}
