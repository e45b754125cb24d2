/*
 * Holds the strings and one number used for outgoing HTTP calls. These cover media types, header
 * names and authorization scheme words, key names such as token_uri and auth_alias, and the field
 * names read from a token response. Every member is a static final compile-time constant, so other
 * classes copy the values in when they are compiled, and a changed value takes effect only after
 * those classes are rebuilt.
 */
package com.ibm.form.nitro.service.common;

public class HttpConstants {

    public static final String DEFAULT_ACCEPT = "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8";
    public static final String ATOM_CONTENT_TYPE = "application/atom+xml";
    public static final String ATOM_ENTRY_CONTENT_TYPE = "application/atom+xml;type=\"entry\"";
    public static final String JSON_CONTENT_TYPE = "application/json";
    /**
     * The charset value is in quotes, so a plain string comparison with
     * application/json;charset=utf-8 fails even though a media-type parser reads both the same
     * way.
     */
    public static final String JSON_CONTENT_TYPE_UTF8 = "application/json;charset=\"utf-8\"";
    public static final String EXCEL_CONTENT_TYPE = "application/x-msexcel";
    public static final String FORMURLENCODE_CONTENT_TYPE = "application/x-www-form-urlencoded";
    public static final String ODF_CONTENT_TYPE = "application/vnd.oasis.opendocument.spreadsheet";

    public static final String HEADER_ACCEPT = "Accept";
    public static final String HTML_CONTENT_TYPE = "text/html";

    public static final String TOKEN_URI = "token_uri";
    public static final String AUTH_ALIAS = "auth_alias";
    public static final String REQUEST_TYPE = "request_type";
    public static final String RESPONSE_TOKEN_PROPERTY = "response_token_property";
    public static final String RESPONSE_CONTENT_TYPE = "response_content_type";

    public static final String HEADER_AUTHORIZATION = "Authorization";
    public static final String HEADER_BASIC = "Basic";
    public static final String HEADER_BEARER = "Bearer";
    public static final String COLON = ":";

    /**
     * access_token and expires_in are OAuth 2.0 token-response field names, and expires_in gives
     * the token's lifetime in seconds.
     */
    public static final String RESPONSE_ACCESSTOKENSTR = "access_token"; //$NON-NLS-1$
    public static final String RESPONSE_TOKENSTR = "token"; //$NON-NLS-1$
    public static final int DEFAULT_TOKEN_CACHE_SIZE = 100;
    public static final String RESPONSE_ACCESSTOKENEXPIRES_IN = "expires_in"; //$NON-NLS-1$
    public static final String RESPONSE_ACCESSTOKENEXPIRES_ON = "expires_on"; //$NON-NLS-1$
}
