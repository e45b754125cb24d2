/*
 * Declares the localized message constants as public static fields and fills them once, through a
 * static initializer that passes the bundle name and this class to
 * LocalizedStringUtils.initialize.
 */
package com.ibm.form.nitro.common.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	/**
	 * Used only by the static block below.
	 */
	private static final String BUNDLE_NAME = "com.ibm.form.nitro.common.nl.messages";//$NON-NLS-1$

	public static LocalizedString NON_CLF_HttpInfoSendingResponseContent;
	
	public static LocalizedString AtomUtil_CLFNI1525E_FailedToReconstructAtomEntryFromDb;
	public static LocalizedString AtomUtil_CLFNI1526E_UnExpectedFormatOfAtomEntryId;

	public static LocalizedString CLFNI1527E_HttpRequestBodyEmpty;
	public static LocalizedString BasicHttpHelper_CLFNI1528E_FailToStringEncode;
	public static LocalizedString BasicHttpHelper_CLFNI1529E_HttpFailToWriteData;
	public static LocalizedString CLFNI1530W_HttpEOFHitEarlierThanExpected;
	public static LocalizedString CLFNI1531E_HttpRequestBodyReadFail;
	public static LocalizedString CLFNI1532E_ErrorUnsupportedUri;
	public static LocalizedString CLFNI1533E_ErrorCausedBy;
	public static LocalizedString CLFNI1534E_LocaleNotSet;
	public static LocalizedString CLFNI1535E_MultipartBoundaryError;

	
	/**
	 * Java runs this block on first use of the class, so reading any field above runs it before
	 * the value is returned.
	 */
	static
	{
		// initialize resource bundle
		LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so that the class is used only through its static fields.
	 */
	private Messages()
	{
	}
}
