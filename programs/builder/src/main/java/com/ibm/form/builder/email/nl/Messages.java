/*
 * Loads the localized result strings for the email transport into the static LocalizedString
 * fields, then probes the class loader for per-locale properties files to record which locales
 * have translations. The static block runs initialization before the scan, and getAvailableLocales
 * returns the set the scan built, which always includes English.
 */
package com.ibm.form.builder.email.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;
import com.ibm.icu.util.ULocale;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashSet;
import java.util.Locale;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings for this transport.
 * 
 */
public class Messages extends NLS {

	// Resource bundle name
	private static final String BUNDLE_NAME 
	                         = "com.ibm.form.builder.email.nl.messages"; //$NON-NLS-1$

	// Strings
	public static LocalizedString EmailService_Result_Success;
	public static LocalizedString EmailService_Result_Failed;


	static {
		LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
		
		// Scan to verify the nl's we are going to use are on the server
		scanForSupportedLocales(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}

	private static HashSet<Locale> sAvailableLocales;

	public static HashSet<Locale> getAvailableLocales() {
		return sAvailableLocales;
	}

	private static void scanForSupportedLocales(final String pBundleName, final Class<?> pClass) {
		// Runs the resource lookup with this class's own permissions when a security manager is
		// active.
		AccessController.doPrivileged(new PrivilegedAction<Object>() {
			public Object run() {
				HashSet<Locale> availLocales = new HashSet<Locale>();
				ULocale[] locales = ULocale.getAvailableLocales();
				// Turns the dotted bundle name into a resource path, so
				// "com.ibm.form.builder.email.nl.messages" becomes
				// "com/ibm/form/builder/email/nl/messages".
				String bundleClassName = pBundleName.replace('.', '/');
				for (ULocale locale : locales) {
					StringBuilder sb = new StringBuilder();
					sb.append(bundleClassName);
					sb.append('_').append(locale.getLanguage());
					String country = locale.getCountry();
					// A locale without a country probes messages_fr.properties, while one with a
					// country probes messages_fr_CA.properties.
					if (country.length() > 0) {
						sb.append('_').append(country);
					}
					sb.append(".properties"); //$NON-NLS-1$
					InputStream resourceStream = pClass.getClassLoader().getResourceAsStream(sb.toString());
					// Only the file's existence matters, so the stream is closed at once.
					if (resourceStream != null) {
						try {
							resourceStream.close();
						} catch (IOException e) {
							// Ignore
							// We know the resource exists because we just opened it
						}
						availLocales.add(locale.toLocale());
					}
				}
				// English is always made available
				availLocales.add(Locale.ENGLISH);
				// The field is assigned only once the whole scan has finished.
				sAvailableLocales = availLocales;
				return null;
			}
		});
	}

}
