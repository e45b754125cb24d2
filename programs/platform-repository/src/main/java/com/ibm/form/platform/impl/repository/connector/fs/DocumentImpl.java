/*
 * Represents one file in a directory-backed repository as a document, reading and writing its
 * content directly on disk from byte arrays, readers or streams, so commit has nothing to do. Size
 * and modification date come from the file itself. The MIME type is looked up by resource name in
 * a MimeTypeRegistry obtained through the OSGi bundle context, and cached once found. A thumbnail
 * is kept as a sibling file whose name is the document path with ".thm.png" appended. Input
 * streams handed out are registered in a thread-local keyed by the file path, so they are closed
 * when the request completes.
 */
package com.ibm.form.platform.impl.repository.connector.fs;

import com.ibm.form.platform.impl.repository.connector.fs.nl.Messages;
import com.ibm.form.platform.service.common.util.FileInputStreamWithLocation;
import com.ibm.form.platform.service.framework.util.FileUtils;
import com.ibm.form.platform.service.framework.util.OutOfScopeListener;
import com.ibm.form.platform.service.common.util.ThreadLocalUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.repository.connector.Document;
import com.ibm.form.platform.service.repository.connector.DocumentType;
import com.ibm.form.platform.service.repository.connector.Folder;
import com.ibm.form.platform.service.framework.util.MimeTypeRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Date;

import org.apache.commons.io.IOUtils;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Name, path, parent and attribute handling come from ResourceImpl; the only state added here is
 * the cached MIME type, which getMimetype fills lazily and setContent with a byte array or reader
 * overwrites.
 */
public class DocumentImpl extends ResourceImpl implements Document {

    // ==========================================================
    // Member variables
    // ==========================================================

    private String   _mimetype;

    // ==========================================================
    // Constructors
    // ==========================================================

    private DocumentImpl() {
        // prevent direct construction
    }

    /**
     * Uses the file's own name as the resource name, so the document path ends with the on-disk
     * name.
     */
    protected DocumentImpl(BundleContext bc, 
                           Folder parent, 
                           File file) {
        this(bc, parent, file, file.getName());
    }

    protected DocumentImpl(BundleContext bc, 
                           Folder parent, 
                           File file, 
                           String name) {
        // The default description is the text from the last dot on, upper-cased, plus " document":
        // "report.pdf" gives ".PDF document" and "a.tar.gz" gives ".GZ document". A name with no
        // dot is used whole, so "README" gives "README document".
        super(bc,
              parent, 
              file, 
              name,
              (new StringBuffer(file.getName().lastIndexOf(".") == -1 
                      ? file.getName()
                      : file.getName().substring(file.getName().lastIndexOf(".")).toUpperCase())
      ).append(" document").toString());
    }

    /**
     * Takes an explicit description; FolderImpl.addDocument uses this form.
     */
    protected DocumentImpl(BundleContext bc, 
                           Folder parent, 
                           File file, 
                           String name, 
                           String description) {
        super(bc, parent, file, name, description);
    }

    // ==========================================================
    // Getters / Setters
    // ==========================================================
    
    public String getMimetype() {
        // Only a non-null result is cached, so while the registry service is absent each call
        // looks again. A missing bundle context, service reference or service object each yield
        // null.
        if (_mimetype == null) {
            ServiceReference aReference = _bc == null 
                    ? null 
                    :_bc.getServiceReference(MimeTypeRegistry.class.getName());
            if (aReference == null) {
                return null;
            }
            MimeTypeRegistry aRegistry = (MimeTypeRegistry)_bc.getService(aReference);
            if (aRegistry == null) {
                return null;
            }
            // The lookup uses the resource name, not the file path, so the name given at
            // construction decides the type.
            _mimetype = aRegistry.lookupMimeType(getName());
        }
        return _mimetype;
    }
    
    public long getSize() {
        // File.length gives 0 for a file that does not exist, so a vanished document reports size
        // 0 rather than failing.
        return getFile().length();
    }
    
    public Date getLastModifiedDate() {
        return new Date(getFile().lastModified());
    }

    public DocumentType getDocumentType() {
        // Document types are not supported by this connector; callers always get null.
        return null;
    }

    public byte[] getContent() {
        byte[] data = null;
        try {
            // Loads the whole file into memory; any IOException, a missing file included, is
            // rethrown unchecked as ServicesPlatformException.
            data = FileUtils.readFileToByteArray(getFile());
        } catch (IOException ex) {
            throw new ServicesPlatformException(ex);
        }
        return data;
    }

    public void setContent(byte[] content, String mimetype) {
        // The type is stored before the null check, so null content still changes the cached type
        // while leaving the file untouched; a null mimetype clears the cache and the next
        // getMimetype looks it up again.
        _mimetype = mimetype;
        if (content != null) {
            try {
                FileUtils.writeByteArrayToFile(getFile(), content);
            } catch (IOException ex) {
                throw new ServicesPlatformException(ex);
            }
        }
    }

    public void setContent(Reader content, String mimetype) {
        try {
            // The reader is drained to bytes by IOUtils.toByteArray, which encodes characters with
            // the platform default charset, and the bytes go through the byte-array overload.
            setContent(IOUtils.toByteArray(content), mimetype);
        } catch (IOException ex) {
            throw new ServicesPlatformException(ex);
        }
    }
      
