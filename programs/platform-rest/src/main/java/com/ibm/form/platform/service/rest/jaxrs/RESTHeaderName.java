/*
 * Catalogue of HTTP header names. Each constant has its display spelling, a RESTHeaderType for its
 * value and a flag for whether the header may carry several values. fromString finds a constant
 * case-insensitively through a map keyed by the lower-cased name, so content-TYPE gives
 * CONTENT_TYPE and an unlisted name gives null. Each constant also holds an optional
 * RESTHeaderCleanup, obtained from the installed RuntimeDelegate when the enum is first
 * initialized.
 */
package com.ibm.form.platform.service.rest.jaxrs;

import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.util.HashMap;
import java.util.Map;

public enum RESTHeaderName {

    ACCEPT("Accept", RESTHeaderType.MEDIA_TYPE, true),
    ACCEPT_CHARSET("Accept-Charset", RESTHeaderType.CHARSET, true),
    ACCEPT_ENCODING("Accept-Encoding", RESTHeaderType.ENCODING, true),
    ACCEPT_LANGUAGE("Accept-Language", RESTHeaderType.LANGUAGE_TYPE, true),
    ACCEPT_RANGE("Accept-Ranges", RESTHeaderType.UNKNOWN, true),
    AGE("Age", RESTHeaderType.SECONDS, false),
    ALLOW("Allow", RESTHeaderType.UNKNOWN, true),
    AUTHORIZATION("Authorization", RESTHeaderType.UNKNOWN, false),
    CACHE_CONTROL("Cache-Control", RESTHeaderType.CACHE_CONTROL, false),
    CONNECTION("Connection", RESTHeaderType.UNKNOWN, true),
    CONTENT_ENCODING("Content-Encoding", RESTHeaderType.ENCODING, true),
    CONTENT_LANGUAGE("Content-Language", RESTHeaderType.LANGUAGE_TYPE, true),
    CONTENT_LENGTH("Content-Length", RESTHeaderType.SIZE, false),
    CONTENT_LOCATION("Content-Location", RESTHeaderType.UNKNOWN, false),
    CONTENT_MD5("Content-MD5", RESTHeaderType.UNKNOWN, false),
    CONTENT_RANGE("Content-Range", RESTHeaderType.UNKNOWN, false),
    CONTENT_TYPE("Content-Type", RESTHeaderType.MEDIA_TYPE, false),
    COOKIE("Cookie", RESTHeaderType.COOKIE, false),
    DATE("Date", RESTHeaderType.DATE, false),
    ETAG("ETag", RESTHeaderType.ENTITY_TAG, false),
    EXPECT("Expect", RESTHeaderType.UNKNOWN, true),
    EXPIRES("Expires", RESTHeaderType.DATE, false),
    FROM("From", RESTHeaderType.UNKNOWN, false),
    HOST("Host", RESTHeaderType.UNKNOWN, false),
    IF_MATCH("If-Match", RESTHeaderType.ENTITY_TAG, true),
    IF_MODIFIED_SINCE("If-Modified-Since", RESTHeaderType.DATE, false),
    IF_NONE_MATCH("If-None-Match", RESTHeaderType.ENTITY_TAG, true),
    IF_RANGE("If-Range", RESTHeaderType.UNKNOWN, false),
    IF_UNMODIFIED_SINCE("If-Unmodified-Since", RESTHeaderType.DATE, false),
    LAST_MODIFIED("Last-Modified", RESTHeaderType.DATE, false),
    LOCATION("Location", RESTHeaderType.UNKNOWN, false),
    MAX_FORWARDS("Max-Forwards", RESTHeaderType.UNKNOWN, false),
    PRAGMA("Pragma", RESTHeaderType.UNKNOWN, true),
    PROXY_AUTHENTICATE("Proxy-Authenticate", RESTHeaderType.UNKNOWN, true),
    PROXY_AUTHORIZATION("Proxy-Authorization", RESTHeaderType.UNKNOWN, false),
    RANGE("Range", RESTHeaderType.UNKNOWN, false),
    REFERER("Referer", RESTHeaderType.UNKNOWN, false),
    RETRY_AFTER("Retry-After", RESTHeaderType.UNKNOWN, false),
    SERVER("Server", RESTHeaderType.UNKNOWN, false),
    SURROGATE_CAPABILITY("Surrogate-Capability", RESTHeaderType.SURROGATE_CAPABILITY, false),
    SURROGATE_CONTROL("Surrogate-Control", RESTHeaderType.SURROGATE_CONTROL, false),
    TE("TE", RESTHeaderType.UNKNOWN, true),
    TRAILER("Trailer", RESTHeaderType.UNKNOWN, true),
    TRANSFER_ENCODING("Transfer-Encoding", RESTHeaderType.UNKNOWN, true),
    UPGRADE("Upgrade", RESTHeaderType.UNKNOWN, true),
    USER_AGENT("User-Agent", RESTHeaderType.USER_AGENT, false),
    VARY("Vary", RESTHeaderType.UNKNOWN, true),
    VIA("Via", RESTHeaderType.UNKNOWN, false),
    WARNING("Warning", RESTHeaderType.UNKNOWN, true),
    WWW_AUTHENTICATE("WWW-Authenticate", RESTHeaderType.UNKNOWN, true),

