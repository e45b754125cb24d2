/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.i18n;

import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.error.UWIException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Per-thread locale and named string values (such as "TimeZoneId"). */
public class LocalizationManager extends IFSObjectImplBase {
	private final ThreadLocal<String> locale = new ThreadLocal<String>();
	private final ThreadLocal<Map<String, String>> values = ThreadLocal.withInitial(HashMap::new);

	/** The current thread's locale code (such as "en_US"); the JVM default when none was set. */
	public String getCurrentThreadLocale() throws UWIException {
		String code = locale.get();
		return code != null ? code : Locale.getDefault().toString();
	}

	public void setCurrentThreadLocale(String theLocaleCode) throws UWIException {
		locale.set(theLocaleCode);
	}

	public void setCurrentThreadStringValue(String theName, String theValue) throws UWIException {
		values.get().put(theName, theValue);
	}
}
