/*
 * Stage model within a form, app and org: an id, a name, and start and read-only flags.
 * IDataStoreFactory.createStage takes all seven values.
 */
package com.ibm.form.nitro.datastore.model;

public interface IStage
{

  public String getStageId();

  public String getStageName();

  public String getOrgId();

  public String getAppId();
  
  public String getFormId();

  public void setStageName(String stageName);

  public void setOrgId(String orgId);

  public void setAppId(String appId);
  
  public void setFormId(String formId);

  public void setStageId(String stageId);

  public void setStart(boolean isStart);

  public void setRO(boolean isRO);

  public boolean isStart();

  public boolean isRO();
}
