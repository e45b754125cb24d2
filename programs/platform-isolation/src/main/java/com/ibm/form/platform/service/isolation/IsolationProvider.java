package com.ibm.form.platform.service.isolation;

import java.util.Collection;

/**
 * An isolation provider is used by the IsolationManager service to obtain
 * the information necessary to allow anything implementing this interface to
 * control the loading of classes from inside versus outside of the isolated
 * environment.
 */
public interface IsolationProvider
{

	/**
	 * Return the collection of class names for inspection that allows exactly that class through.
	 * This collection contains only java.lang.String instances.
	 */
	public Collection getExactClassPassthrough();

	/**
	 * Return the collection of class names for inspection where the String is a regex that is tested
	 * to see if matching classes should be allowed to pass through.
	 * This collection contains only String instances.
	 * @see java.util.regex.Matcher
	 */
	public Collection getRegexClassPassthrough();
}
