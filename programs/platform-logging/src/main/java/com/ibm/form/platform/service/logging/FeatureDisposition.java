/*
 * Disposition passed to CBELog feature methods; toString returns the stored text, so NOT_AVAILABLE
 * prints "NOT AVAILABLE".
 */
package com.ibm.form.platform.service.logging;

/**
 * Disposition values for FEATURE.
 */
public enum FeatureDisposition {
    AVAILABLE("AVAILABLE"),
    NOT_AVAILABLE("NOT AVAILABLE");

    private String value;
    
    FeatureDisposition( String aValue )
    {
        this.value = aValue;
    };

    @Override
    public String toString() {
        return value;
    }
}
