/*
 * Orders Date values chronologically by delegating to Date.compareTo, so earlier dates sort first.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

/**
 * Class that compares date headers.
 */
public class RESTDateComparator implements Comparator<Date>, Serializable {
    
    private static final long serialVersionUID = -6488156486799700736L;
    
    /**
     * {@inheritDoc}
     */
    public int compare(Date pObject1, Date pObject2) {
        
        // Neither argument is checked, so a null Date on either side raises NullPointerException.
        return pObject1.compareTo(pObject2);
    }
    
}