    X_HTTP_METHOD_OVERRIDE("X-HTTP-Method-Override", RESTHeaderType.UNKNOWN, false),
    X_METHOD_OVERRIDE("X-Method-Override", RESTHeaderType.UNKNOWN, false)
    ;

    private final String mLowerKey;
    private final String mKey;
    private final RESTHeaderType mType;
    private final RESTHeaderCleanup<?> mCleanup;
    /**
     * True for headers listed as taking several values, such as Accept, Allow and Vary. False for
     * single-valued ones such as Content-Type.
     */
    private final boolean mSupportsMultiple;

    private static final Map<String, RESTHeaderName> sNameToEnumMap =
        new HashMap<String, RESTHeaderName>();

    static {
        for (RESTHeaderName header : values()) {
            sNameToEnumMap.put(header.mLowerKey, header);
        }
    }

    RESTHeaderName(String pKey, RESTHeaderType pType, boolean pSupportsMultiple) {
        mKey = pKey;
        // Lower-cased once here so that fromString and cleanup creation share the same key.
        mLowerKey = pKey.toLowerCase();
        mType = pType;
        mSupportsMultiple = pSupportsMultiple;

        // Runs once per constant during class initialization, so the cleanup is fixed by whichever
        // RuntimeDelegate exists at that moment. A later change of delegate does not affect it.
        // Only a RESTRuntimeDelegate supplies a cleanup, keyed by the lower-cased name; any other
        // delegate, or none, leaves it null.
        RuntimeDelegate instance = RuntimeDelegate.getInstance();
        if (instance == null) {
            mCleanup = null;
        } else if (instance instanceof RESTRuntimeDelegate) {
            mCleanup = ((RESTRuntimeDelegate) instance).createHeaderCleanup(mLowerKey);
        } else {
            mCleanup = null;
        }
    }

    public String getKey() {
        return mKey;
    }

    public String getLowerKey() {
        return mLowerKey;
    }

    public RESTHeaderType getType() {
        return mType;
    }

    public boolean isSupportsMultiple() {
        return mSupportsMultiple;
    }

    public static RESTHeaderName fromString(String pString) {
        return sNameToEnumMap.get(pString.toLowerCase());
    }

    /**
     * May be null, as decided in the constructor.
     */
    public RESTHeaderCleanup<?> getCleanup() {
        return mCleanup;
    }

    /**
     * Returns the original spelling, such as ETag, rather than the lower-cased key.
     */
    public String toString() {
        return mKey;
    }

}
