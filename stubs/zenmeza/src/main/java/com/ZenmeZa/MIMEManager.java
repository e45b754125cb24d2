/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa;

import com.ZenmeZa.error.UWIException;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * MIME helpers: splits a MIME string ("type/sub; key=value; ...") into its parts and guesses a
 * type from a file name. Nothing beyond this simple splitting is done.
 */
public class MIMEManager extends IFSObjectImplBase {

	/**
	 * Splits theMIMEString at ';' (outside double quotes). The first part "type/subtype" is returned
	 * through theType and theSubtype (when given); each further part "key=value" is stored with
	 * surrounding quotes removed. Keys and values are returned as parallel lists.
	 */
	public void breakIntoParts(String theMIMEString, StringHolder theType, StringHolder theSubtype,
			StringListHolder theKeys, StringListHolder theValues) throws UWIException {
		if (theMIMEString == null) {
			throw new UWIException("MIME string is null"); //$NON-NLS-1$
		}
		String delimiters = ";"; //$NON-NLS-1$
		String quotes = "\""; //$NON-NLS-1$
		List<String> parts = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		char quote = 0;
		for (char c : theMIMEString.toCharArray()) {
			if (quote != 0) {
				if (c == quote) {
					quote = 0;
				}
				current.append(c);
			} else if (quotes.indexOf(c) >= 0) {
				quote = c;
				current.append(c);
			} else if (delimiters.indexOf(c) >= 0) {
				parts.add(current.toString().trim());
				current.setLength(0);
			} else {
				current.append(c);
			}
		}
		parts.add(current.toString().trim());
		List<String> keys = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < parts.size(); i++) {
			String part = parts.get(i);
			if (part.length() == 0) {
				continue;
			}
			int eq = part.indexOf('=');
			if (i == 0 && eq < 0) {
				int slash = part.indexOf('/');
				if (theType != null) {
					theType.value = slash < 0 ? part : part.substring(0, slash).trim();
				}
				if (theSubtype != null) {
					theSubtype.value = slash < 0 ? "" : part.substring(slash + 1).trim(); //$NON-NLS-1$
				}
			} else if (eq < 0) {
				keys.add(part);
				values.add(""); //$NON-NLS-1$
			} else {
				keys.add(part.substring(0, eq).trim());
				values.add(unquote(part.substring(eq + 1).trim(), quotes));
			}
		}
		theKeys.value = keys.toArray(new String[keys.size()]);
		theValues.value = values.toArray(new String[values.size()]);
	}

	private static String unquote(String value, String quotes) {
		if (value.length() >= 2 && quotes.indexOf(value.charAt(0)) >= 0
				&& value.charAt(value.length() - 1) == value.charAt(0)) {
			return value.substring(1, value.length() - 1);
		}
		return value;
	}

	/** The MIME type for a file name by its extension; "application/octet-stream" when unknown. */
	public String findMIMEType(String theFileName) throws UWIException {
		if (theFileName != null) {
			String lower = theFileName.toLowerCase();
			if (lower.endsWith(".xfdl") || lower.endsWith(".xfd")) { //$NON-NLS-1$ //$NON-NLS-2$
				return "application/vnd.xfdl"; //$NON-NLS-1$
			}
			String type = URLConnection.guessContentTypeFromName(theFileName);
			if (type != null) {
				return type;
			}
		}
		return "application/octet-stream"; //$NON-NLS-1$
	}
}
