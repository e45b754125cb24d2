/*
 * Holds the JSON property keys, authentication type values and constant-mapping names that the
 * JSON service description generator reads through a static import; the private constructor keeps
 * it from being instantiated.
 */
package com.ibm.form.nitro.service.services.generator;

public class JSONServiceDescriptionGeneratorDefinitions
    {
    //basic constants
    public static final String sREQUEST_URL_ID = "request-url"; //$NON-NLS-1$
    /**
     * Keys under which the generator stores top-level payload values as constant input mappings.
     */
    public static final String sORIGINAL_REQUEST_URL_ID = "original-url"; //$NON-NLS-1$
    public static final String sSERVICE_DESCRIPTION_BODY = "service-description-body"; //$NON-NLS-1$
    public static final String sREQUEST_METHOD_ID = "request-method"; //$NON-NLS-1$
    public static final String sTRANSPORT_ID = "HTTPServiceTransport"; //$NON-NLS-1$

    /**
     * Entity key names sharing the request-/response- naming of the other keys.
     */
    public static final String sREQUEST_ENTITY_ID = "request-entity"; //$NON-NLS-1$
    public static final String sRESPONSE_ENTITY_ID = "response-entity"; //$NON-NLS-1$

    public static final String sSAMPLE_INPUT_JSON = "sampleInputJSON"; //$NON-NLS-1$ 
    public static final String sSAMPLE_OUTPUT_JSON = "sampleOutputJSON"; //$NON-NLS-1$

    public static final String sAUTH_ID = "authentication"; //$NON-NLS-1$
    /**
     * Same text as sTYPE_ID, so "type" is read both inside the authentication object and on the
     * payload root and parameter objects.
     */
    public static final String sAUTH_TYPE = "type"; //$NON-NLS-1$ 
    public static final String sAUTH_BASIC_TYPE = "basic"; //$NON-NLS-1$
    public static final String sAUTH_COOKIE_TYPE = "cookie"; //$NON-NLS-1$
    public static final String sAUTH_J2C_TYPE = "j2cAlias"; //$NON-NLS-1$
    public static final String sAUTH_J2C_ALIAS_ID = "alias"; //$NON-NLS-1$
    public static final String sAUTH_ITEM_ID = "item"; //$NON-NLS-1$
    /**
     * Keys whose presence as input constants or mapping targets blocks a j2cAlias credentials
     * configuration.
     */
    public static final String sHTTP_AUTH_USERNAME_ID = "request-http-auth-username"; //$NON-NLS-1$
    public static final String sHTTP_AUTH_PASSWORD_ID = "request-http-auth-password"; //$NON-NLS-1$

    /**
     * Top-level keys whose array values genParameterMaps assigns to the three parameter fields.
     */
    public static final String sFIXED_REQUEST_PARAMETER_ID = "fixed-request-parameters"; //$NON-NLS-1$ 
    public static final String sMAPPABLE_REQUEST_PARAMETER_ID = "mappable-request-parameters"; //$NON-NLS-1$
    public static final String sMAPPABLE_RESPONSE_PARAMETER_ID = "mappable-response-parameters"; //$NON-NLS-1$
    //property definitions
    public static final String sID = "id"; //$NON-NLS-1$    
    /**
     * Property keys read from the payload root and from each parameter object.
     */
    public static final String sNAME_ID = "name"; //$NON-NLS-1$
    public static final String sDESCRIPTION_ID = "description"; //$NON-NLS-1$
    public static final String sVALUE_ID = "value"; //$NON-NLS-1$
    public static final String sREQUIRED_ID = "required"; //$NON-NLS-1$
    public static final String sADVANCED_ID = "advanced"; //$NON-NLS-1$
    public static final String sTYPE_ID = "type"; //$NON-NLS-1$

    /**
     * Private so the class serves only as a holder of constants.
     */
    private JSONServiceDescriptionGeneratorDefinitions()
        {
        }
    }
