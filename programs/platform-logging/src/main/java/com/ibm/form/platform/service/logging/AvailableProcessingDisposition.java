/*
 * Processing values passed to CBELog's available methods; each toString text equals the constant's
 * name, so valueOf can parse it back.
 */
package com.ibm.form.platform.service.logging;

/**
 * disposition values for when PROCESSING will take place.
 */
public enum AvailableProcessingDisposition {
    FUNCTION_PROCESS("FUNCTION_PROCESS"),
    FUNCTION_BLOCK("FUNCTION_BLOCK"),
    MGMTTASK_PROCESS("MGMTTASK_PROCESS"),
    MGMTTASK_BLOCKED("MGMTTASK_BLOCKED");

    private String value;
    
    AvailableProcessingDisposition( String aValue )
    {
        this.value = aValue;
    };

    @Override
    public String toString() {
        return value;
    }
}
