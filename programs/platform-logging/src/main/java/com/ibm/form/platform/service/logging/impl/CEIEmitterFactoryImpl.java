/*
 * Managed service factory that builds each instance from a class name, resolved through the class
 * loader that loaded this factory class.
 */
package com.ibm.form.platform.service.logging.impl;

import com.ibm.form.platform.service.osgi.AbstractManagedServiceFactory;

public class CEIEmitterFactoryImpl extends AbstractManagedServiceFactory {

    /*
     * (non-Javadoc)
     * @see com.ibm.form.platform.service.osgi.AbstractManagedServiceFactory#createInstance(java.lang.String)
     */
    @Override
    protected Object createInstance(String name) {
        return createInstanceFromClassLoader(name, getClass().getClassLoader());
    }
}
