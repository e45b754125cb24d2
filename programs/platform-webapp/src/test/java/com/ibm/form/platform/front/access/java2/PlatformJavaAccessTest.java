package com.ibm.form.platform.front.access.java2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.form.platform.front.access.java.WorkRequest;
import com.ibm.form.platform.front.servlet.ExtensionBundle;
import com.ibm.form.platform.service.common.util.ClassUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * An integrator's Java code starts the platform on its folder (FSPJARS.jar and FSPBUNDLES.jar
 * on its class path), and runs a request through action, view and render, twice. A class name
 * loaded through the platform's class utilities comes from the class loader asked for.
 */
@Timeout(180)
class PlatformJavaAccessTest
{
    @Test
    void performWork() throws Exception
    {
        File bundle = new File(System.getProperty("fsp.platform.dir"), "extensions/test-greeting.jar");
        ExtensionBundle.write(bundle, "test.greeting", GreetingResource.class);
        try
        {
            PlatformJavaAccess access = PlatformJavaAccess.getInstance(System.getProperty("fsp.platform.dir"));
            try
            {
                // the second answer comes from the REST cache
                for (int i = 0; i < 2; i++)
                {
                    WorkRequest request = access.createRequest("/greeting/integrator");
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    request.setOutputStream(out);
                    assertTrue(access.performWork(request));
                    assertEquals("hello integrator #1", out.toString(StandardCharsets.UTF_8));
                }
            }
            finally
            {
                PlatformJavaAccess.releaseInstance();
            }
            // a platform stopped in this JVM does not start again
            assertThrows(RuntimeException.class, () -> PlatformJavaAccess.getInstance(System.getProperty("fsp.platform.dir")));
        }
        finally
        {
            bundle.delete();
        }
    }

    @Test
    void classLoadedFromTheLoaderAsked() throws Exception
    {
        String name = PlatformJavaAccessTest.class.getName();
        URL classes = PlatformJavaAccessTest.class.getProtectionDomain().getCodeSource().getLocation();
        try (URLClassLoader isolated = new URLClassLoader(new URL[] {classes}, null))
        {
            assertSame(PlatformJavaAccessTest.class, ClassUtils.loadClass(name));
            assertSame(isolated, ClassUtils.loadClass(isolated, name).getClassLoader());
        }
    }
}
