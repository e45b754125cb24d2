package com.ibm.form.api.dsig.internal.config;

/**
 * Registry class for dependency configuration, and dependent singleton instances.
 */
public final class Registry {

    /** Registry instance, singleton. */
    private static final Registry INSTANCE = new Registry();

    /**
     * DependencyConfig keeps no state beyond its holder interfaces, so creating it here builds
     * nothing. Each dependent is built only on its first request.
     */
    private final IDependency dependencyConfig = new com.ibm.form.api.dsig.internal.config.DependencyConfig();

    /**
     * A hidden default constructor.
     * Suppresses default constructor for noninstantiability.
     */
    private Registry() {
        super();
    }

    /**
     * Get the singleton instance.
     * @return the singleton instance
     */
    public static Registry getInstance() {
        return INSTANCE;
    }

    /**
     * Get a singleton dependent instance by type.
     * @param <T> the instance type
     * @param classT the type
     * @return a singleton dependent instance
     */
    public <T> T getDependent(Class<T> classT) {
        // Returns null for a type the configuration does not list. Each call for the same type
        // returns the same instance.
        return dependencyConfig.getDependent(classT);
    }

    /**
     * Get a named singleton dependent instance.
     * @param <T> the instance type
     * @param classT the instance type
     * @param annotatedName the instance name
     * @return the singleton dependent instance
     */
    public <T> T getDependent(Class<T> classT, String annotatedName) {
        return dependencyConfig.getDependent(classT, annotatedName);
    }
}
