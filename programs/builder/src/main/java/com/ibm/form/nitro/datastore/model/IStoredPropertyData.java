/*
 * Declares string key-value storage grouped by namespace: get, set and delete of single keys, plus
 * every key and value of one namespace as a map.
 */
package com.ibm.form.nitro.datastore.model;

import java.util.Map;

public interface IStoredPropertyData
{
	public boolean deleteProperty(String namespace, String key);
	public String getValue(String namespace, String key);
	public Map<String, String> getAllValues(String namespace);
	public void setValue(String namespace, String key, String value);
    /**
     * These constants are passed as the namespace and key arguments of the methods above.
     */
    public static final String NAMESPACE_APPSTATS = "AppStats";
    public static final String APPSTATS_COLLECTION_TIMESTAMP_KEY = "StatsCollectionTimestamp";
}
