package com.ibm.form.nitro.datastore.model;

import java.util.Iterator;
import java.util.List;

/**
 * Methods take the organization id first. Deletion and per-app lookup are keyed by the app UUID,
 * while updateStatsForApp takes the internal database id, so the two identifiers are not
 * interchangeable. The bulk getter returns a wildcard Iterator that can be walked only once. The
 * per-app getter returns a List, which can be sized and indexed.
 */
public interface IAppStatsData {

	/**
	 * Return all Apps and the aggregated statistical information on them for the Organization.
	 * If the organization id is set to null all available organizations 
	 * 
	 * @param organizationId - the organization id to restrict the results to.
	 * @param sorted - whether or not to do any sorting at all, determined by database return order 
	 * @return an iterator of IAppStats -> which is a view object with all sorts of statistic details
	 */
	public Iterator<? extends IAppStats> getAllAppsAndStats(String organizationId, boolean sorted);
	
	/**
	 * Return all statistic results for an organization that is requested.  If the organization id is 
	 * set to null all available organizations will be retreived. 
	 * 
	 * @param organizationId -  the organization id to restrict the results to.
	 * @param appUUID -  the specific application to retrieve the details for
	 * @return a list of IAppStats -> which is a view object with all sorts of statistic details
	 */
	public List<? extends IAppStats> getAppStatsByAppId(String organizationId, String appUUID);

	/**
	 * Will pass forward a request to recapture the entire system's worth of statistic information.  This
	 * is a way of just force recalculating all the data in the system.  Has terrible performance if you
	 * run against a shared Database and is generally NOT advised
	 */
	public void updateAllAppStats();

	/**
	 * Delete all the information associated with an application's statistics from the database.  This
	 * method is just a simple operation to completely remove an application from the statistics
	 * monitoring database.
	 * 
	 * @param organizationId -  the organization id to remove the application statistics information.
	 * @param appUUID -  the specific application to remove from the statistics database
	 * @return an integer value that corresponds to the number of rows affected
	 */
	public int deleteAppStatsByAppId(String organizationId, String appUUID);

	/**
	 * Request an update on a row within the statistic database for a specific application.  This will do the
	 * work necessary to delete the rows, and to regenerate the statistic rows for the application.
	 *  
	 * @param organizationId -  the organization id to remove the application statistics information.
	 * @param appId -  the specific application's internal database id associated to the shared relational database.
	 */
	public void updateStatsForApp(String organizationId, String appId);
	
	
}
