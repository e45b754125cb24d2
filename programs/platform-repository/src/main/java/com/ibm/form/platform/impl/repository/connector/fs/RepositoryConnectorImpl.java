/*
 * Configurable OSGi component that exposes a directory as a repository and opens sessions on it.
 * Configuration arrives through updated, which applies the properties through PropertyUtils and
 * then runs init when a root is set. init creates the root directory if missing and marks the
 * connector active once the root is a directory. Each createSession hands the bundle context and
 * root to a new RepositorySessionImpl. Instances made by the framework start active, while the
 * File constructor starts inactive until init runs.
 */
package com.ibm.form.platform.impl.repository.connector.fs;

import com.ibm.form.platform.impl.repository.connector.fs.nl.Messages;
import com.ibm.form.platform.service.common.util.PropertyUtils;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.osgi.AbstractComponent;
import com.ibm.form.platform.service.repository.connector.RepositoryConnector;
import com.ibm.form.platform.service.repository.connector.RepositorySession;

import java.io.File;
import java.io.IOException;
import java.util.Dictionary;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

public class RepositoryConnectorImpl extends AbstractComponent implements RepositoryConnector, ManagedService {
    // ==========================================================
    // Member variables
    // ==========================================================

    private String _name;
    private String _description;
    
    private Log log;
    private File _root;
    /**
     * True from the start for framework-created instances; only the File constructor resets it,
     * and only init sets it back.
     */
    private boolean _active = true;
    
    // ==========================================================
    // Constructors
    // ==========================================================

    public RepositoryConnectorImpl() {
        // ... needed by the framework
    }

    public RepositoryConnectorImpl(File root) {
        _root = root;
        // Fixed name and description for connectors built directly on a root.
        setName("wfi-connector-fs");
        setDescription("File System Repository Connector");
        _active = false;
    }

    // ==========================================================
    // Activation
    // ==========================================================

    protected void start() {
    }

    // ==========================================================
    // Getters / Setters
    // ==========================================================

    public void updated(Dictionary properties) throws ConfigurationException {
        PropertyUtils.updateProperties(this, properties, null, null);
        // init runs after the properties are applied, so it sees the configured root, if any.
        if (_root != null) {
            init();
        }
    }
    
    public boolean isDesignerVisible() {
        return true;
    }

    public Log getLog() {
        if (log == null) {
            log = LogFactory.getLog(this.getClass());
        }
        return log;
    }

    public void setRoot(File root) {
        // Does not run init; activation happens only through init or updated.
        _root = root;
    }

    public boolean isMatch(String path) {
        if (isActive()) {
            
        }
        return false;
    }

    // ==========================================================
    // Connector management
    // ==========================================================

    public void init() {
        // Needs _root to be set. Problems are logged, not thrown, and leave _active as it was.
        Exception ex = null;
        // make sure the connector url is availible and a directory
        if (!_root.exists()) {
            // Its result is ignored; the isDirectory test below catches both a failed creation and
            // a root that is a plain file.
            _root.mkdirs();
        }
        if (!_root.isDirectory()) {
            ex = new IOException(LocalizedStringFormat.bind(Messages.RepositoryConnectorImpl_MustBeADirError, _root.getAbsolutePath()));
        } else {           
            // check if folder exists
            if (!_root.exists()) {
                ex = new IOException(LocalizedStringFormat.bind(Messages.RepositoryConnectorImpl_FolderDoesNotExistError, _root.getAbsolutePath()));
            } else {
                _active = true;
            }
        }
        if (ex != null) {
            getLog().error(ex.getMessage(), ex);
        }
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String getDescription() {
        if (_description == null) {
            // Falls back to the name and caches it, so a later setName no longer changes the
            // description.
            _description = getName();
        }
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public boolean isActive() {
        return _active;
    }

    public RepositorySession createSession(Object param) {
        // Each call builds an independent session with its own lazily created root folder;
        // isActive is not consulted.
        return new RepositorySessionImpl(this.getBundleContext(), _root);
    }

    public String toString() {
        // The File constructor's defaults give "[wfi-connector-fs] File System Repository
        // Connector".
        return "[" + getName() + "] " + getDescription();
    }

}
