package com.ibm.form.platform.front.servlet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Packs a test class (with its member classes) as an integrator's bundle with that class as its
 * activator, for the platform's extension folder.
 */
public final class ExtensionBundle
{
    private ExtensionBundle()
    {
    }

    /** imports: packages of the platform's bundles the class uses, besides the framework's. */
    public static void write(File jar, String symbolicName, Class<?> activator, String... imports) throws Exception
    {
        Manifest manifest = new Manifest();
        Attributes main = manifest.getMainAttributes();
        main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        main.putValue("Bundle-ManifestVersion", "2");
        main.putValue("Bundle-SymbolicName", symbolicName);
        main.putValue("Bundle-Version", "1.0.0");
        main.putValue("Bundle-Activator", activator.getName());
        main.putValue("Import-Package", "org.osgi.framework" + (imports.length == 0 ? "" : "," + String.join(",", imports)));
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), manifest))
        {
            List<Class<?>> types = new ArrayList<Class<?>>(List.of(activator.getDeclaredClasses()));
            types.add(0, activator);
            for (Class<?> type : types)
            {
                String name = type.getName().replace('.', '/') + ".class";
                try (InputStream in = type.getClassLoader().getResourceAsStream(name))
                {
                    out.putNextEntry(new JarEntry(name));
                    in.transferTo(out);
                }
            }
        }
    }
}
