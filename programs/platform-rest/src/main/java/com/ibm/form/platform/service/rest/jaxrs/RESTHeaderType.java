/*
 * Binds each header value kind to a Java class and, while the enum initializes, asks the
 * RuntimeDelegate for a delegate that parses header strings into that class. Only a
 * RESTRuntimeDelegate also supplies a comparator for the parsed values. Both stay null for
 * constants with no class, and for all constants when no RuntimeDelegate exists.
 * RESTRequestHeadersMultivaluedMap keeps values as strings when the delegate is null and sorts
 * them by natural order when the comparator is null.
 */
package com.ibm.form.platform.service.rest.jaxrs;

import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.javax.ws.rs.core.CacheControl;
import com.ibm.javax.ws.rs.core.Cookie;
import com.ibm.javax.ws.rs.core.EntityTag;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.NewCookie;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.util.Comparator;
import java.util.Date;

public enum RESTHeaderType {

    COOKIE(Cookie.class),
    CACHE_CONTROL(CacheControl.class),
    ENTITY_TAG(EntityTag.class),
    NEW_COOKIE(NewCookie.class),
    MEDIA_TYPE(MediaType.class),
    DATE(Date.class),
    LANGUAGE_TYPE(RESTLanguageType.class),
    SURROGATE_CAPABILITY(SurrogateCapability.class),
    SURROGATE_CONTROL(SurrogateControl.class),
    CHARSET(null),
    ENCODING(RESTEncoding.class),
    UNKNOWN(null),
    SECONDS(null),
    SIZE(null),
    USER_AGENT(UserAgentInfo.class);

    private final RuntimeDelegate.HeaderDelegate<?> mDelegate;
    private final Comparator<?> mComparator;

    /**
     * Runs once per constant during class initialization, so the RuntimeDelegate must be available
     * by then. Because the fields are final, a missing one leaves conversion off for good, with
     * one warning per typed constant.
     */
    private <T> RESTHeaderType(Class<T> pClass) {
        if (pClass == null) {
            mDelegate = null;
            mComparator = null;
        }
        else {
            final RuntimeDelegate instance = RuntimeDelegate.getInstance();

            if (instance == null) {
                Log log = LogFactory.getLog(RESTHeaderType.class);
                if (log.isWarnEnabled()) {
                    log.warn("No RuntimeDelegate available. Header conversion unavailable for "+ pClass.getName());
                }
                mDelegate = null;
                mComparator = null;
            }
            else {
                mDelegate = instance.createHeaderDelegate(pClass);

                if (instance instanceof RESTRuntimeDelegate) {
                    mComparator = ((RESTRuntimeDelegate)instance).createHeaderComparator(pClass);
                }
                else {
                    mComparator = null;
                }
            }
        }
    }

    public RuntimeDelegate.HeaderDelegate<?> getDelegate() {
        return mDelegate;
    }

    public Comparator<?> getComparator() {
        return mComparator;
    }
}
