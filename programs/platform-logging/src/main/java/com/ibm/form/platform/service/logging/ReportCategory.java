/*
 * Categories for CBELog report methods; each toString text matches the constant's own name.
 */
package com.ibm.form.platform.service.logging;

/**
 * Category values for REPORT.
 */
public enum ReportCategory {
    PERFORMANCE("PERFORMANCE"),
    SECURITY("SECURITY"),
    HEARTBEAT("HEARTBEAT"),
    STATUS("STATUS"),
    TRACE("TRACE"),
    DEBUG("DEBUG"),
    LOG("LOG");

    /**
     * Holds the text that toString returns.
     */
    private String value;
    
    ReportCategory( String aValue )
    {
        this.value = aValue;
    };

    @Override
    public String toString() {
        return value;
    }
}
