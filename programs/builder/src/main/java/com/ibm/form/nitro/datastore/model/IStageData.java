/*
 * Data access for stages: look up by name within an app and form, list per form, and create,
 * update and delete stages.
 */
package com.ibm.form.nitro.datastore.model;

import java.util.Iterator;

public abstract interface IStageData
{

  public abstract IStage getStageByName(String appId, String formId, String stageName, String orgId);

  /**
   * Takes formId before appId, the reverse of the order in getStageByName and deleteStageById.
   */
  public abstract Iterator<IStage> getStagesByFormId(String formId, String appId, String orgId);

  public abstract void createStage(IStage stageDO);

  public abstract void deleteStageById(String appId, String formId, String stageId, String orgId);

  public abstract void updateStage(IStage stageDO);
}
