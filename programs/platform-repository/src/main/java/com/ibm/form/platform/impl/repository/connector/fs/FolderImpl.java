/*
 * Maps a repository folder onto a directory on disk. Each constructor that takes a file ends in
 * mkdirs, so wrapping a path makes that directory exist. Lookups, additions and deletions by path
 * resolve names relative to this directory through buildFile, which throws for any canonical
 * result outside it. Listings wrap each child in a new DocumentImpl or FolderImpl. Path lookups
 * rebuild the parent chain through mkdirs, so returned resources report paths under this folder.
 */
package com.ibm.form.platform.impl.repository.connector.fs;

import com.ibm.form.platform.impl.repository.connector.fs.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.repository.connector.Document;
import com.ibm.form.platform.service.repository.connector.Folder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.io.FileUtils;
import org.osgi.framework.BundleContext;

public class FolderImpl extends ResourceImpl implements Folder {

    // ==========================================================
    // Constructors
    // ==========================================================
    
    private FolderImpl() {
        // prevent direct construction
    }

    protected FolderImpl(BundleContext bc, Folder parent, File file) {
        this(bc, parent, file, file.getName());
    }

    protected FolderImpl(BundleContext bc, Folder parent, File file, String name) {
        this(bc, parent, file, name, null);
    }

    protected FolderImpl(BundleContext bc, Folder parent, File file, String name, String description) {
        super(bc, parent, file, name, description);
        // Runs on every construction, including the wrappers made while listing; its result is not
        // used, and an existing directory is left as it is.
        file.mkdirs();
    }

    // ==========================================================
    // Validation
    // ==========================================================
    
    public static boolean isPhysicalResourceJailed(File root, File file) {
        // Canonical paths resolve "..", "." and symbolic links, so "sub/../../x" is judged by
        // where it really lands; the root itself also counts as inside.
        try {
            String rootPath = root.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // match whole path segments only, so a sibling sharing the root's prefix is rejected
            return filePath.equals(rootPath)
                    || filePath.startsWith(rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator);
        } catch (IOException e) {
            // if the rootPath is messed up this folder would always return false
            return false;
        }
    }

    /**
     * 
     * @param path the path of the resource we want to access. Relative to this folder
     * @return return the corresponding file object.
     */
    protected File buildFile(String path) {
        // One leading slash is dropped so absolute-looking paths stay relative to this folder:
        // "/a/b" and "a/b" give the same file, while "../x" fails the check below and throws.
        File file = new File(this.getFile(), path.startsWith("/") ? path.substring(1) : path);
        if (! isPhysicalResourceJailed(this.getFile(), file)) {
            throw new ServicesPlatformException("Illegal file access");
        }
        return file;
    }

    // ==========================================================
    // Folder
    // ==========================================================
    
    public List getFolders() {
        List list = new ArrayList();
        // listFiles returns null for a missing or unreadable directory, which gives an empty list.
        File[] files = getFile().listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    list.add(new FolderImpl(_bc, this, files[i]));
                }
            }
        }
        return list;
    }

    public List getDocumentTypes() {
        return null;    // not supported for this connector
    }

    public List getDocuments() {
        List list = new ArrayList();
        File[] files = getFile().listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (!files[i].isDirectory()) {
                    // Everything that is not a directory counts as a document, including the
                    // ".metadata" and ".thm.png" sidecar files written beside resources.
                    list.add(new DocumentImpl(_bc, this, files[i]));
                }
            }
        }
        return list;
    }

    public List getResources() {
        // Folders come first, then documents; getFolders builds a new ArrayList, so it can be
        // extended here.
        List list = getFolders();   // all folders
        list.addAll(getDocuments());    // all documents
        return list;
    }

    public Folder getFolderByPath(String name) {
        File file = buildFile(name);
        if (file.exists() && file.isDirectory()) {
            // mkdirs with false returns the folder holding the last segment and serves as parent,
            // so the result's path reflects the full name: for "a/b" the parent is folder a.
            return new FolderImpl(_bc, mkdirs(name, false), file);
        }
        return null;
    }
    
    public Document getDocumentByPath(String name) {
        File file = buildFile(name);
        if (file.exists() && !file.isDirectory()) {
            // For "x/y/doc.txt" the parent is built from "x/y" with isDocumentPath true, giving
            // folder y; a bare name takes this folder as parent.
            if (name.indexOf("/") > -1) {
                return new DocumentImpl(_bc, mkdirs(name.substring(0,name.lastIndexOf("/")), true), file);
            }
            else {
                return new DocumentImpl(_bc, this, file);
            }
        }
        return null;
    }

    public Folder addFolder(String name, String description, Map attributes) {
        File file = buildFile(name);
        // create folder if not exists
        if (! file.exists()) {
            // Creates any missing intermediate directories; the existence test after it catches a
            // failed creation, which is logged and yields null.
            file.mkdirs();
        }
        // create a new folder
        if (file.exists()) {
            Folder folder = new FolderImpl(_bc, this, file, file.getName(), description);
            if (null != attributes) {
                // Attributes go to the ".metadata" sidecar through ResourceImpl.setAttributes.
                folder.setAttributes(attributes);
            }
            return folder;
        } 
        else {
            this.getLog().error(LocalizedStringFormat.bindAsApp(Messages.FolderImpl_CannotCreateFolderError, file.getAbsolutePath()));
            return null;
        }
    }

    public Document addDocument(String name, String description, Map attributes) {
        File file = buildFile(name);
        if (! file.exists()) {
            try {
                // touch creates an empty file; an existing file is left in place, so adding an
                // existing document keeps its content.
                FileUtils.touch(file);
            } catch (IOException ex) {
                throw new ServicesPlatformException(ex);
            }
        }
        // create the document
        Document doc = new DocumentImpl(_bc, this, file, file.getName(), description);
        if (attributes != null) {
            doc.setAttributes(attributes);
        }
        return doc;
    }

    public void deleteFolder(String name) {
        File file = buildFile(name);
        if (file.exists()) {
            try {
                // Removes the directory and everything under it; a name that does not exist is
                // ignored.
                FileUtils.deleteDirectory(file);
            } catch (IOException ex) {
                throw new ServicesPlatformException(ex);
            }

        }
    }

    public void deleteDocument(String name) {
        File file = buildFile(name);
        // A missing document is ignored, but a failed delete throws, unlike DocumentImpl.delete,
        // which only logs.
        if (file.exists() && !file.delete()) {
            throw new ServicesPlatformException("Cannot delete " + file.getAbsolutePath());
        }
    }

    public void delete() {
       try {
            if (getFile().exists()) {
                // Removes this folder's whole tree, sidecar files included.
                FileUtils.deleteDirectory(getFile());
            }
        } catch (IOException ex) {
            throw new ServicesPlatformException(ex);
        }
    }

    /**
     * Walks the segments of path from this folder, a leading "/" included,
     * creating each directory. Returns the folder that holds the last segment, e.g. "a/b" gives
     * "a". With isDocumentPath it returns the last segment's own folder, e.g. "a/b" gives "a/b".
     */
    private Folder mkdirs(String path, boolean isDocumentPath) {
        Folder parent = this;
        Folder child = null;
                
        StringTokenizer st = new StringTokenizer(path, "/");
        while (st.hasMoreTokens()) {
            String name = st.nextToken();
            // Each step calls addFolder on the previous folder, so every segment passes that
            // folder's buildFile check and is created if missing; an empty path returns this
            // folder.
            child = parent.addFolder(name, null, null);
            if (isDocumentPath || st.hasMoreTokens()) {
                parent = child;
            }
        }
        return parent;
    }

}
