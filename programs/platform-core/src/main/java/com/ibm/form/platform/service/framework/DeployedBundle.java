/*
 * Deploys one jar file as an OSGi bundle, using the file's URL string as the bundle location.
 * install adopts a bundle already installed at that location, then adopts and updates any bundle
 * with the same symbolic name and major.minor version, and installs the jar only if neither
 * matched. update streams the file into the adopted bundle, uninstall removes it, and start starts
 * it unless it is a fragment. _lastUpdate, compared with the file's modification time, drives
 * needsUpdate, and _bundle stays null until install, so getState reports UNINSTALLED before then.
 */
package com.ibm.form.platform.service.framework;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.framework.nl.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.Version;
import org.osgi.service.packageadmin.PackageAdmin;

public class DeployedBundle implements DeployedArtifact {
    /**
     * Shared by all instances and filled lazily by getLog.
     */
    private static Log _log;
    private File _file;
    private String _location;
    private Bundle _bundle;

    /**
     * Modification time recorded at the last install or update. The starting value of -1 makes
     * needsUpdate true, because lastModified returns 0 or more.
     */
    private long _lastUpdate;

    /**
     * Create a jar deployed artifact.
     *
     * @param file
     *            the file that contains the jar
     */
    public DeployedBundle(File file) {
        _file = file;
        _lastUpdate = -1;

        try {
            // For example, /deploy/a.jar becomes file:/deploy/a.jar. That string is matched
            // against installed bundle locations and passed to installBundle.
            _location = _file.toURL().toString();
        } catch (MalformedURLException ex) {
            throw new ServicesPlatformException(ex);
        }
    }

    public boolean needsUpdate(BundleContext bc, ConfigServicePropertyProvider aProvider) {
        // Strictly greater, so a file whose time equals the recorded one is not reloaded.
        return _file.lastModified() > _lastUpdate;
    }

