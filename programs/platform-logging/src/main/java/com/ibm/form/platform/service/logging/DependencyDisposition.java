/*
 * Outcome passed to CBELog dependency methods; NOT_MET's toString is "NOT MET", with a space.
 */
package com.ibm.form.platform.service.logging;

/**
 * Disposition values for DEPENDENCY.
 */
public enum DependencyDisposition {
    MET("MET"),
    NOT_MET("NOT MET");

    private String value;
    
    DependencyDisposition( String aValue )
    {
        this.value = aValue;
    };

    @Override
    public String toString() {
        return value;
    }
}
