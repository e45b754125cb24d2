package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.RESTEncoding;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderCleanup;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderName;

import java.util.SortedSet;

/**
 * Sets the default Accept-Encoding header if conditions are met and header is
 * not present.
 */
public class RESTEncodingCleanup implements RESTHeaderCleanup<RESTEncoding> {
    
    /**
     * {@inheritDoc}
     */
    public void cleanup(RESTHeaderName pHeader, boolean pAddDefault, SortedSet<RESTEncoding> pResultSet) {
        
        // Only acts when the caller asked for defaults and no Accept-Encoding entry was parsed, so
        // an explicit header is never changed.
        if (pAddDefault && pResultSet.isEmpty()) {
            /*
             * add identity, since that is the default, but with a low quality
             */
            pResultSet.add(new RESTEncoding("identity", null, 0.1));
        }
    }
    
}
