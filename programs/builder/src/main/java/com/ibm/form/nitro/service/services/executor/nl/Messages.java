/*
 * Holds the executor's localized messages as public static LocalizedString fields. None of the
 * fields has an initializer, so the static block is the only place they get a value. It passes the
 * bundle name and this class to LocalizedStringUtils.initialize when the class loads, which
 * happens before any field can be read. The private constructor means the class is used only
 * through its static fields.
 */
package com.ibm.form.nitro.service.services.executor.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * The NON-NLS marker tells Eclipse string-externalization tooling not to flag this literal,
	 * which is a bundle name, not user text.
	 */
	private static final String BUNDLE_NAME = "com.ibm.form.nitro.service.services.executor.nl.messages"; //$NON-NLS-1$

	public static LocalizedString FreedomServiceInvocationService_CLFNI1725E_Context_Identifier_Missing_Prefix;
	public static LocalizedString FreedomServiceInvocationService_CLFNI1726E_Value_Should_Be_List_But_Isnt;
	public static LocalizedString ServiceInvocationService_CLFNI1727E_CalledFailed;
	public static LocalizedString ServiceInvocationContextRole_CLFNI1728E_RoleMappingMustEnd;
	public static LocalizedString ServiceInvocationContextRole_CLFNI1729E_InvalidUserGroup;
	public static LocalizedString ServiceInvocationContextRole_CLFNI1730E_ServiceCallFailed;
	public static LocalizedString ServiceInvocationContextOther_CLFNI1731E_StageMappingMusEnd;
	
	static {
		// initialize resource bundle
		LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
