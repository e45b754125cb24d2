/*
 * Declares creating, deleting and checking user-to-group links by association type.
 */
package com.ibm.form.nitro.datastore.model;

public interface IUserGroupData 
{
	int createUserGroup(IUserGroup userGroup);
	int deleteUserGroup(IUserGroup userGroup);
	public Boolean isUserPartOfGroup(String groupId, String userId, String orgid, int type);	
}
