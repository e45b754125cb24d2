package com.ibm.form.nitro.service.config;

import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.sql.Timestamp;
import java.time.Clock;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.util.Date;
import java.util.Optional;

public class TemporalUtil {

    private static Log sLog = LogFactory.getLog(TemporalUtil.class);
	
	/**
	 * Just utility class, currently no need for instantiation of it:
	 */
	private TemporalUtil(){};
	
	
    /**
     * Provides the LocalDate in specified ZoneId using the pBaseClock as Base
     * @param pBaseClock Base Clock
     * @param pZoneId ZoneId in which To day is required
     * @return LocalDate
     */
	public static LocalDate getToday(final Clock pBaseClock, final ZoneId pZoneId) {
		// Only the zone changes; the instant still comes from pBaseClock, so a fixed clock gives a
		// repeatable date.
		final Clock clock = pBaseClock.withZone(pZoneId);
		LocalDate today = LocalDate.now(clock);
		return today;
	}
	
	/**
	 * Get the Instant object for the End of today's Date
	 * 
	 * @return the last instant of today in the given zone
	 */
	public static Instant getEndOfTodayInstant(final Clock pBaseClock,final ZoneId pZoneId) {

		// Sets the time of day to LocalTime.MAX, 23:59:59.999999999, on today's date in the zone,
		// then converts that local time to an instant.
		return LocalDateTime.now(pBaseClock.withZone(pZoneId))
			.with(ChronoField.NANO_OF_DAY, LocalTime.MAX.toNanoOfDay())
			.atZone(pZoneId)
			.toInstant();		
	}
	
	
    /**
     * Utility Function used to Parse the time String in given format 
     * @param pStrTime string to be parsed as LocalTime
     * @param pDtf formatter
     * @param pDefaultTime default value needs to be used if input value is inappropriate/invalid
     * @return LocalTime object if required time string is parsed successfully, other wise default value
     */
	public static LocalTime parseTime(String pStrTime,DateTimeFormatter pDtf,final LocalTime pDefaultTime) {

		// A null string or formatter throws NullPointerException, and unparsable text throws
		// DateTimeException. Both leave the default in place.
		LocalTime localTime = pDefaultTime;

		try {
			localTime = LocalTime.parse(pStrTime, pDtf);
		} catch (NullPointerException | DateTimeException zex) {

			sLog.debug("Invalid Value for Local Time provided " + pStrTime) ;
			
		}

		return localTime;

	}
	
    /**
     * Utility Function used to get ZoneId from the String provide, if fail then Default ZoneId will be used 
     * @param pStrZoneId String which needs to converted to Zone ID
     * @param pDefaultZone default value needs to be used if input value is inappropriate/invalid
     * @return ZoneId object if required zone id is converted successfully, other wise pDefaultZone
     */
	public static ZoneId getZoneIdFrom(final String pStrZoneId, final ZoneId  pDefaultZone) {
	
	    // ZoneId.of throws NullPointerException for null and DateTimeException for unknown or
	    // malformed ids. In both cases the default is kept, which is also what the log line
	    // prints.
	    ZoneId zoneId = pDefaultZone ;
	    
		try {
			zoneId = ZoneId.of(pStrZoneId);		
		} catch ( NullPointerException | DateTimeException zex ) {
			
			sLog.debug(String.format("Invalid Timezone provided. Default ZoneId (%1$s) will be returned.", zoneId));
	
		}
		
		return zoneId;
		
	}
	
    /**
     * Utility Function used to convert the Instant object to the Date object, if instant value is null then null will be returned 
     * @param pInstant
     * @return Date returns the date object if instant is not null else null
     */
	public static Date nullableInstantToDate(final Instant pInstant) {
		
		return Optional
				.ofNullable(pInstant)
				.map(Date::from)
				.orElse(null);
	}
	
    /**
     * Utility Function used to convert the Date object to Instant object, if date object is null then null will be returned
     * @param pDate
     * @return Instant returns the instant object if date is not null else null
     */
	public static Instant nullableDateToInstant(final Date pDate) {
		
		return Optional
				.ofNullable(pDate)
				.map(Date::toInstant)
				.orElse(null);
		
	}
	
    /**
     * Utility Function used to convert instant to local date using ZoneID
     * @param pInstant
     * @param pZoneId
     * @return the local date of the instant in the zone, or null if pInstant is null
     */
	public static LocalDate nullableInstantToLocalDate(final Instant pInstant,final ZoneId pZoneId) {
		
		return Optional
				.ofNullable(pInstant)
				.map( inst -> inst.atZone(pZoneId).toLocalDate())
				.orElse(null);
		
	}
	
	/**
	 * Null-safe equality: two nulls are equal, and one null against a value is not.
	 */
	public static boolean nullablEqualLocalTimes(final LocalTime pLT1,final LocalTime pLT2) {
		
		boolean isEqual = false;
		
		if ( pLT1 == pLT2) {
			isEqual = true;
		} else if (pLT1 != null) {
			isEqual = pLT1.equals(pLT2);
		} else if ( pLT2!=null ) {
			isEqual = pLT2.equals(pLT1);
		}

		return isEqual;		
		
	}
	
	/**
	 * Same null-safe rule as for local times: two nulls are equal, and one null against a value is
	 * not.
	 */
	public static boolean nullableEqualZones(final ZoneId pTz1, final ZoneId pTz2) {
		
		boolean isEqual = false;
		
		if ( pTz1 == pTz2) {
			isEqual = true;
		} else if (pTz1 != null) {
			isEqual = pTz1.equals(pTz2);
		} else if ( pTz2!=null ) {
			isEqual = pTz2.equals(pTz1);
		}

		return isEqual;	
	}
	
    /**
     * Returns TimeStamp for the given Java Date Object. If java date object is null, null will be returned
     * @param pDate java date object whose TimeStamp needs to be returned
     * @return Timestamp time stamp for given date
     */
    public static Timestamp getTimeStampFrom(final Date pDate) {
        Timestamp retValue = null;
        if ( pDate != null ) {
            retValue = new Timestamp(pDate.getTime());
        }
        return retValue;
    }
	
}
