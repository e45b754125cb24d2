package com.ibm.form.nitro.service.config;

import com.ibm.form.nitro.datastore.model.IDataStoreFactory;
import com.ibm.form.nitro.service.common.DateCommonUtils;
import com.ibm.form.nitro.service.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.SajException;
import com.ibm.json.saj.parser.JSONParser;

import java.io.StringReader;
import java.time.Instant;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * Handles the configuration settings that can be stored in the Nitro database
 *
 */
public class ConfigDBSettings {
	
	/**
	 * JUL logger
	 */
	private static Log sLog = LogFactory.getLog(ConfigDBSettings.class);
	
	/**
	 * Also true when the admin config UI is turned off. In that case every read here returns null
	 * and every write or sync does nothing.
	 */
	private boolean isNotSetup() {
		if( mDataStoreFactory == null || mNitroConfig == null ) {
			sLog.warn(Messages.ConfigDBSettings_CLFNI1872W_ConfigDBSettingsNotSetup);
			return true;
		}
		// do not attempt to change the config in the database if the feature is disabled.
		return ( !mNitroConfig.getEnableAdminConfigUI() );
	}
    /**
     * Default throttle for syncConfigDB(), in seconds. It is not final, so code in this package
     * can change it at run time.
     */
    static int CONFIG_DB_TIME_OFFSET = 60; // equal to the 60 seconds by the default.
	
	private IDataStoreFactory mDataStoreFactory;
	private NitroConfig mNitroConfig;

	// cached copy of the config's last DB update time, as seen on the last check
	Date mLastUpdated = null;
	
	// time of the last query of the DB for the last update; defaults to the epoch
	private Instant mLastUpdatedQuery = Instant.ofEpochMilli(0);
	
	/**
	 * Setter for NitroConfig
	 * 
	 * @param pNitroConfig
	 */
	public void setNitroConfig(NitroConfig pNitroConfig) {
		sLog.trace("ConfigDBSettings.setNitroConfig()");
		
		mNitroConfig = pNitroConfig;
		// Registers this object with the config as well, so pNitroConfig must not be null.
		mNitroConfig.setConfigDBSettings(this);
	}

	/**
	 * Setter for DataStoreFactory
	 * 
	 * @param pDataStoreFactory
	 */
	public void setDataStoreFactory(IDataStoreFactory pDataStoreFactory) {
		sLog.trace("ConfigDBSettings.setDataStoreFactory()");
		
		mDataStoreFactory = pDataStoreFactory;
	}
		
	/**
	 * Returns true if there is a config settings data in the Nitro database
	 */
	boolean configDBIsReady() {
		// Readiness depends only on LAST_UPDATED being non-blank; DATA is not checked.
		return !isNotSetup() && StringUtils.isNotBlank(mDataStoreFactory.getStoredPropertyData().getValue(ConfigConstants.CONFIG, ConfigConstants.LAST_UPDATED));
   	}
	
	String getConfigData() {
		if ( isNotSetup() ) return null;
		
		String jsonData = mDataStoreFactory.getStoredPropertyData().getValue(ConfigConstants.CONFIG, ConfigConstants.DATA);
		
		return jsonData;
	}

	/**
	 * Resets LAST_UPDATED attribute to the value represented by 'pLastUpdated'
	 * Causes the consumer to reapply/synchronize the config data in the Nitro DB
	 */
	void resetLastUpdatedDB(Date pLastUpdated) {
    	if ( isNotSetup() ) return;

		mDataStoreFactory.getStoredPropertyData().setValue(ConfigConstants.CONFIG, ConfigConstants.LAST_UPDATED, (pLastUpdated != null ? DateCommonUtils.formatDateTime(pLastUpdated) : null));
   }  
    
	/**
	 * Sync nitro config settings or DB cache of it in case Nitro admin has made a change
	 * This is done only if the config settings are stale, at most every CONFIG_DB_TIME_OFFSET seconds.
	 */
	void syncConfigDB() {
		syncConfigDB(CONFIG_DB_TIME_OFFSET);
	}
	

 	/**
     * Sync nitro config settings or DB cache of it in case Nitro admin has made a change
     * @param pCustomTimeOffsetInSec : time interval in seconds to check if config settings is updated
     */
	void syncConfigDB(long pCustomTimeOffsetInSec) {
	
    	if ( isNotSetup() ) return;
	
	    if (!checkIfConfigDBTimeOffsetExpired(pCustomTimeOffsetInSec))
	            return; // not yet
	
	   	String lastUpdatedDB = mDataStoreFactory.getStoredPropertyData().getValue(ConfigConstants.CONFIG, ConfigConstants.LAST_UPDATED);
		// Stamped after every DB read, even when nothing is stored yet, so an empty DB is also
		// queried at most once per interval.
		mLastUpdatedQuery = Instant.now();
		
	    if (StringUtils.isBlank(lastUpdatedDB))
	    	return;
	    
	    Date lastUpdated = DateCommonUtils.parseDateTime(lastUpdatedDB);

	    if ( mNitroConfig.getConfigDBLastUpdated().equals(lastUpdated) )
	    	return; // config settings value is in sync with the DB
	    
	    String jsonData = getConfigData();
	    if (StringUtils.isBlank(jsonData)) {
			// Write a warning
			sLog.warn(Messages.ConfigDBSettings_CLFNI1871I_ApplyingConfig, "Malformed config settings data found in the DB is ignored!");
	    	return;
	    }
	    
		synchronized (mNitroConfig) {
			sLog.info(Messages.ConfigDBSettings_CLFNI1871I_ApplyingConfig, jsonData);
	
			try {
				JSONValue jsonVal = new JSONValue(new JSONParser(new StringReader(jsonData)).parse());
	
				ConfigUtils.parseJsonToNitroConfig(jsonVal, mNitroConfig);
	
			} catch (SajException ex) {
				throw new ServicesPlatformException(ex);
			}
	
			// Recorded only after a successful parse. A SajException leaves the old time in place,
			// so the next sync after the interval tries again.
			mNitroConfig.setConfigDBLastUpdated(lastUpdated);
		}
    }
   
