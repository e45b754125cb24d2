/*
 * Qualifiers for CBELog request methods; the stored text uses spaces, e.g. REQUEST_INITIATED
 * prints "REQUEST INITIATED".
 */
package com.ibm.form.platform.service.logging;

public enum RequestSituationQualifier {
    REQUEST_INITIATED("REQUEST INITIATED"),
    REQUEST_COMPLETED("REQUEST COMPLETED");

    private String value;
    
    RequestSituationQualifier( String aValue )
    {
        this.value = aValue;
    };

    @Override
    public String toString() {
        return value;
    }
}
