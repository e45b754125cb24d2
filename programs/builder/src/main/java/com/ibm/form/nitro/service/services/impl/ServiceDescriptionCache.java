/*
 * Caches service descriptions by id in a synchronized LRU map that holds at most 100 entries. Each
 * entry records an expiry time and the minute limit read from the supplier when it was cached. A
 * lookup drops an entry once it has expired or when the supplier now returns a different limit, so
 * changing the configured limit invalidates every older entry the next time it is read. Methods
 * that iterate hold the map's lock for the whole loop.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.common.DateCommonUtils;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import org.apache.commons.collections.map.LRUMap;

public class ServiceDescriptionCache {
	private static Log sLog = LogFactory.getLog(ServiceDescriptionCache.class);

    private Map<String, ServiceDescriptionCacheObj> mCachedServiceDescriptions;

	/**
	 * This is an inner class rather than a static nested class because its constructor reads the
	 * enclosing cache's supplier.
	 */
	private class ServiceDescriptionCacheObj {
		IServiceDescription mServiceDescription;
		String mId;
		Date mExpiryTime;
		int mMinutesValid;
	
		ServiceDescriptionCacheObj(IServiceDescription pServiceDescription, Date pExpiryTime, int pMinutesValid) {
			mId = pServiceDescription.getId();
			mServiceDescription = pServiceDescription;
			mExpiryTime = pExpiryTime;
			mMinutesValid = (Integer) mTimeLimitSupplier.get();
		}
		
		boolean isExpired() {
			Date now = new Date();
			// An entry counts as expired only strictly after its expiry instant.
			return now.getTime() > mExpiryTime.getTime();
		}

		/**
		 * Entries hash and compare by description id only.
		 */
		public int hashCode() {
			return mId.hashCode();
		}
		
		public boolean equals(Object obj) {
			return obj != null && obj instanceof ServiceDescriptionCacheObj && Objects.equals(((ServiceDescriptionCacheObj) obj).mId, mId); 
		}
	}
	
	private static final int DEFAULT_CACHE_SIZE = 100;
	
	@SuppressWarnings("rawtypes")
    Supplier mTimeLimitSupplier;
	
	public ServiceDescriptionCache(@SuppressWarnings("rawtypes") Supplier<Integer> pTimeLimitSupplier) {
		mTimeLimitSupplier = pTimeLimitSupplier;
		
        // LRUMap evicts the least recently used entry when a 101st distinct key is put. The
        // synchronized wrapper makes single calls atomic, but iteration still needs the explicit
        // lock used below.
        mCachedServiceDescriptions = Collections.synchronizedMap(new LRUMap(DEFAULT_CACHE_SIZE));
	}
	
	public void addServiceDescriptionToCache(IServiceDescription pServiceDescription)
	{
		// don't cache null service descs
		if (pServiceDescription == null)
			return;

		// This is the time limit for this entry in the cache. The entry re-reads the supplier for its own value.
		int minutesValid = (Integer) mTimeLimitSupplier.get();
		// Expiry is now plus the limit; for example, a limit of 30 makes the entry valid for the
		// next 30 minutes. A put with an id already present replaces the old entry.
		ServiceDescriptionCacheObj sdCacheObj = new ServiceDescriptionCacheObj(pServiceDescription,DateCommonUtils.addMinutesToDate(new Date(), minutesValid), minutesValid);
		mCachedServiceDescriptions.put(pServiceDescription.getId(), sdCacheObj);
		sLog.finest("Added service description with id '" + pServiceDescription.getId() + "' to the cache"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void removeServiceDescription(String pServiceDescId) {
		// We need to remove the service description from the cache
		mCachedServiceDescriptions.remove(pServiceDescId);
	}

	public IServiceDescription getServiceDescriptionFromCache(String pId) 
	{
		IServiceDescription sdToReturn = null;
		ServiceDescriptionCacheObj sdCacheObj = mCachedServiceDescriptions.get(pId);
		if (sdCacheObj != null) {
			// Example: an entry cached while the limit was 30 is dropped, and null is returned, as
			// soon as the supplier returns 15, even if its 30 minutes have not passed.
			if (sdCacheObj.isExpired() || sdCacheObj.mMinutesValid != ((Integer) mTimeLimitSupplier.get()).intValue()) {
				// We need to remove the service description from the cache
				mCachedServiceDescriptions.remove(pId);
				sLog.finest("Service description with id '" + pId + "' in the cache is expired, removing it from the cache"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else {
				// return the service description
				sdToReturn = sdCacheObj.mServiceDescription;
				sLog.finest("Service description with id '" + pId + "' was found in the cache"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return sdToReturn;
	}
	
	void expireServiceDescriptionCacheObjInCache(String pId) {
		// Backdates the entry to the epoch so its next isExpired check is true. An id that is not
		// cached causes a NullPointerException.
		mCachedServiceDescriptions.get(pId).mExpiryTime = new Date(0);
	}
	
	public boolean anyExpired() {
		boolean anyExpired = false;
		// Only reports expiry and removes nothing, so expired entries stay until a lookup or
		// eviction removes them.
		synchronized (mCachedServiceDescriptions) {
		for (Map.Entry<String, ServiceDescriptionCacheObj> entry : mCachedServiceDescriptions.entrySet()) {
		    if (entry.getValue().isExpired()) {
		    	anyExpired = true;
		    }
		}
		}
		return anyExpired;
	}

	public ArrayList<IServiceDescription> getAllServiceDescriptions()
	{
		ArrayList<IServiceDescription> serviceDescriptions = new ArrayList<IServiceDescription>();
				
		// Includes expired entries, because nothing is filtered here.
		synchronized (mCachedServiceDescriptions) {
		for (Map.Entry<String, ServiceDescriptionCacheObj> entry : mCachedServiceDescriptions.entrySet())
		    serviceDescriptions.add(entry.getValue().mServiceDescription);
		}
		
		return serviceDescriptions;
	}
	
	public int size() {
		return mCachedServiceDescriptions.size();
	}
	
	public void clear() {
		mCachedServiceDescriptions.clear();
	}
	
}
