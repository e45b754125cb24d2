/*
 * Orders Accept-Encoding entries by preference: higher quality first, then recognised encodings
 * ahead of unrecognised ones with gzip leading, and finally by the raw encoding string.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.RESTEncoding;
import com.ibm.form.platform.service.rest.jaxrs.RESTEncodingEnum;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Compares two RESTEncoding objects
 */
public class RESTEncodingComparator implements Comparator<RESTEncoding>, Serializable {
    
    private static final long serialVersionUID = -7382256912263716664L;
    
    /**
     * {@inheritDoc}
     */
    public int compare(RESTEncoding pObject1, RESTEncoding pObject2) {
        
        /*
         * order based on highest quality first
         */
        double q1 = pObject1.getQuality();
        double q2 = pObject2.getQuality();
        // Returning 1 when the first quality is lower places it later, giving descending order;
        // e.g. q=0.5 against q=1.0 yields 1.
        if (q1 < q2) {
            return 1;
        }
        else if (q1 > q2) {
            return -1;
        }
        
        /*
         * then known encodings before unknown ones, with gzip first.
         */
        RESTEncodingEnum enum1 = pObject1.getEncodingEnum();
        RESTEncodingEnum enum2 = pObject2.getEncodingEnum();
        if (enum1 != null && enum2 == null) {
            return -1;
        }
        else if (enum1 == null && enum2 != null) {
            return 1;
        }
        else if (enum1 != null && enum2 != null && enum1 == enum2) {
            return 0;
        }
        else if (enum1 == RESTEncodingEnum.GZIP) {
            return -1;
        }
        else if (enum2 == RESTEncodingEnum.GZIP) {
            return 1;
        }
        /*
         * must resort to string compare
         */
        return pObject1.getEncoding().compareTo(pObject2.getEncoding());
    }
}
