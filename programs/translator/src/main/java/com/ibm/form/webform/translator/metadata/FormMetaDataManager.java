package com.ibm.form.webform.translator.metadata;

import com.ibm.form.webform.db.DatabaseException;

/**
 * Makes, loads and stores the metadata of form instances, through a FormMetaDataStore.
 */
public class FormMetaDataManager
{
	private final FormMetaDataStore store;

	public FormMetaDataManager(FormMetaDataStore store)
	{
		this.store = store;
	}

	/** Makes the metadata of a new form instance; it is not stored until store is called. */
	public FormMetaData create(String id, String templateID, Integer readFormFlags, String currentPageSID, String watches)
	{
		return new FormMetaData(id, templateID, (readFormFlags == null) ? 0 : readFormFlags.intValue(), currentPageSID, watches);
	}

	/** Stores the metadata and returns it. */
	public FormMetaData store(FormMetaData metadata) throws DatabaseException
	{
		store.store(metadata);
		return metadata;
	}

	/** Loads the metadata of the form instance, or returns null if none is stored. */
	public FormMetaData load(String id) throws DatabaseException
	{
		return store.load(id);
	}
}
