/*
 * Tracks one .properties file and pushes its trimmed entries to a ConfigServicePropertyProvider
 * under the file's URL string. Install, update and uninstall map to installConfig, updateConfig
 * and deleteConfig. Because no bundle exists, the state is kept locally. When there is no
 * provider, those three methods return true without touching any state. Otherwise they return
 * false, and start never does anything.
 */
package com.ibm.form.platform.service.framework;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

public class DeployedProperties implements DeployedArtifact {
    private static Log _log;
    private File _file;
    private String _location;

    /**
     * Takes only two values: UNINSTALLED, or ACTIVE after a successful install.
     */
    private int _state;
    private long _lastUpdate;

    /**
     * Create a properties deployed artifact.
     *
     * @param file
     *            the file that contains the properties file
     */
    public DeployedProperties(File file) {
        _file = file;
        _lastUpdate = -1;
        _state = Bundle.UNINSTALLED;

        try {
            _location = _file.toURL().toString();
        } catch (MalformedURLException ex) {
            throw new ServicesPlatformException(ex);
        }
    }

    public boolean needsUpdate(BundleContext bc, ConfigServicePropertyProvider aProvider) {
        return _file.lastModified() > _lastUpdate;
    }

    public boolean update(BundleContext bc, ConfigServicePropertyProvider aProvider) throws BundleException,
        FileNotFoundException {
        // With no provider, _lastUpdate is unchanged, so needsUpdate stays true and the next scan
        // retries.
        if (aProvider == null)
            return true;

        Properties aProps = getProperties();

        aProvider.updateConfig(_location, aProps);

        _lastUpdate = _file.lastModified();

        return false;
    }

    protected Log getLog() {
        if (_log == null)
            _log = LogFactory.getLog(DeployedProperties.class);

        return _log;
    }

    public boolean install(BundleContext bc, ConfigServicePropertyProvider aProvider) throws BundleException,
        IOException {
        // Without a provider the state stays UNINSTALLED and _lastUpdate stays -1. The caller
        // therefore never starts this artifact and calls install again on the next scan.
        if (aProvider == null)
            return true;

        Properties aProps = getProperties();

        aProvider.installConfig(_location, aProps);

        _lastUpdate = _file.lastModified();
        // ACTIVE routes later file changes to update instead of install.
        _state = Bundle.ACTIVE;

        return false;
    }

    public boolean uninstall(BundleContext bc, ConfigServicePropertyProvider aProvider) {
        if (aProvider == null)
            return true;

        // The reset makes needsUpdate true again, so the file is reloaded if it is handled later.
        _lastUpdate = -1;

        aProvider.deleteConfig(_location);

        _state = Bundle.UNINSTALLED;

        return false;
    }

    public boolean start(BundleContext bc, ConfigServicePropertyProvider aProvider) throws BundleException {
        // Nothing to start, and returning false keeps the artifact off the change list.
        return false;
    }

    /**
     * Retrieves the current state of the bundle.
     *
     * @return the current state of the bundle.
     */
    public int getState() {
        return _state;
    }

    /**
     * Reads the file on every call, and a read failure becomes a ServicesPlatformException. The
     * loop trims trailing spaces that load keeps, so "port=80  " yields "80".
     */
    private Properties getProperties() {
        Properties aProps = new Properties();

        FileInputStream aStream = null;

        try {
            aStream = new FileInputStream(_file);
            aProps.load(aStream);
        } catch (IOException ex) {
            throw new ServicesPlatformException(ex);
        } finally {
            try {
                if (aStream != null)
                    aStream.close();
            } catch (IOException ex) {
                _log.debug("Could not close stream to " + _file.getAbsolutePath() + ": " + ex.getLocalizedMessage());
            }
        }

        // Only values of existing keys are replaced, so setting them while iterating the key set
        // is not a structural change.
        for (Object propKey : aProps.keySet()) {
            String propValue = aProps.getProperty((String) propKey);

            if (propValue != null)
                aProps.setProperty((String) propKey, propValue.trim());
        }

        return aProps;
    }

    /**
     * Retrieves the location of the properties file.
     *
     * @return the location.
     */
    public String getLocation() {
        return _location;
    }

}
