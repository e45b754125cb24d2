package com.ibm.form.platform.service.repository.connector;

import java.util.List;
import java.util.Map;

/**
 * A folder of a repository: holds folders and documents.
 */
public interface Folder extends Resource {

    /** The folders directly inside this one. */
    public List getFolders();

    /** The documents directly inside this one. */
    public List getDocuments();

    /** The folders and documents directly inside this one. */
    public List getResources();

    /** The {@link DocumentType}s the folder takes. */
    public List getDocumentTypes();

    /** The folder at the given path below this one, or null when there is none. */
    public Folder getFolderByPath(String name);

    /** The document at the given path below this one, or null when there is none. */
    public Document getDocumentByPath(String name);

    public Folder addFolder(String name, String description, Map attributes);

    public Document addDocument(String name, String description, Map attributes);

    public void deleteFolder(String name);

    public void deleteDocument(String name);

    /** Deletes this folder and all it holds. */
    public void delete();
}
