package com.ibm.form.platform.service.repository.connector;

/**
 * A session on a repository, opened by {@link RepositoryConnector#createSession(Object)}.
 */
public interface RepositorySession {

    public String getSessionId();

    /** The user the session was opened for. */
    public String getUserId();

    public Folder getRootFolder();

    /** The folder at the path from the root; the root for null, "" or "/". */
    public Folder getFolderByPath(String path);

    public Document getDocumentByPath(String path);

    /** Copies the resource of the given id to the destination path, creating its folders when asked. */
    public Resource copy(String anID, String destPath, boolean createDirs);

    /** Moves the resource of the given id to the destination path, creating its folders when asked. */
    public Resource move(String anID, String destPath, boolean createDirs);

    /** Ends the session. */
    public void logoff();
}
