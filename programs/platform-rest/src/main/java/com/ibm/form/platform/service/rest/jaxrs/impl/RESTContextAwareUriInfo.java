package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.model.RESTRequestImpl;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.core.PathSegment;
import com.ibm.javax.ws.rs.core.UriBuilder;
import com.ibm.javax.ws.rs.core.UriInfo;

import java.net.URI;
import java.util.List;

/**
 * Thread-scoped UriInfo. Every method resolves the RESTRequestImpl bound on the calling thread
 * through setContext and forwards to its getUriInfo(). Each instance has its own ThreadLocal, so
 * binding must happen on the same instance that resource code holds. With no binding,
 * _context.get() returns null and the call throws NullPointerException.
 */
public class RESTContextAwareUriInfo implements UriInfo
{
    
    @SuppressWarnings("synthetic-access")
    private final ThreadLocal<RESTRequestImpl> _context = new ThreadLocal<RESTRequestImpl>();
    
    /**
     * A null value clears the entry with remove(), so a pooled thread does not keep the finished
     * request reachable between requests.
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
     * Get the absolute path of the request. The path is represented by a URI
     * 
     * @return the absolute path
     */
    public URI getAbsolutePath()
    {
        return _context.get().getUriInfo().getAbsolutePath();
    }

    /**
     * Get builder initialized with the absolute path of the request
     * 
     * @return the absolute path builder
     */
    public UriBuilder getAbsolutePathBuilder()
    {
        // Builders are obtained from the bound UriInfo on every call. Whether each call returns a
        // new builder is left to that object.
        return _context.get().getUriInfo().getAbsolutePathBuilder();
    }

    /**
     * Get the base URI of the application.
     * 
     * @return the base URI
     */
    public URI getBaseUri()
    {
        return _context.get().getUriInfo().getBaseUri();
    }

    /**
     * Get builder initialized with the base URI of the application.
     * 
     * @return the base URI builder
     */
    public UriBuilder getBaseUriBuilder()
    {
        return _context.get().getUriInfo().getBaseUriBuilder();
    }

    /**
     * Get the matched resources.
     * 
     * @return the resources matched so far during request handling
     */
    public List<Object> getMatchedResources()
    {
        // The result reflects matching done so far, so it can differ depending on when during
        // request handling this is called.
        return _context.get().getUriInfo().getMatchedResources();
    }

    /**
     * Get a list of matched URIs. The URIs are returned in the order they match
     * the path. By default the URIs are returned in the decoded form.
     * 
     * @return list of matched URIs
     */
    public List<String> getMatchedURIs()
    {
        return _context.get().getUriInfo().getMatchedURIs();
    }

    /**
     * Get a list of matched URIs. The URIs are returned in the order they match
     * the path. If no decoding is required then URIs are returned in an encoded
     * form - i.e. as was contained in HTTP request URI.
     * 
     * @return list of matched URIs
     */
    public List<String> getMatchedURIs( boolean decode )
    {
        // The no-argument overloads forward separately from the boolean ones. The choice between
        // decoded and encoded form is made by the bound UriInfo, not here.
        return _context.get().getUriInfo().getMatchedURIs(decode);
    }

    /**
     * Get the path of the request URI. The path is returned in the decoded
     * form.
     * 
     * @return a String containing the URI path
     */
    public String getPath()
    {
        return _context.get().getUriInfo().getPath();
    }

    /**
     * Get the path of the request URI.
     * 
     * @return a String containing the URI path
     */
    public String getPath( boolean decode )
    {
        return _context.get().getUriInfo().getPath(decode);
    }

    /**
     * Get the path parameters. The path parameters are returned in the decoded
     * form.
     * 
     * @return the path parameters
     */
    public MultivaluedMap<String, String> getPathParameters()
    {
        return _context.get().getUriInfo().getPathParameters();
    }

    /**
     * Get the path parameters. If no decoding is required then path parameters
     * are returned in an encoded form - i.e. as were contained in HTTP request
     * URI.
     * 
     * @return the path parameters
     */
    public MultivaluedMap<String, String> getPathParameters( boolean decode )
    {
        return _context.get().getUriInfo().getPathParameters(decode);
    }

    /**
     * Get the URI path segments of the request URI. The path segments are
     * returned in the decoded form.
     * 
     * @return the path segments
     */
    public List<PathSegment> getPathSegments()
    {
        return _context.get().getUriInfo().getPathSegments();
    }

    /**
     * Get the URI path segments of the request URI. If no decoding is required
     * then path segments are returned in an encoded form - i.e. as were
     * contained in HTTP request URI.
     * 
     * @return the path segments
     */
    public List<PathSegment> getPathSegments( boolean decode )
    {
        return _context.get().getUriInfo().getPathSegments(decode);
    }

    /**
     * Get the query parameters The query parameters are returned in the decoded
     * form.
     * 
     * @return a map of the query parameters
     */
    public MultivaluedMap<String, String> getQueryParameters()
    {
        return _context.get().getUriInfo().getQueryParameters();
    }

    /**
     * Get the query parameters If no decoding is required then query parameters
     * are returned in an encoded form - i.e. as were contained in HTTP request
     * URI.
     * 
     * @return a map of the query parameters
     */
    public MultivaluedMap<String, String> getQueryParameters( boolean decode )
    {
        return _context.get().getUriInfo().getQueryParameters(decode);
    }

    /**
     * Get the absolute request URI.
     * 
     * @return the absolute URI
     */
    public URI getRequestUri()
    {
        return _context.get().getUriInfo().getRequestUri();
        
    }

    /**
     * Get builder initialized with the request URI.
     * 
     * @return the current request URI builder
     */
    public UriBuilder getRequestUriBuilder()
    {
        return _context.get().getUriInfo().getRequestUriBuilder();
        
    }
    
    
}
