/*
 * Converts date values between the JVM default time zone and a zone-shifted form around PureQuery
 * calls, and builds per-request calendars from thread-local request data. The single-value
 * adjusters do the offset arithmetic. The collection, array, map and iterator overloads first look
 * for any Date and, only when one is found, return a copy with each Date adjusted; otherwise they
 * return the input itself. The calendar methods read "Locale_Request" and "ClientTimezoneID"
 * through getCalendarForRequest and cache their results in ThreadLocalStorage under keys cleared
 * on request completion.
 */
package com.ibm.form.nitro.common.web;

import com.ibm.form.nitro.common.nl.Messages;
import com.ibm.form.nitro.service.common.IClosableIterator;
import com.ibm.form.nitro.util.iterators.NitroIteratorUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.icu.util.Calendar;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.collections.Transformer;
import org.apache.commons.collections.map.ListOrderedMap;
import org.apache.commons.lang.StringUtils;

public class TimestampUtils
{


	public static <T extends java.util.Date> T adjustDateForInboundToPureQuery(T pDate)
	{
		return adjustDateForInboundToPureQuery(pDate, TimeZone.getDefault());
	}

	/**
	 * Package-private overload that takes the zone explicitly; the public overload passes
	 * TimeZone.getDefault().
	 */
	static <T extends java.util.Date> T adjustDateForInboundToPureQuery(T pDate, TimeZone pTimeZone)
	{

		if (pDate == null)
		{
			return null;
		}

		if (pDate instanceof java.sql.Date)
		{
			// java.sql.Date and java.sql.Time are returned as fresh copies of the same millisecond
			// value, with no shift.
			return (T) new java.sql.Date(pDate.getTime());
		}

		if (pDate instanceof java.sql.Time)
		{
			return (T) new java.sql.Time(pDate.getTime());
		}

		// The offset is looked up at the original instant, then again at the shifted instant, and
		// the difference is added back so a daylight-saving change between the two is absorbed.
		long origTimeOffset = pTimeZone.getOffset(pDate.getTime());
		long newTime = pDate.getTime() - origTimeOffset;

		// Example in a fixed +2h zone: 12:00Z minus 2h gives 10:00Z, the offset there is also 2h,
		// the correction is 0, so the result is 10:00Z. If the offset at 10:00Z were 1h, the
		// result would become 11:00Z.
		long newTimeOffset = pTimeZone.getOffset(new java.util.Date(newTime).getTime());
		newTime = newTime + (origTimeOffset - newTimeOffset);

		// A Timestamp stays a Timestamp; any other non-SQL Date comes back as a plain
		// java.util.Date.
		return (pDate instanceof java.sql.Timestamp) ? (T) new java.sql.Timestamp(newTime) : (T) new java.util.Date(newTime);
	}

	public static <T extends java.util.Date> T adjustDateForOutboundFromPureQuery(T pDate)
	{
		return adjustDateForOutboundFromPureQuery(pDate, TimeZone.getDefault());
	}

	static <T extends java.util.Date> T adjustDateForOutboundFromPureQuery(T pDate, TimeZone pTimeZone)
	{
		if (pDate == null)
		{
			return null;
		}

		if (pDate instanceof java.sql.Date)
		{
			return (T) new java.sql.Date(pDate.getTime());
		}

		if (pDate instanceof java.sql.Time)
		{
			return (T) new java.sql.Time(pDate.getTime());
		}

		// Shifts the other way using only the offset at the original instant, with no second
		// lookup; for example, in a +2h zone 10:00Z becomes 12:00Z.
		long origTimeOffset = pTimeZone.getOffset(pDate.getTime());
		long newTime = pDate.getTime() + origTimeOffset;

		return (pDate instanceof java.sql.Timestamp) ? (T) new java.sql.Timestamp(newTime) : (T) new java.util.Date(newTime);
	}

