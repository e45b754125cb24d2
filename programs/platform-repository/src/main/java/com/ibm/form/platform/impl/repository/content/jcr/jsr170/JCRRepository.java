package com.ibm.form.platform.impl.repository.content.jcr.jsr170;

import com.ibm.form.platform.service.common.util.PropertyUtils;
import com.ibm.form.platform.service.osgi.AbstractComponent;
import com.ibm.form.platform.service.repository.content.Repository;
import com.ibm.form.platform.service.repository.content.Session;

import java.util.Dictionary;
import java.util.Hashtable;

import javax.jcr.Credentials;
import javax.jcr.SimpleCredentials;

import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.useradmin.User;

/**
 * A content repository over a JSR-170 (JCR) repository. The JCR repository is made on first use
 * by the subclass ({@link #createJCRRepository()}); the content lives below the content root path
 * of a workspace. The name, workspace and content root come from the managed configuration.
 */
public abstract class JCRRepository extends AbstractComponent implements Repository {

    /** Topic of the event posted when a session is opened for a user. */
    public static final String SESSION_CREATED_TOPIC = "com/ibm/form/platform/repository/content/SESSION_CREATED"; //$NON-NLS-1$

    private String _name;
    private String _workspaceName;
    private String _contentRootPath = "/"; //$NON-NLS-1$
    private javax.jcr.Repository _jcrRepository;

    /** Set once the content root folder is known to exist. */
    protected boolean _contentRootPathCreated = false;

    public JCRRepository() {
    }

    public JCRRepository(javax.jcr.Repository jcrRepository) {
        _jcrRepository = jcrRepository;
    }

    // ==========================================================
    // What a repository kind supplies
    // ==========================================================

    /** Makes the JCR repository the content lives in. */
    protected abstract javax.jcr.Repository createJCRRepository();

    /** Creates the content root folder when it is missing, and sets _contentRootPathCreated. */
    protected abstract void ensureContentRootExists();

    /** Throws when another repository of the platform holds the same content. */
    protected abstract void checkForDuplicateRepo();

    // ==========================================================
    // Activation and configuration
    // ==========================================================

    protected void start() {
        checkForDuplicateRepo();
    }

    public void updated(Dictionary properties) throws ConfigurationException {
        if (properties != null) {
            PropertyUtils.updateProperties(this, properties, null, null);
            checkForDuplicateRepo();
        }
    }

    // ==========================================================
    // Sessions
    // ==========================================================

    public Session createSession(Object credentials) {
        if (!_contentRootPathCreated) {
            ensureContentRootExists();
        }
        JCRSession session = createJCRSession(toJCRCredentials(credentials));
        informRepoInitServices(credentials);
        return session;
    }

    protected JCRSession createJCRSession(Credentials jcrCredentials) {
        return new JCRSession(this, getJCRRepository(), jcrCredentials, getWorkspaceName(), getContentRootPath());
    }

    /**
     * JCR credentials are used as they are; a platform user or a user name logs in by name.
     */
    protected Credentials toJCRCredentials(Object credentials) {
        if (credentials instanceof Credentials) {
            return (Credentials) credentials;
        }
        String userName = getUserName(credentials);
        return userName == null ? null : new SimpleCredentials(userName, new char[0]);
    }

    /**
     * Tells whoever listens (through the EventAdmin) that a session was opened on this repository,
     * so it can prepare the repository's content for the user.
     */
    protected void informRepoInitServices(Object credentials) {
        if (getBundleContext() == null || getEventAdmin() == null) {
            return;
        }
        Dictionary props = new Hashtable();
        props.put("repository", getName()); //$NON-NLS-1$
        String userName = getUserName(credentials);
        if (userName != null) {
            props.put("user", userName); //$NON-NLS-1$
        }
        postEvent(SESSION_CREATED_TOPIC, props);
    }

    /**
     * @return the user name the credentials stand for, or null when they name none
     */
    protected String getUserName(Object credentials) {
        if (credentials instanceof SimpleCredentials) {
            return getUserName((SimpleCredentials) credentials);
        } else if (credentials instanceof User) {
            return ((User) credentials).getName();
        } else if (credentials instanceof String) {
            return (String) credentials;
        }
        return null;
    }

    protected String getUserName(SimpleCredentials credentials) {
        return credentials.getUserID();
    }

    // ==========================================================
    // Getters / Setters
    // ==========================================================

    public synchronized javax.jcr.Repository getJCRRepository() {
        if (_jcrRepository == null) {
            _jcrRepository = createJCRRepository();
        }
        return _jcrRepository;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    /** The workspace of the content; null for the repository's default workspace. */
    public String getWorkspaceName() {
        return _workspaceName;
    }

    public void setWorkspaceName(String workspaceName) {
        _workspaceName = workspaceName;
    }

    /** The path of the folder all content lives below, "/" by default. */
    public String getContentRootPath() {
        return _contentRootPath;
    }

    public void setContentRootPath(String contentRootPath) {
        _contentRootPath = contentRootPath;
        _contentRootPathCreated = false;
    }

    public String toString() {
        return getName();
    }
}
