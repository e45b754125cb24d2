/*
 * Holds one set of reminder schedule settings: cadence days, business weekdays, time of day and
 * time zone. Both constructors copy the cadence and business days into this object's own list and
 * EnumSet. The getters return those internal collections themselves, so changes made through them
 * change this object.
 */
package com.ibm.form.nitro.service.config;

import java.time.DayOfWeek;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class ReminderSettingsVO {

    private List<Integer> mCadence = new ArrayList<Integer>();
    /**
     * An EnumSet keeps the weekdays in Monday-to-Sunday order and ignores duplicates in the input.
     */
    private Set<DayOfWeek> mBusinessDays = EnumSet.noneOf(DayOfWeek.class);
    private ZoneId mTimeZone;
    private LocalTime mTimeOfDay;
    
    public ReminderSettingsVO(List<Integer> pCadence, Set<DayOfWeek> pBusinessDays, LocalTime pTimeOfDay, ZoneId pTimeZone) {
        
        // Copies the elements, so later changes to the caller's collections are not seen here.
        this.mCadence.addAll(pCadence);
        this.mBusinessDays.addAll(pBusinessDays);
        this.mTimeOfDay = pTimeOfDay;
        this.mTimeZone = pTimeZone;
    }
    
    /**
     * Copy constructor
     * 
     * @param rsVO the object to copy fields from
     */
    public ReminderSettingsVO(ReminderSettingsVO rsVO) {
        
        // The LocalTime and ZoneId are immutable, so sharing them with the source object is
        // enough.
        this.mCadence.addAll(rsVO.getCadence());
        this.mBusinessDays.addAll(rsVO.getBusinessDays());
        this.mTimeOfDay = rsVO.getTimeOfDay();
        this.mTimeZone = rsVO.getTimeZone();
    }

    public List<Integer> getCadence() {
        return mCadence;
    }


    public Set<DayOfWeek> getBusinessDays() {
        return mBusinessDays;
    }


    public ZoneId getTimeZone() {
        return mTimeZone;
    }


    public LocalTime getTimeOfDay() {
        return mTimeOfDay;
    }

	@Override
	public String toString() {
		return String.format("ReminderSettingsVO [mCadence=%s, mBusinessDays=%s, mTimeZone=%s, mTimeOfDay=%s]", mCadence,
				mBusinessDays, mTimeZone, mTimeOfDay);
	}

}
