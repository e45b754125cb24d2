/*
 * Qualifiers for CBELog stop methods; each stored toString text has a space in place of the
 * underscore, so ABORT_INITIATED prints "ABORT INITIATED".
 */
package com.ibm.form.platform.service.logging;

public enum StopSituationQualifier {
    STOP_INITIATED("STOP INITIATED"),
    ABORT_INITIATED("ABORT INITIATED"),
    PAUSE_INITIATED("PAUSE INITIATED"),
    STOP_COMPLETED("STOP COMPLETED");

    private String value;
    
    StopSituationQualifier( String aValue )
    {
        this.value = aValue;
    };

    @Override
    public String toString() {
        return value;
    }
}
