package com.ibm.form.platform.service.cache;

import java.io.Serializable;

/**
 * Cache service interface.
 *
 */
public interface CacheService {

    /**
     * Cache name property definition.
     */
    static final String PROPS_CACHE_NAME = "cache.name";

    /**
     * Get cache entry value.
     *
     * @param key - cache entry key.
     * @return cache entry value or {@code null} if key is null.
     */
    Serializable get(String key);

    /**
     * Put or assign cache entry.
     *
     * @param key - cache entry key.
     * @param value - cache entry value.
     *
     * @throws IllegalArgumentException if key or value is null.
     */
    void put(String key, Serializable value);

    /**
     * Put or assign cache entry keeping it on for defined period of time and order.
     *
     * @param key - cache entry key.
     * @param value - cache entry value.
     * @param timeToLive - time to live in seconds, for infinitive value should assign non-positive value.
     * @param indexes - array of string tokens which could be later used to invalidate all cache entries
     *                  which have same index.
     * @throws IllegalArgumentException if key or value is null.
     */
    void put(String key, Serializable value, int timeToLive, String [] indexes);

    /**
     * Remove cache entry.
     *
     * @param key - cache entry key.
     * @return {@code true} if entry was removed or {@code false} if there were no such entry.
     * @throws IllegalArgumentException if key is null.
     */
    boolean remove(String key);

    /**
     * Remove all cache entries mapped as partOfIndex earlier.
     *
     * @param index - part of index in form of string token.
     * @throws IllegalArgumentException if index is null.
     */
    void removeByDependencyId(String index);

    /**
     * Removes all cache entries.
     */
    void removeAll();
}
