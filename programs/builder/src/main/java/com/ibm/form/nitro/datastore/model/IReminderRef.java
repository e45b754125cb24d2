/*
 * Reminder state for one record, identified by org, app and form ids, a record UUID and a record
 * database id. It holds three times (next check, stage update and last reminder) and the previous
 * and current stage. Due-date metadata is kept as strings: the due date, its type, the working
 * days and a field name. copy returns an IReminderRef.
 */
package com.ibm.form.nitro.datastore.model;

import java.util.Date;

public abstract interface IReminderRef
{
  public abstract IReminderRef copy();
  
  public abstract String getOrgId();

  public abstract void setOrgId(String orgId);

  public abstract String getAppId();

  public abstract void setAppId(String appId);
  
  public abstract String getFormId();

  public abstract void setFormId(String formId);

  public abstract String getRecordUUID();

  public abstract void setRecordUUID(String recordUUID);

  public abstract String getRecordDBID();

  public abstract void setRecordDBID(String recordDBID);

  /**
   * Times here are java.util.Date, while most other models in this package use java.sql.Timestamp.
   */
  public abstract Date getNextCheckTime();

  public abstract void setNextCheckTime(Date nextCheckTime);

  public abstract Date getStageUpdatedTime();

  public abstract void setStageUpdatedTime(Date stageUpdatedTime);

  public abstract Date getLastReminderTime();

  public abstract void setLastReminderTime(Date lastReminderTime);

  public abstract String getPreviousStage();

  public abstract void setPreviousStage(String previousStage);

  public abstract void setCurrentStage(String value);

  public abstract String getCurrentStage();

  /**
   * The meta due-date fields are all Strings, so any date or day count in them has to be parsed by
   * whoever reads it.
   */
  public abstract String getMetaDueDate();

  public abstract void setMetaDueDate(String metaDueDate);

  public abstract String getMetaDueDateType();

  public abstract void setMetaDueDateType(String metaDueDateType);

  public abstract String getMetaWorkingDays();

  public abstract void setMetaWorkingDays(String metaWorkingDays);

  public abstract String getMetaFieldName();

  public abstract void setMetaFieldName(String metaFieldName);
}
