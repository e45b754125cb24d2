package com.ibm.form.platform.service.logging.impl;

import com.ibm.form.platform.service.logging.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for Log instances, one per class name.
 */
public class LogFactoryImpl {

    /** Singleton instance */
    public static LogFactoryImpl INSTANCE = new LogFactoryImpl();

    private Map<String, Log> instances;

    /** Private constructor */
    private LogFactoryImpl() {
        instances = new HashMap<String, Log>();
    }

    /**
     * @param clazz The class for which a log instance is needed. Each class gets a unique instance.
     * @return the log instance
     */
    public Log getInstance(Class clazz) {

        // Locking the factory makes lookup and insert atomic, so concurrent callers for one class
        // get the same instance.
        synchronized (this) {
            // Keyed by class name, so same-named classes from different loaders share one Log.
            Log instance = instances.get(clazz.getName());
            if (instance == null) {
                instance = new LogImpl(clazz);
                instances.put(clazz.getName(), instance);
            }
            return instance;
        }
    }
}
