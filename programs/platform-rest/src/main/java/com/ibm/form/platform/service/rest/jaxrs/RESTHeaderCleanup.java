/*
 * Callback given a header name, its multiple-values flag and its sorted values.
 */
package com.ibm.form.platform.service.rest.jaxrs;

import java.util.SortedSet;

public interface RESTHeaderCleanup <T>{
    
    public void cleanup( final RESTHeaderName pKey , final boolean pSupportsMultiple , SortedSet<T> pValues );

}
