/*
 * Keeps the Repository services that Declarative Services binds and unbinds, and hands callers a
 * read-only view of them. The list copies itself on every change, so a caller iterating the view
 * sees the repositories as they were when it started, even while binds or unbinds happen.
 */
package com.ibm.form.platform.impl.repository.content;

import com.ibm.form.platform.service.repository.content.Repository;
import com.ibm.form.platform.service.repository.content.RepositoryService;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The platform's RepositoryService: the Repository services registered, as Declarative Services
 * binds and unbinds them.
 */
public class RepositoryServiceImpl implements RepositoryService {

    private final Collection<Repository> _repositories = new CopyOnWriteArrayList<Repository>();

    public void addRepository(Repository repository) {
        // Adding the same repository twice stores two entries; remove takes out only the first.
        _repositories.add(repository);
    }

    public void removeRepository(Repository repository) {
        _repositories.remove(repository);
    }

    public Collection getRepositories() {
        return Collections.unmodifiableCollection(_repositories);
    }
}
