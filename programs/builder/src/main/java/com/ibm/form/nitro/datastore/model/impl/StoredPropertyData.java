/*
 * Maps each (namespace, key) pair to one value through JdbcData; inside a thread's transaction the
 * calls join it, and outside one each statement commits on its own.
 */
package com.ibm.form.nitro.datastore.model.impl;

import com.ibm.form.nitro.datastore.model.IStoredPropertyData;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Name-spaced key/value properties in FREEDOM.STORED_PROPERTIES (created by the FREEDOM group's
 * upgrade). Setting a key replaces its value.
 */
public class StoredPropertyData implements IStoredPropertyData {

	private final JdbcData mData;

	StoredPropertyData(JdbcData pData) {
		mData = pData;
	}

	@Override
	public boolean deleteProperty(String namespace, String key) {
		// True when at least one row was deleted, false when the key was absent.
		return mData.update("DELETE FROM FREEDOM.STORED_PROPERTIES WHERE SPD_NAME_SPACE = ? AND SPD_KEY = ?", namespace, key) > 0; //$NON-NLS-1$
	}

	@Override
	public String getValue(String namespace, String key) {
		Map<String, Object> row = mData.queryFirst("SELECT SPD_VALUE FROM FREEDOM.STORED_PROPERTIES WHERE SPD_NAME_SPACE = ? AND SPD_KEY = ?", namespace, key); //$NON-NLS-1$
		// Null both when the key is absent and when its stored value is null.
		return row == null ? null : (String) row.get("SPD_VALUE"); //$NON-NLS-1$
	}

	@Override
	public Map<String, String> getAllValues(String namespace) {
		Map<String, String> values = new LinkedHashMap<String, String>();
		for (Iterator<Map<String, Object>> rows = mData.queryIterator("SELECT SPD_KEY, SPD_VALUE FROM FREEDOM.STORED_PROPERTIES WHERE SPD_NAME_SPACE = ? ORDER BY SPD_KEY", namespace); rows.hasNext();) { //$NON-NLS-1$
			Map<String, Object> row = rows.next();
			// Keys arrive in SPD_KEY order and keep that order in the LinkedHashMap; a repeated
			// key keeps its last value.
			values.put((String) row.get("SPD_KEY"), (String) row.get("SPD_VALUE")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return values;
	}

	@Override
	public void setValue(String namespace, String key, String value) {
		// Update first, and insert only when no row matched: setting ("ns", "k", "v") on a missing
		// key updates 0 rows and then inserts one, while on an existing key the value changes in
		// place.
		if (mData.update("UPDATE FREEDOM.STORED_PROPERTIES SET SPD_VALUE = ? WHERE SPD_NAME_SPACE = ? AND SPD_KEY = ?", value, namespace, key) == 0) { //$NON-NLS-1$
			mData.update("INSERT INTO FREEDOM.STORED_PROPERTIES (SPD_NAME_SPACE, SPD_KEY, SPD_VALUE) VALUES (?, ?, ?)", namespace, key, value); //$NON-NLS-1$
		}
	}
}
