/*
 * Declares a link between a user and a group in an organization, with a type telling normal from
 * child association.
 */
package com.ibm.form.nitro.datastore.model;

public interface IUserGroup 
{
	/**
	 * setType takes one of these values.
	 */
	public static final int NORMAL_ASSOCIATION = 0;
	public static final int CHILD_ASSOCIATION = 1;
	
	public void setUserId(String userId);
	public void setGroupId(String groupId);
	public void setOrgId(String orgId);
	public void setType(int type);
	
	public String getUserId();
	public String getGroupId();
	public String getOrgId();
	public int getType();
}
