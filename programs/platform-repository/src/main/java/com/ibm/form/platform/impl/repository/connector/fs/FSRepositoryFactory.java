/*
 * Creates one service instance per configuration PID by passing this class's own class loader to
 * the inherited factory method.
 */
package com.ibm.form.platform.impl.repository.connector.fs;

import com.ibm.form.platform.service.osgi.AbstractManagedServiceFactory;

public class FSRepositoryFactory extends AbstractManagedServiceFactory {

    protected Object createInstance(String aServicePid) {
        return createInstanceFromClassLoader( aServicePid, this.getClass().getClassLoader());
    }
}
