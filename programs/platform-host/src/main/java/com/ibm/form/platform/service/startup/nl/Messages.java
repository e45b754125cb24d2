package com.ibm.form.platform.service.startup.nl;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the start-up code. It runs before the OSGi framework (and its NLS support) is
 * there, so it reads its bundle with a plain ResourceBundle.
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.form.platform.service.startup.nl.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * @return the message of the given key, or the key between '!' when the bundle lacks it
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
