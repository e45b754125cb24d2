/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.ifx;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.error.UWIException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

/**
 * The extension manager: a registry of interface implementations by interface name, and the loader
 * of extensions. An extension is a class implementing Extension with a public no-argument
 * constructor, named in its jar's META-INF/services/com.ZenmeZa.ifx.Extension (the
 * java.util.ServiceLoader convention); loading one calls its extensionInit with this IFX, where it
 * registers what it offers (a SignatureService, a FunctionCall, ...).
 */
public class IFX extends IFSObjectImplBase {

	private static final class Registration {
		final IFSObject object;
		final String interfaceName;
		final int version;

		Registration(IFSObject object, String interfaceName, int version) {
			this.object = object;
			this.interfaceName = interfaceName;
			this.version = version;
		}
	}

	private final List<Registration> registry = new ArrayList<Registration>();
	private final List<Extension> extensions = new ArrayList<Extension>();

	/**
	 * Registers theObject as an implementation of theInterfaceName. Later registrations of the same
	 * name come first on lookup. The remaining arguments (version range, flags, target, listener)
	 * are kept out of the lookup.
	 */
	public void registerInterface(IFSObject theObject, String theInterfaceName, int theInterfaceVersion,
			int theMinVersion, int theObjectVersion, int theFlags, String theTarget, IFXListener theListener)
			throws UWIException {
		if (theObject == null || theInterfaceName == null) {
			throw new UWIException("registerInterface needs an object and an interface name"); //$NON-NLS-1$
		}
		synchronized (registry) {
			registry.add(0, new Registration(theObject, theInterfaceName, theInterfaceVersion));
		}
	}

	/**
	 * The latest implementation registered under theInterfaceName, or null. A name that matches no
	 * registration exactly is matched on its last part, so "com.uwi.MIMEManager" finds the one
	 * registered as "com.ZenmeZa.MIMEManager".
	 */
	public IFSObject lookupInterface(String theInterfaceName, int theVersion, int theFlags, String theTarget,
			IFSObject theContext) throws UWIException {
		if (theInterfaceName == null) {
			return null;
		}
		String simple = simpleName(theInterfaceName);
		IFSObject bySimpleName = null;
		synchronized (registry) {
			for (Registration registration : registry) {
				if (registration.interfaceName.equals(theInterfaceName)) {
					return registration.object;
				}
				if (bySimpleName == null && simpleName(registration.interfaceName).equals(simple)) {
					bySimpleName = registration.object;
				}
			}
		}
		return bySimpleName;
	}

	private static String simpleName(String name) {
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/**
	 * Loads the extensions in the jar files of theDirectory (and, with theRecurse, of its
	 * subdirectories): each jar gets its own class loader below this one, and every Extension it
	 * names is created and initialised. A missing directory holds no extensions.
	 */
	public void scanForExtensions(String theDirectory, boolean theRecurse) throws UWIException {
		if (theDirectory == null) {
			return;
		}
		List<URL> jars = new ArrayList<URL>();
		collectJars(new File(theDirectory), theRecurse, jars);
		for (URL jar : jars) {
			@SuppressWarnings("resource")
			URLClassLoader loader = new URLClassLoader(new URL[] { jar }, IFX.class.getClassLoader());
			initExtensions(loader, jar);
		}
	}

	private static void collectJars(File directory, boolean recurse, List<URL> jars) throws UWIException {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		java.util.Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				if (recurse) {
					collectJars(file, recurse, jars);
				}
			} else if (file.getName().toLowerCase().endsWith(".jar")) { //$NON-NLS-1$
				try {
					jars.add(file.toURI().toURL());
				} catch (MalformedURLException e) {
					throw new UWIException(e);
				}
			}
		}
	}

	/** Loads the extensions named on the engine's own class path; called once at engine start. */
	public void loadClassPathExtensions() throws UWIException {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		initExtensions(loader != null ? loader : IFX.class.getClassLoader(), null);
	}

	private void initExtensions(ClassLoader loader, URL onlyFrom) throws UWIException {
		try {
			for (ServiceLoader.Provider<Extension> provider : (Iterable<ServiceLoader.Provider<Extension>>) ServiceLoader
					.load(Extension.class, loader).stream()::iterator) {
				if (onlyFrom != null && !onlyFrom.equals(codeSource(provider.type()))) {
					continue; // found through the parent loader, not in this jar
				}
				Extension extension;
				synchronized (extensions) {
					if (alreadyLoaded(provider.type())) {
						continue;
					}
					extension = provider.get();
					extensions.add(extension);
				}
				extension.extensionInit(this);
			}
		} catch (ServiceConfigurationError e) {
			throw new UWIException(e.getMessage(), e);
		}
	}

	private boolean alreadyLoaded(Class<?> type) {
		for (Extension loaded : extensions) {
			if (loaded.getClass() == type) {
				return true;
			}
		}
		return false;
	}

	private static URL codeSource(Class<?> type) {
		java.security.CodeSource source = type.getProtectionDomain().getCodeSource();
		return source == null ? null : source.getLocation();
	}
}
