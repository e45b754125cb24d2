package com.ibm.form.nitro.service.common;

import com.ibm.icu.util.ULocale;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashSet;
import java.util.Locale;

/**
 * Class to obtain the set of supported locales, meaning those for which a resource bundle properties file exists.
 * The candidate locales come from the ICU locale support.
 */
public abstract class AvailableLocales {
	/**
	 * Process to determine and return the collection of ULocale objects that describe the locales for which this class
	 * contains a reference to a resource bundle. The locales will be based on ULocale objects obtained from
	 * ULocale.getAvailableLocales(). The referenced bundle will be the one with the given name.
	 * 
	 * @param pBundleName
	 *            base name of the bundle that is being tested
	 * @param pClass
	 *            a class object whose class loader is used to locate the resource bundle definitions
	 * @return HashSet of ULocale objects, describing all of the locales supported
	 */
	public static HashSet<ULocale> scanForSupportedLocales(final String pBundleName, final Class<?> pClass) {
		// Runs privileged so the class loader lookup is checked against this class's permissions
		// rather than those of the callers on the stack.
		return AccessController.doPrivileged(new PrivilegedAction<HashSet<ULocale>>() {
			@Override
			public HashSet<ULocale> run() {
				HashSet<ULocale> availLocales = new HashSet<ULocale>();
				ULocale[] locales = ULocale.getAvailableLocales();
				// Builds the resource path from the bundle name, e.g. bundle "a.b.Msgs" and locale
				// fr_CA give "a/b/Msgs_fr_CA.properties". Script and variant are ignored, so
				// several ICU locales can match one file.
				String bundleClassName = pBundleName.replace('.', '/');
				for (ULocale locale : locales) {
					StringBuilder sb = new StringBuilder();
					sb.append(bundleClassName);
					sb.append('_').append(locale.getLanguage());
					String country = locale.getCountry();
					if (country.length() > 0)
					    sb.append('_').append(country);
					sb.append(".properties"); //$NON-NLS-1$
					// The stream is opened only to prove that the file exists, and it is closed
					// straight away.
					InputStream resourceStream = pClass.getClassLoader().getResourceAsStream(sb.toString());
					// Only accept the locale if a properties file is explicitly defined for it
					if (null != resourceStream) {
						try { resourceStream.close(); } catch (IOException e) { }
						availLocales.add(locale);
					}
				}

				// Add in the generic one that has no additional name qualifying information
				availLocales.add(ULocale.ENGLISH);
				
				// ENGLISH is in the result even when no English properties file exists.
				return availLocales;
			}
		});
	}
	
	/**
	 * Process to determine and return the collection of Locale objects that describe the locales for which this class
	 * contains a reference to a resource bundle. The result is the set from scanForSupportedLocales converted to
	 * Locale objects.
	 * 
	 * @param pBundleName
	 *            base name of the bundle that is being tested
	 * @param pClass
	 *            a class object whose class loader is used to locate the resource bundle definitions
	 * @return array of Locale objects, describing all of the locales supported
	 */
	public static Locale[] scanForSupportedLocals(final String pBundleName, final Class<?> pClass) {
		// Array order follows HashSet iteration, so it is not sorted and carries no meaning.
		HashSet<ULocale> availLocales = scanForSupportedLocales(pBundleName, pClass);
		Locale[] returnLocales = new Locale[availLocales.size()];
		int i=0;
		Locale l;
		for (ULocale locale : availLocales) {
			l = locale.toLocale();
			returnLocales[i] = l;
			i++;
		}
		return returnLocales;
	}

}
