// Stand-in for the app server's RestServiceReferenceFactory (not served by any registry): what the
// registry's user supplies to reach the services' classes.
package com.ibm.ws.rest.services;

import java.net.URL;

public interface RestServiceReferenceFactory<T> {

	RestServiceReference<T> make(String serviceClassName) throws RestServiceException;

	void addServicePath(URL path) throws RestServiceException;

	void removeServicePath(URL path) throws RestServiceException;
}
