/*
 * Callback interface with one hook, called to signal initialization.
 */
package com.ibm.form.nitro.service.reminders;

public interface IReminderServiceListener {
  void initialized();
}
