package com.ibm.form.nitro.service.services.impl.link;

/**
 * Extended by LinkCatalogManager so these names can be used unqualified. sLINK_URL_POSTFIX +
 * sLINK_URLENDPOINT_PREFIX + project + sLINK_URLENDPOINT_CONNECTIONS gives the path of the
 * connections request.
 */
public class LinkCatalogServiceConstants {
	/** HCL Link Catalog Service Description Prefix */
	public static final String sLINK_SERV_DESC_PREFIX = "nitro:link:";
	/** Descriptor delimiter ':' used */
	public static final String sDELIMITER_COLON = ":";
	/** URI Endpoint slug delimiter '/' used */
	public static final String sDELIMITER_SLASH = "/";
	
	/** HCL Link Actions Definitions - Service Type Adapter */
	public static final String sLINK_SERVICETYPE_ADAPTER = "adapter";
	
	/** URI Base Postfix */
	public static final String sLINK_URL_POSTFIX = "/tx-server/rest/v1/tx";

	/** URI Endpoint Prefixes */
	public static final String sLINK_URLENDPOINT_PREFIX = "/hch/projects/";

	/** URI Endpoint Postfix for Link actions call */
	public static final String sLINK_URLENDPOINT_ACTIONS = "/actions";
	/** URI Endpoint Postfix for Link connections call */
	public static final String sLINK_URLENDPOINT_CONNECTIONS = "/connections?details=action_count";
	/** URI Endpoint Postfix for Link swagger openapi_spec call */
	public static final String sLINK_URLENDPOINT_OPENAPI = "/openapi_spec";
	/** URI Endpoint Postfix for Link Authentication token */
	public static final String sLINK_URLENDPOINT_TOKEN = "/self/sessions";
	
	/**
	 * Has no leading '?' or '&', so the caller supplies the separator.
	 */
	public static final String sLINK_IDENTIFIER_POSTFIX = "identifier=id";
	
	/**
	 * Includes the leading '?', so it goes straight after a path that has no query yet. For
	 * example "/actions" + this + "abc" gives "/actions?connection_id=abc".
	 */
	public static final String sLINK_URLPROPERTY_CONNECTION_ID = "?connection_id=";

	//HTTP Authorization header key
	public static final String sLINK_HEADER_AUTHORIZATION = "Authorization";
	
	//HTTP Authorization header Key/Value prefix "Bearer "
	public static final String sLINK_HEADER_BEARER = "Bearer ";

}
