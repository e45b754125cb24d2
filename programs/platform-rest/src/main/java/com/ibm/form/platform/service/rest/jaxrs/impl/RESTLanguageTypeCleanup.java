package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderCleanup;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderName;
import com.ibm.form.platform.service.rest.jaxrs.RESTLanguageType;

import java.util.Locale;
import java.util.SortedSet;

/**
 * Adds the default Accept-Language header if it was not set by the user.
 */
public class RESTLanguageTypeCleanup implements RESTHeaderCleanup<RESTLanguageType> {
    
    /**
     * {@inheritDoc}
     */
    public void cleanup(RESTHeaderName pHeader, boolean pAddDefault, SortedSet<RESTLanguageType> pResultSet) {
        
        // Applied only when defaults are requested and the header produced no entries.
        if (pAddDefault && pResultSet.isEmpty()) {
            /*
             * put the current locale as the first entry
             */
            pResultSet.add(new RESTLanguageType(Locale.getDefault(), 1.0, 1));
        }
    }
    
}
