package com.ibm.form.platform.service.rest.jaxrs;

import com.ibm.javax.ws.rs.core.HttpHeaders;

import java.util.SortedSet;

/**
 * Adds typed reads of headers. The String and RESTHeaderName overloads reach the same header.
 * pUseDefault lets a missing header still yield a default value when the header type defines one.
 */
public interface RESTHttpHeaders extends HttpHeaders {
    /**
     * Returns a sorted set of values for a given header
     * 
     * @param pKey Name of HTTP header
     * @param pUseDefault - if true and no header value, insert a default value if one exists
     * @return List of parsed header values or null if key not found
     */
    public <T> SortedSet<T> getAs(String  pKey,
                                  boolean pUseDefault);

    /**
     * Returns a sorted set of values for a given standard HTTP header
     * 
     * @param pKey Enum of HTTP header
     * @param pUseDefault - if true and no header value, insert a default value if one exists
     * @return List of parsed header values or null if key not found
     */
    public <T> SortedSet<T> getAs(RESTHeaderName pKey,
                                  boolean        pUseDefault);

    /**
     * Returns the first value of a given header or null if key not found
     * 
     * @param pKey Name of HTTP header
     * @param pUseDefault - if true and no header value, insert a default value if one exists
     * @return Parsed first header value or null if key not found
     */
    public <T> T getFirstAs(String   pKey,
                            boolean  pUseDefault);

    /**
     * Returns the first value of a given standard HTTP header
     * 
     * @param pKey Enum of HTTP header
     * @param pUseDefault - if true and no header value, insert a default value if one exists
     * @return Parsed first header value
     */
    public <T> T getFirstAs(RESTHeaderName pKey,
                            boolean        pUseDefault);
}