    public boolean update(BundleContext bc, ConfigServicePropertyProvider aProvider) throws BundleException,
            FileNotFoundException {

        InputStream fis = null;

        try {
            fis = new FileInputStream(_file);
            // Needs _bundle to have been set by install. The stream is closed in the finally block
            // whether or not the update throws.
            _bundle.update(fis);

            // Recorded only after the update succeeds, so a failed update leaves needsUpdate true
            // and the next scan tries again.
            _lastUpdate = _file.lastModified();

            return true;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    _log.debug("Could not close stream to " + _file.getAbsolutePath() + ": "
                            + ex.getLocalizedMessage());
                }
            }
        }
    }

    protected Log getLog() {
        if (_log == null) {
            _log = LogFactory.getLog(DeployedBundle.class);
        }

        return _log;
    }

    /**
     * Installs the bundle, or updates an installed bundle with the same location
     * or with the same symbolic name and major.minor version.
     * 
     * @param bc
     * @throws BundleException
     * @throws IOException
     */
    public boolean install(BundleContext bc, ConfigServicePropertyProvider aProvider) throws BundleException,
	IOException {
	// One snapshot serves both the location match and the symbolic-name match below.
	final Bundle[] bundles = bc.getBundles(); 

	// The first bundle at the same location is adopted and updated only if the file is newer. The
	// loop then ends, but the name match below still runs.
	for (int index = 0 ; index < bundles.length ; ++index)
	    if (bundles[index].getLocation().equals(_location)) {
		_bundle = bundles[index];
		getLog().warn(LocalizedStringFormat.bind(Messages.DeployedBundle_BundleAlreadyInstalled, _file.getAbsolutePath()));

		if (needsUpdate(bc, aProvider))
		    update(bc, aProvider);
		break;
	    }

	String newSymbolicName = null, newVersionString = null;
	Version newVersion = null;
		
	JarFile aJarFile = null;
	try {
	    String unableTo;

	    // The jar is opened only to read the symbolic name and version, and it is closed in
	    // finally. Missing manifest data ends install with an IOException.
	    aJarFile = new JarFile(_file, true);
	    final Manifest manifest = aJarFile.getManifest();
	    if (manifest == null) {
		unableTo = Messages.DeployedBundle_UnableToFindTheManifest.toStringAsApp(); 
		throw new IOException(unableTo);
	    }
	    final Attributes attributes = manifest.getMainAttributes();
	    if (attributes == null) {
		unableTo = Messages.DeployedBundle_UnableToFindTheMainAttributes.toStringAsApp(); 
		throw new IOException(unableTo);
	    }
	    newSymbolicName = attributes.getValue("Bundle-SymbolicName");
	    if (newSymbolicName == null) {
		unableTo = LocalizedStringFormat.bindAsApp(Messages.DeployedBundle_UnableToFindTheSpecifiedManifestProperty,
			"Bundle-SymbolicName"); 
		throw new IOException(unableTo);
	    }
	    // Drops directives after the first semicolon, so "com.x.y; singleton:=true" becomes
	    // "com.x.y".
	    newSymbolicName = newSymbolicName.split(";")[0].trim();
	    newVersionString = attributes.getValue("Bundle-Version");
	    if (newVersionString == null) {
		unableTo = LocalizedStringFormat.bindAsApp(Messages.DeployedBundle_UnableToFindTheSpecifiedManifestProperty,
			"Bundle-Version"); 
		throw new IOException(unableTo);
	    }
	} finally {
	    try {
		if (aJarFile != null)
		    aJarFile.close();
	    } catch (IOException ex) {
		getLog().error(LocalizedStringFormat.bind(Messages.DeployedBundle_UnableToCloseTheJar, _location), ex);
	    }
	}

	newVersion = new Version(newVersionString);
			
	// first look for a version we can bind to
	for (int bundleIndex = 0; bundleIndex < bundles.length ; ++bundleIndex)
	    if (newSymbolicName.equals(bundles[bundleIndex].getSymbolicName())) {
		// Installed bundles without a Bundle-Version header cannot be compared and are skipped.
		final String bundleVersionString = bundles[bundleIndex].getHeaders().get("Bundle-Version");

		if (bundleVersionString == null) 
		    continue;

		final Version bundleVersion = new Version(bundleVersionString);

		// Micro and qualifier are ignored, so 2.3.7 matches an installed 2.3.0 but not 2.4.0. The
		// loop has no break, so each match is updated and the last one stays in _bundle.
		if (bundleVersion.getMajor() == newVersion.getMajor() && bundleVersion.getMinor() == newVersion.getMinor()) {
		    // same major.minor: update the installed bundle with this jar
		    _bundle = bundles[bundleIndex];
		    update(bc, aProvider);
		}
	    }

	// Reached with _bundle still null only when neither loop found a match.
	if (_bundle == null) {
	    // jar did not appear in bundles[] so install it
	    _bundle = bc.installBundle(_location);
	    _lastUpdate = _file.lastModified();
	}

	// Always true, so the caller queues every processed jar for a start.
	return true;
    }

    public boolean uninstall(BundleContext bc, ConfigServicePropertyProvider aProvider) {
        try {
            // The null check makes a repeated uninstall do nothing. Resetting _lastUpdate makes
            // needsUpdate true again for a later install.
            if (_bundle != null) {
                _lastUpdate = -1;
                _bundle.uninstall();
                _bundle = null;
            }

            // Returns false on both paths. A failed uninstall is logged, not thrown.
            return false;
        } catch (BundleException ex) {
            getLog().error(LocalizedStringFormat.bind(Messages.DeployedBundle_UnableToUninstallTheBundle, _location),
                    new ServicesPlatformException(ex));
            return false;
        }
    }

    public boolean start(BundleContext bc, ConfigServicePropertyProvider aProvider) throws BundleException {

	// Fragment bundles can not be started.
	// Just check if the bundle is a fragment (non-zero).

	try {
	    // If the PackageAdmin service is absent, the bundle is treated as a non-fragment and
	    // started.
	    final ServiceReference ref = bc.getServiceReference(PackageAdmin.class.getName());
	    final PackageAdmin packageAdmin = (ref==null) ? null : (PackageAdmin) bc.getService(ref);
	    // getBundleType returns a bit mask, so the fragment bit is tested with &.
	    final boolean fragment = packageAdmin != null && (packageAdmin.getBundleType(_bundle) & PackageAdmin.BUNDLE_TYPE_FRAGMENT) != 0;
	    if (packageAdmin != null)
		bc.ungetService(ref);

	    // Fragments are not started, and false keeps them from being queued again.
	    if (fragment)
		return false;

	    // Returning true makes the caller keep the bundle on its change list for the next pass.
	    _bundle.start();
	    return true;
	      
	} 
	catch (BundleException ex) {
	    throw ex;
	}
    }

    /**
     * Retrieves the current state of the bundle.
     *
     * @return the current state of the bundle.
     */
    public int getState() {
        // Covers both the time before install and the time after uninstall.
        if (_bundle == null) {
            return Bundle.UNINSTALLED;
        }

        return _bundle.getState();
    }

    /**
     * Retrieves the source location of the bundle.
     *
     * @return the source location.
     */
    public String getLocation() {
        return _location;
    }

}
