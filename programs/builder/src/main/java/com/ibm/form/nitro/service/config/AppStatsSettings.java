package com.ibm.form.nitro.service.config;

import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.time.DayOfWeek;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

/**
 * All Nitro application statistics configuration settings
 */
public class AppStatsSettings {
	/**
	 * JUL logger
	 */
	private static final Log sLog = LogFactory.getLog(AppStatsSettings.class);
	
	/** The default string containing all days of the week to make maintenance domains refresh */
	private static final String DEFAULT_TIMER_DAYS = "Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday";
	
	/** The default hour of the day to make maintenance domains refresh */
	private static final String DEFAULT_TIMER_HOUR = "3";
	
	/**
	 * Default value to turn on or shut off all timer services for the application
	 */
	private static final boolean DEFAULT_TIMER_ENABLED = true;

	/**
	 * Map of all settings, key is the setting name, value is a list of valid users (* for all users)
	 */
	private Map<String, List<String>> mSettingsMap = new HashMap<String, List<String>>();
	
	/**
	 * If set to true, All timers servcies within Nitro are enabled. If false, all timer services are disabled.
	 */
	private boolean mTimerEnabled = false;
	
	/**
	 * @return the mTimerEnabled
	 */
	public boolean isTimerEnabled() {
		return mTimerEnabled;
	}
	
	/**
	 * Set the mTimerEnabled field
	 * 
	 * @param pTimerEnabled
	 */
	public void setTimerEnabled(boolean pTimerEnabled) {
		this.mTimerEnabled = pTimerEnabled;
	}
	
	/** 
	 * Sets the timerEnabled boolean
	 * 
	 * @param pTimerEnabled
	 */
	public void setTimerEnabled(String pTimerEnabled) {
		// Only the text "false", ignoring case and surrounding blanks, disables the timers. Null,
		// blank or any other value such as "no" enables them.
		if (pTimerEnabled != null && pTimerEnabled.trim().equalsIgnoreCase("false") ) setTimerEnabled(false);
		else setTimerEnabled(true);
	}
	
	/** If true, all app stats settings are valid for the application */
	private boolean mEnabled = false;
	
	/** The hour of the day to make maintenance domains refresh on the specified day */
	private int mRefreshHourInt = 3;
	
	/** The list of days to make maintenance domains refresh on the specified hour*/
	private Set<DayOfWeek> mRefreshDaysList = new HashSet<DayOfWeek>();

	/**
	 * Update the entire app stats settings. All  app stats settings not included on the map are invalidated with values are created from defaults as necessary.
	 * @param pRawProps
	 */
	public void update(Map<String,Object> pRawProps){
		mSettingsMap.clear();
		
		// Track which if refresh Days and hour are set.
		boolean daysSet = false;
		boolean hourSet = false;
		boolean timerEnabledSet = false;

		// Keys match regardless of case, so "RefreshDays" and "refreshdays" both apply. A value
		// that is not a String is skipped, and its setting then falls back to its default below.
		for (Map.Entry<String, Object> entry : pRawProps.entrySet()) {
			String entryKey = entry.getKey();
			String entryValue;
			if (entry.getValue() instanceof String) {
				entryValue = (String) entry.getValue();
			} else {
				sLog.debug("update. Wrong data type for AppStats Configuration: "+ entryKey);
				continue;
			}

			switch (entryKey.toLowerCase()) {
				case "refreshdays":
					updateRefreshDaysInternal(entryValue);
					// A supplied value counts as set even if it yields no valid day. The default
					// days are then not used, and the empty set later leaves the settings
					// disabled.
					daysSet = true;
					break;
				case "refreshhour":
					updateRefreshHourInternal(entryValue);
					hourSet = true;
					break;
				case "timerenabled": 
					setTimerEnabled(entryValue);
					timerEnabledSet = true;
					break;
				default:
					sLog.debug("update: invalid setting key: " + entryKey);
					break;
			}
		}
		
		// If refreshDays or hour is not set, we need to use default value for both of them in order for the time service to work properly
		// also make sure timerEnabled is also set
		if ( !daysSet ) {
			updateRefreshDaysInternal(DEFAULT_TIMER_DAYS);
			daysSet = true;
		}
		if ( !hourSet ) {
			updateRefreshHourInternal(DEFAULT_TIMER_HOUR);
			hourSet = true;
		}
		
		// timer enabled is by default set to true
		if ( !timerEnabledSet ) {
			mTimerEnabled = DEFAULT_TIMER_ENABLED;
			timerEnabledSet = true;
		}
			
		boolean nowEnabled = false;
		// Enabled needs the timer on, an hour in 0..23 and at least one day. An hour of 24 or an
		// empty day set gives false without changing mTimerEnabled.
		if (mTimerEnabled && daysSet && hourSet && mRefreshHourInt >= 0 && mRefreshHourInt <= 23 && mRefreshDaysList.size() > 0) {
			nowEnabled = true;
		}
		// Note it is possible for "enabled" to change during the lifecycle (i.e. if this is updated again while executing in a JVM).
		mEnabled = nowEnabled;
	}

