// Stand-in for the app server's RestServicesFactory (not served by any registry): holds the
// descriptors of the REST services the server declares (name, type, version, jndiName,
// relativeURL, servletClass, requiredFeatures, location) and opens a registry over them, making
// each service's location known to the caller's factory first.
package com.ibm.ws.rest.services;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class RestServicesFactory {

	public static final RestServicesFactory FACTORY = new RestServicesFactory();

	private final List<Properties> declared = new CopyOnWriteArrayList<Properties>();

	/** Declares a service, as the server does for each service descriptor it finds. */
	public void declare(Properties descriptor) {
		declared.add(descriptor);
	}

	public <T> RestServices<T> open(RestServiceReferenceFactory<T> factory) throws RestServiceException {
		List<RestService<T>> services = new ArrayList<RestService<T>>();
		for (Properties descriptor : declared) {
			factory.addServicePath(url(descriptor.getProperty("location"))); //$NON-NLS-1$
			services.add(new RestService<T>(descriptor, factory.make(descriptor.getProperty("servletClass")))); //$NON-NLS-1$
		}
		return new RestServices<T>(factory, services);
	}

	/** Takes the services' locations back from the factory. */
	public <T> void close(RestServices<T> services) {
		for (RestService<T> service : services.getServices()) {
			try {
				services.factory.removeServicePath(service.getLocation());
			} catch (RestServiceException e) {
				java.util.logging.Logger.getLogger(RestServicesFactory.class.getName()).fine(e.toString());
			}
		}
	}

	static URL url(String location) {
		try {
			return new URL(location);
		} catch (MalformedURLException e) {
			throw new IllegalArgumentException(location, e);
		}
	}
}
