// Stand-in for the app server's RestServiceReference (not served by any registry): gives the
// object that serves one REST service.
package com.ibm.ws.rest.services;

public interface RestServiceReference<T> {

	T getService() throws RestServiceException;
}
