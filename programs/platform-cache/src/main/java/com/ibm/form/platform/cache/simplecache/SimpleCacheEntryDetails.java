/*
 * Exposes one cache entry, named by its key, through the admin details interface, passing reads
 * and deletes to the SimpleCacheWrapper it was built with. No value is held here, so each read
 * reflects the cache at call time.
 */
package com.ibm.form.platform.cache.simplecache;

import com.ibm.form.platform.service.cache.rest.CacheEntryDetails;

import java.io.Serializable;
import java.util.SortedMap;
import java.util.TreeMap;

public class SimpleCacheEntryDetails implements CacheEntryDetails {

    private SimpleCacheWrapper _wrapper;
    private String _key;

    public SimpleCacheEntryDetails(SimpleCacheWrapper wrapper, String key) {
        _wrapper = wrapper;
        _key = key;
    }

    @Override
    public CacheEntryDetails getSelf() {
        return this;
    }

    @Override
    public void deleteCacheEntry() {
        _wrapper.remove(_key);
    }

    @Override
    public SortedMap<String, String> getDetails() {
        TreeMap<String, String> details = new TreeMap<String, String>();

        // we don't have any details other than key and value (handled in interface)
        return details;
    }

    @Override
    public String getValue(int maxLength) {
        Serializable value = _wrapper.get(_key);
        // A missing key or a null value yields the empty string.
        String valueString = "";
        if (value != null) {
            valueString = value.toString();
            // A maxLength of -1 means no limit; for example, "abcdef" with 3 returns "abc".
            if (maxLength != -1 && valueString.length() > maxLength) {
                valueString = valueString.substring(0, maxLength);
            }
        }

        return valueString;
    }

}
