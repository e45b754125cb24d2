package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.javax.ws.rs.core.MediaType;

import java.util.Comparator;
import java.util.Map;

public class RESTSpecificMediaTypeComparator implements Comparator<MediaType> {
    public static final Comparator<MediaType> SINGLETON = new RESTSpecificMediaTypeComparator();

    private RESTSpecificMediaTypeComparator() {
    }

    @Override
    public int compare(final MediaType o1, final MediaType o2) {
        int result;
        if (o1.isWildcardType()) {
            if (o2.isWildcardType()) {
                result = 0;
            } else {
                result = 1;
            }
        } else if (o1.isWildcardSubtype()) {
            if (o2.isWildcardType()) {
                result = -1;
            } else if (o2.isWildcardSubtype()) {
                result = 0;
            } else {
                result = 1;
            }
        } else if (o1.getSubtype().charAt(0) == '*') {
            if (o2.isWildcardType() || o2.isWildcardSubtype()) {
                result = -1;
            } else if (o2.getSubtype().charAt(0) == '*') {
                //If both have a wildcard then the longest is more exact
                final int len1 = o1.getSubtype().length() - 1;
                final int len2 = o2.getSubtype().length() - 1;
                // For example, o1 "*+xml" gives len1 4 and o2 "*+json" gives len2 5. The result is
                // 1, so "*+json" sorts first.
                result = len2 - len1;
            } else {
                result = 1;
            }
        } else if (o2.isWildcardType() || o2.isWildcardSubtype() || o2.getSubtype().charAt(0) == '*') {
            result = -1;
        } else {
            result = 0;
        }
        if (result != 0) {
            return result;
        }
        //They are equally specific we need to compare the q values
        final Map<String,String> params1 = o1.getParameters();
        final Map<String,String> params2 = o2.getParameters();
        float q1;
        // A missing parameter map, a missing q or a q that is not a number counts as 1.
        if (params1 == null) {
            q1 = 1f;
        } else {
            final String value = params1.get("q");
            if (value == null) {
                q1 = 1f;
            } else {
                try {
                    q1 = Float.parseFloat(value);
                } catch (NumberFormatException e) {
                    q1 = 1f;
                }
            }
        }
        float q2;
        if (params2 == null) {
            q2 = 1f;
        } else {
            final String value = params2.get("q");
            if (value == null) {
                q2 = 1f;
            } else {
                try {
                    q2 = Float.parseFloat(value);
                } catch (NumberFormatException e) {
                    q2 = 1f;
                }
            }
        }
        // For example, "text/html;q=0.8" against "text/plain" with no q compares 0.8 with 1. The
        // result is 1, so text/plain sorts first.
        if (q1 > q2) {
            result = -1;
        } else if (q1 < q2) {
            result = 1;
        } else {
            result = 0;
        }
        if (result != 0) {
            return result;
        }
        //The alphabetically lower type sorts first
        final String type1 = o1.getType();
        final String type2 = o2.getType();
        // String.compareTo is case-sensitive, so uppercase letters sort before lowercase ones.
        result = type1.compareTo(type2);
        if (result != 0) {
            return result;
        }
        final String subtype1 = o1.getSubtype();
        final String subtype2 = o2.getSubtype();
        result = subtype1.compareTo(subtype2);
        if (result != 0) {
            return result;
        }
        final String complete1 = o1.toString();
        final String complete2 = o2.toString();
        // The last tie-break uses the full string, parameters included.
        result = complete1.compareTo(complete2);
        return result;
    }

}
