/*
 * Storage for reminder references. It builds one from org, app, form and record UUID, inserts it,
 * and finds it by UUID with or without an org. It deletes by UUID, lists pending ones at a check
 * time, and updates next-check data for one reference or a list.
 */
package com.ibm.form.nitro.datastore.model;

import java.util.Date;
import java.util.List;

public interface IReminderRefData
{
  public IReminderRef createReminderRef(String orgId, String appId, String formId, String recordUUID);

  public IReminderRef findReminder(String recordUUID);

  public IReminderRef findReminder(String recordUUID, String orgId);

  public void insertReminderRef(IReminderRef reminderRef);  
  
  public void deleteReminderRef(String recordUUID);

  public List<IReminderRef> getAllPendingReminders(String orgId, String appId, Date checkTime);

  public void updateNextCheckData(IReminderRef reminderRef);

  public void updateNextCheckData(List<IReminderRef> reminderRefs);  
}