	/**
	 * @return true if appStats in Nitro is enabled
	 */
	public boolean isEnabled() {
		return mEnabled;
	}
	
	/**
	 * Get the list of days of the week to make maintenance domains refresh
	 * @return a list of days that the maintenance domains task will refresh on
	 */
	public Set<DayOfWeek> getRefreshDaysList (){
		return mRefreshDaysList;
	}
	
	/**
	 * Set the list of days of the week to make maintenance domains refresh
	 * @param pRefreshDays the list of days of the week to make maintenance domains refresh 
	 */
	public void setRefreshDaysList( Set<DayOfWeek> pRefreshDays ){
		// The given set is stored as is, not copied.
		this.mRefreshDaysList = pRefreshDays;
	}

	/**
	 * Get the hour of the day to make maintenance domains refresh on the specified day
	 * @return the hour of the day to make maintenance domains refresh on the specified day
	 */
	public int getRefreshHourInt (){
		return mRefreshHourInt;
	}

	/**
	 * Set the hour of the day to make maintenance domains refresh
	 * @param pRefreshHour the hour of the day to make maintenance domains refresh 
	 */
	public void setRefreshHourInt( int pRefreshHour ){
		this.mRefreshHourInt = pRefreshHour;
	}
	
	/* 
	 * Sets the string settings to the hour int
	 */
	private void updateRefreshHourInternal(String pSettingString) {
		// ignore anything after a colon, so "3:00" is treated the same way as "3"
		if (pSettingString.indexOf(":") > 0){
			// Cuts at the first colon, so "3:30" becomes "3". A leading colon is not cut: ":30"
			// fails to parse and gives -1.
			pSettingString = pSettingString.substring(0, pSettingString.indexOf(":"));
		}
		int newHour = -1;
		if (StringUtils.isNotEmpty(pSettingString)) {
			try {
				newHour = Integer.parseInt(pSettingString);
				if (newHour < 0 || newHour > 23) {
					sLog.warning("Invalid digit specified for appStats.refreshHour: " + pSettingString);
				}
			} catch (NumberFormatException pFormatEx) {
				sLog.warning("Invalid digit specified for appStats.refreshHour: " + pSettingString);
			}
		}
		
		// An out-of-range hour such as 25 is stored as parsed, and an empty or unparsable value
		// stores -1. update() then leaves the settings disabled rather than clamping the hour.
		this.mRefreshHourInt = newHour;
	}

	/* 
	 * Sets the booleans of the refresh days
	 */
	private void updateRefreshDaysInternal(String pSettingString) {
		HashSet<DayOfWeek> newDays = new HashSet<DayOfWeek>();
		
		if (StringUtils.isNotEmpty(pSettingString)) {
			
			// Days may be separated by commas, semicolons, newlines or spaces, so "Monday; Friday"
			// and "monday,friday" give the same set. Only full English day names are accepted, in
			// any case, and repeats collapse in the set.
			StringTokenizer tokens = new StringTokenizer(pSettingString, ",;\n ");
			while (tokens.hasMoreTokens()) {
				String dayName = tokens.nextToken();

				switch(dayName.toLowerCase() ) {
					case "sunday":
						newDays.add(DayOfWeek.SUNDAY);
						break;
					case "monday":
						newDays.add(DayOfWeek.MONDAY);
						break;
					case "tuesday":
						newDays.add(DayOfWeek.TUESDAY);
						break;
					case "wednesday":
						newDays.add(DayOfWeek.WEDNESDAY);
						break;
					case "thursday":
						newDays.add(DayOfWeek.THURSDAY);
						break;
					case "friday":
						newDays.add(DayOfWeek.FRIDAY);
						break;
					case "saturday":
						newDays.add(DayOfWeek.SATURDAY);
						break;
					default:
						if (StringUtils.isNotEmpty(dayName.trim())){
							sLog.warning("Invalid day name in setting appStats.refreshDays: " + dayName );
						}
						break;
					}
			}
		}
		// A new set replaces the old one instead of being refilled, so a set previously returned
		// by getRefreshDaysList keeps its old days.
		this.mRefreshDaysList = newDays;
	}

	@Override
	public String toString() {
		return String.format(
				"AppStatsSettings [mTimerEnabled=%s, mEnabled=%s, mRefreshHourInt=%s, mRefreshDaysList=%s]",
				mTimerEnabled, mEnabled, mRefreshHourInt, mRefreshDaysList);
	}

}
