/*
 * Holds the localized message constants for database table management: upgrade start and success,
 * a missing FREEDOM schema, and SQL execution. The static block passes the bundle name and this
 * class to LocalizedStringUtils.initialize when the class loads.
 */
package com.ibm.form.platform.service.db.management.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.form.platform.service.db.management.nl.messages";

	public static LocalizedString TableManagerImpl_CLFNI1375I_StartUpgrade;
	public static LocalizedString TableManagerImpl_CLFNI1376I_UpgradeSuccess;
	
	public static LocalizedString WrappedConnection_NON_CLF_EXECUTESQL;
	public static LocalizedString TableManagerImpl_CLFNI1377E_MissingFreedomSchema;

	static {
		// initialize resource bundle
		LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Every member is static, so instances are never created.
	 */
	private Messages() {
	}

}
