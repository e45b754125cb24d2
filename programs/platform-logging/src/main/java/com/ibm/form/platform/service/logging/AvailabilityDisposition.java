/*
 * Availability values passed to CBELog's available methods; toString returns the stored text, so
 * NOT_AVAILABLE prints "NOT AVAILABLE" with a space.
 */
package com.ibm.form.platform.service.logging;

/**
 * Disposition values for AVAILABLE.
 */
public enum AvailabilityDisposition {
    AVAILABLE("AVAILABLE"),
    NOT_AVAILABLE("NOT AVAILABLE");

    private String value;
    
    AvailabilityDisposition( String aValue )
    {
        this.value = aValue;
    };

    @Override
    public String toString() {
        return value;
    }
}
