package com.ibm.form.webform.resourcestore;

import java.util.Locale;

public interface LocalizedResource {
	/**
	 * Gets the Locale associated with this resource
	 * @return Locale of this resource
	 */
	public Locale getLocale();

}
