package com.ibm.form.webform.translator.metadata;

import java.util.HashMap;
import java.util.Map;

/**
 * Form instance metadata kept in memory, for the translator's testing mode (no database).
 */
public class UnitTestFormMetaDataStore implements FormMetaDataStore
{
	private final Map stored = new HashMap();

	public synchronized FormMetaData load(String id)
	{
		return (FormMetaData) stored.get(id);
	}

	public synchronized void store(FormMetaData metadata)
	{
		stored.put(metadata.getId(), metadata);
	}
}
