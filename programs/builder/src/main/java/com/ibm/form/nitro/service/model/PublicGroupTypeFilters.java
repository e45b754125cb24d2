/*
 * Keeps a registry of public group type filters keyed by group category, so a category string can
 * be looked up to reach its filter and numeric group type. It is an OSGi managed service but
 * ignores its configuration.
 */
package com.ibm.form.nitro.service.model;

import java.util.Dictionary;
import java.util.HashMap;

import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

public class PublicGroupTypeFilters implements ManagedService {

	private HashMap<String,IPublicGroupTypeFilter> mPublicGroupTypeFilterMap;
	
	public PublicGroupTypeFilters() {
		mPublicGroupTypeFilterMap = new HashMap<String,IPublicGroupTypeFilter>();
	}
	
	public void addPublicGroupTypeFilter( IPublicGroupTypeFilter pFilter ) {
		// A second filter with the same category replaces the first, and removal goes by category,
		// so it drops whichever filter holds that category.
		mPublicGroupTypeFilterMap.put( pFilter.getGroupCategory() , pFilter );
	}
	
	public void removePublicGroupTypeFilter( IPublicGroupTypeFilter pFilter ) {
		mPublicGroupTypeFilterMap.remove( pFilter.getGroupCategory() );
	}

	public IPublicGroupTypeFilter mapGroupCategoryToGroupType( String key) {
		// Returns null when no filter is registered for the category.
		return mPublicGroupTypeFilterMap.get(key);
	}
	
	@Override
	public void updated(Dictionary pProperties) throws ConfigurationException {
		// no configuration properties are used
	}
	

	
}
