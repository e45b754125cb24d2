/*
 * Declares org lookups by value, external id or id, each with a create flag, plus an iterator over
 * all orgs. Three finders map a unique user login, group external id or application UID to its
 * org. The container is set and read through the matching pair.
 */
package com.ibm.form.nitro.service.model;

import java.util.Iterator;

/**
 * Interface declaring ORG container data model accessory methods
 * 
 * 
 *
 */
public interface IOrgModel {

	public IRootModel getContainer();

	public void setContainer(IRootModel pContainer);

	public IOrg getOrgByValue(String pOrgValue, boolean pCreate);

	public IOrg getOrgByExtId(String pExtId, boolean pCreate);

	public IOrg getOrgById(String pId, boolean pCreate);

	public Iterator<IOrg> getOrgs();

	public IOrg findOrgByUniqueUserLoginId(String pUserName);

	public IOrg findOrgByUniqueGroupExtId(String pGroupId);

	public IOrg findOrgByUniqueAppUid(String pAppId);

}