	public static Collection adjustDatesForInboundToPureQuery(Collection pCollection)
	{
		if (pCollection == null)
		{
			return null;
		}

		// A collection holding no Date, including an empty one, is returned unchanged as the same
		// object.
		Iterator firstIterator = pCollection.iterator();
		while (firstIterator.hasNext())
		{
			Object o = firstIterator.next();
			if (o instanceof java.util.Date)
			{
				Object[] array = pCollection.toArray();
				for (int counter = 0; counter < array.length; counter++)
				{
					Object obj = array[counter];
					if (obj instanceof java.util.Date)
					{
						array[counter] = adjustDateForInboundToPureQuery((java.util.Date) obj);
					}
				}
				// Arrays.asList gives a fixed-size list backed by the copied array, so the
				// caller's collection is never modified, but the result cannot grow or shrink.
				return Arrays.asList(array);
			}
		}

		// Nothing to change;
		return pCollection;
	}

	public static Collection adjustDatesForOutboundFromPureQuery(Collection pCollection)
	{
		if (pCollection == null)
		{
			return null;
		}

		Iterator firstIterator = pCollection.iterator();
		while (firstIterator.hasNext())
		{
			Object o = firstIterator.next();
			if (o instanceof java.util.Date)
			{
				Object[] array = pCollection.toArray();
				for (int counter = 0; counter < array.length; counter++)
				{
					Object obj = array[counter];
					if (obj instanceof java.util.Date)
					{
						array[counter] = adjustDateForOutboundFromPureQuery((java.util.Date) obj);
					}
				}
				return Arrays.asList(array);
			}
		}

		// Nothing to change;
		return pCollection;
	}

	public static Object[] adjustDatesForOutboundFromPureQuery(Object[] pCollection)
	{
		if (pCollection == null)
		{
			return null;
		}

		for (int counter = 0; counter < pCollection.length; counter++)
		{
			if (pCollection[counter] instanceof java.util.Date)
			{
				// The copy leaves the caller's array untouched; non-Date elements keep their
				// references.
				Object array[] = new Object[pCollection.length];
				java.lang.System.arraycopy(pCollection, 0, array, 0, pCollection.length);

				for (int counter2 = 0; counter2 < array.length; counter2++)
				{
					Object obj = array[counter2];
					if (obj instanceof java.util.Date)
					{
						array[counter2] = adjustDateForOutboundFromPureQuery((java.util.Date) obj);
					}
				}
				return array;
			}
		}

		// Nothing to change;
		return pCollection;
	}

	public static Map<String, Object> adjustDatesForOutboundFromPureQuery(Map<String, Object> pMap)
	{
		if (pMap == null)
		{
			return null;
		}

		Iterator firstIterator = pMap.values().iterator();
		while (firstIterator.hasNext())
		{
			Object o = firstIterator.next();
			if (o instanceof java.util.Date)
			{
				// ListOrderedMap keeps the iteration order of pMap's entry set, so column order in
				// a row map survives the copy.
				ListOrderedMap result = new ListOrderedMap();

				java.util.Set<Map.Entry<String, Object>> mapSet = pMap.entrySet();
				for (Map.Entry<String, Object> pair : mapSet)
				{
					Object obj = pair.getValue();
					if (obj instanceof java.util.Date)
					{
						result.put(pair.getKey(), adjustDateForOutboundFromPureQuery((java.util.Date) obj));
					}
					else
					{
						result.put(pair.getKey(), obj);
					}
				}

				return result;
			}
		}

		// Nothing to change;
		return pMap;
	}

	public static IClosableIterator<Map<String, Object>> adjustDatesForOutboundFromPureQuery(Iterator<Map<String, Object>> pQueryIterator)
	{
		// Each element handed to the transformer is cast to a row map and passed through the Map
		// overload above.
		return NitroIteratorUtils.transformingIterator(pQueryIterator, new Transformer()
		{

			@Override
			public Object transform(Object pInput)
			{
				Map<String, Object> pInputMap = (Map<String, Object>) pInput;
				return TimestampUtils.adjustDatesForOutboundFromPureQuery(pInputMap);
			}
		});
	}

