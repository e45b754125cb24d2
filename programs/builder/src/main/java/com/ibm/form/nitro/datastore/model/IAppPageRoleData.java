/*
 * Creates, updates and fetches page-role rows. A lookup needs the app, page, role and org ids
 * together.
 */
package com.ibm.form.nitro.datastore.model;

public interface IAppPageRoleData {
	
	
	public void updateAppPageRole(IAppPageRole appPageRole);

	public void createAppPageRole(IAppPageRole appPageRole);

	public IAppPageRole getAppPageRole(String pAppId, String pPageId, String pRoleId, String pOrgId);

	}
