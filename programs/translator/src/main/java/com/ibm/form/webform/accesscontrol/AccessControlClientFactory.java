package com.ibm.form.webform.accesscontrol;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.accesscontrol.connectors.AccessControlConnector;
import com.ibm.form.webform.accesscontrol.connectors.DBAccessControlConnector;
import com.ibm.form.webform.db.DBUtils;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.Logger;
import com.ibm.form.webform.translator.config.TranslatorConfig;

/**
 * Makes the access control client of a deployed translator: access records kept in the
 * translator's database, with locks lasting the form cache lock timeout.
 */
public class AccessControlClientFactory
{
	private AccessControlClientFactory()
	{
	}

	/**
	 * @throws UWIException if no database is configured
	 */
	public static AccessControlConnector buildClient(Logger logger) throws UWIException
	{
		if (!DBUtils.isConfigured())
		{
			throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_DATABASE_NOT_CONFIGURED"));
		}
		logger.writeDebugTraceLog("Access records are kept in the translator database"); //$NON-NLS-1$
		return new DBAccessControlConnector(1000L * TranslatorConfig.getFormCacheLockTimeout());
	}
}