	public static Calendar getICUCalendarForRequest()
	{
		// Reuses a calendar already stored for this thread and only builds one when none is
		// present.
		Calendar icuCalendar = ThreadLocalStorage.getThreadLocal("ClientCalendarICU", Calendar.class);

		if (icuCalendar == null)
		{
			icuCalendar = getCalendarForRequest();
		}

		// Stored again even when it was found, so it stays registered for removal when the request
		// completes.
		if (icuCalendar != null)
		{
			// copy it to delete upon request completion
			ThreadLocalStorage.setThreadLocal("ClientCalendarICU", icuCalendar, null, new Integer[] { ThreadLocalStorage.ON_REQUEST_COMPLETE });
		}

		return icuCalendar;
	}

	public static java.util.Calendar getJavaCalendarForRequest()
	{
		java.util.Calendar javaCalendar = ThreadLocalStorage.getThreadLocal("ClientCalendarJava", java.util.Calendar.class);

		if (javaCalendar == null)
		{
			Locale currentLocale = ThreadLocalStorage.getThreadLocal("Locale_Request", Locale.class);

			// need to convert from ICU Calendar default since it has more timezones,
			// Java will then fall back to the GMT timezone if it doesn't have a timezone specified
			// instead of detecting default timezone for the server
			Calendar icuCalendar = getCalendarForRequest();
			// Converts through the ICU zone ID; java.util.TimeZone.getTimeZone returns GMT for an
			// ID it does not recognize.
			javaCalendar = java.util.Calendar.getInstance(TimeZone.getTimeZone(icuCalendar.getTimeZone().getID()), currentLocale);
		}

		if (javaCalendar != null)
		{
			// copy it to delete upon request completion
			ThreadLocalStorage.setThreadLocal("ClientCalendarJava", javaCalendar, null, new Integer[] { ThreadLocalStorage.ON_REQUEST_COMPLETE });
		}

		return javaCalendar;
	}

	public static String getTimeZoneSuffixForRequest()
	{
		Locale currentLocale = ThreadLocalStorage.getThreadLocal("Locale_Request", Locale.class);
		com.ibm.icu.util.TimeZone tz = TimestampUtils.getICUCalendarForRequest().getTimeZone();

		// Wraps the zone's display name for the request locale in parentheses, using style
		// constant 5 as given.
		String timeZoneSuffix = "(" + tz.getDisplayName(false, 5, currentLocale) + ")";

		return timeZoneSuffix;
	}

	private static Calendar getCalendarForRequest()
	{
		Locale currentLocale = ThreadLocalStorage.getThreadLocal("Locale_Request", Locale.class);
		String clientTzID = ThreadLocalStorage.getThreadLocal("ClientTimezoneID", String.class);

		if (null == currentLocale)
		{
			// A request locale is required; without one this throws rather than falling back to a
			// default locale.
			throw new ServicesPlatformException(Messages.CLFNI1534E_LocaleNotSet);
		}

		com.ibm.icu.util.TimeZone timeZone = null;
		if (StringUtils.isNotBlank(clientTzID))
		{
			timeZone = com.ibm.icu.util.TimeZone.getTimeZone(clientTzID);
		}

		Calendar c = null;
		// A blank or missing client zone ID, or one that resolves to ICU's UNKNOWN_ZONE, falls
		// back to UTC, so this never returns null.
		if (timeZone == null || timeZone.equals(com.ibm.icu.util.TimeZone.UNKNOWN_ZONE))
		{
			// Force utc
			c = Calendar.getInstance(com.ibm.icu.util.TimeZone.getTimeZone("UTC"), currentLocale);
		}
		else
		{
			c = Calendar.getInstance(timeZone, currentLocale);
		}

		return c;
	}
}
