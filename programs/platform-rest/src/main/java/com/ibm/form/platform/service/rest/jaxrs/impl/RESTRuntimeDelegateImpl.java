/*
 * Maps header value types to shared header delegates and comparators, and lowercase Accept-style
 * header names to cleanups. It also creates fresh builders for responses, URIs and variant lists.
 * Every delegate, comparator and cleanup is built once, either in a field initializer or in the
 * constructor, and held in a final field, so each lookup returns the same object.
 * setRESTApplication stores the application that later createResponseBuilder calls pass to each
 * new RESTResponseBuilder.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.rest.jaxrs.RESTEncoding;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderCleanup;
import com.ibm.form.platform.service.rest.jaxrs.RESTLanguageType;
import com.ibm.form.platform.service.rest.jaxrs.RESTRuntimeDelegate;
import com.ibm.form.platform.service.rest.jaxrs.SurrogateCapability;
import com.ibm.form.platform.service.rest.jaxrs.SurrogateControl;
import com.ibm.form.platform.service.rest.jaxrs.UserAgentInfo;
import com.ibm.form.platform.service.rest.jaxrs.impl.nl.Messages;
import com.ibm.javax.ws.rs.core.Application;
import com.ibm.javax.ws.rs.core.CacheControl;
import com.ibm.javax.ws.rs.core.Cookie;
import com.ibm.javax.ws.rs.core.EntityTag;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.NewCookie;
import com.ibm.javax.ws.rs.core.Response;
import com.ibm.javax.ws.rs.core.UriBuilder;
import com.ibm.javax.ws.rs.core.Variant;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.util.Comparator;
import java.util.Date;

import org.apache.commons.lang.NotImplementedException;

/**
 * Hands out shared header delegates, comparators and cleanups by type or header name. The same
 * instance goes to every caller, so none of them may keep per-call state.
 */
public class RESTRuntimeDelegateImpl extends RESTRuntimeDelegate {

    //Header Delegates
    private final RESTCookieHeaderDelegate _cookieHeaderDelegate = new RESTCookieHeaderDelegate();
    private final RESTCacheControlHeaderDelegate _cacheControlHeaderDelegate = new RESTCacheControlHeaderDelegate();
    private final RESTEntityTagHeaderDelegate _entityTagHeaderDelegate = new RESTEntityTagHeaderDelegate();
    private final RESTNewCookieHeaderDelegate _newCookieHeaderDelegate = new RESTNewCookieHeaderDelegate();
    private final RESTMediaTypeHeaderDelegate _mediaTypeHeaderDelegate = new RESTMediaTypeHeaderDelegate();
    private final RESTDateHeaderDelegate _dateHeaderDelegate = new RESTDateHeaderDelegate();
    private final RESTLanguageHeaderDelegate _languageTypeHeaderDelegate = new RESTLanguageHeaderDelegate();
    private final RESTSurrogateControlDelegate _surrogateControlDelegate = new RESTSurrogateControlDelegate();
    private final RESTSurrogateCapabilityDelegate _surrogateCapabilityDelegate = new RESTSurrogateCapabilityDelegate();
    /**
     * These final fields, like the comparators and cleanups below, have no initializer, so the
     * constructor must assign each of them exactly once or the class will not compile.
     */
    private final RESTEncodingHeaderDelegate _encodingHeaderDelegate;
    private final RESTUserAgentHeaderDelegate _userAgentHeaderDelegate;

    private final Comparator<Date> _dateComparator;
    private final Comparator<RESTLanguageType> _languageTypeComparator;
    private final Comparator<MediaType> _mediaTypeComparator;
    private final Comparator<RESTEncoding> _encodingComparator;
    /**
     * Raw type, so that createHeaderComparator can return this one instance as a Comparator<T> for
     * any T.
     */
    private final Comparator _defaultComparator;

    /**
     * These are returned by createHeaderCleanup, keyed by lowercase header name, one shared
     * instance per header.
     */
    private final RESTHeaderCleanup<MediaType> _acceptCleanup;
    private final RESTHeaderCleanup<RESTEncoding> _encodingCleanup;
    private final RESTHeaderCleanup<RESTLanguageType> _languageTypeCleanup;
    
    /**
     * Volatile so a value set on one thread is seen by threads creating builders. Builders created
     * before setRESTApplication receive null.
     */
    private volatile RESTApplicationImpl _restApplication;

    /**
     * No assignment here depends on another, so their order is free; the anonymous default
     * comparator holds no state and is safe to share.
     */
    public RESTRuntimeDelegateImpl() {
        _languageTypeComparator = new RESTLanguageTypeComparator();
        _mediaTypeComparator = new RESTAcceptHeaderComparator();
        _encodingComparator = new RESTEncodingComparator();
        _encodingHeaderDelegate = new RESTEncodingHeaderDelegate();
        _encodingCleanup = new RESTEncodingCleanup();
        _dateComparator = new RESTDateComparator();
        _acceptCleanup = new RESTAcceptCleanup();
        _languageTypeCleanup = new RESTLanguageTypeCleanup();
        _userAgentHeaderDelegate = new RESTUserAgentHeaderDelegate();
        // Sorts null before any object and otherwise compares toString() text. For example, null <
        // "a" < "b"; two distinct objects with equal text compare as 0.
        _defaultComparator = new Comparator() {

            public int compare(Object pObject1, Object pObject2) {
                if (pObject1 == null) {
                    if (pObject2 == null) {
                        return 0;
                    }
                    return -1;
                }
                if (pObject2 == null) {
                    return 1;
                }
                // String.compareTo compares character by character, not numerically, so "10" sorts
                // before "9".
                return pObject1.toString().compareTo(pObject2.toString());
            }

        };
    }
    
