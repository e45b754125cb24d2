/*
 * Extends IMember with a user's login, user, external and contact identifiers, email, display
 * name, archived flag and role bit set, plus a check of group membership by id.
 */
package com.ibm.form.nitro.datastore.model;

public interface IUser extends IMember
{
	public String getLoginId();
	public String getEmail();
	public String getDisplayName();
	public String getUserId();
	public String getSTContactId();
	public String getExternalId();
	public boolean isArchived();
	/**
	 * The role bit set is boxed and has no setter among these methods.
	 */
	public Integer getRoleBitSet();
	public void setArchived(boolean archived);
	public void setDisplayName(String displayName);
	public void setEmail(String email);
	public void setLoginId(String loginId);
	public void setExternalId(String externalId);
	public void setSTContactId(String contactId);
	public void setUserId(String userId);
	public boolean isMemberOfGroup(String groupId);
}
