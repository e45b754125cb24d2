package com.ibm.form.nitro.service.common;

import com.ibm.form.nitro.service.nl.Messages;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;

import java.util.Locale;

/**
 * Each key is the stored status text and each value its localized label. Labels are fixed at class
 * initialization, using the locale of the first thread to use the enum.
 */
public enum AppStatus {
	NON_EXIST("nonexistant", Messages.ApplicationStatus_NonExist.toString(getLocaleValue())),
	NOT_SAVED("not saved", Messages.ApplicationStatus_NotSaved.toString(getLocaleValue())),
	SAVED("saved", Messages.ApplicationStatus_Saved.toString(getLocaleValue())),
	PUBLISHED("published", Messages.ApplicationStatus_Published.toString(getLocaleValue())),
	COMPILED("compiled", Messages.ApplicationStatus_Compiled.toString(getLocaleValue())),
	RUNNING("oos-published", Messages.ApplicationStatus_Running.toString(getLocaleValue())),
	OOS_COMPILED("oos-compiled", Messages.ApplicationStatus_OOSCompiled.toString(getLocaleValue())),
	STOPPED("publish-stopped", Messages.ApplicationStatus_Stopped.toString(getLocaleValue()))
	;

	private String key;
	private String value;
	
	private AppStatus(String pKey, String pValue) {
		key = pKey;
		value = pValue;
	}

	static Locale getLocaleValue() {
		return (Locale) ThreadLocalStorage.getThreadLocal("Locale_Request", Locale.class);
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Maps a stored key to its label, e.g. "oos-published" to the Running label. An unknown key
	 * comes back unchanged, and a null key throws NullPointerException.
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
