package com.ibm.form.platform.service.repository.content;

import java.util.Collection;

/**
 * OSGi service listing the content repositories of the platform.
 */
public interface RepositoryService {

    /** All the {@link Repository}s known, in no particular order. */
    public Collection getRepositories();
}
