/*
 * Holds the localized strings used by the cache REST writers as static LocalizedString fields. The
 * static initializer fills them once, through LocalizedStringUtils, from the message bundle named
 * by BUNDLE_NAME.
 */
package com.ibm.form.platform.service.cache.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

/**
 * API for localized message access.
 */
public class Messages extends NLS { 
	private static final String BUNDLE_NAME = "com.ibm.form.platform.service.cache.nl.messages"; //$NON-NLS-1$
	
	public static LocalizedString CacheAdminServiceWriter_NON_CLF_Count;
	public static LocalizedString CacheEntryDetailsToHTMLWriter_NON_CLF_ClickHere;
	public static LocalizedString CacheEntryDetailsToHTMLWriter_NON_CLF_ClickToGetValue;
	public static LocalizedString CacheEntryDetailsToHTMLWriter_NON_CLF_DeleteTitle;
	public static LocalizedString CacheEntryDetailsToHTMLWriter_NON_CLF_ValueTitle;

	static {
		// Initialize resource bundle.
		LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is used only through its static fields.
	 */
	private Messages() {
	}
}
