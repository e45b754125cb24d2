package com.ibm.form.platform.cache.simplecache;

import com.ibm.form.platform.service.osgi.AbstractManagedServiceFactory;

public class SimpleCacheFactory extends AbstractManagedServiceFactory {
    /**
     * Get a new instance of the named class that will be registered as a managed service.
     * 
     */
    protected Object createInstance(String pid) {
        // Loads through this class's own loader, so the class named by pid must be visible from
        // it.
        return createInstanceFromClassLoader(pid, getClass().getClassLoader());
    }

}
