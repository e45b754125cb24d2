/*
 * Working-day date arithmetic: shift a date forward or back by a day count, or count days between
 * two dates, with the caller passing the non-working weekdays.
 */
package com.ibm.form.nitro.service.reminders;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Set;

public interface IWorkingDays {
  String value();

  LocalDate plusDays(LocalDate pDate, long pPlusDays, final Set<DayOfWeek> pNonWorkingDays);

  LocalDate minusDays(LocalDate pDate, long pMinusDays, final Set<DayOfWeek> pNonWorkingDays);

  long between(final LocalDate pStartDate, final LocalDate pEndDate, final Set<DayOfWeek> pNonWorkingDays);
}
