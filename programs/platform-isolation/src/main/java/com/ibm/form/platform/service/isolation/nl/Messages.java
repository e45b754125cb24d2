/*
 * When this class is first loaded, the static block passes the resource bundle name and this class
 * to LocalizedStringUtils.initialize to set up the public LocalizedString message fields.
 */
package com.ibm.form.platform.service.isolation.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.ibm.form.platform.service.isolation.nl.messages";

	public static LocalizedString IsolationManager_NotYetImplemented;
	
	static
	{
		LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
	}
	
	private Messages()
	{
	}

}
