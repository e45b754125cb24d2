package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.rest.jaxrs.RESTRequest;
import com.ibm.form.platform.service.rest.jaxrs.RESTRequestMethod;
import com.ibm.form.platform.service.rest.jaxrs.model.RESTRequestImpl;
import com.ibm.javax.ws.rs.core.Cookie;
import com.ibm.javax.ws.rs.core.EntityTag;
import com.ibm.javax.ws.rs.core.Response;
import com.ibm.javax.ws.rs.core.Variant;

import java.util.Date;
import java.util.List;

/**
 * Thread-scoped RESTRequest that forwards each call to the RESTRequestImpl bound through
 * setContext on the calling thread. There is no guard. setContext must first have been called with
 * a non-null value, on the same thread and the same instance. Otherwise _context.get() yields null
 * and the call throws NullPointerException.
 */
@SuppressWarnings("boxing")
public class RESTContextAwareRequest implements RESTRequest {

    @SuppressWarnings("synthetic-access")
    private final ThreadLocal<RESTRequestImpl> _context = new ThreadLocal<RESTRequestImpl>();
    
    /**
     * A null value clears the thread's entry with remove() rather than storing null, so a pooled
     * thread does not keep the finished request reachable.
     */
    public void setContext( final RESTRequestImpl value ) {
        if( value == null ) {
            _context.remove();
        }
        else {
            _context.set( value );
        }
    }

    /**
     * Evaluate a set of preconditions based on the ETag
     * 
     * @param the
     *            etag associated with a specific representation
     * @return the response builder representing the result of the evaluation.
     *         The response builder will contain a status of 412 if there is a
     *         match on the etag and to do not perform the request.
     */
    public Response.ResponseBuilder evaluatePreconditions( EntityTag tag )
    {
        return _context.get().evaluatePreconditions( tag );
    }

    /**
     * Evaluate a set of preconditions based on the last modified date
     * 
     * @param the
     *            date to be matched
     * @return the response builder representing the result of the evaluation.
     */
    public Response.ResponseBuilder evaluatePreconditions( Date lastModified )
    {
        return _context.get().evaluatePreconditions( lastModified );
    }

    /**
     * Evaluate a set of preconditions based on the last modified date together
     * with an etag
     * 
     * @param the
     *            date to be matched
     * @param the
     *            etag associated with a specific representation. Sets the etag
     *            on the response builder
     * @return the response builder representing the result of the evaluation.
     *         The response builder will contain a status of 304 when the last
     *         modified date together with etag matches and disallows action to
     *         be performed.
     */
    public Response.ResponseBuilder evaluatePreconditions( Date lastModified,
            EntityTag tag )
    {
        return _context.get().evaluatePreconditions( lastModified, tag );
    }

    /**
     * Get the HTTP method from the request
     * 
     * @return the HTTP method,e.g. GET, POST, DELETE, etc.
     */
    public String getMethod()
    {
        return _context.get().getMethod();
    }

    /**
     * Match the media types, languages, and encodings declared by Variants and
     * the client for content negotiation. A 1.1 compliant implementation would
     * match client with Vary headers: Accept, Accept-Charset, Accept-Encoding.
     * Accept-Language types for the given resource. The behavior of a non
     * compliant implementation MAY return whatever it deems as most appropriate
     * according to its internal algorithm.
     * 
     * @param a
     *            List of possible variants for the resource
     * @return the selected variant
     */
    public Variant selectVariant( List<Variant> variants )
            throws IllegalArgumentException
    {
        return _context.get().selectVariant( variants );
    }
    
    /**
     * Get access to __FSP(Request) which does not depend on RESTContext
     * @return the request.
     */
    @Override
    public Request getFSPRequest() {
        // Hands out the dispatcher-level Request held by the bound RESTRequestImpl, for code that
        // needs it outside this thread-local view.
        return _context.get().getFSPRequest();
    }
    
    /**
     * Return the request method.
     * @return the request method. One of GET, PUT, POST, DELETE, ...
     */
    @Override
    public RESTRequestMethod getRequestMethod() {
        return _context.get().getRequestMethod();
    }
    
    /**
     * Get a cookie from the request cookies
     * @return the Cookie with this name
     */
    @Override
    public Cookie getCookie( final String pCookieName ) {
        return _context.get().getCookie( pCookieName );
    }
}
