/*
 * Exposes the JAX-RS SecurityContext of the request bound to the calling thread. setContext stores
 * a RESTRequestImpl in a ThreadLocal, and each getter reads it and forwards to that request's own
 * security context.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.model.RESTRequestImpl;
import com.ibm.javax.ws.rs.core.SecurityContext;

import java.security.Principal;

public class RESTContextAwareSecurityContext implements SecurityContext
{
    private final ThreadLocal<RESTRequestImpl> _context = new ThreadLocal<RESTRequestImpl>();
    
    /**
     * This must be called on the handling thread before any getter; otherwise get() returns null
     * and the getter throws NullPointerException. Null removes the entry.
     */
    public void setContext( final RESTRequestImpl r ) {
        if( r == null ) {
            _context.remove();
        }
        else {
            _context.set( r );
        }
    }

    public String getAuthenticationScheme()
    {
        return _context.get().getSecurityContext().getAuthenticationScheme();
    }

    public Principal getUserPrincipal()
    {
        return _context.get().getSecurityContext().getUserPrincipal();
    }

    public boolean isSecure()
    {
        return _context.get().getSecurityContext().isSecure();
    }

    public boolean isUserInRole( String role )
    {
        return _context.get().getSecurityContext().isUserInRole( role );
    }
}
