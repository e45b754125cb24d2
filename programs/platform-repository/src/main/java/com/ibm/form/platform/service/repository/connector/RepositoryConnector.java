package com.ibm.form.platform.service.repository.connector;

/**
 * OSGi service giving access to one repository (a file-system folder, a content store...).
 */
public interface RepositoryConnector {

    public String getName();

    public String getDescription();

    /** Whether the repository can be used now. */
    public boolean isActive();

    /** Whether the given path belongs to this repository. */
    public boolean isMatch(String path);

    /** Whether the repository is offered to form designers. */
    public boolean isDesignerVisible();

    /** Prepares the repository for use. */
    public void init();

    /**
     * Opens a session on the repository.
     *
     * @param param what the connector needs to open it (for instance the user), or null
     */
    public RepositorySession createSession(Object param);
}
