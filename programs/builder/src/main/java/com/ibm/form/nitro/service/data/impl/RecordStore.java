/*
 * Maps a record between a plain Java map and one row of the records table, scoped to the
 * application uid given at construction. Writes turn the map's entries into a JSON string through
 * toJson and toJsonValue, while the uid, owner, state and two times also go to their own columns.
 * Reads turn the JSON back through fromJson and fromJsonValue, and toRecord then lays the column
 * values over the result. Every statement here filters on APP_ID, so one instance only ever reads
 * or changes rows of its own application.
 */
package com.ibm.form.nitro.service.data.impl;

import com.ibm.form.nitro.datastore.model.Data;
import com.ibm.form.nitro.service.common.BusinessObjectDefinitions;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The records of an application's forms in FREEDOM.APP_RECORDS: one row per record, keyed by
 * application, form name and record uid, with its owner, workflow state and times as columns and
 * its fields (tables as lists of rows) as JSON. Numbers come back as BigDecimal, the times as
 * Timestamps. A record read back names its owner and last updater by login too (author_login,
 * updater_login: a user's id is its login); those two are not stored.
 */
class RecordStore {

	/**
	 * Record keys that mirror table columns; on read toRecord sets each of them from the row,
	 * replacing any same-named entry decoded from the JSON.
	 */
	static final String sUID = "uid"; //$NON-NLS-1$
	static final String sOWNER = "ownerid"; //$NON-NLS-1$
	static final String sSTATE = "flow_state"; //$NON-NLS-1$
	static final String sCREATED = "creation_time"; //$NON-NLS-1$
	static final String sUPDATED = "updated"; //$NON-NLS-1$

	private final Data mData;
	/**
	 * Application uid bound into every WHERE clause and INSERT.
	 */
	private final String mAppUid;

	RecordStore(Data pData, String pAppUid) {
		mData = pData;
		mAppUid = pAppUid;
	}

	/**
	 * Records of one form, oldest first, or an empty list when there are none; rows with the same
	 * creation time are ordered by record uid so repeated calls give the same order.
	 */
	List<Map<String, Object>> list(String pFormName) {
		List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
		for (Iterator<Map<String, Object>> rows = mData.queryIterator("SELECT RECORD_UID, OWNER_ID, FLOW_STATE, CREATED, UPDATED, DATA FROM FREEDOM.APP_RECORDS" //$NON-NLS-1$
				+ " WHERE APP_ID = ? AND FORM_NAME = ? ORDER BY CREATED, RECORD_UID", mAppUid, pFormName); rows.hasNext();) { //$NON-NLS-1$
			// Each row's JSON is decoded as it is read, so the whole result is held in memory.
			records.add(toRecord(rows.next()));
		}
		return records;
	}

	Map<String, Object> get(String pFormName, String pRecordUid) {
		Map<String, Object> row = mData.queryFirst("SELECT RECORD_UID, OWNER_ID, FLOW_STATE, CREATED, UPDATED, DATA FROM FREEDOM.APP_RECORDS" //$NON-NLS-1$
				+ " WHERE APP_ID = ? AND FORM_NAME = ? AND RECORD_UID = ?", mAppUid, pFormName, pRecordUid); //$NON-NLS-1$
		// Null when no row matches the application, form and record uid.
		return row == null ? null : toRecord(row);
	}

	/**
	 * Only the presence of a row is checked: true when the form has at least one record with that
	 * owner id.
	 */
	boolean existsForOwner(String pFormName, String pOwnerId) {
		return mData.queryFirst("SELECT RECORD_UID FROM FREEDOM.APP_RECORDS WHERE APP_ID = ? AND FORM_NAME = ? AND OWNER_ID = ?", //$NON-NLS-1$
				mAppUid, pFormName, pOwnerId) != null;
	}

	void insert(String pFormName, Map<String, Object> pRecord) {
		// Uses the record's own times when they are Timestamps or Dates, otherwise the current
		// time (see time), so a record built without times gets created = updated = now.
		Timestamp created = time(pRecord.get(sCREATED));
		Timestamp updated = time(pRecord.get(sUPDATED));
		// The uid may be of any type, since it is stored through toString (an Integer 42 becomes
		// "42"), but it must be present; owner and state must be Strings or null because of the
		// casts.
		mData.update("INSERT INTO FREEDOM.APP_RECORDS (APP_ID, FORM_NAME, RECORD_UID, OWNER_ID, FLOW_STATE, CREATED, UPDATED, DATA) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", //$NON-NLS-1$
				mAppUid, pFormName, pRecord.get(sUID).toString(), (String) pRecord.get(sOWNER), (String) pRecord.get(sSTATE), created, updated, toJson(pRecord));
	}

	boolean update(String pFormName, String pRecordUid, Map<String, Object> pRecord) {
		// The new update time is put into the caller's map as well, so the map shows what was
		// stored; toJson leaves it out of DATA anyway.
		Timestamp updated = new Timestamp(System.currentTimeMillis());
		pRecord.put(sUPDATED, updated);
		// Only state, update time and DATA change; owner and creation time stay as inserted. False
		// when no row matched.
		return mData.update("UPDATE FREEDOM.APP_RECORDS SET FLOW_STATE = ?, UPDATED = ?, DATA = ? WHERE APP_ID = ? AND FORM_NAME = ? AND RECORD_UID = ?", //$NON-NLS-1$
				(String) pRecord.get(sSTATE), updated, toJson(pRecord), mAppUid, pFormName, pRecordUid) > 0;
	}

	boolean delete(String pFormName, String pRecordUid) {
		// True when a row was removed, false when none matched.
		return mData.update("DELETE FROM FREEDOM.APP_RECORDS WHERE APP_ID = ? AND FORM_NAME = ? AND RECORD_UID = ?", mAppUid, pFormName, pRecordUid) > 0; //$NON-NLS-1$
	}

	private static Timestamp time(Object pValue) {
		if (pValue instanceof Timestamp) {
			return (Timestamp) pValue;
		}
		if (pValue instanceof Date) {
			return new Timestamp(((Date) pValue).getTime());
		}
		// Null, strings and any other type all fall back to the current time.
		return new Timestamp(System.currentTimeMillis());
	}

	private static String toJson(Map<String, Object> pRecord) {
		JsonObject json = new JsonObject();
		for (Map.Entry<String, Object> e : pRecord.entrySet()) {
			// The times have their own columns and the two logins are rebuilt on read, so they are
			// left out, as are null values; uid, ownerid and flow_state remain in DATA, but the
			// columns win on read.
			if (!sCREATED.equals(e.getKey()) && !sUPDATED.equals(e.getKey()) && !BusinessObjectDefinitions.sAUTHOR_LOGIN_KEY.equals(e.getKey())
					&& !BusinessObjectDefinitions.sUPDATER_LOGIN_KEY.equals(e.getKey()) && e.getValue() != null) {
				json.add(e.getKey(), toJsonValue(e.getValue()));
			}
		}
		return json.toString();
	}

	@SuppressWarnings("unchecked")
	private static JsonElement toJsonValue(Object pValue) {
		if (pValue instanceof Map) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) pValue).entrySet()) {
				if (e.getValue() != null) {
					o.add(e.getKey(), toJsonValue(e.getValue()));
				}
			}
			return o;
		}
		if (pValue instanceof List) {
			JsonArray a = new JsonArray();
			for (Object item : (List<Object>) pValue) {
				a.add(toJsonValue(item));
			}
			return a;
		}
		if (pValue instanceof Number) {
			// Read back as BigDecimal: an Integer 3 returns as BigDecimal 3.
			return new JsonPrimitive((Number) pValue);
		}
		if (pValue instanceof Boolean) {
			return new JsonPrimitive((Boolean) pValue);
		}
		if (pValue instanceof Date) {
			return new JsonPrimitive(new Timestamp(((Date) pValue).getTime()).toString());
		}
		return new JsonPrimitive(pValue.toString());
	}

	private static Map<String, Object> toRecord(Map<String, Object> pRow) {
		// DATA is parsed with a fresh Gson each call; the column values below are then laid over
		// it.
		Map<String, Object> record = fromJson(new Gson().fromJson((String) pRow.get("DATA"), JsonObject.class)); //$NON-NLS-1$
		record.put(sUID, pRow.get("RECORD_UID")); //$NON-NLS-1$
		record.put(sOWNER, pRow.get("OWNER_ID")); //$NON-NLS-1$
		// author_login is the owner column value, since a user's id is its login.
		record.put(BusinessObjectDefinitions.sAUTHOR_LOGIN_KEY, pRow.get("OWNER_ID")); //$NON-NLS-1$
		// updater_login is copied from the updater id kept inside DATA, and is null when DATA has
		// none.
		record.put(BusinessObjectDefinitions.sUPDATER_LOGIN_KEY, record.get(BusinessObjectDefinitions.sUPDATER_ID));
		record.put(sSTATE, pRow.get("FLOW_STATE")); //$NON-NLS-1$
		record.put(sCREATED, pRow.get("CREATED")); //$NON-NLS-1$
		record.put(sUPDATED, pRow.get("UPDATED")); //$NON-NLS-1$
		return record;
	}

	private static Map<String, Object> fromJson(JsonObject pJson) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (Map.Entry<String, JsonElement> e : pJson.entrySet()) {
			map.put(e.getKey(), fromJsonValue(e.getValue()));
		}
		return map;
	}

	private static Object fromJsonValue(JsonElement pValue) {
		if (pValue.isJsonObject()) {
			return fromJson(pValue.getAsJsonObject());
		}
		if (pValue.isJsonArray()) {
			List<Object> list = new ArrayList<Object>();
			for (JsonElement item : pValue.getAsJsonArray()) {
				list.add(fromJsonValue(item));
			}
			return list;
		}
		if (pValue.isJsonNull()) {
			return null;
		}
		JsonPrimitive p = pValue.getAsJsonPrimitive();
		// Any JSON number becomes a BigDecimal, keeping its written scale ("1.50" stays 1.50);
		// booleans stay Boolean and everything else is read as a String.
		return p.isNumber() ? p.getAsBigDecimal() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString();
	}
}
