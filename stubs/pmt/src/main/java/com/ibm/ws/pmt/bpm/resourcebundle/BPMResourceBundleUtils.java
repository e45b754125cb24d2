// Stand-in for the BPM profile wizard's resource bundle helper (not served by any registry): reads
// the BPM panel texts from BPMResourceBundle.properties and fills in their argument.
package com.ibm.ws.pmt.bpm.resourcebundle;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class BPMResourceBundleUtils {

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("com.ibm.ws.pmt.bpm.resourcebundle.BPMResourceBundle"); //$NON-NLS-1$

	/** The key itself when the bundle has no such entry. */
	public static String getLocaleString(String key, Object arg) {
		try {
			return MessageFormat.format(BUNDLE.getString(key), arg);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
