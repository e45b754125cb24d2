package com.ibm.form.webform.translator.metadata;

import com.ibm.form.webform.db.DBUtils;
import com.ibm.form.webform.db.DatabaseException;
import com.ibm.form.webform.resources.ResourceManager;

/**
 * Makes FormMetaDataManagers.
 */
public class FormMetaDataManagerFactory
{
	private FormMetaDataManagerFactory()
	{
	}

	/**
	 * Returns the manager of a deployed translator, keeping the metadata in the translator's
	 * database.
	 * @throws DatabaseException if no database is configured
	 */
	public static FormMetaDataManager buildMetaDataManager() throws DatabaseException
	{
		if (!DBUtils.isConfigured())
		{
			throw new DatabaseException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_DATABASE_NOT_CONFIGURED"));
		}
		return new FormMetaDataManager(new DBFormMetaDataStore());
	}

	/** Returns a manager keeping the metadata in the given store. */
	public static FormMetaDataManager newMetaDataManager(FormMetaDataStore store)
	{
		return new FormMetaDataManager(store);
	}
}
