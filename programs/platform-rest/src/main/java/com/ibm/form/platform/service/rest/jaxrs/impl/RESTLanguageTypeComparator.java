package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.RESTLanguageType;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Locale;

/**
 * Compares two RESTLanguageType objects (Accept-Language entries): highest quality first, then a
 * named language before the "*" wildcard, then a language with a country before the bare
 * language, then the order in the header.
 */
public class RESTLanguageTypeComparator implements Comparator<RESTLanguageType>, Serializable {

    private static final long serialVersionUID = 4415096412861637071L;

    /**
     * {@inheritDoc}
     */
    public int compare(RESTLanguageType pObject1, RESTLanguageType pObject2) {

        double q1 = pObject1.getQuality();
        double q2 = pObject2.getQuality();
        if (q1 < q2) {
            return 1;
        }
        else if (q1 > q2) {
            return -1;
        }

        Locale l1 = pObject1.getLocale();
        Locale l2 = pObject2.getLocale();
        if (l1 != null && l2 == null) {
            return -1;
        }
        else if (l1 == null && l2 != null) {
            return 1;
        }
        else if (l1 != null) {
            boolean country1 = l1.getCountry().length() > 0;
            boolean country2 = l2.getCountry().length() > 0;
            if (country1 && !country2) {
                return -1;
            }
            else if (!country1 && country2) {
                return 1;
            }
        }

        // the header order, then the text, as RESTLanguageType orders itself
        return pObject1.compareTo(pObject2);
    }
}
