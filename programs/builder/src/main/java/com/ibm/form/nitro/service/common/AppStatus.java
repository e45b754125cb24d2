/*
 * Maps stored application status strings to localized display labels. Each constant pairs a key
 * with a function that renders its label for a given locale. The instance getValue applies that
 * function with the current request's locale. The static getValue(String) first finds a constant
 * by its key.
 */
package com.ibm.form.nitro.service.common;

import com.ibm.form.nitro.service.nl.Messages;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;

import java.util.Locale;
import java.util.function.Function;

/**
 * Each key is the stored status text and each value its localized label. Labels are resolved on
 * each call, using the locale of the current request thread.
 */
public enum AppStatus {
	NON_EXIST("nonexistant", l -> Messages.ApplicationStatus_NonExist.toString(l)),
	NOT_SAVED("not saved", l -> Messages.ApplicationStatus_NotSaved.toString(l)),
	SAVED("saved", l -> Messages.ApplicationStatus_Saved.toString(l)),
	PUBLISHED("published", l -> Messages.ApplicationStatus_Published.toString(l)),
	COMPILED("compiled", l -> Messages.ApplicationStatus_Compiled.toString(l)),
	/**
	 * The stored key oos-published maps to RUNNING, so getValue("oos-published") yields the
	 * Running label.
	 */
	RUNNING("oos-published", l -> Messages.ApplicationStatus_Running.toString(l)),
	OOS_COMPILED("oos-compiled", l -> Messages.ApplicationStatus_OOSCompiled.toString(l)),
	STOPPED("publish-stopped", l -> Messages.ApplicationStatus_Stopped.toString(l))
	;

	private String key;
	private String value;
	private Function<Locale, String> label;
	
	private AppStatus(String pKey, String pValue) {
		key = pKey;
		value = pValue;
	}

	private AppStatus(String pKey, Function<Locale, String> pLabel) {
		key = pKey;
		label = pLabel;
	}

	static Locale getLocaleValue() {
		return ThreadLocalStorage.getThreadLocal("Locale_Request", Locale.class);
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		// A label function takes priority over the plain value field.
		return label != null ? label.apply(getLocaleValue()) : value;
	}

	/**
	 * Scans the constants in order with a case-sensitive match. An unmatched key such as "Saved"
	 * is returned unchanged. A null key throws NullPointerException because equals is called on
	 * it.
	 */
	public static String getValue(String pKey) {
		for (AppStatus status : AppStatus.values()) {
			if (pKey.equals(status.getKey())) {
				return status.getValue();
			}
		}
		return pKey;
	}

}
