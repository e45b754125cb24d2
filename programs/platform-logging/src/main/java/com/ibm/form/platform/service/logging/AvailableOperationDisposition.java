/*
 * Operation values passed to CBELog's available methods.
 */
package com.ibm.form.platform.service.logging;

/**
 * additional disposition values for AVAILABLE.
 */
public enum AvailableOperationDisposition {
    STARTABLE("STARTABLE"),
    /**
     * toString yields "NOTSTARTABLE", not the constant name NONSTARTABLE, so name() and toString()
     * cannot be swapped.
     */
    NONSTARTABLE("NOTSTARTABLE");

    private String value;
    
    AvailableOperationDisposition( String aValue )
    {
        this.value = aValue;
    };

    @Override
    public String toString() {
        return value;
    }
}
