package com.ibm.form.platform.service.repository.content;

/**
 * A session on a content {@link Repository}.
 */
public interface Session {

    /** Ends the session. */
    public void logoff();
}
