/*
 * Fields shared by members such as IGroup: an org id, a last update timestamp and a read-only
 * external id.
 */
package com.ibm.form.nitro.datastore.model;

import java.sql.Timestamp;

public interface IMember
{
  public String getOrgId();

  public void setOrgId(String orgId);
  
  public Timestamp getLastUpdate();

  public void setLastUpdate(Timestamp lastUpdate);

  public String getExtId();
}
