/*
 * Passes its arguments unchanged to JCRSession, so the login happens in that constructor; only the
 * repository parameter is narrowed to JCRLotusRepository.
 */
package com.ibm.form.platform.impl.repository.content.jcr.lotus;

import com.ibm.form.platform.impl.repository.content.jcr.jsr170.JCRSession;

import javax.jcr.Credentials;
import javax.jcr.Repository;

/**
 * A session on a {@link JCRLotusRepository}.
 */
public class JCRLotusSession extends JCRSession {

    public JCRLotusSession(JCRLotusRepository repository, Repository jcrRepository, Credentials credentials,
            String workspaceName, String contentRootPath) {
        super(repository, jcrRepository, credentials, workspaceName, contentRootPath);
    }
}
