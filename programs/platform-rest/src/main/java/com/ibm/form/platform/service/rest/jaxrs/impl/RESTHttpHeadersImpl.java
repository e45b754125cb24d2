/*
 * Exposes a platform request's headers through RESTHttpHeaders by wrapping a
 * RESTRequestHeadersMultivaluedMap built from the Request. Typed lookups forward to that map's
 * getAs and getFirstAs. A read-only wrapper over the same map serves the plain string view.
 * Accept-Language, Accept, cookie and Content-Language results are converted once and kept in
 * fields. Later calls therefore return the same instance and do not reflect header changes made
 * after the first call. Content-Type is converted on every call.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderMultivaluedMap;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderName;
import com.ibm.form.platform.service.rest.jaxrs.RESTHttpHeaders;
import com.ibm.form.platform.service.rest.jaxrs.RESTLanguageType;
import com.ibm.form.platform.service.rest.jaxrs.RESTRequestHeadersMultivaluedMap;
import com.ibm.javax.ws.rs.core.Cookie;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;

/**
 * RESTHttpHeader implementation
 */
public class RESTHttpHeadersImpl implements RESTHttpHeaders {
    
    private final Request mRequest;
    
    /**
     * Read-only wrapper built over mHeaders, handed out by getRequestHeaders; getRWHeaders gives
     * the writable map itself.
     */
    private final RESTHeaderMultivaluedMap mHeadersRO;
    private final RESTHeaderMultivaluedMap mHeaders;
    /**
     * Lazily filled caches, where null means not yet computed.
     */
    private List<Locale> mAcceptLanguages;
    private List<MediaType> mAcceptTypes;
    private Map<String, Cookie> mCookies;
    private Locale mLanguage;
    
    /**
     * Create headers object wrapping the specified Request object.
     * 
     * @param pRequest
     *        the Services Platform request object.
     */
    public RESTHttpHeadersImpl(Request pRequest) {
        
        super();
        mRequest = pRequest;
        mHeaders = new RESTRequestHeadersMultivaluedMap(pRequest);
        mHeadersRO = new RESTReadOnlyHeaderMultivaluedMap(mHeaders);
    }
    
    /**
     * {@inheritDoc}
     */
    public List<Locale> getAcceptableLanguages() {
        
        if (mAcceptLanguages == null) {
            // Requested with the add-default flag set, unlike getLanguage. The resulting list
            // keeps the sorted set's iteration order.
            SortedSet<RESTLanguageType> languageHeaders = mHeaders.getAs(RESTHeaderName.ACCEPT_LANGUAGE, true);
            
            List<Locale> result = new ArrayList<Locale>(languageHeaders.size());
            for (RESTLanguageType language : languageHeaders) {
                result.add(language.getLocale());
            }
            
            mAcceptLanguages = result;
        }
        return mAcceptLanguages;
    }
    
    /**
     * {@inheritDoc}
     */
    public List<MediaType> getAcceptableMediaTypes() {
        
        if (mAcceptTypes == null) {
            SortedSet<MediaType> acceptHeaders = mHeaders.getAs(RESTHeaderName.ACCEPT, true);
            // The ArrayList copy preserves the sorted set's order, and the cached list is the same
            // instance on every later call.
            mAcceptTypes = new ArrayList<MediaType>(acceptHeaders);
        }
        return mAcceptTypes;
    }
    
    /**
     * {@inheritDoc}
     */
    public Map<String, Cookie> getCookies() {
        
        if (mCookies == null) {
            mCookies = new HashMap<String, Cookie>();
            Map<String, javax.servlet.http.Cookie> cookies = mRequest.getCookies();
            for (Map.Entry<String, javax.servlet.http.Cookie> pair : cookies.entrySet()) {
                String cookieName = pair.getKey();
                javax.servlet.http.Cookie httpCookie = pair.getValue();
                
                // Only name, value, path, domain and version are carried over from each servlet
                // cookie; other servlet cookie attributes are dropped.
                Cookie cookie = new Cookie(httpCookie.getName(), httpCookie.getValue(), httpCookie.getPath(), httpCookie.getDomain(),
                        httpCookie.getVersion());
                // Keyed by the Request map's key rather than by the cookie's own name.
                mCookies.put(cookieName, cookie);
            }
        }
        return mCookies;
    }
    
    /**
     * {@inheritDoc}
     */
    public Locale getLanguage() {
        
        if (mLanguage == null) {
            // No default is requested, so an absent Content-Language leaves mLanguage null and the
            // lookup runs again on the next call.
            RESTLanguageType contentLanguage = mHeaders.getFirstAs(RESTHeaderName.CONTENT_LANGUAGE, false);
            if (contentLanguage != null) {
                mLanguage = contentLanguage.getLocale();
            }
        }
        return mLanguage;
    }
    
    /**
     * {@inheritDoc}
     */
    public MediaType getMediaType() {
        
        // Unlike the other typed getters, this result is not cached.
        return mHeaders.getFirstAs(RESTHeaderName.CONTENT_TYPE, false);
    }
    
    /**
     * {@inheritDoc}
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<String> getRequestHeader(String pName) {
        
        // Returns what mHeaders.get yields, cast to List<String> without checking its elements.
        return (List) mHeaders.get(pName);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public MultivaluedMap<String, String> getRequestHeaders() {
        
        return (MultivaluedMap) mHeadersRO;
    }
    
    /**
     * {@inheritDoc}
     */
    public RESTHeaderMultivaluedMap getRWHeaders() {
        
        // Changes made through this map are not seen by values already cached in this object, such
        // as the acceptable languages list.
        return mHeaders;
    }
    
    /**
     * {@inheritDoc}
     */
    public <T> SortedSet<T> getAs(String pKey, boolean pAddDefault) {
        
        // Both getAs overloads and both getFirstAs overloads forward their arguments unchanged to
        // mHeaders.
        return mHeaders.getAs(pKey, pAddDefault);
    }
    
    /**
     * {@inheritDoc}
     */
    public <T> SortedSet<T> getAs(RESTHeaderName pKey, boolean pAddDefault) {
        
        return mHeaders.getAs(pKey, pAddDefault);
    }
    
    /**
     * {@inheritDoc}
     */
    public <T> T getFirstAs(RESTHeaderName pKey, boolean pAddDefault) {
        
        return mHeaders.getFirstAs(pKey, pAddDefault);
    }
    
    /**
     * {@inheritDoc}
     */
    public <T> T getFirstAs(String pKey, boolean pAddDefault) {
        
        return mHeaders.getFirstAs(pKey, pAddDefault);
    }
    
}
