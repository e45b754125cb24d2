/*
 * OSGi managed service factory that creates each instance for a factory PID using this class's own
 * class loader.
 */
package com.ibm.form.platform.impl.repository.content.jcr.lotus;

import com.ibm.form.platform.service.osgi.AbstractManagedServiceFactory;

public class JCRLotusRepositoryFactory extends AbstractManagedServiceFactory {

	protected Object createInstance(String factoryPid) {
		return createInstanceFromClassLoader(factoryPid, getClass().getClassLoader());
	}
}
