package com.ibm.form.platform.service.rest.jaxrs.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	/**
	 * Base name of the bundle loaded by the static block below. It must match the properties
	 * file's location.
	 */
	private static final String BUNDLE_NAME = "com.ibm.form.platform.service.rest.jaxrs.nl.messages";

	public static LocalizedString RESTUtils_CLFNI1500E_InvalidEscapeSequence;

	static {
      // -- automatically initialize all the static LocalizedStrings in the Messages class
      LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
    }

    /**
     * No instances. All members are static.
     */
    private Messages()
    {} // private for utility class
}
