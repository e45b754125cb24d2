package com.ibm.form.platform.front.servlet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Packs a test class as an integrator's bundle with that class as its activator, for the
 * platform's extension folder.
 */
public final class ExtensionBundle
{
    private ExtensionBundle()
    {
    }

    public static void write(File jar, String symbolicName, Class<?> activator) throws Exception
    {
        Manifest manifest = new Manifest();
        Attributes main = manifest.getMainAttributes();
        main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        main.putValue("Bundle-ManifestVersion", "2");
        main.putValue("Bundle-SymbolicName", symbolicName);
        main.putValue("Bundle-Version", "1.0.0");
        main.putValue("Bundle-Activator", activator.getName());
        main.putValue("Import-Package", "org.osgi.framework");
        String name = activator.getName().replace('.', '/') + ".class";
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest);
             InputStream in = activator.getClassLoader().getResourceAsStream(name))
        {
            out.putNextEntry(new JarEntry(name));
            in.transferTo(out);
        }
    }
}
