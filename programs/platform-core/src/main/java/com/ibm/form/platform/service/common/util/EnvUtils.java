package com.ibm.form.platform.service.common.util;

import java.util.Properties;

/**
 * Utility functions for environment information retrieval.
 * 
 */
public final class EnvUtils
{
    /**
     * private constructor, do not instantiate this class.
     */
    private EnvUtils()
    {
        super();
    }
    
    /**
     * Returns true if the framework is running on a debug environment, false otherwise.
     * A debug environment is detected by the existence of the "FSP_OSGI_DEV" (environment)
     * or "fsp.osgi.dev" (system property) key that is valued to "true".
     * @return true if the framework is running on a debug environment, false otherwise
     */
    public static boolean isRunningInDebugEnvironment()
    {
        // Only the exact lowercase "true" counts; "TRUE" or "yes" does not. The environment
        // variable is checked before the system property.
        return "true".equals(System.getenv("FSP_OSGI_DEV")) || "true".equals(System.getProperty("fsp.osgi.dev"));
    }

    /**
     * Returns true if the framework is running as a RUN_DEBUG, false otherwise.
     * A RUN_DEBUG environment is detected by the existence of the "FSP_RUN_DEBUG" (environment)
     * or "ibm.fsp.run.debug" (system property) key that is valued to "true".
     * @return true if the framework is running as a RUN_DEBUG, false otherwise
     */
    public static boolean isRunningAsDebug()
    {
        // Every debug environment also counts as running as debug.
        return "true".equals(System.getenv("FSP_RUN_DEBUG")) || 
        "true".equals(System.getProperty("ibm.fsp.run.debug")) || 
        isRunningInDebugEnvironment() ;
    }

    /**
     * Retrieve a Framework system property with its default value
     * @param pPropertyName  the property name
     * @param pDefaultValue  the default property value
     * @return               the retrieved property or the default value if the property is not found in the system
     */
    public static String getFrameworkProperty(String pPropertyName, String pDefaultValue)
    {
        return System.getProperty(pPropertyName ,pDefaultValue);
    }
    
    /**
     * Retrieve all the Framework system properties
     * 
     * @return               all the system properties
     */
    public static Properties getFrameworkProperties()
    {
        // This is the live JVM properties object, so changes made through it affect the whole
        // process.
        return System.getProperties();
    }
}
