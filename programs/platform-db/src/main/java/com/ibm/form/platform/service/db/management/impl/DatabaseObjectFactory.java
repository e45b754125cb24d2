package com.ibm.form.platform.service.db.management.impl;

import com.ibm.form.platform.service.osgi.AbstractManagedServiceFactory;

/**
 * This is DatabaseObjectFactory class that extends AbstractManagedServiceFactory.
 * 
 * 
 */
public class DatabaseObjectFactory extends AbstractManagedServiceFactory {

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.form.platform.service.osgi.AbstractManagedServiceFactory#createInstance(java.lang.
     * String)
     */
    protected Object createInstance(String aServiceFactoryPid) {
        // Create an instance through our own classloader
        return createInstanceFromClassLoader(aServiceFactoryPid, this.getClass().getClassLoader());

    }

}
