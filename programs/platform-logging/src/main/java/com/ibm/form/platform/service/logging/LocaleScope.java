package com.ibm.form.platform.service.logging;

/**
 * ENGLISH is the only value not tied to the form, application or request being processed.
 */
public enum LocaleScope
{
	/**
	 * Use the locale associated with the current form being processed.
	 */
	FORM,
		
	/**
	 * Use the locale associated with the current application being processed.
	 */
	APP,
	
	/**
	 * Use the locale associated with the current request being processed.
	 */
	REQUEST,
	
	/**
	 * Use the English locale.
	 */
	ENGLISH
}
