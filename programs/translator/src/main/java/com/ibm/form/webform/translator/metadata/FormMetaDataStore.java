package com.ibm.form.webform.translator.metadata;

import com.ibm.form.webform.db.DatabaseException;

/**
 * Where form instance metadata is kept between requests.
 */
public interface FormMetaDataStore
{
	/** Returns the stored metadata of the form instance, or null if there is none. */
	FormMetaData load(String id) throws DatabaseException;

	/** Stores the metadata, replacing what was stored for its form instance. */
	void store(FormMetaData metadata) throws DatabaseException;
}
