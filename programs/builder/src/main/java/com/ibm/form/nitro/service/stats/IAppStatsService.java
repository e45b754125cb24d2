/*
 * Declares the application statistics service: refreshing all stats, listing them per org, reading
 * the last collection time, and per-app lookup, deletion and designer listing, plus a per-org user
 * count.
 */
package com.ibm.form.nitro.service.stats;

import com.ibm.form.nitro.datastore.model.IAppStats;

import java.time.Instant;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public interface IAppStatsService {
	public void updateAllAppStats();

	public Iterator<? extends IAppStats> getAllAppsStats(String pOrgId, boolean includeDeleted);
	public Instant getLastStatsCollectionTimeStamp();

	public Map<String, Object> getAppStatsByAppId(String pOrgId, String pAppId);
	/**
	 * Same lookup, but it is also given a list of stats records that the caller has already
	 * loaded.
	 */
	public Map<String, Object> getAppStatsByAppId(String pOrgId, String pAppId, List<IAppStats> pAllAppsStats);
	
	public int deleteAppStatsByAppId(String pOrgId, String pAppId);
	
	public List<Map<String, String>> getDesignersByAppId(String pOrgId, String pAppId);

	public int getTotalUsersCount(String pOrgId);
}
