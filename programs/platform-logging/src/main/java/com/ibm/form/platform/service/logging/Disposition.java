package com.ibm.form.platform.service.logging;

/**
 * Disposition values for CONNECT, CREATE, DESTROY, REQUEST, START, STOP.
 */
public enum Disposition {
    /**
     * No custom toString(), so values print as their names, e.g. "UNSUCCESSFUL".
     */
    SUCCESSFUL,
    UNSUCCESSFUL
}
