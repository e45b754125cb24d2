package com.ibm.form.platform.service.repository.connector;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/**
 * A document of a repository: content with a MIME type, and a thumbnail.
 */
public interface Document extends Resource {

    public String getMimetype();

    /** The size of the content in bytes. */
    public long getSize();

    /** The type of the document; null when the repository gives documents no types. */
    public DocumentType getDocumentType();

    public byte[] getContent();

    public void setContent(byte[] content, String mimetype);

    public void setContent(Reader content, String mimetype);

    public void setContent(InputStream content, String mimetype);

    public InputStream getInputStream();

    /** A stream replacing the content; the caller closes it. */
    public OutputStream getOutputStream();

    /** The thumbnail image, or null when there is none. */
    public byte[] getThumbnail();

    public void setThumbnail(byte[] bytes);

    public void delete();
}
