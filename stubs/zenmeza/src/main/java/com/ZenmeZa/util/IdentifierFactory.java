/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.util;

import com.ZenmeZa.IFSObjectImplBase;
import com.ZenmeZa.error.UWIException;

import java.util.Locale;
import java.util.UUID;

/** Makes unique identifiers. */
public class IdentifierFactory extends IFSObjectImplBase {
	/** A new random UUID in its 36-character form, upper case when theUpperCase is set. */
	public String getUUID(boolean theUpperCase) throws UWIException {
		String uuid = UUID.randomUUID().toString();
		return theUpperCase ? uuid.toUpperCase(Locale.ROOT) : uuid;
	}
}
