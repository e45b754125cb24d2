package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderName;
import com.ibm.form.platform.service.rest.jaxrs.RESTHttpHeaders;
import com.ibm.form.platform.service.rest.jaxrs.impl.nl.Messages;
import com.ibm.form.platform.service.rest.jaxrs.model.RESTRequestImpl;
import com.ibm.javax.ws.rs.core.Cookie;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;

/**
 * Thread-scoped view of the HTTP headers of the current RESTRequestImpl. Every method reads the
 * request bound through setContext on the calling thread and forwards to its getHttpHeaders().
 * This lets one instance serve concurrent requests.
 */
@SuppressWarnings("boxing")
public class RESTContextAwareHttpHeaders implements RESTHttpHeaders {

    /**
     * The ThreadLocal is per instance. A request bound through one instance of this class is not
     * visible through another, so binding must use the same instance that callers read from.
     */
    @SuppressWarnings("synthetic-access")
    private final ThreadLocal<RESTRequestImpl> _context = new ThreadLocal<RESTRequestImpl>();
    
    /**
     * Binds r to the calling thread. Passing null removes the entry instead of storing null, so a
     * pooled thread does not keep the previous request reachable after it finishes.
     */
    public void setContext( final RESTRequestImpl r ) {
        if( r == null ) {
            _context.remove();
        }
        else {
            _context.set( r );
        }
    }
    
    /**
     * Every accessor goes through this guard. On a thread with no bound request it throws
     * IllegalStateException carrying a localized message, instead of failing later on a null.
     */
    private RESTRequestImpl getRequest() {
        final RESTRequestImpl r = _context.get();
        if( r == null ) {
            throw new IllegalStateException( Messages.RESTContextAwareHttpHeaders_CLFNI1403E_IllegalOutsideRequest.toStringAsRequest() );
        }
        return r;
    }

    /**
     * Get a list of acceptable languages. The list will be sorted based on the
     * specified quality value and sub-sorted based on the specificity of the
     * locale.
     * 
     * @return the list of languages
     */
    public List<Locale> getAcceptableLanguages()
    {
        return getRequest().getHttpHeaders().getAcceptableLanguages();
    }

    /**
     * Get a list of acceptable media types. The list will be sorted based on
     * the specified quality value and sub-sorted based on the specificity of
     * the media type.
     * 
     * @return the list of media types.
     */
    public List<MediaType> getAcceptableMediaTypes()
    {
        return getRequest().getHttpHeaders().getAcceptableMediaTypes();
    }

    /**
     * Cookies
     * 
     * @return the map of cookies
     */
    public Map<String, Cookie> getCookies()
    {
        return getRequest().getHttpHeaders().getCookies();
    }

    /**
     * The language header
     * 
     * @return the language
     */
    public Locale getLanguage()
    {
        return getRequest().getHttpHeaders().getLanguage();
    }

    /**
     * The media type
     * 
     * @return the media type
     */
    public MediaType getMediaType()
    {
        return getRequest().getHttpHeaders().getMediaType();
    }

    /**
     * Get the values of a single request header
     * 
     * @return the list of values of the named request header
     */
    public List<String> getRequestHeader(String name)
    {
        return getRequest().getHttpHeaders().getRequestHeader( name );
    }

    /**
     * Get a map of request header values
     * 
     * @return the map of applied request headers
     */
    public MultivaluedMap<String, String> getRequestHeaders()
    {
        return getRequest().getHttpHeaders().getRequestHeaders();
    }
    
    
    /**
     * Convert request headers into a SortedSet of requested type
     *
     * @param pKey - input - The key to lookup.
     * @param pAddDefault - input - flag as to add a default entry when none found.
     * 
     * @return A SortedSet of HeaderValues. May be an empty SortedSet if not found and no defaults.
     * 
     * @throws ClassCastException - when headers are not expected class.
     * @throws IllegalArgumentException - when no keys are found.
     */
    public <T> SortedSet<T> getAs(String pKey, boolean pAddDefault) {
        // The String and RESTHeaderName overloads forward separately, and neither converts its key
        // into the other form here. T is inferred at the call site and is not checked in this
        // class.
        return getRequest().getHttpHeaders().getAs(pKey, pAddDefault);
    }
    
    
    /**
     * Convert request headers into a SortedSet of requested type
     *
     * @param pKey - input - The key to lookup.
     * @param pAddDefault - input - flag as to add a default entry when none found.
     * 
     * @return A SortedSet of HeaderValues. May be an empty SortedSet if not found and no defaults.
     * 
     * @throws ClassCastException - when headers are not expected class.
     * @throws IllegalArgumentException - when no keys are found.
     */
    public <T> SortedSet<T> getAs(RESTHeaderName pKey, boolean pAddDefault) {
        return getRequest().getHttpHeaders().getAs(pKey, pAddDefault);
    }
    
    
    /**
     * Convert request headers into a the first of the requested type
     *
     * @param pKey - input - The key to lookup.
     * @param pAddDefault - input - flag as to add a default entry when none found.
     * 
     * @return The first value. Default if not found.
     * 
     * @throws ClassCastException - when headers are not expected class.
     * @throws IllegalArgumentException - when no keys are found and default is false.
     */
    public <T> T getFirstAs(RESTHeaderName pKey, boolean pAddDefault) {
        return getRequest().getHttpHeaders().getFirstAs(pKey, pAddDefault);
    }
    
    
    /**
     * Convert request headers into a the first of the requested type
     *
     * @param pKey - input - The key to lookup.
     * @param pAddDefault - input - flag as to add a default entry when none found.
     * 
     * @return The first value. Null if not found.
     * 
     * @throws ClassCastException - when headers are not expected class.
     * @throws IllegalArgumentException - when no keys are found and default is false.
     */
    public <T> T getFirstAs(String pKey, boolean pAddDefault) {
        return getRequest().getHttpHeaders().getFirstAs(pKey, pAddDefault);
    }
}
