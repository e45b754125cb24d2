/*
 * Qualifiers for CBELog start methods; the stored toString text uses spaces, e.g.
 * RESTART_INITIATED prints "RESTART INITIATED".
 */
package com.ibm.form.platform.service.logging;

public enum StartSituationQualifier {
    START_INITIATED("START INITIATED"),
    RESTART_INITIATED("RESTART INITIATED"),
    START_COMPLETED("START COMPLETED");

    private String value;
    
    StartSituationQualifier( String aValue )
    {
        this.value = aValue;
    };

    @Override
    public String toString() {
        return value;
    }
}
