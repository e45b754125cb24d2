/*
 * Declares the message entries of the utilities package as public static LocalizedString fields
 * and ties them to one resource bundle name through a static initializer, which the JVM runs once
 * when the class is first initialized, before any field is read from outside.
 */
package com.ibm.form.api.internal.utilities;

import com.ibm.form.api.internal.utilities.i18n.LocalizedString;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringUtils;

public final class Messages {
	private static final String BUNDLE_NAME = "com.ibm.form.api.internal.utilities.messages"; //$NON-NLS-1$

	static {
		// Static initializers and field initializers run in text order; because the fields below
		// carry no initializer, any value this call assigns to them is not reset afterward.
		LocalizedStringUtils.initialize(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor blocks instances, so the class serves only as a holder of static
	 * fields.
	 */
	private Messages() {
	}

	public static LocalizedString InvalidReference;
	public static LocalizedString PageReferenceExpected;
	public static LocalizedString ItemReferenceExpected;
	public static LocalizedString OptionReferenceExpected;
	public static LocalizedString UnexpectedSubOptions;
	public static LocalizedString InvalidSubOptionFormat;
	public static LocalizedString ReferenceTypeNotSupported;
	public static LocalizedString ReferenceRootInvalid;
	public static LocalizedString XmlElementError;
	public static LocalizedString XmlElementValueError;
	public static LocalizedString InvalidXmlAttribute;
	public static LocalizedString XfldNamespaceError;
	public static LocalizedString XformsNamespaceError;
	public static LocalizedString XmlmodelNodeNotFound;
	public static LocalizedString XformsmodelsNodeNotFound;
	public static LocalizedString InternalError1;
	public static LocalizedString InputSourceNull;
	public static LocalizedString InputSourceNotReady;
	public static LocalizedString OutputSourceNull;
	public static LocalizedString ParameterNull;
	public static LocalizedString ParameterInvalid;
	public static LocalizedString OperationNotSupported;
	public static LocalizedString MethodDeprecated;
	public static LocalizedString Base64GzipConverter_ParseException;
	public static LocalizedString BufferingOutputStream_BufferSize;
	public static LocalizedString IOManager_UnsupportedEncoding;
	public static LocalizedString IOManager_UnableToCreateStream;


}
