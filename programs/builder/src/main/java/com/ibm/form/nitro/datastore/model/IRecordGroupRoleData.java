/*
 * getRecordGroupRoles returns void and reports results through the IRoleSelectContext it is given;
 * create and delete each return an int.
 */
package com.ibm.form.nitro.datastore.model;

public interface IRecordGroupRoleData
{
  public void getRecordGroupRoles(String applicationId, String recordId, IRoleSelectContext roleSelectContext);

  public int createRecordGroupRole(IRecordGroupRole recordGroupRole);

  public int deleteRecordGroupRole(IRecordGroupRole recordGroupRole);  
}
