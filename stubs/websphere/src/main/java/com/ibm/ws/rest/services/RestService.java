// Stand-in for the app server's RestService (not served by any registry): one registered REST
// service, its description and a reference to the object that serves it.
package com.ibm.ws.rest.services;

import java.net.URL;
import java.util.Properties;

public class RestService<T> {

	private final Properties descriptor;

	private final RestServiceReference<T> reference;

	RestService(Properties descriptor, RestServiceReference<T> reference) {
		this.descriptor = descriptor;
		this.reference = reference;
	}

	public String getName() {
		return descriptor.getProperty("name"); //$NON-NLS-1$
	}

	public String getType() {
		return descriptor.getProperty("type"); //$NON-NLS-1$
	}

	public String getVersion() {
		return descriptor.getProperty("version"); //$NON-NLS-1$
	}

	public String getJndiName() {
		return descriptor.getProperty("jndiName"); //$NON-NLS-1$
	}

	/** The path the service answers under, such as /rest/tasks. */
	public String getRelativeURL() {
		return descriptor.getProperty("relativeURL"); //$NON-NLS-1$
	}

	public String getServletClassName() {
		return descriptor.getProperty("servletClass"); //$NON-NLS-1$
	}

	/** Null when the descriptor names none. */
	public String[] getRequiredFeatures() {
		String features = descriptor.getProperty("requiredFeatures"); //$NON-NLS-1$
		return features == null ? null : features.split(","); //$NON-NLS-1$
	}

	/** Where the service's classes are. */
	public URL getLocation() {
		return RestServicesFactory.url(descriptor.getProperty("location")); //$NON-NLS-1$
	}

	public T getService() throws RestServiceException {
		return reference.getService();
	}
}
