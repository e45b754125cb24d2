// Stand-in for the app server's ExtensionsRegistry (not served by any registry): the REST service
// extensions, made through the instance factory the gateway installs.
package com.ibm.ws.rest.services;

public class ExtensionsRegistry {

	public static final ExtensionsRegistry INSTANCE = new ExtensionsRegistry();

	private InstanceFactory factory;

	public synchronized void setInstanceFactory(InstanceFactory factory) throws ExtensionsRegistryException {
		if (factory == null)
			throw new ExtensionsRegistryException("No instance factory given"); //$NON-NLS-1$
		this.factory = factory;
	}

	public synchronized void clear() {
		factory = null;
	}
}
