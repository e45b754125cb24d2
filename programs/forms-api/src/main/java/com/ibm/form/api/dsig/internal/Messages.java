package com.ibm.form.api.dsig.internal;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of the Digital Signatures API, looked up by key in the messages bundle beside this
 * class.
 */
public final class Messages {
	private static final String BUNDLE_NAME = "com.ibm.form.api.dsig.internal.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Returns the message for the key, or the key between exclamation marks when the bundle has
	 * no such message.
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
