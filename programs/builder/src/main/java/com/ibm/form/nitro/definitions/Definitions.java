/*
 * Collects shared constants: a storage location, the extension namespace used for login extensions
 * on Atom authors, user and client property keys, fixed group ids with type codes and display
 * names, request parameter names, service caller and run mode values, and realm identity strings.
 * Classes that read or write these keys all go through this one interface, so changing a value
 * here changes what every side expects.
 */
package com.ibm.form.nitro.definitions;

/**
 * Nitro global definitions
 */
public interface Definitions { 

    public final static String DATABASE_LOCATION = "/NitroUser_Temp";
	
    // Nitro global namespaces
    public final static String sNITRO_EXTENSION_NAMESPACE = "http://www.ibm.com/xmlns/prod/forms/extension/1.0";
    
    // Nitro user property names and values
    public final static String sNITRO_CURRENT_USER = "NitroCurrentUser";
    public final static String sNITRO_MOCK_ADMIN_MODE = "NitroMockAdminMode";
    
	public final static String sCLIENT_TIMEZONE_ID = "ClientTimezoneID";
	
	public final static String sCLIENT_CALENDAR_ICU = "ClientCalendarICU";
	
	public final static String sCLIENT_CALENDAR_JAVA = "ClientCalendarJava";
    
    /*
     * Nitro database property names
     */
    public final static String sDATABASE_TYPE = "DatabaseType";
    
    /*
     * Group names
     */
    public final static int sDEFAULT_GROUP_TYPE = 0;
    
    /**
     * The id keeps its trailing spaces as part of the value, so a trimmed string will not be equal
     * to it; the other group ids below are padded the same way.
     */
    public final static String sALL_AUTHENTICATED_USERS_GROUP_ID = "GROUP-ALL-AUTHENTICATED-USERS       ";
    /**
     * Group type codes run from 0 to 5 across this interface, one per kind of group, and each must
     * stay distinct from the others.
     */
    public final static int sALL_AUTHENTICATED_USERS_GROUP_TYPE = 1;
    public final static String sALL_AUTHENTICATED_USERS_NAME = "All Authenticated Users";
    
    public final static String sANONYMOUS_USERS_GROUP_ID = "GROUP-ANONYMOUS-USERS               ";
    public final static int sANONYMOUS_USERS_GROUP_TYPE = 2;
    public final static String sANONYMOUS_USERS_NAME = "Anonymous Users";
    
    public final static String sINSTANCE_CREATOR_GROUP_ID = "GROUP-INSTANCE-CREATOR              ";
    public final static int sINSTANCE_CREATOR_GROUP_TYPE = 3;
    public final static String sINSTANCE_CREATOR_NAME = "Instance Creator";
    
    public final static String sINVITED_USERS_GROUP_ID = "GROUP-INVITED-USERS                 ";
    public final static int sINVITED_USERS_GROUP_TYPE = 4;
    public final static String sINVITED_USERS_NAME = "Invited Users";

    /**
     * Realm groups have a type code and a display name here but no fixed id constant.
     */
    public final static int sREALM_GROUP_TYPE = 5;
    public final static String sREALM_GROUP_NAME = "All Users in My Company";
    
    public final static String sPARAMETER_INVITE_CODE = "invitecode";
    public final static String sPARAMETER_NOTIFICATION_EMAIL = "notificationemail";
    
    public final static String sAPP_UPGRADE_ID = "applicationUpgradeId";
    
    /*
     * Nitro controller attribute names 
     */

    public final static String sNITRO_SERVICE_CALL_PAYLOAD = "nitroServiceCallPayload";
    public final static String sNITRO_SERVICE_CALLER_INFO = "nitroServiceCallerInfo";
    /**
     * The full and preview caller values are the same strings as the full and preview run mode
     * values below, so a value from one set equals the matching value from the other.
     */
    public final static String sNITRO_SERVICE_CALLER_INFO_FULL = "full";
    public final static String sNITRO_SERVICE_CALLER_INFO_PREVIEW = "preview";
    public final static String sNITRO_SERVICE_CALLER_INFO_RUNTIME = "runtime";
    public final static String sNITRO_SERVICE_CALLER_INFO_STAGE_ACTION = "stage_action";
    public final static String sCURRENT_APPLICATION_SOURCE = "applicationSource";
    /**
     * realm group Id for non federated realm
     */
    public final static String NON_FEDERATED_REALM_ID = "www.ibm.com";
    /**
     * Display name that goes with the non-federated realm id above.
     */
    public final static String NON_FEDERATED_REALM_DISPLAY_NAME = "Cloud Directory";
    
    /**
     * Nitro general properties
     */

    /** key name for base url property */
    public final static String BASE_URL = "baseURL";
    
    /**
     * Property key whose expected values are the two run mode strings that follow.
     */
    public final static String sRUN_MODE = "nitroRunMode";
    public final static String sRUN_MODE_FULL = "full";
    public final static String sRUN_MODE_PREVIEW = "preview";
    
}
