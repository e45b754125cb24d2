/*
 * Logs a JCR session in as soon as it is built, so a JCRSession always holds the JCR session
 * opened for the given credentials and workspace. JCRRepository builds it for each createSession
 * call. Later calls work on that session: createContentRootFolder builds the content root path
 * below the workspace root, and logoff ends the session. RepositoryExceptions from JCR are wrapped
 * in the unchecked ServicesPlatformException.
 */
package com.ibm.form.platform.impl.repository.content.jcr.jsr170;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.repository.content.Session;

import java.util.StringTokenizer;

import javax.jcr.Credentials;
import javax.jcr.Node;
import javax.jcr.RepositoryException;

/**
 * A session on a {@link JCRRepository}: a JCR session logged in to the repository's workspace,
 * working below the content root path.
 */
public class JCRSession implements Session {

    private final JCRRepository _repository;
    private final String _contentRootPath;
    private final javax.jcr.Session _jcrSession;

    public JCRSession(JCRRepository repository, javax.jcr.Repository jcrRepository, Credentials credentials,
            String workspaceName, String contentRootPath) {
        _repository = repository;
        _contentRootPath = contentRootPath;
        try {
            _jcrSession = jcrRepository.login(credentials, workspaceName);
        } catch (RepositoryException ex) {
            throw new ServicesPlatformException(ex);
        }
    }

    public JCRRepository getRepository() {
        return _repository;
    }

    public javax.jcr.Session getJCRSession() {
        return _jcrSession;
    }

    public String getContentRootPath() {
        return _contentRootPath;
    }

    /**
     * Creates the folders of the content root path that are missing, and saves them.
     */
    public void createContentRootFolder() {
        try {
            Node node = _jcrSession.getRootNode();
            // Empty names are skipped, so "/forms//data/" gives "forms" then "data". A null or "/"
            // path gives none, and only the save runs.
            StringTokenizer names = new StringTokenizer(_contentRootPath == null ? "" : _contentRootPath, "/"); //$NON-NLS-1$ //$NON-NLS-2$
            while (names.hasMoreTokens()) {
                String name = names.nextToken();
                // Each step goes one level down, reusing an existing child or adding an nt:folder.
                // For "/forms/data", "forms" is found or made under the root, then "data" under
                // it.
                node = node.hasNode(name) ? node.getNode(name) : node.addNode(name, "nt:folder"); //$NON-NLS-1$
            }
            // Nothing is stored until this save; an exception before it leaves the added folders
            // unsaved.
            _jcrSession.save();
        } catch (RepositoryException ex) {
            throw new ServicesPlatformException(ex);
        }
    }

    public void logoff() {
        // A session already logged out is skipped, so calling logoff twice does nothing the second
        // time.
        if (_jcrSession.isLive()) {
            _jcrSession.logout();
        }
    }
}
