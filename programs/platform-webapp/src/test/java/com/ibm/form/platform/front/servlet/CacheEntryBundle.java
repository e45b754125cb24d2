package com.ibm.form.platform.front.servlet;

import com.ibm.form.platform.service.cache.CacheService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * An integrator's bundle for the extension folder: on start it puts the entry
 * "greeting" = "hello" into the cache named "rest". {@link #write(File)} packs this class as such
 * a bundle.
 */
public class CacheEntryBundle implements BundleActivator
{
    public void start(BundleContext context) throws Exception
    {
        ServiceReference[] refs = context.getServiceReferences(CacheService.class.getName(), "(cache.name=rest)");
        ((CacheService) context.getService(refs[0])).put("greeting", "hello");
    }

    public void stop(BundleContext context)
    {
    }

    static void write(File jar) throws Exception
    {
        Manifest manifest = new Manifest();
        Attributes main = manifest.getMainAttributes();
        main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        main.putValue("Bundle-ManifestVersion", "2");
        main.putValue("Bundle-SymbolicName", "test.cache.entry");
        main.putValue("Bundle-Version", "1.0.0");
        main.putValue("Bundle-Activator", CacheEntryBundle.class.getName());
        main.putValue("Import-Package", "org.osgi.framework");
        String name = CacheEntryBundle.class.getName().replace('.', '/') + ".class";
        try (OutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
             InputStream in = CacheEntryBundle.class.getClassLoader().getResourceAsStream(name))
        {
            ((JarOutputStream) out).putNextEntry(new JarEntry(name));
            in.transferTo(out);
        }
    }
}
