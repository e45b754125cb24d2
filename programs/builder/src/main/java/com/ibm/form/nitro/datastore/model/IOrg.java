/*
 * Organization model with an internal id, a value string and an external id, each with a setter.
 */
package com.ibm.form.nitro.datastore.model;

public abstract interface IOrg
{
  public abstract String getOrgId();

  public abstract String getOrgValue();

  public abstract String getExtId();

  public abstract void setOrgId(String orgId);

  public abstract void setExtId(String extId);

  public abstract void setOrgValue(String orgValue);
}
