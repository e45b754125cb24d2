/*
 * Contract for the reminder service: refresh a stored reminder reference for a given scenario,
 * find an enabled reminder definition in an application source, gather a reminder's resolved data,
 * compute the next check time, and start, stop and register listeners.
 */
package com.ibm.form.nitro.service.reminders;

import com.ibm.form.nitro.datastore.model.IReminderRef;
import com.ibm.form.nitro.service.data.IBusinessObjectHandler;
import com.ibm.form.nitro.source.application.ApplicationSource;
import com.ibm.form.nitro.source.application.RemindersType;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Map;

public interface IReminderService {

  IReminderRef getUpdatedReminderRef(final IReminderRef pRef, final IBusinessObjectHandler pBoHandler, final Map<String, Object> pProperties, final ReminderScenario pScenario);

  RemindersType getEnabledReminderType(final ApplicationSource pAppSource, final String pFormName, final String pEntitySource, final String pReminderName);

  /**
   * The result is a RemData; its isEmpty() is true when no due-date type was set.
   */
  RemData fetchAndTraverseAppSource(final String pAppId, final String pAppVer, final String pFormName, final String pReminderName);

  /**
   * Combines a starting instant, due day, start day, time of day and zone, counting days through
   * the given working-days calendar.
   */
  Instant calculateNextCheckTime(Instant pFrom, LocalDate pDueDay, final LocalDate pStartDay, final LocalTime pTimeOfDay, final ZoneId pZoneId, final IWorkingDays pWorkingDays);

  void start();
  void stop();
  void addListener(IReminderServiceListener pListener);
  /**
   * Determines whether the background task processing is currently allowed
   * to run in this instance.
   */
  boolean isCurrentServerAllowedToRunBackgroundTasks();
}
