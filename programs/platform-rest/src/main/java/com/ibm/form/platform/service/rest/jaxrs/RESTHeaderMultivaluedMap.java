/*
 * Header map of strings with typed access. Lookups take either the header name text or a
 * RESTHeaderName. They return raw strings, a SortedSet of typed values, or the first typed value,
 * and each typed lookup takes a pStrict flag.
 */
package com.ibm.form.platform.service.rest.jaxrs;

import com.ibm.javax.ws.rs.core.MultivaluedMap;

import java.util.List;
import java.util.SortedSet;

public interface RESTHeaderMultivaluedMap extends MultivaluedMap<String, String> {

    public <T> SortedSet<T> getAs( final String pKey, final boolean pStrict );

    public <T> SortedSet<T> getAs( final RESTHeaderName pKey, final boolean pStrict );

    public List<String> get( final RESTHeaderName pKey );

    public <T> T getFirstAs( final RESTHeaderName pKey, final boolean pStrict );

    public <T> T getFirstAs( final String pKey, final boolean pStrict );

    public String getFirst( final RESTHeaderName pKey );

}
