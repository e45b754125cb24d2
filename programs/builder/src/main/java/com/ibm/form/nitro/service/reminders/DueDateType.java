/*
 * Maps the due-date type codes stored in reminder definitions to three constants, and reads that
 * code from a reminder definition's due date.
 */
package com.ibm.form.nitro.service.reminders;

import com.ibm.form.nitro.source.application.RemindersType;

import java.util.Optional;
import java.util.stream.Stream;

public enum DueDateType {
	IDLE_VALUE("idleTime"), CALENDAR_DATE("calendarDate"), FIELD_VALUE("fieldValue");

	private String mValue = null;

	private DueDateType(String pValue) {
		mValue = pValue;
	}

	public String value() {
		return mValue;
	}

	/**
	 * Matches on the exact stored code; an unknown or null code gives null rather than an
	 * exception.
	 */
	public static DueDateType valueFrom(String pValue) {
		return Stream.of(DueDateType.values()).filter(ddt -> ddt.value().equals(pValue)).findAny().orElse(null);
	}

	public static DueDateType valueOf(RemindersType pReminders) {
		// A null reminder, null due date, null type or unknown code each give null.
		return Optional.ofNullable(pReminders).map(rem -> rem.getDueDate()).map(dd -> dd.getType())
				.map(DueDateType::valueFrom).orElse(null);
	}
}
