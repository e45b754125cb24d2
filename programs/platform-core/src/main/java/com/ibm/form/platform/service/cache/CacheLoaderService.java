package com.ibm.form.platform.service.cache;

/**
 * Cache loader service interface.
 *
 */
public interface CacheLoaderService {

    /**
     * Preload cache entries.
     *
     * @param cache - instance of {@code CacheService}.
     */
    void preload(CacheService cache);

    /**
     * Indicates whether this loader service works asynchronously.
     *
     * @return - {@code true} if the loader works asynchronously.
     */
    boolean isAsynchronous();

    /**
     * Load cache entry by key.
     *
     * @param key - cache key value identifier.
     *
     * @return value associated with specified cache key, or {@code null} value if mapping does not exist.
     */
    Object get(Object key);
}
