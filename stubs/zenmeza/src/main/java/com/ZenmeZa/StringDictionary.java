/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa;

import com.ZenmeZa.error.UWIException;

/** A dictionary of string items. */
public class StringDictionary extends ObjectDictionary {
	public static final String STRINGDICTIONARY_INTERFACE_NAME = "com.uwi.StringDictionary"; //$NON-NLS-1$
	/** Version number given when allocating through DTK (the callers name none; this is the stand-in's own). */
	public static final int STRINGDICTIONARY_CURRENT_VERSION = 16777216;

	public void setStringItem(String theKey, String theValue) throws UWIException {
		items.put(theKey, theValue);
	}

	/** The string stored under the key, or null when there is none. */
	public String getStringItem(String theKey) throws UWIException {
		Object item = items.get(theKey);
		return item instanceof String ? (String) item : null;
	}
}
