/*
 * Ties a role to an application page within an org; only the display permission, a Boolean object,
 * can be set.
 */
package com.ibm.form.nitro.datastore.model;

public interface IAppPageRole {
	
	public Boolean getDisplayPerm();
	public void setDisplayPerm(Boolean _displayPerm);
	public String getOrgId();
	public String getRoleId();
	public String getAppPageId();
	public String getAppId();
}
