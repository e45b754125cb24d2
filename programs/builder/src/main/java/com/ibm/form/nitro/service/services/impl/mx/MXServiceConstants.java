/*
 * Shared string constants for the MX integration: HTTP header names, URL suffixes, service id
 * prefixes and delimiters, and JSON keys read from Foundry responses.
 */
package com.ibm.form.nitro.service.services.impl.mx;

public class MXServiceConstants {

	//Headers
	public static final String sHEADER_APP_KEY = "x-voltmx-app-key";
	public static final String sHEADER_APP_SECRET = "x-voltmx-app-secret";
	public static final String sHEADER_JSON_CONTENT_TYPE = "application/json;charset=UTF-8"; 
	/**
	 * Header under which the auth token is sent on the swagger discovery request.
	 */
	public static final String sHEADER_MX_AUTH_PARAM_NAME = "x-voltmx-authorization";
        //Url Suffixes
	public static final String sURL_SUFFIX_APPCONFIG = "appconfig";
	public static final String sURL_SUFFIX_LOGIN = "login";
	public static final String sURL_SUFFIX_AUTHSERVICE = "/authService/";
	
	//Service ID Prefixes
	public static final String sSERVICE_ID_PREFIX = "volt-mx-foundry-integsvc";
	/**
	 * Evaluates to the service id prefix followed by "-catalog-group".
	 */
	public static final String sCATALOG_ID_PREFIX = sSERVICE_ID_PREFIX + "-catalog-group";
	public static final String sFOUNDRY_SERVICE_LOGOUT = "_internal_logout";
	 
	//Delimiters, other
	public static final String sDELIMITER_COLON = ":";
        public static final String sURLPART_DBLFWDSLASH = "//";
        
	//Request/Response Params
	public static final String sCONTENT_PARAM_ID = "id";
	public static final String sCONTENT_PARAM_NAME = "name";
	public static final String sCONTENT_PARAM_DESC = "description";
	public static final String sCONTENT_PARAM_TYPE = "type";
	public static final String sCONTENT_PARAM_TARGET_DATA_TYPE = "targetdatatype";
        public static final String sRES_PARAM_RESPONSE_LIST = "responseList";
	public static final String sRES_APPCONFIG_APPID = "appId";
        public static final String sRES_APPCONFIG_NAME = "name";
	public static final String sRES_APPCONFIG_APP_VERSION = "app_version";
	public static final String sRES_APPCONFIG_INTEGSVC = "integsvc";
	public static final String sRES_APPCONFIG_SVC_META = "services_meta";
        /**
         * Keys read from the envdetails response and stored on the config entry as env id and
         * server host.
         */
        public static final String sRES_APPCONFIG_ENVDETAILS_ENVID = "envId";
        public static final String sRES_APPCONFIG_ENVDETAILS_SERVERURL = "serverUrl";
        
	// Transport used for the generated service descriptions
	public static final String sMX_TRANSPORT_ID = "HTTPServiceTransport";


 }
