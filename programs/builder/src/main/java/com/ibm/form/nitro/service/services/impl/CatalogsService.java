package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.common.FeedInfo;
import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.services.IServiceCatalogGroup;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.nitro.service.web.LocaleUtils;
import com.ibm.form.platform.service.rest.jaxrs.RESTLanguageType;
import com.ibm.javax.ws.rs.GET;
import com.ibm.javax.ws.rs.HeaderParam;
import com.ibm.javax.ws.rs.Path;
import com.ibm.javax.ws.rs.QueryParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.security.RolesAllowed;

/**
 * Implements service catalog resource.
 */
@Path("rest/org/{orgId}/catalogs")
public class CatalogsService {
	/** Service catalog groups by group ID. */
	private ConcurrentMap<String, IServiceCatalogGroup> mServiceCatalogGroups;
	private NitroConfig mNitroConfig = null;
	
	/**
	 * Sets the Nitro config entires.
	 * 
	 * @param pNitroConfig Nitro config entries.
	 */
	public void setNitroConfig(NitroConfig pNitroConfig) {
		mNitroConfig = pNitroConfig;
	}
	
	/**
	 * Returns the list of config catalog groups based on the parameters from the nitro config file.
	 * @return the list of config catalog groups.
	 */
	static List<IServiceCatalogGroup> getConfigCatalogGroups(NitroConfig pNitroConfig) {
		ArrayList<IServiceCatalogGroup> groups = new ArrayList<IServiceCatalogGroup>();
		if (pNitroConfig != null) {
			List<NitroConfig.ConfigServiceCatalogGroup> csCatalogGroups = pNitroConfig.getConfigServiceCatalogGroups();
			for (NitroConfig.ConfigServiceCatalogGroup csCatalogGroup : csCatalogGroups) {
				// Config groups are rebuilt from the config on every listing, so later config
				// changes appear without re-registering.
				IServiceCatalogGroup scg = new ServiceCatalogGroupImpl(csCatalogGroup.getId(), null, csCatalogGroup.getName());
				groups.add(scg);
			}
		}
		return groups;
	}
	
	public CatalogsService() {
		mServiceCatalogGroups = new ConcurrentHashMap<String, IServiceCatalogGroup>();
	}
	
	/**
     * Returns the list of service catalog groups associated with the given group identifier.
     */
    public List<IServiceCatalogGroup> getServiceCatalogGroups(String pGroupId) {
		// A null ID returns every group. Because registered groups hide config groups with the
		// same ID, at most one group can match.
		if (pGroupId == null) {
			return getServiceCatalogGroups();
		}
		ArrayList<IServiceCatalogGroup> groups = new ArrayList<IServiceCatalogGroup>();
		for (IServiceCatalogGroup group : getServiceCatalogGroups()) {
			if (pGroupId.equals(group.getGroupId())) {
				groups.add(group);
			}
		}
		return groups;
    }

	/**
	 * Adds a service catalog group to the manager.
	 * 
	 * @param pServiceCatalogGroup
	 *            Service catalog group to add
	 */
	public void addServiceCatalogGroup(IServiceCatalogGroup pServiceCatalogGroup) {
		if (pServiceCatalogGroup == null) {
	    	return;
	    }
	    
	    // Groups are keyed by group ID, so adding a second group with the same ID replaces the
	    // first. ConcurrentHashMap rejects a null ID with a NullPointerException.
	    mServiceCatalogGroups.put(pServiceCatalogGroup.getGroupId(), pServiceCatalogGroup);
	}
	
	/**
	 * Remove a service catalog group from the manager.
	 * 
	 * @param pServiceCatalogGroup
	 *            Service catalog group to remove
	 */
	public void removeServiceCatalogGroup(IServiceCatalogGroup pServiceCatalogGroup) {
		if (pServiceCatalogGroup == null) {
	    	return;
	    }
	    
		// Only registered groups are removed here. A config group with the same ID shows up in
		// listings again.
		mServiceCatalogGroups.remove(pServiceCatalogGroup.getGroupId());
	}
	
	/**
	 * Remove a service catalog group from the manager.
	 * 
	 * @param pServiceCatalogGroupId
	 *            Service catalog group Id
	 */
	public void removeServiceCatalogGroupById(String pServiceCatalogGroupId) {
		if (pServiceCatalogGroupId == null) {
	    	return;
	    }
	    
		mServiceCatalogGroups.remove(pServiceCatalogGroupId);
	}
	
	@RolesAllowed({"AdministrativeUsers", "SuperAdminUsers", "EditApplicationsUsers"})
	@GET
	public FeedInfo<IServiceCatalogGroup> getCatalogs(
		@QueryParam("nl") String pQueryLocale,
		@HeaderParam("Accept-Language") SortedSet<RESTLanguageType> pAcceptLanguages) throws ServiceException {
		//Process the locale
		LocaleUtils.calculateLocale(pQueryLocale, pAcceptLanguages);

		List<IServiceCatalogGroup> groups = getServiceCatalogGroups();
		
		// sort the catalogs by name
		Collections.sort(groups, new Comparator<IServiceCatalogGroup>() {
			public int compare(IServiceCatalogGroup g1, IServiceCatalogGroup g2) {
				return g1.getGroupName().compareToIgnoreCase(g2.getGroupName());
			}
		});
		FeedInfo<IServiceCatalogGroup> feedInfo = new FeedInfo<IServiceCatalogGroup>(
			"urn:uuid:1225c695-cfb8-4ebb-bbbb-80da344efa6afeed",
			Messages.Services_NON_CLF_PagingList_String,
			null,
			1,
			200,
			groups.iterator(),
			true);

		return feedInfo;
	}
	
	/**
	 * Registered groups come first, then config groups whose ID is not registered, so a registered
	 * group hides a config group with the same ID. The result is a new list each call, so callers
	 * may sort or change it.
	 */
	private List<IServiceCatalogGroup> getServiceCatalogGroups() {
		ArrayList<IServiceCatalogGroup> groups = new ArrayList<IServiceCatalogGroup>();
		for (IServiceCatalogGroup registeredGroup : mServiceCatalogGroups.values()) {
			groups.add(registeredGroup);
		}
		List<IServiceCatalogGroup> configGroups = getConfigCatalogGroups(mNitroConfig);
		for (IServiceCatalogGroup configGroup : configGroups) {
			IServiceCatalogGroup group = mServiceCatalogGroups.get(configGroup.getGroupId());
			if (group == null) {
				groups.add(configGroup);
			}
		}
		return groups;
	}
}
