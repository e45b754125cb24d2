/*
 * Holds the localized strings used by the documents services, plus the set of locales their
 * message bundle supports. Everything is static. The static initializer runs once, when the class
 * loads. It first passes the bundle name and this class to LocalizedStringUtils.initialize, then
 * scans the same bundle for supported locales. getAvailableLocales therefore returns data only
 * after that block has run.
 */
package com.ibm.form.nitro.services.docs.nl;

import com.ibm.form.nitro.service.common.AvailableLocales;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.stream.Collectors;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.ibm.form.nitro.services.docs.nl.messages"; //$NON-NLS-1$

	static {
		LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
		
		// Each scanned entry is converted with toLocale() and collected into a HashSet, so
		// duplicates collapse and order is not kept.
		sAvailableLocales = AvailableLocales.scanForSupportedLocales(BUNDLE_NAME, Messages.class)
				.stream().map(l -> l.toLocale()).collect(Collectors.toCollection(HashSet::new));
	}
	
	public static LocalizedString DocsCatalogGroup_NON_CLF_Documents;
	
	public static LocalizedString DocumentCatalog_NON_CLF_Input_Description;
	public static LocalizedString DocumentCatalog_NON_CLF_Create_As_Attachment_Name;
	public static LocalizedString DocumentCatalog_NON_CLF_Create_As_Attachment_Description;
	public static LocalizedString DocumentCatalog_NON_CLF_Data_Storage_Name;
	public static LocalizedString DocumentCatalog_NON_CLF_Data_Storage_Description;
	public static LocalizedString DocumentCatalog_NON_CLF_PDF_File_Location_Name;
	public static LocalizedString DocumentCatalog_NON_CLF_PDF_File_Location_Description;
	public static LocalizedString DocumentCatalog_NON_CLF_STORED_PDF_File_Location_Name;
	public static LocalizedString DocumentCatalog_NON_CLF_STORED_PDF_File_Location_Description;
	public static LocalizedString DocumentCatalog_NON_CLF_Flatten_PDF_Form_Name;
	public static LocalizedString DocumentCatalog_NON_CLF_Flatten_PDF_Form_Description;
	public static LocalizedString DocumentCatalog_NON_CLF_Custom_PDF_FileName_Name;
	public static LocalizedString DocumentCatalog_NON_CLF_Custom_PDF_FileName_Description;

	public static LocalizedString DocumentTransport_CLFNI2500E_InvalidFileLocation;
	public static LocalizedString DocumentTransport_CLFNI2501E_InvalidFilePath;
	public static LocalizedString DocumentTransport_CLFNI2502E_InvalidFileExtension;
	public static LocalizedString DocumentTransport_CLFNI2503E_SaveFileFailure;
	
	private static HashSet<Locale> sAvailableLocales;
	
	private Messages() {
	}
	
	/**
	 * Returns the shared set itself, so any change a caller makes is seen by every other caller.
	 */
	public static HashSet<Locale> getAvailableLocales() {
		return sAvailableLocales;
	}
}
