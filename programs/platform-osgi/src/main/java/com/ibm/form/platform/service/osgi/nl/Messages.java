/*
 * Declares the localized message fields for the osgi package and sets them up as the class loads:
 * the static block hands the bundle name and this class to LocalizedStringUtils.initialize before
 * any field can be read.
 */
package com.ibm.form.platform.service.osgi.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

/**
 * Message localization class used in the osgi package.
 * 
 * 
 *
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.ibm.form.platform.service.osgi.nl.messages"; //$NON-NLS-1$

   /**
    * Message fields are non-final and have no initializer, so the initialization step at class
    * load can assign them.
    */
   public static LocalizedString AbstractManagedServiceFactory_NoClassDefFoundWarning;

	public static LocalizedString BasicRole_InvalidRoleName;

	public static LocalizedString ServiceCollection_NotImplementedError;

	public static LocalizedString ServiceCollection_OnlyServiceRefCanBeAddedError;

	public static LocalizedString AbstractManagedServiceFactory_NoClassNameProvided;

	public static LocalizedString AbstractTrackingService_DuplicateCallToFinish;

	public static LocalizedString AbstractTrackingService_EitherServiceClassOrFilterRequired;

	public static LocalizedString AbstractTrackingService_InvalidRegistrationAfterFinish;

	static {
		// initialize resource bundle
		LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor blocks instances, because callers use only the static fields.
	 */
	private Messages() {
	}

}
