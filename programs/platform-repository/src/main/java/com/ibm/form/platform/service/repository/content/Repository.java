package com.ibm.form.platform.service.repository.content;

/**
 * A content repository, published as an OSGi service and listed by the {@link RepositoryService}.
 */
public interface Repository {

    public String getName();

    /**
     * Opens a session on the repository.
     *
     * @param credentials who opens it: a platform user, or credentials of the repository itself
     */
    public Session createSession(Object credentials);
}