    public <T> T createEndpoint(final Application application, final Class<T> endpointType) throws IllegalArgumentException,
            UnsupportedOperationException {
        throw new NotImplementedException();
    }
    
    public void setRESTApplication(final RESTApplicationImpl application) {
        _restApplication = application;
    }

    /**
     * Branches are tried in order with isAssignableFrom, so a type related to several entries gets
     * the first match. Reordering changes which delegate a subclass receives. A null type throws.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> RuntimeDelegate.HeaderDelegate<T> createHeaderDelegate(final Class<T> type) {
        if (type == null) {
            throw new ServicesPlatformException(Messages.RESTRuntimeDelegate_CLFNI1426E_MandatoryClassParameter);
        }
        // NewCookie extends Cookie in JAX-RS, so without the negation a NewCookie would get the
        // plain cookie delegate. For NewCookie.class the Cookie, CacheControl and EntityTag
        // branches all fail, and the NewCookie branch then returns _newCookieHeaderDelegate.
        if (Cookie.class.isAssignableFrom(type) && !NewCookie.class.isAssignableFrom(type)) {
            return (HeaderDelegate<T>) _cookieHeaderDelegate;

        } else if (CacheControl.class.isAssignableFrom(type)) {
            return (HeaderDelegate<T>) _cacheControlHeaderDelegate;

        } else if (EntityTag.class.isAssignableFrom(type)) {
            return (HeaderDelegate<T>) _entityTagHeaderDelegate;

        } else if (NewCookie.class.isAssignableFrom(type)) {
            return (HeaderDelegate<T>) _newCookieHeaderDelegate;

        } else if (MediaType.class.isAssignableFrom(type)) {
            return (HeaderDelegate<T>) _mediaTypeHeaderDelegate;

        } else if (Date.class.isAssignableFrom(type)) {
            return (HeaderDelegate<T>) _dateHeaderDelegate;

        } else if (RESTLanguageType.class.isAssignableFrom(type)) {
            return (HeaderDelegate<T>) _languageTypeHeaderDelegate;

        } else if (SurrogateCapability.class.isAssignableFrom(type)) {
            return (HeaderDelegate<T>) _surrogateCapabilityDelegate;

        } else if (SurrogateControl.class.isAssignableFrom(type)) {
            return (HeaderDelegate<T>) _surrogateControlDelegate;

        } else if (RESTEncoding.class.isAssignableFrom(type)) {
            return (HeaderDelegate<T>) _encodingHeaderDelegate;

        } else if (UserAgentInfo.class.isAssignableFrom(type)) {
            return (HeaderDelegate<T>) _userAgentHeaderDelegate;
        }
        // Types with no entry get null, and callers then fall back to toString().
        return null;
    }

    /**
     * A null type throws; any type without a dedicated comparator gets the toString-based default.
     */
    @SuppressWarnings("unchecked")
    public <T> Comparator<T> createHeaderComparator(final Class<T> type) {
        if (type == null) {
            throw new ServicesPlatformException(Messages.RESTRuntimeDelegate_CLFNI1426E_MandatoryClassParameter);
        }
        // The same first-match order applies here. For example, java.sql.Timestamp gets
        // _dateComparator, while String or Integer fall through to the default comparator.
        if (MediaType.class.isAssignableFrom(type)) {
            return (Comparator<T>) _mediaTypeComparator;
        } else if (Date.class.isAssignableFrom(type)) {
            return (Comparator<T>) _dateComparator;
        } else if (RESTLanguageType.class.isAssignableFrom(type)) {
            return (Comparator<T>) _languageTypeComparator;
        } else if (RESTEncoding.class.isAssignableFrom(type)) {
            return (Comparator<T>) _encodingComparator;
        } else {
            // This unchecked cast holds for any T, since the default comparator only calls
            // toString() on non-null values.
            return _defaultComparator;
        }
    }

    /**
     * The name must already be lowercase, since matching is exact: "Accept" returns null. Only
     * accept, accept-language and accept-encoding have cleanups; a null name throws.
     */
    public RESTHeaderCleanup<?> createHeaderCleanup(final String pHeaderNameLowercase) {
        if (pHeaderNameLowercase == null) {
            throw new ServicesPlatformException(Messages.RESTRuntimeDelegate_CLFNI1426E_MandatoryClassParameter);
        }
        // equals is case-sensitive, which is why callers must lowercase the name first;
        // "Accept-Encoding" misses every branch and gets null.
        if (pHeaderNameLowercase.equals("accept")) {
            return _acceptCleanup;
        } else if (pHeaderNameLowercase.equals("accept-language")) {
            return _languageTypeCleanup;
        } else if (pHeaderNameLowercase.equals("accept-encoding")) {
            return _encodingCleanup;
        }
        return null;
    }  

    /**
     * Builders keep per-response state, so each call creates a new one. The volatile field is read
     * once here, at creation time.
     */
    public Response.ResponseBuilder createResponseBuilder() {
        return new RESTResponseBuilder(_restApplication);
    }

    /**
     * Like response builders, URI and variant list builders are created fresh on every call rather
     * than shared like the delegates.
     */
    public UriBuilder createUriBuilder() {
        return new RESTUriBuilder();
    }

    public Variant.VariantListBuilder createVariantListBuilder() {
        return new RESTVariantListBuilder();
    }


}
