package com.ibm.form.platform.cache.simplecache;

import com.ibm.form.platform.cache.simplecache.nl.Messages;
import com.ibm.form.platform.service.cache.CacheService;
import com.ibm.form.platform.service.cache.rest.CacheAdminService;
import com.ibm.form.platform.service.cache.rest.CacheEntryDetails;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.form.platform.service.osgi.AbstractTrackingService;
import com.ibm.javax.ws.rs.Path;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.core.PathSegment;
import com.ibm.javax.ws.rs.core.UriBuilder;
import com.ibm.javax.ws.rs.core.UriInfo;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Dictionary;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.net.URLCodec;
import org.apache.commons.lang.NotImplementedException;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

/**
 * CacheService implementation backed by a thread-safe LinkedHashMap that may grow up to a configurable
 * limit.
 * 
 */

@Path("/caches/{id}")
public class SimpleCacheWrapper extends AbstractTrackingService implements CacheService,
                                                                           ManagedService, CacheAdminService {

    private static Log sLog = LogFactory.getLog(SimpleCacheWrapper.class);

    private String _name;
    /**
     * Read once in initCache as the initial capacity and again on every insertion to decide
     * eviction.
     */
    private int _maxCacheSize = 5000;

    /**
     * Seconds between cleanup sweeps; zero or negative schedules none.
     */
    private long _cleanupInterval = -1;

    /**
     * Null until updated() runs. Until then the cache operations throw IllegalStateException and
     * getSize returns 0.
     */
    private Map<String, SimpleCacheItem> _cache;

    private Timer _cacheCleanupTimer;

    /**
     * Create the cache service instance.
     * 
     */
    public SimpleCacheWrapper() {
        // set the interfaces to register
        _registerClasses = new Class[] { CacheService.class };
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.osgi.service.cm.ManagedService#updated(java.util.Dictionary)
     */
    @Override
    public void updated(Dictionary properties) throws ConfigurationException {

        // initCache reads _name, _maxCacheSize and _cleanupInterval, so it runs after this base
        // configuration step.
        super.updated(properties); // basic config of the class
        initCache(); // and initialize the cache
        // but we need to override anything that was put into by that since
        // we want the cache name
        _registrationProps.put("cache.name", _name);
        // Comes after cache.name is added so the registration properties include it.
        finishedRegisteringTrackers();

    }

    /**
     * Initializes the specified cache and sets the max size.
     */
    private void initCache() {

        if (sLog.isTraceEnabled()) {
            sLog.trace("Initializing simple cache with name: " + _name);
        }

        // Reconfiguring discards every existing entry; nothing is carried into the new map.
        if (_cache != null) {
            if (sLog.isTraceEnabled()) {
                sLog.trace("Clearing existing cache");
            }
            _cache.clear();
        }

        // Access order (true) moves an entry to the tail on get and put, so eviction drops the
        // least recently used. Load factor 1.1 keeps the table from resizing before eviction: 5000
        // gives capacity 8192 and a threshold near 9011, which is never reached.
        _cache = Collections.synchronizedMap(new LinkedHashMap<String, SimpleCacheItem>(_maxCacheSize, 1.1f, true) {
            private static final long serialVersionUID = 3174140368905273554L;

            @Override
            public SimpleCacheItem get(Object key) {
                // Every read, including those made through the synchronized wrapper, marks the
                // item active so it survives the next sweep.
                SimpleCacheItem item = super.get(key);
                if (item != null) {
                    item.setActive();
                }
                return item;
            }

            @Override
            protected boolean removeEldestEntry(Map.Entry<String, SimpleCacheItem> eldest) {
                // Supposed to return true if the eldest entry should be removed ie when the maximum cache sized is
                // exceeded
                return size() > _maxCacheSize;
            }

        });

        // Cancel the previous timer so a reconfigured cache never has two sweeps running.
        if (_cacheCleanupTimer != null) {
            _cacheCleanupTimer.cancel();
            _cacheCleanupTimer = null;
        }
        if (_cleanupInterval > 0) {
            _cacheCleanupTimer = new Timer();
            // Interval is in seconds; e.g. 60 runs the first sweep after 60000 ms and then every
            // 60000 ms.
            _cacheCleanupTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (sLog.isTraceEnabled()) {
                        sLog.trace("Cache cleanup timer task scheduled for: " + _name + " cache size "
                                   + _cache.size());
                    }
                    int scanned = 0;
                    int removed = 0;
                    Set<Map.Entry<String, SimpleCacheItem>> s = _cache.entrySet();
                    try {
                        // Iterating a synchronized map's views requires holding the map's own
                        // lock; this also blocks get and put for the whole sweep.
                        synchronized (_cache) {

                            for (Iterator<Map.Entry<String, SimpleCacheItem>> iter = s.iterator(); iter.hasNext();) {

                                Map.Entry<String, SimpleCacheItem> entry = iter.next();
                                SimpleCacheItem item = entry.getValue();
                                if (item != null) {
                                    scanned++;
                                    if (item.cachedItem() != null) {
                                        // Two-phase aging: a sweep marks active items idle and
                                        // removes items still idle from the last sweep, so an
                                        // untouched entry goes within one to two intervals.
                                        if (item.isActive()) {
                                            item.setIdle();
                                        } else {
                                            removed++;
                                            iter.remove();
                                        }
                                    } else {
                                        // Entries stored with a null value are dropped on the next
                                        // sweep, whatever their state.
                                        removed++;
                                        iter.remove();
                                        sLog.warn("A cached item with empty value was removed");
                                    }
                                }

                            }
                        }
                    } catch (ConcurrentModificationException e) {
                        // The sweep stops here. Remaining entries wait for the next run, and the
                        // counts logged below cover only what was reached.
                        sLog.error("ConcurrentModificationException in cache cleanup timer task for " + _name + " cache size " + _cache.size(), e);
                    }
                    if (sLog.isTraceEnabled()) {
                        sLog.info("Cache cleanup timer task completed for: " + _name + ". " + scanned + " scanned, "
                                  + removed + " removed.");
                    }
                }
            }, _cleanupInterval * 1000, _cleanupInterval * 1000);
        }
    }

    /**
     * Also cancels the cleanup timer, whose thread would otherwise outlive the service and hold
     * the cache; updated() schedules it again before any re-activation.
     */
    @Override
    protected void stop() {
        super.stop();
        if (_cacheCleanupTimer != null) {
            _cacheCleanupTimer.cancel();
            _cacheCleanupTimer = null;
        }
    }

    /**
     * Returns the cache name.
     * 
     * @return a String
     */
    public String getName() {
        return _name;
    }

    /**
     * Sets the cache name.
     * 
     * @param aName
     *            - the cache name
     */
    public void setName(String aName) {
        _name = aName;
    }

    /**
     * Returns the maximum cache size.
     * 
     * @return an int
     */
    public int getMaxCacheSize() {
        return _maxCacheSize;
    }

    /**
     * Sets the maximum cache size.
     * 
     * @param maxCacheSize - the maximum cache size
     */
    public void setMaxCacheSize(int maxCacheSize) {
        _maxCacheSize = maxCacheSize;
    }

    public long getCleanupInterval() {
        return _cleanupInterval;
    }

    public void setCleanupInterval(long cleanupInterval) {
        this._cleanupInterval = cleanupInterval;
    }

    /**
     * Returns the object associated with the specified key from the underlying cache. If not found, returns null.
     * 
     * @param key
     * @return the object associated with the specified key from the underlying cache.
     * 
     */
    @Override
    public Serializable get(String key) {

        // A null key returns null before the initialization check, so it never throws.
        if (key == null) {
            return null;
        }

        if (sLog.isTraceEnabled()) {
            sLog.trace("Cache (" + _name + ") was requested with a get operation with key: " + key);
        }

        if (_cache == null) {
            throw new IllegalStateException(
                                            Messages.SimpleCacheWrapper_SimpleCacheWrapper_NON_CLF_Cache_Not_Initialized.toString());
        }
        // Goes through the overridden get, marking the item active and moving it to the tail.
        SimpleCacheItem item = _cache.get(key);
        if (item != null) {
            // May be null for a stored null value, which callers cannot tell apart from a missing
            // key.
            return item.cachedItem();
        }
        if (sLog.isTraceEnabled()) {
            sLog.trace("Key (" + key + ") not found in cache " + _name);
        }
        return null;
    }

    /**
     * Makes sure the specified key is added to the cache with its associated value. If the associated key/value pair
     * exists, overwrites the old value with the new object.
     * 
     * @param key
     * @param value
     * 
     */
    @Override
    public void put(String key, Serializable value) {

        if (key == null) {
            return;
        }

        if (sLog.isTraceEnabled()) {
            sLog.trace("Cache (" + _name + ") was requested with a put operation with key: " + key);
        }

        if (_cache == null) {
            throw new IllegalStateException(
                                            Messages.SimpleCacheWrapper_SimpleCacheWrapper_NON_CLF_Cache_Not_Initialized.toString());
        }
        // An existing item is updated in place and moved to the tail; a new one is added at the
        // tail and may evict the eldest.
        SimpleCacheItem item = _cache.get(key);
        if (item != null) {
            item.setCachedItem(value);
        } else {
            item = new SimpleCacheItem(value);
            _cache.put(key, item);
        }
        if (item != null) {
            item.setActive();
        }

    }

    @Override
    public void put(String key, Serializable value, int timeToLive, String[] dependencyIds) {

        if (sLog.isTraceEnabled()) {
            sLog.trace("Advanced put was not implemented, timeToLive: " + timeToLive + ", dependencyIds: "
                       + dependencyIds);
        }

        // timeToLive and dependencyIds are ignored; the entry follows the normal size and idle
        // rules.
        this.put(key, value);
    }

    /**
     * Removes the item associated with the specified key from the cache.
     * 
     * @param key
     * @return true if the cache entry is removed, false otherwise.
     */
    @Override
    public boolean remove(String key) {

        if (sLog.isTraceEnabled()) {
            sLog.info("Cache (" + _name + ") was requested with a remove operation with key: " + key);
        }

        if (_cache == null) {
            throw new IllegalStateException(
                                            Messages.SimpleCacheWrapper_SimpleCacheWrapper_NON_CLF_Cache_Not_Initialized.toString());
        }
        // return false (indicating removal failed) if key does not exist
        return _cache.remove(key) != null;
    }

    @Override
    public void removeByDependencyId(String dependencyId) {
        throw new NotImplementedException();
    }

    /**
     * Clears the cache.
     */
    @Override
    public void removeAll() {

        if (sLog.isTraceEnabled()) {
            sLog.trace("Cache (" + _name + ") was requested with a remove all operation");
        }

        if (_cache == null) {
            throw new IllegalStateException(
                                            Messages.SimpleCacheWrapper_SimpleCacheWrapper_NON_CLF_Cache_Not_Initialized.toString());
        }
        _cache.clear();
    }

    /**
     * Returns an iterator over the cache keys.
     */
    @Override
    public Iterator<String> getKeys() {

        if (sLog.isTraceEnabled()) {
            sLog.trace("Cache (" + _name + ") was requested with a get keys operation");
        }

        if (_cache == null) {
            throw new IllegalStateException(
                                            Messages.SimpleCacheWrapper_SimpleCacheWrapper_NON_CLF_Cache_Not_Initialized.toString());
        }
        synchronized (_cache) {
            return new ArrayList<String>(_cache.keySet()).iterator();
        }
    }

    @Override
    public CacheAdminService getSelf() {
        return this;
    }

    @Override
    public int getSize() {
        return (_cache == null) ? 0 : _cache.size();
    }

    @Override
    public CacheEntryDetails getDetailsByKey(String pKey, UriInfo pUriInfo) {

        // Keys could have '/' character. Need to get from uriInfo passed in
        String cacheKey = pKey;
        // JAX-RS splits a segment at ';' into its path and matrix parameters, so a key containing
        // ';' arrives as pKey plus parameters and is rebuilt here.
        Iterator<PathSegment> iter = pUriInfo.getPathSegments().iterator();
        while (iter.hasNext()) {
            PathSegment segment = iter.next();
            if (pKey.equals(segment.getPath())) {
                // Reconstruct cache key
                UriBuilder uriBuilder = UriBuilder.fromUri(escapeForDecode(pKey));
                MultivaluedMap<String, String> matrixParameters = segment.getMatrixParameters();
                Iterator<Map.Entry<String, List<String>>> paramIter = matrixParameters.entrySet().iterator();
                while (paramIter.hasNext()) {
                    Map.Entry<String, List<String>> param = paramIter.next();
                    uriBuilder.matrixParam(param.getKey(), param.getValue().toArray());
                }
                // If no segment matches pKey, pKey is used as given, without decoding.
                // matrixParam escapes '%' but keeps '+', so '+' is escaped for the decoding below.
                cacheKey = uriBuilder.build((Object[]) null).toString().replace("+", "%2B");

                // Decode the URL-encoded key
                try {
                    // Turns %XX sequences and '+' back into characters. If decoding fails, the
                    // rebuilt but still encoded key is used.
                    byte[] bytes = URLCodec.decodeUrl(cacheKey.getBytes("UTF-8")); //$NON-NLS-1$
                    cacheKey = new String(bytes, "UTF-8"); //$NON-NLS-1$
                } catch (UnsupportedEncodingException e) {
                    // doesn't handle encoding
                } catch (DecoderException e) {
                    // if there was a bad encoding,
                    // then the un-encoded ID will cause an ID not found
                }

                break;
            }
        }

        // The key is not checked here; an absent key yields details with an empty value.
        CacheEntryDetails cacheEntryDetails = new SimpleCacheEntryDetails(this, cacheKey);

        return cacheEntryDetails;
    }

    private static String escapeForDecode(String s) {
        return (s == null) ? null : s.replace("%", "%25").replace("+", "%2B");
    }

    @Override
    public SortedMap<String, String> getStatistics() {
        TreeMap<String, String> details = new TreeMap<String, String>();
        // we don't need any statistics

        return details;
    }

    @Override
    public SortedMap<String, String> getDetails() {
        TreeMap<String, String> details = new TreeMap<String, String>();
        // we don't new details that we don't already have

        return details;
    }
}
