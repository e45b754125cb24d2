// Stand-in for org.eclipse.hyades.logging.core.Guid of Eclipse TPTP event logging (not served by any
// registry): only the member the platform's LogImpl calls.
package org.eclipse.hyades.logging.core;

import java.util.Locale;
import java.util.UUID;

/**
 * Globally unique identifiers for events.
 */
public final class Guid {

	private Guid() {
	}

	/**
	 * A fresh random identifier: "CE" and 32 hex digits, so it always starts with a letter (an XML
	 * ID) and is 34 characters long.
	 */
	public static String generate() {
		return "CE" + UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ENGLISH);
	}
}
