/*
 * Record-level grant of a role to a single user, made of app, form, record, role, org and user
 * ids, each with a getter and a setter. IDataStoreFactory.createRecordUserRole takes these six
 * ids.
 */
package com.ibm.form.nitro.datastore.model;

public interface IRecordUserRole
{
  public String getAppId();

  public String getFormId();

  public String getRecordId();

  public String getRoleId();

  public String getUserId();

  public String getOrgId();

  public void setAppId(String appId);
  
  public void setFormId(String formId);
  
  public void setRecordId(String recordId);

  public void setRoleId(String roleId);

  public void setOrgId(String orgId);
  
  public void setUserId(String userId);  
}
