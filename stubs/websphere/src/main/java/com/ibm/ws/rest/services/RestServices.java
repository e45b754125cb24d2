// Stand-in for the app server's RestServices (not served by any registry): the open registry of
// REST services, found by request path.
package com.ibm.ws.rest.services;

import java.util.List;

public class RestServices<T> {

	final RestServiceReferenceFactory<T> factory;

	private final List<RestService<T>> services;

	RestServices(RestServiceReferenceFactory<T> factory, List<RestService<T>> services) {
		this.factory = factory;
		this.services = services;
	}

	/**
	 * The service whose relative URL is the path or a whole-segment start of it (the longest such
	 * one); null when none is.
	 */
	public RestService<T> find(String path) {
		RestService<T> found = null;
		for (RestService<T> service : services) {
			String url = service.getRelativeURL();
			boolean matches = path.equals(url) || path.startsWith(url.endsWith("/") ? url : url + "/"); //$NON-NLS-1$ //$NON-NLS-2$
			if (matches && (found == null || url.length() > found.getRelativeURL().length()))
				found = service;
		}
		return found;
	}

	@SuppressWarnings("unchecked")
	public RestService<T>[] getServices() {
		return services.toArray(new RestService[0]);
	}
}
