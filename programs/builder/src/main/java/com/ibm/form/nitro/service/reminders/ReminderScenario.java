/*
 * Lists the four situations passed to getUpdatedReminderRef when a reminder reference is
 * recomputed.
 */
package com.ibm.form.nitro.service.reminders;

public enum ReminderScenario {
  NEW, UPDATE, REDEPLOY, REFRESH
}
