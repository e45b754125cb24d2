package com.ibm.form.nitro.service.services.nl;

import com.ibm.form.nitro.service.common.AvailableLocales;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;
import com.ibm.icu.util.ULocale;

import java.util.HashSet;

import org.eclipse.osgi.util.NLS;

/**
 * This class defines translatable strings for this project.  This allows us to
 * reference the strings directly vs through a resource bundle.
 * The messages.properties file contains the initial values for these fields.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.form.nitro.service.services.nl.messages"; //$NON-NLS-1$
	static {
		// Static initializers run in source order, so the fields below are filled from BUNDLE_NAME
		// before sAvailableLocales is scanned.
		LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
	}

	private static HashSet<ULocale> sAvailableLocales = AvailableLocales.scanForSupportedLocales(BUNDLE_NAME, Messages.class);

	/**
	 * Per the class comment, each field gets its value from the bundle entry of the same name, so
	 * renaming one needs the same change in messages.properties.
	 */
	public static LocalizedString UserLevelRowSecurityFilterImp_CLFNI1850E_ObjectFilterFor;
	public static LocalizedString BasicOrgVerifier_CLFNI1852E_OrganizationIdIsNull;
	public static LocalizedString BasicOrgVerifier_CLFNI1853E_OrganizationIdNotUUID;
	public static LocalizedString Internal_CLFNI1854E_DirectoryNotCreated;

	// Shown while loading.
	public static LocalizedString AbstractStaticCachePageContent_NON_CLF_Loading;
	public static LocalizedString OrgUtils_CLFNI1855E_UserLoginIdIsNullOrEmpty;
	public static LocalizedString OrgUtils_CLFNI1856E_OrgValueIsNullOrEmpty;
	public static LocalizedString OrgUtils_NON_CLF_FoundTargetOrgUsingHeader;
	public static LocalizedString OrgUtils_NON_CLF_FoundTargetOrgUsingQuery;
	public static LocalizedString OrgUtils_NON_CLF_NullHelper_StopFind;
	public static LocalizedString OrgUtils_NON_CLF_TargetOrgNotFoundUsingHeader;
	public static LocalizedString OrgUtils_NON_CLF_TargetOrgNotFoundUsingQuery;

	private Messages() {
	}

	/**
	 * @return Set of locales supported by this service
	 */
	public static HashSet<ULocale> getAvailableLocales() {
		// Returns the shared set itself, so a caller that changes it changes it for every caller.
		return sAvailableLocales;
	}
}
