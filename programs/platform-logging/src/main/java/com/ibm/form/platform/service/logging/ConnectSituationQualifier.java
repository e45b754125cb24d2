/*
 * Qualifiers for CBELog connect methods; each toString text equals its constant's name, e.g. INUSE
 * prints "INUSE".
 */
package com.ibm.form.platform.service.logging;

public enum ConnectSituationQualifier {
    INUSE("INUSE"),
    FREED("FREED"),
    CLOSED("CLOSED"),
    AVAILABLE("AVAILABLE");

    private String value;
    
    ConnectSituationQualifier( String aValue )
    {
        this.value = aValue;
    };

    @Override
    public String toString() {
        return value;
    }
}
