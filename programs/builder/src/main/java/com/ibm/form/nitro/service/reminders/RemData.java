/*
 * Mutable holder for one reminder's resolved settings: due-date type, parsed due day and raw
 * due-date text, time of day, zone, working-days calendar, and the message content for the due and
 * past-due notices. Each field starts null and changes only through its setter. isEmpty() treats a
 * missing due-date type as no data, whatever else is set.
 */
package com.ibm.form.nitro.service.reminders;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

public class RemData
{
  private DueDateType mDueDateType;
  private LocalDate mDueDay;
  /**
   * Unparsed due-date text, kept next to the parsed mDueDay.
   */
  private String mDueDateRaw;
  private LocalTime mTimeOfDay;
  private ZoneId mZoneId;
  private IWorkingDays mWorkingDays;
  private String mFieldName;

  /**
   * Notice sent when the reminder falls due; mPastDueContent holds the notice for after the due
   * day.
   */
  private Content mDueContent;
  private Content mPastDueContent;

  /**
   * Recipient, subject and body of one notice; the constructor sets all three, and each can be
   * replaced later.
   */
  public static class Content {
    private String mTo;
    private String mSubject;
    private String mBody;

    public Content(final String pTo, final String pSubject, final String pBody) {
      mTo = pTo;
      mSubject = pSubject;
      mBody = pBody;
    }

    public void setTo(final String pTo) {
      mTo = pTo;
    }

    public String getTo() {
      return mTo;
    }

    public void setSubject(final String pSubject) {
      mSubject = pSubject;
    }

    public String getSubject() {
      return mSubject;
    }

    public void setBody(final String pBody) {
      mBody = pBody;
    }

    public String getBody() {
      return mBody;
    }
  }

  public DueDateType getDueDateType() {
    return mDueDateType;
  }

  public void setDueDateType(final DueDateType pDueDateType) {
    mDueDateType = pDueDateType;
  }

  public LocalDate getDueDay() {
    return mDueDay;
  }

  public void setDueDay(final LocalDate pDueDate) {
    mDueDay = pDueDate;
  }

  public String getDueDateRaw() {
    return mDueDateRaw;
  }

  public void setDueDateRaw(final String pDueDateRaw) {
    mDueDateRaw = pDueDateRaw;
  }

  public LocalTime getTimeOfDay() {
    return mTimeOfDay;
  }

  public void setTimeOfDay(final LocalTime pTimeOfDay) {
    mTimeOfDay = pTimeOfDay;
  }

  public ZoneId getZoneId() {
    return mZoneId;
  }

  public void setZoneId(final ZoneId pZoneId) {
    mZoneId = pZoneId;
  }

  public IWorkingDays getWorkingDays() {
    return mWorkingDays;
  }

  public void setWorkingDays(final IWorkingDays pWorkingDays) {
    mWorkingDays = pWorkingDays;
  }

  public Content getDueContent() {
    return mDueContent;
  }

  public void setDueContent(final Content pDueContent) {
    mDueContent = pDueContent;
  }

  public Content getPastDueContent() {
    return mPastDueContent;
  }

  public void setPastDueContent(final Content pPastDueContent) {
    mPastDueContent = pPastDueContent;
  }

  /**
   * Only the type is checked, so an instance with a due day and zone but no type still counts as
   * empty.
   */
  public boolean isEmpty() {
    return mDueDateType == null;
  }

  @Override
  public String toString() {
    return String.format("RemData [DueDateType=%s, DueDay=%s, TimeOfDay=%s, ZoneId=%s, WorkingDays=%s, FieldName=%s]", mDueDateType, mDueDay, mTimeOfDay, mZoneId, mWorkingDays, mFieldName);
  }
}