 	/**
	 *  Returns a map containing all config name-value settings that have been stored in Nitro database. 
	 *  
 	 *  NOTE: It returns ALL the available settings, not just those in the Nitro's Config object. 
	 */
	public Map<String,String> getAllConfigValues() {
		return isNotSetup() ? null : mDataStoreFactory.getStoredPropertyData().getAllValues(ConfigConstants.CONFIG);
	}
	   	
	/**
	 *  Sets multiple config settings in the Nitro database at once. 
	 *  
	 *  Both DATA and LAST_UPDATED attributes are set. 
 	 */
	public void setAllConfigValues(String pJSONString, Date pLastUpdated, String pLastUpdatedBy)
	{
		if ( isNotSetup() ) return;
		
		if( StringUtils.isBlank(pJSONString) ) {
			throw new ServicesPlatformException( "ConfigDBSettings. Config data value is blank!");
		}
		
		// DATA is written before LAST_UPDATED, so a sync that sees the new time finds the new data
		// already stored.
		mDataStoreFactory.getStoredPropertyData().setValue(ConfigConstants.CONFIG, ConfigConstants.DATA, pJSONString);

		if( pLastUpdated == null ) pLastUpdated = new Date();
		mDataStoreFactory.getStoredPropertyData().setValue(ConfigConstants.CONFIG, ConfigConstants.LAST_UPDATED, DateCommonUtils.formatDateTime(pLastUpdated));
		// resetting the cached configDBLastUpdated variable in mNitroConfig to a second before lastUpdated
		// (this forces the next syncConfigDB() to apply the stored data.)
		Date lastUpdatedOneSecondBehind = Date.from(pLastUpdated.toInstant().minusSeconds(1));
		// Because this time differs from mLastUpdated, checkIfConfigDBTimeOffsetExpired returns
		// true on its next check. The change is then applied without waiting out the interval.
		// Example: stored 10:00:00 gives a cached 09:59:59.
		mNitroConfig.setConfigDBLastUpdated(lastUpdatedOneSecondBehind);
		
		if( StringUtils.isNotBlank(pLastUpdatedBy) ) mDataStoreFactory.getStoredPropertyData().setValue(ConfigConstants.CONFIG, ConfigConstants.LAST_UPDATED_BY, pLastUpdatedBy);
	}
	
	/**
     * Checks if configDB synchronization is valid based on pre-defined time interval
     * 
     * @param pCustomTimeoffsetInSec : custom time interval in seconds
     * @return true if current time and last updated time are greater than pCustomTimeoffsetInSec
     */
	boolean checkIfConfigDBTimeOffsetExpired(long pCustomTimeoffsetInSec) {
	    // Zero or a negative interval turns the throttle off, so syncConfigDB(0) queries the DB on
	    // every call.
	    if (pCustomTimeoffsetInSec <= 0) {
	        return true; // No time offset defined so we return true right away when checking
	    }
	    boolean timeOffsetExpired;
	    
		// get the lastUpdated time from the mNitroConfig in case anyone has pushed config changes using the Admin config UI
	    Date lastDBUpdate = mNitroConfig.getConfigDBLastUpdated();
	    
	    // mLastUpdated starts null, so the first check always passes and records the current time.
	    // Example with 60 seconds, last update 10:00:00 and last query 10:00:30: the check passes
	    // only after 10:01:30.
	    if(lastDBUpdate.equals(mLastUpdated)) {
	    	// There is an existing cache entry in memory, so this isn't the first config DB check
	    	Instant now = Instant.now();
	    	// check if the time offset has expired for both (1) creating cache-entry, and (2) querying DB for lastUpdated.
	    	// thereby avoiding overlapping query calls to the DB. (note that for first DB query mLastUpdatedQuery defaults to 0.
		    timeOffsetExpired = now.isAfter(
		    		lastDBUpdate.toInstant().plusSeconds(pCustomTimeoffsetInSec)) &&
		    		now.isAfter(mLastUpdatedQuery.plusSeconds(pCustomTimeoffsetInSec));
	 	} else {
	    	// lastUpdated has changed, reset mLastUpdated
	    	timeOffsetExpired = true;
	    	mLastUpdated = lastDBUpdate;
	    }
		return timeOffsetExpired;
	}

}
