/*
 * Collects shared constants: slash-separated configuration paths, HTTP status codes, media types
 * and short format names, header names and values, and integer response-format codes.
 * IDataConstants extends this interface, so every name here is also a member there. All fields are
 * implicitly public static final. Every one except LINE_SEPARATOR is a compile-time constant that
 * other classes copy in when compiled, so a changed value needs those classes rebuilt.
 */
package com.ibm.form.nitro.service.common;

public interface IServiceConstants {

    /**
     * Most configuration paths share the /tmp/freedom/config root and differ only in the last
     * segment.
     */
    public static final String GC_PATH_ZERO_CONFIG = "/tmp/freedom/config/zero";
    public static final String GC_PATH_STORAGE_CONFIG = "/tmp/freedom/config/storageConfig";
    public static final String GC_PATH_STORAGE_SERVICE = "/tmp/freedom/config/storageService";
    public static final String GC_PATH_RESULT_FACTORIES = "/tmp/freedom/config/resultFactories";
    public static final String GC_PATH_DATA_ACCESS_CHECKER =
            "/tmp/freedom/config/dataAccessChecker";
    public static final String GC_PATH_FREEDOM_CONFIG = "/tmp/freedom/config/freedomConfig";
    public static final String GC_PATH_APPLICATION_HANDLER_LOCATOR =
            "/tmp/freedom/config/applicationHandlerLocator";
    public static final String GC_PATH_CATALOG_TAG_DISCOVERY_PLUGIN =
            "/tmp/freedom/config/catalogTagDiscoveryPlugin";
    public static final String GC_PATH_CATALOG_ACTIVITY_SEARCH_PLUGIN =
            "/tmp/freedom/config/catalogActivitySearchPlugin";
    public static final String GC_PATH_DB_ADAPTER = "/tmp/freedom/config/dbAdapter";
    public static final String GC_PATH_CONNECTION_FACTORY = "/tmp/freedom/config/connectionFactory";
    public static final String GC_PATH_LOGIN_PLUGIN = "/tmp/freedom/config/loginPlugin";
    public static final String GC_PATH_PUBLISHER_CONFIG = "/tmp/freedom/config/publisher";
    public static final String GC_PATH_COPIER_CONFIG = "/tmp/freedom/config/copier";
    /**
     * These three sit under /config/freedom instead, so they cannot be formed by joining the
     * shared root with a name.
     */
    public static final String GC_PATH_FLOW_DEST = "/config/freedom/flowDestDir";
    public static final String GC_PATH_REMOVE_TABLES = "/config/freedom/removeTables";
    public static final String GC_PATH_SECURITY_OPT = "/config/freedom/securityEnabled";
    public static final String GC_PATH_ACCESS_PLUGIN = "/tmp/freedom/config/accessPlugin";
    public static final String GC_PATH_WORKFLOW_CONTROLLER_FACTORY =
            "/tmp/freedom/config/workflowControllerFactory";

    // Http Response Status Codes
    public static final int HTTP_STATUS_OK = 200;
    /**
     * The codes are the standard HTTP numbers, equal to HttpServletResponse's SC_ constants, and
     * HttpServiceUtils tests the servlet constants, not these.
     */
    public static final int HTTP_STATUS_CREATED = 201;
    public static final int HTTP_STATUS_BAD_REQUEST = 400;
    public static final int HTTP_STATUS_UNAUTHORIZED = 401;
    public static final int HTTP_STATUS_FORBIDDEN = 403;
    public static final int HTTP_STATUS_NOT_FOUND = 404;
    public static final int HTTP_STATUS_CONFLICT = 409;
    public static final int HTTP_STATUS_INTERNAL_SERVER_ERROR = 500;
    public static final int HTTP_STATUS_SERVICE_UNAVAILABLE = 503;

    // Http Response Content Types
    public static final String HTTP_CONTENT_TYPE_ATOM = "text/atom+xml";
    /**
     * Same string as JSON_RESULT_FORMAT and HttpConstants.JSON_CONTENT_TYPE, so an equals check
     * against any of them gives the same answer. The charset-bearing response types further down
     * differ as strings.
     */
    public static final String HTTP_CONTENT_TYPE_JSON = "application/json";

    // Result formats
    public static final String ATOM_RESULT_FORMAT = "application/atom+xml";
    /**
     * Same string as EXCEL_MEDIA_TYPE_XML_ALT and HttpConstants.EXCEL_CONTENT_TYPE.
     */
    public static final String EXCEL_RESULT_FORMAT =
            "application/x-msexcel"; //$NON-NLS-1$
    /**
     * Same string as EXCEL_MEDIA_TYPE_XML.
     */
    public static final String XLSX_RESULT_FORMAT =
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"; //$NON-NLS-1$
    public static final String HTML_RESULT_FORMAT = "text/html"; //$NON-NLS-1$
    public static final String XML_RESULT_FORMAT = "text/xml"; //$NON-NLS-1$
    public static final String JSON_RESULT_FORMAT = "application/json"; //$NON-NLS-1$

    // Media types
    public static final String EXCEL_MEDIA_SUBTYPE_OLD = "vnd.ms-excel"; //$NON-NLS-1$
    /**
     * Each subtype is its media type without the application/ prefix: "application/" +
     * EXCEL_MEDIA_SUBTYPE_OLD equals EXCEL_MEDIA_TYPE_OLD.
     */
    public static final String EXCEL_MEDIA_SUBTYPE_XML_ALT = "x-msexcel"; //$NON-NLS-1$
    public static final String EXCEL_MEDIA_SUBTYPE_XML =
            "vnd.openxmlformats-officedocument.spreadsheetml.sheet"; //$NON-NLS-1$

