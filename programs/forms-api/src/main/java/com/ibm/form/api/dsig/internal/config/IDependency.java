package com.ibm.form.api.dsig.internal.config;

/**
 * An interface to specify how to get dependent singleton instances.
 */
public interface IDependency {

    /**
     * Get singleton instance of the dependent instance.
     * @param <T>
     * @param classT
     * @return a dependent instance
     */
    <T> T getDependent(Class<T> classT);

    /**
     * Get singleton instance of the namped dependent instance.
     * @param <T>
     * @param classT
     * @param annotatedName
     * @return a named dependent instance
     */
    <T> T getDependent(Class<T> classT, String annotatedName);
}
