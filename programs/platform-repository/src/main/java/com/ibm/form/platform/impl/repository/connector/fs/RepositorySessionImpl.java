/*
 * Session over a connector's root directory that resolves folder and document paths by delegating
 * to a root FolderImpl built on first use. That root is named "/" and has no parent, so the paths
 * of resources reached through it start at "/". The bundle context given at creation is passed on
 * to every resource built from it.
 */
package com.ibm.form.platform.impl.repository.connector.fs;

import com.ibm.form.platform.service.repository.connector.Document;
import com.ibm.form.platform.service.repository.connector.Folder;
import com.ibm.form.platform.service.repository.connector.RepositorySession;
import com.ibm.form.platform.service.repository.connector.Resource;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.framework.BundleContext;

public class RepositorySessionImpl implements RepositorySession {

    // ==========================================================
    // Member variables
    // ==========================================================

    private Log log;
    private File _root;
    private Folder _rootFolder;
    private BundleContext _bc;

    public RepositorySessionImpl(BundleContext bc, File root) {
        this._bc = bc;
        this._root = root;
    }

    // ==========================================================
    // Getters / Setters
    // ==========================================================
    
    public String getSessionId() {
        // TODO: Implement me!
        return null;
    }
    
    public String getUserId() {
        // TODO: Implement me!
        return null;
    }
    
    public Folder getRootFolder() {
        if (null == _rootFolder) {
            // Building the root FolderImpl runs mkdirs, so the root directory is created here if
            // it is missing.
            _rootFolder = new FolderImpl(_bc, null, _root, "/");
        }
        return _rootFolder;
    }

    public Folder getFolderByPath(String path) {
        // null, blank and "/" all map to the root; "/".equals handles null, so the order of the
        // tests is safe.
        if ("/".equals(path) || path == null || path.trim().length() == 0) {
            return getRootFolder();
        } else {
            return getRootFolder().getFolderByPath(path);
        }
    }

    public Document getDocumentByPath(String path) { 
        // Path resolution and the containment check happen in FolderImpl.getDocumentByPath; a
        // missing file or a directory yields null.
        return getRootFolder().getDocumentByPath(path);
    }

    public Log getLog() {
        if (log == null) {
            log = LogFactory.getLog(this.getClass());
        }
        return log;
    }
    
    public void logoff() {
        // TODO: Implement me!
    }

    public Resource copy(String anID, String destPath, boolean createDirs) {
        throw new UnsupportedOperationException();
    }

    public Resource move(String anID, String destPath, boolean createDirs) {
        throw new UnsupportedOperationException();
    }
}
