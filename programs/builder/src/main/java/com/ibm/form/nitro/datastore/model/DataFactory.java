/*
 * Keeps one static factory in sImpl, and getData hands each call to it or returns null when none
 * is set.
 */
package com.ibm.form.nitro.datastore.model;

import java.sql.Connection;

public abstract class DataFactory {

	/**
	 * Until a subclass is assigned here, every getData call returns null.
	 */
	public static DataFactory sImpl = null;

	public static Data getData(Connection connection) {
		if (sImpl != null) {
			return sImpl.getDataImpl(connection);
		} else {
			return null;
		}
	}

	protected Data getDataImpl(Connection connection) {
		return null;
	}

}
