/*
 * Declares a group member with an internal id, an external id, a name, an int type and its users.
 */
package com.ibm.form.nitro.service.model;

import java.util.List;

public interface IGroup extends IMember {

	public String getGroupId();

	public String getGroupName();

	public String getExternalGroupId();

	public List<IUser> getUsersInGroup();

	public int getGroupType();

}
