/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa;

import com.ZenmeZa.error.UWIException;

import java.util.LinkedHashMap;
import java.util.Map;

/** A dictionary of named items, kept in insertion order. */
public class ObjectDictionary extends IFSObjectImplBase {
	final Map<String, Object> items = new LinkedHashMap<String, Object>();

	public boolean itemExists(String theKey) throws UWIException {
		return items.containsKey(theKey);
	}

	/** The item stored under the key, or null. */
	public IFSObject getItem(String theKey) throws UWIException {
		Object item = items.get(theKey);
		return item instanceof IFSObject ? (IFSObject) item : null;
	}
}
