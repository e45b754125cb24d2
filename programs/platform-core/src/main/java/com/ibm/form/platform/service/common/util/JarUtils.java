package com.ibm.form.platform.service.common.util;

import com.ibm.form.platform.service.common.nl.Messages;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility functions for manipulation of JAR files.
 * 
 */
public class JarUtils 
{
	/**
	 * Logger
	 */
	private static Log log;
	
	/** Returns the Log */
	private static Log getLog()
	{
		if (log == null)
		{
			log = LogFactory.getLog(JarUtils.class);
		}
		return log;
	}
	
	/** Jars up a directory to the given file (with a default manifest)
	 * @param folder the folder to jar
	 * @param jarfile the file to place the jar files in
	 * @throws IOException 
	 * @throws IllegalArgumentException indicates that folder is not a directory
	 */
	public static void jarDirectory (File folder, File jarfile) throws IOException, IllegalArgumentException
	{
		jarDirectory(folder, jarfile, null);
	}
	
	/** Jars up a directory to the given file
	 * @param folder the folder to jar
	 * @param jarfile the file to place the jar files in
	 * @param manifest a manifest to place in the jar
	 * @throws IOException 
	 * @throws IllegalArgumentException if folder is not a folder
	 */
	public static void jarDirectory (File folder, File jarfile, Manifest manifest) throws IOException, IllegalArgumentException
	{
        if (manifest == null)
        {
            manifest = new Manifest();
            // Manifest-Version is set so the default manifest carries the version header the JAR
            // format requires.
            manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        }

        JarOutputStream out = new JarOutputStream(new FileOutputStream (jarfile), manifest);
		try
		{
			// A null prefix keeps top-level entries at the root, giving names such as "a.txt" and
			// "sub/b.txt".
			jarDirectory(null, folder, out);
		}
		finally
		{
			out.close();
		}
	}
	
	/** Jars up a directory to the given stream
	 * @param prefix the path to prefix all entries with
	 * @param folder the folder to jar
	 * @param out the jar outoput stream
	 * @throws IOException 
	 * @throws IllegalArgumentException indicates that folder is not a directory
	 */
	public static void jarDirectory (String prefix, File folder, JarOutputStream out) throws IOException, IllegalArgumentException
	{
		if (!folder.isDirectory()) throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.JarUtils_NotADirError, folder));
		// Entry order follows File.list, which the file system decides.
		String[] entries = folder.list();
		for (int i=0; i<entries.length; i++)
		{
			File f = new File(folder, entries[i]);
			String name = (prefix != null ? (prefix + "/") : "") + f.getName();
			// JarOutputStream already wrote the manifest passed to its constructor, so a top-level
			// META-INF/MANIFEST.MF in the folder is always skipped to avoid a duplicate entry.
			// Directories add no entries of their own, so empty ones are absent from the jar.
			if (f.isDirectory() || name.equalsIgnoreCase("meta-inf/manifest.mf") )
			{
				// Hidden directories are skipped, but hidden files are still added.
				if (f.isDirectory() && !f.isHidden())
				{
					jarDirectory(name, f, out);
				}
			}
			else
			{
				FileInputStream in = new FileInputStream(f);
				try
				{
					// Add ZIP entry to output stream.
					ZipEntry entry = new ZipEntry(name);
					out.putNextEntry(entry);
					
					out.write(IOUtils.toByteArray(in));
				}
				finally
				{
					in.close();
				}
			}	
		}
	}
	
	/**
	 * Extracts the contents of a jar file into a directory.
	 * @param jar the jar to extract
	 * @param folder the folder to extract the contents to
	 * @throws IOException 
	 */
	public static void extractJar (JarFile jar, File folder) throws IOException
	{
		if (!folder.exists()) folder.mkdirs();
		Enumeration e = jar.entries();
		while (e.hasMoreElements())
		{
			JarEntry je = (JarEntry) e.nextElement();
			// With folder /out, entry "../x" resolves to /x and "../out2/y" to /out2/y. Neither
			// starts with "/out/", so both are skipped. The trailing separator is what rejects the
			// sibling /out2.
			File file = new File(folder, je.getName());
			// skip entries that would resolve outside the target folder
			if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator))
			{
				continue;
			}
			if (je.isDirectory())
			{
				if (!file.exists()) file.mkdirs();
			}
			else
			{
				getLog().info(LocalizedStringFormat.bindAsApp(Messages.JarUtils_ProcessingFileMsg, file));
				// Entries may arrive without their directory entries, so parent directories are
				// created on demand.
				if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(file);
				try
				{
					InputStream jis = jar.getInputStream(je);
					try
					{
						fos.write(IOUtils.toByteArray(jis));
					}
					finally
					{
						jis.close();
					}
				}
				finally
				{
					fos.close();
				}
			}
		}		
	}
	
    /**
     * Returns the given resource as a stream.
     * @param jar the jar file containing the resource
     * @param resource the resource to retrieve
     * @return InputStream, or null if the resource is not in the jar
     * @throws IOException 
     */
    public static InputStream getResourceAsStream (JarFile jar, String resource) throws IOException {
        InputStream is = null;
        Enumeration e = jar.entries();
        // Names match exactly and case-sensitively, and the first matching entry wins.
        while (e.hasMoreElements() && is == null)
        {
            JarEntry je = (JarEntry) e.nextElement();
            if (resource.equals(je.getName()) )
            {
                is = jar.getInputStream(je);
            }
        }
        return is;
    }
}
