// Stand-in for com.ibm.icm.jcr.Workspace of the content repository com.ibm.icm (not served by any
// registry): the workspace of the repository's sessions, with the member the platform's export
// command calls.
package com.ibm.icm.jcr;

import javax.jcr.RepositoryException;

/**
 * A JCR workspace that can drop the state its session has cached.
 */
public interface Workspace extends javax.jcr.Workspace {

	/**
	 * Discards the session's unsaved changes and cached items, so items are read afresh from the
	 * store (keeps memory flat while walking large trees).
	 */
	void clearState() throws RepositoryException;
}
