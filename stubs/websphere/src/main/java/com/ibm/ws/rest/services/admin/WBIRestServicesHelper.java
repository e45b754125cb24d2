// Stand-in for the app server's WBIRestServicesHelper (not served by any registry): the REST
// service configuration, telling which service (type and version) a web module has enabled on a
// deployment target (a cluster, or a node's server).
package com.ibm.ws.rest.services.admin;

import com.ibm.wbi.utils.configservice.WBIConfigException;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class WBIRestServicesHelper {

	private static final Set<String> enabled = ConcurrentHashMap.newKeySet();

	public static boolean isRESTServiceEnabled(String cluster, String node, String server, String application,
			String webModule, String type, String version) throws WBIConfigException {
		return enabled.contains(key(cluster, node, server, application, webModule, type, version));
	}

	/** Enables or disables a service, as the administrator does in the configuration. */
	public static void setRESTServiceEnabled(boolean enable, String cluster, String node, String server,
			String application, String webModule, String type, String version) throws WBIConfigException {
		String key = key(cluster, node, server, application, webModule, type, version);
		if (enable)
			enabled.add(key);
		else
			enabled.remove(key);
	}

	private static String key(String cluster, String node, String server, String application, String webModule,
			String type, String version) throws WBIConfigException {
		if (cluster == null && (node == null || server == null))
			throw new WBIConfigException("No cluster and no node and server given"); //$NON-NLS-1$
		String target = cluster != null ? "cluster=" + cluster : "node=" + node + ",server=" + server; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return target + "|" + application + "|" + webModule + "|" + type + "|" + version; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
