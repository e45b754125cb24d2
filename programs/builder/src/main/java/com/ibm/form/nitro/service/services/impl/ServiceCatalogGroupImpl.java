/*
 * Represents a named group of service catalogs, identified by a group id and a message key for its
 * display name, with an optional explicit name. The fields are set either through the constructors
 * or, when run as an OSGi component, by activate from component properties. getGroupName prefers
 * the explicit name and otherwise builds a localized name from the message bundle. Catalogs are
 * added and removed one at a time, and null arguments are ignored.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.config.Globals;
import com.ibm.form.nitro.service.services.IServiceCatalog;
import com.ibm.form.nitro.service.services.IServiceCatalogGroup;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;

import java.util.ArrayList;
import java.util.List;

import org.osgi.service.component.ComponentContext;

public class ServiceCatalogGroupImpl implements IServiceCatalogGroup {

	private volatile String mGroupId;
	private List<IServiceCatalog> mServiceCatalogs = new ArrayList<IServiceCatalog>();
	private String mNlsGroupNameKey;
	private String mGroupName;
	
	public ServiceCatalogGroupImpl(){}
	
	public ServiceCatalogGroupImpl(String pGroupId, String pNlsGroupNameKey)
	{
		mGroupId = pGroupId;
		mNlsGroupNameKey = pNlsGroupNameKey;
	}
	
	public ServiceCatalogGroupImpl(String pGroupId, String pNlsGroupNameKey, String pGroupName)
	{
		this(pGroupId, pNlsGroupNameKey);
		mGroupName = pGroupName;
	}
	
    @Override
    public String getGroupId()
    {
        return mGroupId;
    }

    public String getNlsGroupNameKey() { return mNlsGroupNameKey; }
    
    @Override
    public String getGroupName()
    {
        // An explicit name, from the three-argument constructor or setGroupName, takes precedence
        // over the message-key lookup.
        if(mGroupName != null)
        {
            return mGroupName;
        }

        // Looks up mNlsGroupNameKey in the Messages bundle, loaded with this class's class loader,
        // and binds the full product name into the message as its argument.
        String groupName = LocalizedStringFormat.bind(new LocalizedString(Messages.getBundleName(),
                                                      mNlsGroupNameKey, ServiceCatalogGroupImpl.class.getClassLoader()), Globals.getBranding().getFullProductName());
        return groupName;
    }
    
 	public void setGroupName(String pGroupName) {
 		mGroupName = pGroupName;
	}
	
	/**
	 * Overwrites any constructor values with component properties; the second property name is
	 * spelled "nlsGroupNamekey" with a lowercase k, and the configuration must match it exactly.
	 */
	public void activate(ComponentContext pContext) {
		mGroupId = (String) pContext.getProperties().get(
				"groupId"); //$NON-NLS-1$
		mNlsGroupNameKey = (String) pContext.getProperties().get("nlsGroupNamekey"); //$NON-NLS-1$
		
		
	}

    public void addServiceCatalog(IServiceCatalog pServiceCatalog) throws ServiceException
	{
		// A null catalog is silently skipped. Duplicates are not checked, so the same catalog can
		// be listed twice.
		if(pServiceCatalog == null)
		{
			return;
		}
		mServiceCatalogs.add(pServiceCatalog);
	}
	
	public void removeServiceCatalog(IServiceCatalog pServiceCatalog) throws ServiceException
	{
		if(pServiceCatalog == null)
		{
			return;
		}
		// List.remove matches by equals and removes only the first occurrence, so a catalog added
		// twice stays listed once.
		mServiceCatalogs.remove(pServiceCatalog);
	}
}
