// Stand-in for the app server's InstanceFactory (not served by any registry): makes the objects of
// REST service extensions from class names.
package com.ibm.ws.rest.services;

public interface InstanceFactory {

	Object newInstance(String className) throws InstanceFactoryException;
}
