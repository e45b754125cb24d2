/*
 * Declares the JAX-RS operations on a single cache entry: GET the entry, DELETE it under the
 * AdministrativeUsers role, and GET its value, with maxlength defaulting to -1 when that query
 * parameter is absent.
 */
package com.ibm.form.platform.service.cache.rest;

import com.ibm.javax.ws.rs.DELETE;
import com.ibm.javax.ws.rs.DefaultValue;
import com.ibm.javax.ws.rs.GET;
import com.ibm.javax.ws.rs.Path;
import com.ibm.javax.ws.rs.QueryParam;

import java.util.SortedMap;

import javax.annotation.security.RolesAllowed;

public interface CacheEntryDetails {

    @GET
    public CacheEntryDetails getSelf();
    
    
    @DELETE
    @RolesAllowed({ "AdministrativeUsers" })
    public void deleteCacheEntry();
    
    
    @GET
    @Path("value")
    public String getValue(@DefaultValue("-1") @QueryParam("maxlength") int maxLength);
    
    
    public SortedMap<String,String> getDetails();
        
}
