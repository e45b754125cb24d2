/*
 * Data access for organizations: single lookup by id, value or external id, listing all, create
 * and update, and finding the orgs linked to a user login, a group external id or an app uid.
 */
package com.ibm.form.nitro.datastore.model;

import java.util.Iterator;

public abstract interface IOrgData
{
  public abstract IOrg getOrgByValue(String orgValue);

  public abstract IOrg getOrgByExtId(String extId);

  public abstract IOrg getOrg(String orgId);

  public abstract Iterator<IOrg> getOrgs();

  public abstract int updateOrg(IOrg org);

  public abstract int createOrg(IOrg org);

  public abstract Iterator<IOrg> findOrgsByUserLoginId(String loginId);

  public abstract Iterator<IOrg> findOrgsByGroupExtId(String groupExtId);

  public abstract Iterator<IOrg> findOrgsByAppUid(String appUid);
}
