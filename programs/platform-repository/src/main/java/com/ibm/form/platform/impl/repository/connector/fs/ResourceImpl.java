/*
 * Shared base for file-backed folders and documents. It holds the file, parent, name and
 * description given at construction and derives the repository path from the parent chain.
 * Attributes are stored as a Java properties file beside the resource, named by appending
 * ".metadata" to its absolute path, and read back on each getAttributes call. Whether a resource
 * is a folder or a document depends on which interface its runtime class implements.
 */
package com.ibm.form.platform.impl.repository.connector.fs;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.repository.connector.Document;
import com.ibm.form.platform.service.repository.connector.Folder;
import com.ibm.form.platform.service.repository.connector.Resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.framework.BundleContext;

public class ResourceImpl implements Resource {

    // ==========================================================
    // Member variables
    // ==========================================================

    private Log log;

    /**
     * Backing file or directory; every disk operation here and in the subclasses goes through it.
     */
    private File _file;
    private Folder _parent;
    private String _name;
    private String _title;
    /**
     * Computed on the first getPath call and never recomputed.
     */
    private String _path;
    private String _description;
    /**
     * Protected so subclasses can pass the context on to the resources they create.
     */
    protected BundleContext _bc;
    private List   _authors = new ArrayList();


    // ==========================================================
    // Constructors
    // ==========================================================

    public ResourceImpl() {
    }

    protected ResourceImpl(BundleContext bc, 
                           Folder parent, 
                           File file, 
                           String name, 
                           String description) {
                           
        super();
        this._parent = parent;
        this._bc = bc;
        this._file = file;
        this._name = name;
        this._description = description;
    }

    // ==========================================================
    // Getters / Setters
    // ==========================================================

    protected org.apache.commons.logging.Log getLog() {
        if (log == null) {
            log = LogFactory.getLog(this.getClass());
        }
        return log;
    }
    
    protected File getFile() {
        return _file;
    }
    
    public String getId() {
        return getPath();
    }

    public String getName() {
        return _name;
    }

    public Folder getParent() {
        return _parent;
    }

    public String getPath() {
        if (_path == null) {
            if (getParent() == null) {
                _path = "/";
            } else {
                _path = getParent().getPath();
            }
            // Joins parent path and name with exactly one slash and drops a leading slash from the
            // name: parent "/" with "a" gives "/a", "/a" with "b" gives "/a/b", and the parentless
            // root named "/" gives "/".
            _path = _path + (_path.endsWith("/") ? "" : "/") + (getName().startsWith("/") ? getName().substring(1) : getName());
        }
        return _path;
    }

    public String getTitle() {
        return _title;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public boolean isDocument() {
        // Decided by the runtime class: a DocumentImpl answers true here and a FolderImpl false.
        return Document.class.isAssignableFrom(getClass());
    }

    public boolean isFolder() {
        return Folder.class.isAssignableFrom(getClass());
    }

    public Map getAttributes() {
        Properties attrs = new Properties();
        File md = new File(getFile().getAbsolutePath() + ".metadata");
        FileInputStream fis = null;
        try {
            // A missing sidecar gives empty Properties; a read error is logged and whatever was
            // loaded by then is returned.
            if (md.exists()) {
                fis = new FileInputStream(md);
                attrs.load(fis);
            }
        } catch (IOException ex) {
            getLog().error(ex);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    getLog().debug("Could not close stream to " + md.getAbsolutePath() + ": " + ex.getLocalizedMessage());
                }
            }
        }
        return attrs;
    }

    public void setAttributes(Map attributes) {
        File md = new File(getFile().getAbsolutePath() + ".metadata");
        if (md.exists()) {
            // The old sidecar is removed first, so passing null clears every attribute.
            md.delete();
        }
        if (attributes != null) {
            Properties theProps = null;
            // Properties are stored as given and any other map is copied; Properties.store needs
            // every key and value to be a String.
            if (attributes instanceof Properties) {
                theProps = (Properties) attributes;
            } else {
                theProps = new Properties();
                theProps.putAll(attributes);
            }
            FileOutputStream theStream = null;
            try {
                theStream = new FileOutputStream(md);
                theProps.store(theStream, "Lotus Forms Integrator Meta Data");
                theStream.close();
            } catch (IOException ex) {
                throw new ServicesPlatformException(ex);
            } finally {
                if (theStream != null) {
                    try {
                        theStream.close();
                    } catch (IOException ex) {
                        throw new ServicesPlatformException(ex);
                    }
                }
            }
        }
    }

    public List getAuthors() {
        // not implemented for this connector
        return _authors;
    }

    public Date getLastModifiedDate() {
        // Java gives 0 for a missing file, so the date is then the epoch.
        return new Date(_file.lastModified());
    }

    public void setLastModifiedDate(Date aDate) {
        // aDate must not be null.
        _file.setLastModified(aDate.getTime());
    }
    
    public void commit() {
        // do nothing
    }

    public String toString() {
        return ("[" + getName() + "][" + getPath() + "]" + "][" + getId() + "]");
    }

    public Folder getRootFolder() {
        // Walks up the parents until a folder with none, such as the session's root FolderImpl,
        // which ends the walk.
        return (getParent() == null && isFolder()) ? (Folder) this : getParent().getRootFolder();
    }
}
