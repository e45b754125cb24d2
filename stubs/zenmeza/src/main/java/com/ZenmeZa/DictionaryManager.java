/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa;

import com.ZenmeZa.error.UWIException;

/** Creates dictionaries by MIME type. */
public class DictionaryManager extends IFSObjectImplBase {
	/** "application/x-stringdictionary" gives a StringDictionary. */
	public IFSObject create(String theMIMEType) throws UWIException {
		if ("application/x-stringdictionary".equals(theMIMEType)) { //$NON-NLS-1$
			return new StringDictionary();
		}
		throw new UWIException("Unknown dictionary type: " + theMIMEType); //$NON-NLS-1$
	}
}
