/*
 * Declares lookup of a stage role by five identifiers, plus create, update and delete, none
 * returning a status.
 */
package com.ibm.form.nitro.datastore.model;

public interface IStageRoleData
{
   /**
    * The key runs from organization down to role, so all five identifiers are needed to address
    * one record.
    */
   public IStageRole getStageRoleById(String orgId, String appId, String formId, String stageId, String roleId);
   public void updateStageRole(IStageRole stageRole);
   public void createStageRole(IStageRole stageRole);
   public void deleteStageRole(IStageRole stageRole);
}
