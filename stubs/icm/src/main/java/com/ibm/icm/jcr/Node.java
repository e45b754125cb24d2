// Stand-in for the node type of the content repository com.ibm.icm (not served by any registry):
// a JCR node that also answers the workspace it was read through, as the platform's export
// command asks of the node selector's root.
package com.ibm.icm.jcr;

import javax.jcr.RepositoryException;

/**
 * A JCR node that knows its workspace.
 */
public interface Node extends javax.jcr.Node {

	Workspace getWorkspace() throws RepositoryException;
}
