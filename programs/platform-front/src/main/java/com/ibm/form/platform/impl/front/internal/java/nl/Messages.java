/*
 * Holds localized message texts as static fields, set once when the class loads. A static block
 * hands the bundle name and this class to LocalizedStringUtils. The front components read these
 * fields for log lines and exception texts.
 */
package com.ibm.form.platform.impl.front.internal.java.nl;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringUtils;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
	/**
	 * Base name passed to the initializer in the static block.
	 */
	private static final String BUNDLE_NAME = "com.ibm.form.platform.impl.front.internal.java.nl.messages";

	public static LocalizedString FrameworkJavaAccess_All_Requests;
	public static LocalizedString FrameworkJavaAccess_Generic_Request;
	public static LocalizedString FrameworkJavaAccess_Request_Time;
	public static LocalizedString FrameworkJavaAccess_RequestProcessorNotAvailable;
	public static LocalizedString FrameworkJavaAccess_MessageNotProcessed;
	public static LocalizedString FrameworkJavaAccess_RequestNotProcessed;
	public static LocalizedString JavaRequest_DoesNotImplementSerializable;

	/**
	 * JavaToDispatcher uses these fields. MessageNameNotSupported is bound with the message name
	 * as its argument. UnableToResolveViewError is given the unresolved view name.
	 */
	public static LocalizedString JavaToDispatcher_DispatcherNotAvailableError;
	public static LocalizedString JavaToDispatcher_MessageNameNotSupported;
	public static LocalizedString JavaToDispatcher_NoModelAndViewError;
	public static LocalizedString JavaToDispatcher_UnableToResolveViewError;
	public static LocalizedString JavaToDispatcher_VerifyLastPipeWarn;
	public static LocalizedString JavaToDispatcher_ErrorWhileHandlingError;
	public static LocalizedString JavaToDispatcher_RequestProcessingError;
	
	
	/**
	 * Runs once when the class is first loaded, so the fields are set before any reader uses them.
	 */
	static
	{
		LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so that no instance is made; only the static fields are used.
	 */
	private Messages()
	{
	}
}
