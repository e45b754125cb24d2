package com.ibm.form.nitro.service.config;

/**
 * An independent listener to be notified for reminder settings
 * 
 * @see IRemindersSettings#addListener(IReminderSettingsListener)
 */
public interface IReminderSettingsListener
{
	/**
	 * Takes no arguments; implementations read current values back from the settings.
	 */
	public void initialized();
}