    public void setContent(InputStream content, String mimetype) {
        FileOutputStream fos = null;
        try {
            // Opening a FileOutputStream truncates the existing file at once, so a copy that fails
            // partway leaves only partial content.
            fos = new FileOutputStream(getFile());
            IOUtils.copy(content, fos);
            fos.flush();
            fos.close();
            try {
                // The caller's stream is closed only after a successful copy; a failure to close
                // it is logged at debug level and does not fail the write.
                content.close();
            } catch (IOException ex) {
                getLog().debug("Could not close stream to " + content.toString() + ": " + ex.getLocalizedMessage());
            }
        } catch (IOException ex) {
            throw new ServicesPlatformException(ex);
        } finally {
            if (fos != null) {
                // Covers the error path; after the normal close above, closing again has no
                // effect.
                IOUtils.closeQuietly(fos);
            }
        }
    }
    
    public InputStream getInputStream() {
        InputStream is = null;
        try {
            is = new FileInputStreamWithLocation(getFile());
            // Keyed by "fis_" plus the absolute path, so the utility closes the stream once the
            // request completes. The listener closes only objects that are InputStreams and logs
            // close failures at debug level. Two opens of the same document in one request use the
            // same key.
            ThreadLocalUtils.setThreadLocal("fis_" + getFile().getAbsolutePath(), 
                                            is,
                                            new OutOfScopeListener<Object>() {
                                                public void outOfScope(Object anObject, int aState) {
                                                    if (anObject instanceof InputStream) {
                                                        try {
                                                            ((InputStream)anObject).close();
                                                        } catch (IOException ex) {
                                                            getLog().debug("Could not close stream to " + getFile().getAbsolutePath() + ": " + ex.getLocalizedMessage());
                                                        }
                                                    }
                                                }
                                              },
                                            ThreadLocalUtils.ON_REQUEST_COMPLETE);    
        } catch (IOException ex) {
            throw new ServicesPlatformException(ex);
        }
        return is;
    }

    public OutputStream getOutputStream() {
        OutputStream os = null;
        try {
            // The caller owns this stream and must close it; opening it truncates the file before
            // anything is written.
            os = new FileOutputStream(getFile());
        } catch (IOException ex) {
            throw new ServicesPlatformException(ex);
        }
        return os;
    }
    
    /**
     * Writes go straight to the file, so there is nothing pending to commit.
     */
    public void commit() {
        // do nothing
    }

    public void delete() {
        // A missing file is not an error, and a failed delete is only logged as a warning, never
        // thrown.
        if (getFile().exists()) {
            boolean deleted = getFile().delete();
            if (!deleted) {
                this.getLog().warn(LocalizedStringFormat.bind(Messages.DocumentImpl_CouldNotDeleteFile, new Object[]{getFile().getAbsolutePath()}));
            }
        }
    }
    
    public byte[] getThumbnail() {
        // The thumbnail path is the absolute file path with ".thm.png" appended, e.g.
        // /repo/form.txt gives /repo/form.txt.thm.png.
        String thumbPath = (new StringBuffer(getFile().getAbsolutePath())).append(".thm.png").toString();
        File thumbFile = new File(thumbPath);
        // An absent thumbnail and an empty one both yield null.
        if (thumbFile.exists() && thumbFile.length()>0) {
            try {
                FileInputStream fis = new FileInputStream(thumbFile);
                try {
                    byte[] bytes = IOUtils.toByteArray(fis);
                    fis.close();
                    return bytes;
                } finally {
                    IOUtils.closeQuietly(fis);
                }
            } catch (FileNotFoundException ex) {
                throw new ServicesPlatformException (ex);
            } catch (IOException ex) {
                throw new ServicesPlatformException (ex);
            }
        }
        else {
            return null;
        }
    }

    public void setThumbnail(byte[] bytes) {
        try {
            String thumbPath = (new StringBuffer(getFile().getAbsolutePath())).append(".thm.png").toString();
            File thumbFile = new File(thumbPath);
            // Null or empty bytes remove an existing thumbnail and stop there.
            if (thumbFile.exists() && (bytes == null || bytes.length == 0) ) {
                thumbFile.delete();
                return; // done
            }
            if (!thumbFile.exists()) {
                // A false result from createNewFile is reported as a ServicesPlatformException
                // that names the thumbnail path.
                boolean created = thumbFile.createNewFile();
                if (!created) {
                    throw  new ServicesPlatformException(Messages.DocumentImpl_CouldNotCreateFile, new Object[]{thumbFile.getAbsolutePath()});
                }
            }
            // Opening the stream replaces any existing thumbnail content.
            FileOutputStream fos = new FileOutputStream(thumbFile);
            try {
                IOUtils.write(bytes, fos);
                fos.flush();
                fos.close();
            } finally {
                IOUtils.closeQuietly(fos);
            }
        } catch (FileNotFoundException ex) {
            throw new ServicesPlatformException(ex);
        } catch (IOException ex) {
            throw new ServicesPlatformException(ex);
        }
    }
}