    // Media Types
    public static final String EXCEL_MEDIA_TYPE_OLD =
            "application/vnd.ms-excel"; //$NON-NLS-1$
    public static final String EXCEL_MEDIA_TYPE_XML_ALT =
            "application/x-msexcel"; //$NON-NLS-1$
    public static final String EXCEL_MEDIA_TYPE_XML =
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"; //$NON-NLS-1$

    // File extension types
    public static final String EXCEL_OLD_EXTENSION = "xls"; //$NON-NLS-1$
    /**
     * Extensions carry no leading dot, and the xlsx value also equals
     * EXCEL_XML_RESULT_FORMAT_NAME.
     */
    public static final String EXCEL_XML_EXTENSION = "xlsx"; //$NON-NLS-1$

    /**
     * 16384 is 16 × 1024.
     */
    public static final int INPUTSTREAM_BUFFER_SIZE = 16384;

    // Short result format names
    public static final String ATOM_RESULT_FORMAT_NAME = "atom";
    public static final String EXCEL_RESULT_FORMAT_NAME = "excel";
    public static final String EXCEL_XML_RESULT_FORMAT_NAME = "xlsx";
    public static final String ODS_RESULT_FORMAT_NAME = "ods";
    public static final String JSON_RESULT_FORMAT_NAME = "json";

    public static final String HTTP_CONTENT_TYPE_XHTML = "application/xhtml+xml";

    /**
     * HTTP treats header names case-insensitively, so the capitalization here shapes only what is
     * written, not what matches.
     */
    public static final String HTTP_HEADER_CACHE_CONTROL = "Cache-Control";
    public static final String HTTP_HEADER_EXPIRES = "Expires";
    public static final String HTTP_HEADER_CONTENT_DISPOSITION = "Content-Disposition";
    public static final String HTTP_HEADER_CONTENT_ENCODING = "Content-Encoding";
    public static final String HTTP_HEADER_CONTENT_LENGTH = "Content-Length";
    public static final String HTTP_HEADER_CONTENT_LOCATION = "Content-Location";
    public static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HTTP_HEADER_HOST = "Host";
    public static final String HTTP_HEADER_LOCATION = "Location";
    public static final String HTTP_HEADER_X_METHOD_OVERRIDE = "X-HTTP-Method-Override";
    public static final String HTTP_HEADER_PRAGMA = "Pragma";
    public static final String HTTP_HEADER_ACCESS_CONTROL_ALLOW_ORGIN = "Access-Control-Allow-Origin";
    public static final String HTTP_HEADER_NITRO_SERVICE_CONFIG_ID = "X-Nitro-Service-Configuration-Id";

    /**
     * Under HTTP caching, no-cache lets a cache store a response but requires revalidation before
     * reuse, while no-store forbids storing it at all.
     */
    public static final String HTTP_HEADER_VALUE_NO_CACHE = "no-cache";
    public static final String HTTP_HEADER_VALUE_NO_STORE = "no-store";
    /**
     * The HTTP date of the Unix epoch. Sent as Expires it lies in the past, so the response counts
     * as already expired.
     */
    public static final String HTTP_HEADER_VALUE_EPOCH = "Thu, 01 Jan 1970 00:00:00 GMT";

    public static final String RESPONSE_CONTENT_TYPE_ATOM = "application/atom+xml; charset=UTF-8";
    public static final String RESPONSE_CONTENT_TYPE_XML = "text/xml; charset=UTF-8";
    public static final String RESPONSE_CONTENT_TYPE_BINARY = "application/octet-stream";
    public static final String RESPONSE_CONTENT_TYPE_COMMENTED_JSON = "application/json-comment-filtered; charset=UTF-8";
    public static final String RESPONSE_CONTENT_TYPE_JSON = "application/json; charset=UTF-8";
    public static final String RESPONSE_CONTENT_TYPE_FOR_DOJO_IO = "text/html; charset=UTF-8";

    /**
     * Matches the charset named in the response content types above.
     */
    public static final String RESPONSE_ENCODING = "UTF-8";

    // Response Format values
    public static final int XML_FORMAT = 0;
    /**
     * The base formats are the plain values 0, 1 and 2, all below 0x80, so they never set the flag
     * bit.
     */
    public static final int JSON_FORMAT = 1;
    public static final int JSON_IN_SCRIPT_FORMAT = 2;
    public static final int FOR_DOJO_IO_FORMAT = 0x80; // Must be constant bit
    /**
     * The flag is ORed onto a base: 1 | 0x80 = 129. The test (format & FOR_DOJO_IO_FORMAT) != 0
     * detects it, and format & ~FOR_DOJO_IO_FORMAT gives back 1.
     */
    public static final int JSON_FOR_DOJO_IO_FORMAT = JSON_FORMAT | FOR_DOJO_IO_FORMAT;

    /**
     * Read from the system property once, when the interface is initialized: a line feed on
     * Unix-like systems, a carriage return plus line feed on Windows. As a runtime value it is not
     * copied into other classes.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    // GlobalContainer paths for filtering root users for id enumeration
    public static final String GC_NAME_FILTER = "/config/userregistry/nameFilter";
    /**
     * Like the configuration paths at the top, these are slash-separated, here rooted at
     * /config/userregistry.
     */
    public static final String GC_MAIL_FILTER = "/config/userregistry/mailFilter";
    public static final String GC_LDAP_SERVER_URL_FILTER = "/config/userregistry/url";
    public static final String GC_LDAP_BASEDN = "/config/userregistry/baseDn";
    public static final String GC_LDAP_ATTRIBUTE_MAP = "/config/userregistry/attributeMap";

}
