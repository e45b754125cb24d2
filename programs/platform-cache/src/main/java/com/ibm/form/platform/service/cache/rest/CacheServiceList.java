/*
 * Exposes, under /caches, the CacheService objects registered in the OSGi service registry to
 * admin users. The collection GET gathers every service that resolves. The {id} path is a
 * sub-resource locator that picks the cache whose cache.name property matches the escaped id. Both
 * methods query the registry on each call through the bundle context, and an
 * InvalidSyntaxException is rethrown as ServicesPlatformException.
 */
package com.ibm.form.platform.service.cache.rest;

import com.ibm.form.platform.service.cache.CacheService;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.osgi.AbstractComponent;
import com.ibm.javax.ws.rs.GET;
import com.ibm.javax.ws.rs.Path;
import com.ibm.javax.ws.rs.PathParam;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.Context;
import com.ibm.javax.ws.rs.core.Response;
import com.ibm.javax.ws.rs.core.SecurityContext;

import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.security.RolesAllowed;

import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

@Path("/caches")
public class CacheServiceList extends AbstractComponent {

    public CacheServiceList() {
        super();
    }

    /**
     * Nothing needs setting up, since every lookup happens per request.
     */
    @Override
    protected void start() {}
    

    @GET
    @RolesAllowed({ "admin" })
    public Collection<CacheService> getCacheServiceList(@Context SecurityContext security) {

        Collection<CacheService> result = new ArrayList<CacheService>();
        
        try {            
            // Get all cache services
            ServiceReference[] references = getBundleContext()
                    .getServiceReferences(CacheService.class.getName(), null);
            
            // The registry returns null rather than an empty array when no service matches.
            if (references != null) {
                for (ServiceReference reference : references) {
                    CacheService cache = (CacheService) getBundleContext().getService(reference);
                    // A reference yields null if its service was unregistered after the lookup, so
                    // it is skipped.
                    if (cache != null) {
                        result.add(cache);
                    }
                }
            }
        }
        catch (InvalidSyntaxException ex) {
            throw new ServicesPlatformException(ex);
        }
        
        return result;
    }

    
    @Path("{id}")
    @RolesAllowed({ "admin" })
    public CacheService lookupCacheService(@PathParam("id") String id, 
            @Context SecurityContext security) {
        try {            
            // Get requested cache
            ServiceReference[] references = getBundleContext()
                    .getServiceReferences(CacheService.class.getName(), "(cache.name=" + escapeFilterValue(id) + ")");

            if (references == null || references.length == 0) {
                throw new WebApplicationException(Response.Status.NOT_FOUND);
            }

            // When several services share the name, the first reference returned is used.
            CacheService result = (CacheService) getBundleContext().getService(references[0]);
            if (result == null) {
                throw new WebApplicationException(Response.Status.NOT_FOUND);
            }
            
            return result;
        }
        catch (InvalidSyntaxException ex) {
            throw new ServicesPlatformException(ex);
        }
    }

    // Escapes the characters that have a special meaning in an OSGi filter value
    private static String escapeFilterValue(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder escaped = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Backslash is escaped too, so it keeps its literal meaning. Without escaping, an id
            // such as x)(y would close the filter early and make it invalid.
            if (c == '\\' || c == '*' || c == '(' || c == ')') {
                escaped.append('\\');
            }
            escaped.append(c);
        }
        return escaped.toString();
    }
}
