/*
 * getRecordUserRoles returns void and reports results through the IRoleSelectContext it is given;
 * create and delete each return an int.
 */
package com.ibm.form.nitro.datastore.model;

public interface IRecordUserRoleData
{

  public void getRecordUserRoles(String applicationId, String recordId, IRoleSelectContext roleSelectContext);

  public int createRecordUserRole(IRecordUserRole recordUserRole);

  public int deleteRecordUserRole(IRecordUserRole recordUserRole);
}
