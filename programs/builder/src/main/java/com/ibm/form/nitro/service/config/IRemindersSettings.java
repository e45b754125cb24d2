package com.ibm.form.nitro.service.config;

import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public interface IRemindersSettings
{
	/**
	 * Locale.ENGLISH keeps formatting and parsing independent of the default locale.
	 */
	public static final DateTimeFormatter RMD_CAL_DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.ENGLISH);
	/**
	 * "VV" prints and parses a zone ID such as "America/New_York" after the 24-hour time.
	 */
	public static final DateTimeFormatter DUEDATEWITHTZ = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm VV", Locale.ENGLISH);
	/**
	 * 24-hour clock, e.g. "09:30".
	 */
	public static final	DateTimeFormatter	RMD_TIME_FORMAT			= DateTimeFormatter.ofPattern("HH:mm");

	public static final String META_DUEDATE_KEY = "dueDate";
	public static final String META_DUEDATE_TYPE_KEY = "dueDateType";
	public static final String META_WORKDAY_TYPE = "workingDays";
	public static final String META_FIELDNAME = "fieldName";

	/**
	 * Keys below are read within the "reminders" namespace.
	 */
	public static final String	REM_VC_NAMESPACE		= "reminders";
	public static final String	REM_VCKEY_CADENCE		= "cadence";
	public static final String	REM_VCKEY_WORKDAYS		= "workingDays";
	public static final String	REM_VCKEY_TOD			= "scheduledTimeOfDay";
	public static final String	REM_VCKEY_TZ			= "scheduledTimeZone";
	public static final String	REM_VCKEY_SERVERNAME	= "serverName";

	public static final String	DELIM						= ",";
	
	/**
	 * Returned by detectChangeAction to tell callers how far to react to new properties.
	 */
	public static enum Action { NONE, UPDATEONLY, REFRESH };
	public static enum Mode	{ TIMEOFDAY_FROM_APPSOURCE, TIMEOFDAY_FROM_CONFIGSETTINGS; };

	public Clock clock();

	public boolean isInitialized();

	/**
	 * Get the initial delay
	 * 
	 * @return a positive value
	 */
	public Duration intialDelay();

	/**
	 * Get the ongoing task delay
	 * 
	 * @return a positive value
	 */
	public Duration taskDelay();

	/**
	 * Retrieve reminders cycle days as a read-only list
	 * 
	 * @return unmodifiable list
	 */
	public List<Integer> cadence();

	/**
	 * Retrieve business weekdays as a read-only set
	 * 
	 * @return unmodifiable set
	 */
	public Set<DayOfWeek> businessDays();

	/**
	 * Retrieve non-business weekdays as a read-only set
	 * 
	 * @return unmodifiable set
	 */
	public Set<DayOfWeek> nonBusinessDays();

	public ZoneId timeZone();

	public String serverName();

	public LocalTime timeOfDay();
	
	public Mode mode();

	/**
	 * Replace the reminder settings store and notify listener
	 *
	 * @param pRawProps
	 *            a valid runtime properties map from a service store
	 */
	public void update(Map<String, String> pRawProps);

	public Map<String, String> getRawProperties();

	public Map<String, String> getRawProperties(ReminderSettingsVO pSettingsVO);

	/**
	 * Add a listener
	 * 
	 * @param pListener
	 *            to notify if reminder settings have changed
	 */
	public void addListener(IReminderSettingsListener pListener);

	/**
	 * Detect the need to re-initialize based on differences with an incoming set of properties
	 * 
	 * @param pRawProps
	 *            the incoming properties to compare with current properties
	 * @return type of action or none based on differences
	 */
	public Action detectChangeAction(Map<String, String> pRawProps);
}
