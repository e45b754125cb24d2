package com.ibm.form.nitro.service.common;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformBadArgException;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Each method builds a new SimpleDateFormat because that class is not thread-safe; a shared static
 * instance would need synchronization.
 */
public class DateCommonUtils {

	public static final String DATE_FORMAT = "yyyy-MM-dd"; //$NON-NLS-1$
	public static final String TIME_FORMAT = "HH:mm:ss"; //$NON-NLS-1$
	/**
	 * 'Z' is a literal letter, not a zone pattern. Only the setTimeZone calls make the output and
	 * the parsing UTC.
	 */
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"; //$NON-NLS-1$

	/**
	 * This method is to format a date and time instance to a date string.
	 * 
	 * @param pDate
	 * @return the date string
	 */
	public static String formatDate(Date pDate) {
		// Date and time formatting use the JVM default time zone, while the date-time methods use
		// UTC, so the same Date can show a different day here.
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
		String returnValue = format(dateFormat, pDate);
		return returnValue;
	}

	/**
	 * This method is to format a time object to a time string.
	 * 
	 * @param pDate
	 * @return the time string
	 */
	public static String formatTime(Date pDate) {
		SimpleDateFormat timeFormat = new SimpleDateFormat(TIME_FORMAT);
		String returnValue = format(timeFormat, pDate);
		return returnValue;
	}

	/**
	 * This method is to format a date and time instance as a date and time string.
	 * 
	 * @param pDate
	 * @return the Date and Time string
	 */
	public static String formatDateTime(Date pDate) {
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
		dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String returnValue = format(dateTimeFormat, pDate);
		return returnValue;
	}

	/**
	 * This method is to format a timestamp as a date and time string.
	 * 
	 * @param pTimeStamp
	 * @return the Date and Time string, or null if the timestamp is null
	 */
	public static String formatDateTime(Timestamp pTimeStamp) {
		// Unlike formatDateTime(Date), a null timestamp returns null instead of throwing.
		// Nanoseconds are dropped because the pattern stops at seconds.
		if (pTimeStamp == null) {
			return null;
		}
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
		dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String returnValue = format(dateTimeFormat, pTimeStamp);
		return returnValue;
	}

	/**
	 * This is utility function to parse date time string to Date
	 * 
	 * @param pDate
	 * @return parsed date time
	 */
	public static Date parseDateTime(String pDate) {
		// Text must follow DATE_TIME_FORMAT and is read as UTC. A null string throws
		// ServicesPlatformBadArgException; unparseable text throws ServicesPlatformException.
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat(DATE_TIME_FORMAT);
		dateTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date returnValue = parse(dateTimeFormat, pDate);
		return returnValue;
	}

	/** This is utility function to perform a local shared format of a date. */
	private static String format(SimpleDateFormat pFormat, Date pDate) {
		if (pFormat == null || pDate == null) {
			throw new ServicesPlatformBadArgException();
		}
		String formattedValue = pFormat.format(pDate);
		return formattedValue;
		
	}
	
	/** This is utility function to perform a local shared format of a Timestamp. */
	private static String format(SimpleDateFormat pFormat, Timestamp pTimeStamp) {
		if (pFormat == null || pTimeStamp == null) {
			throw new ServicesPlatformBadArgException();
		}
		String formattedValue = pFormat.format(pTimeStamp);
		return formattedValue;
	}

	/** This is utility function to perform a local shared parse of a date. */
	private static Date parse(SimpleDateFormat pFormat, String pDate) {
		if (pFormat == null || pDate == null) {
			throw new ServicesPlatformBadArgException();
		}
		Date returnValue = null;
		try {
			returnValue = pFormat.parse(pDate);
		} catch (ParseException ex) {
			throw new ServicesPlatformException(ex);
		}
		return returnValue;
	}

	/**
	 * This method is to increment Date object by given hours.
	 * 
	 * @param pDate
	 * @param pHours
	 * @return Received Date object incremented by given number of hours
	 */
	public static Date addHoursToDate(Date pDate, int pHours) {
		// Uses a calendar in the default time zone, and the passed Date is not modified. A
		// negative count moves back, e.g. -3 hours from 10:00 gives 07:00.
		Calendar cal = Calendar.getInstance();
		cal.setTime(pDate);
		cal.add(Calendar.HOUR_OF_DAY, pHours);
		return cal.getTime();
	}
	
	/**
	 * This method is to increment Date object by given minutes.
	 * 
	 * @param pDate
	 * @param pMinutes
	 * @return Received Date object incremented by given number of minutes
	 */
	public static Date addMinutesToDate(Date pDate, int pMinutes) {
		// Adding 90 minutes to 10:00 gives 11:30; a negative count moves back.
		Calendar cal = Calendar.getInstance();
		cal.setTime(pDate);
		cal.add(Calendar.MINUTE, pMinutes);
		return cal.getTime();
	}

}
