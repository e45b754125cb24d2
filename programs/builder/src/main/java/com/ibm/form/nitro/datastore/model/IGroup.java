/*
 * Group model extending IMember, so it also carries an org id, a last update time and an external
 * id. It adds an external group id, name, group id, an integer type and an external property
 * string.
 */
package com.ibm.form.nitro.datastore.model;

public abstract interface IGroup extends IMember
{
  public abstract String getExtGroupId();

  public abstract String getGroupName();

  public abstract String getGroupId();

  public abstract int getGroupType();

  public abstract void setExtGroupId(String extGroupId);

  public abstract void setGroupType(int groupType);

  public abstract void setGroupId(String groupId);

  public abstract void setGroupName(String groupName);

  public abstract void setExternalProp( String extProp );

  public abstract String getExternalProp();
}
