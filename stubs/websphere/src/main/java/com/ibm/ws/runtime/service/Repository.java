// Stand-in for the app server's configuration Repository service (not served by any registry):
// where this server sits in the cell.
package com.ibm.ws.runtime.service;

public interface Repository {

	String getCellName();

	/** Null when the server is not a cluster member. */
	String getClusterName();

	String getNodeName();

	String getServerName();
}
