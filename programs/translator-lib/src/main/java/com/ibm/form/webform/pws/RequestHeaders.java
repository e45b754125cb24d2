/*
 * Constants giving the literal header names for request headers, in two groups: portal and output
 * settings first, then attachment limits. The string values do not always carry the x-ws- prefix
 * that the constant names suggest.
 */
package com.ibm.form.webform.pws;

public interface RequestHeaders
{
	public static final String X_WS_PORTAL_RESOURCE_URL = "x-ws-portal-resource-url";
	public static final String X_WS_PORTAL_NAMESPACE = "ws-portal-namespace";
	public static final String X_WS_URI_PREFIX = "uriprefix";
	public static final String X_WS_REFERER = "x-ws-referer";	
	public static final String X_WS_XSLT_OUTPUT_TYPE = "xslt-output-type";
	public static final String X_WS_PRINT_OUTPUT_FORMAT = "x-ws-print-output-format";
	
	/**
	 * Headers for attachment size limits, allowed types and unique names.
	 */
	public static final String X_WS_ATTACHMENT_MAXSIZE = "x-ws-attachment-maxsize";
	public static final String X_WS_ATTACHMENT_MAXTOTALSIZE = "x-ws-attachment-maxtotalsize";
	public static final String X_WS_ATTACHMENT_ALLOWEDTYPES = "x-ws-attachment-allowedtypes";
	public static final String X_WS_ATTACHMENT_UNIQUENAMES = "x-ws-attachment-uniquenames";	
	
}
