/*
 * Record-level grant of a role to a group, made of app, form, record, role, org and group ids,
 * each with a getter and a setter. IDataStoreFactory.createRecordGroupRole takes these six ids.
 */
package com.ibm.form.nitro.datastore.model;

public interface IRecordGroupRole
{
  public String getAppId();

  public String getFormId();
  
  public String getRecordId();

  public String getRoleId();

  public String getOrgId();

  public String getGroupId();
  
  public void setAppId(String appId);
  
  public void setFormId(String formId);

  public void setRecordId(String recordId);

  public void setGroupId(String groupId);

  public void setRoleId(String roleId);

  public void setOrgId(String orgId);
}
