// Stand-in for the app server's CompoundClassLoader (not served by any registry): an application
// class loader over a list of class paths (folders or jars) that can grow and shrink at run time.
// It loads the classes found on its paths itself (parent last, as the app server's parent-last
// mode does), everything else through its parent; reload() makes newly added paths visible.
package com.ibm.ws.classloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompoundClassLoader extends ClassLoader {

	private final List<String> paths = new ArrayList<String>();

	private URLClassLoader finder;

	public CompoundClassLoader(String[] paths, ClassLoader parent) {
		super(parent);
		this.paths.addAll(Arrays.asList(paths));
		reload();
	}

	public synchronized void addPaths(String[] added) {
		paths.addAll(Arrays.asList(added));
	}

	public synchronized void removePaths(String[] removed) {
		paths.removeAll(Arrays.asList(removed));
	}

	/** Looks the classes up on the current paths from now on. */
	public synchronized void reload() {
		List<URL> urls = new ArrayList<URL>();
		try {
			for (String path : paths)
				urls.add(new File(path).toURI().toURL());
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(e);
		}
		finder = new URLClassLoader(urls.toArray(new URL[0]), null);
	}

	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			if (c == null && !name.startsWith("java.") && !name.startsWith("javax.")) //$NON-NLS-1$ //$NON-NLS-2$
				c = findOwnClass(name);
			if (c == null)
				c = getParent().loadClass(name);
			if (resolve)
				resolveClass(c);
			return c;
		}
	}

	private synchronized Class<?> findOwnClass(String name) throws ClassNotFoundException {
		URL url = finder.getResource(name.replace('.', '/') + ".class"); //$NON-NLS-1$
		if (url == null)
			return null;
		try (InputStream in = url.openStream()) {
			byte[] bytes = in.readAllBytes();
			return defineClass(name, bytes, 0, bytes.length);
		} catch (IOException e) {
			throw new ClassNotFoundException(name, e);
		}
	}
}
