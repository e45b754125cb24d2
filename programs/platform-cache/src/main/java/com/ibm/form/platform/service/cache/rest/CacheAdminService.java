/*
 * Declares the JAX-RS view of one cache for admin users. GET returns the cache itself and keys
 * lists its keys. keys/{id} has no HTTP method, so it is a sub-resource locator that hands off to
 * CacheEntryDetails. The unannotated getters feed CacheAdminServiceWriter.
 */
package com.ibm.form.platform.service.cache.rest;

import com.ibm.javax.ws.rs.GET;
import com.ibm.javax.ws.rs.Path;
import com.ibm.javax.ws.rs.PathParam;
import com.ibm.javax.ws.rs.core.Context;
import com.ibm.javax.ws.rs.core.UriInfo;

import java.util.Iterator;
import java.util.SortedMap;

import javax.annotation.security.RolesAllowed;

public interface CacheAdminService {

    @GET
    @RolesAllowed({ "admin" })
    public CacheAdminService getSelf();
    
    
    @GET
    @Path("keys")
    @RolesAllowed({ "admin" })
    public Iterator getKeys();  
    
    
    public int getSize();
    
    
    public String getName();
    
    
    @Path("keys/{id}")
    @RolesAllowed({ "admin" })
    public CacheEntryDetails getDetailsByKey(@PathParam("id") String key, @Context UriInfo ui);
    
    
    public SortedMap<String,String> getDetails();
    
    
    public SortedMap<String,String> getStatistics();
    
}
