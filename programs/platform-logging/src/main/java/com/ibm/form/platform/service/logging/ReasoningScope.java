/*
 * Scope argument taken by the generic CBELog methods such as start and report.
 */
package com.ibm.form.platform.service.logging;

/**
 * Reason values.
 */

public enum ReasoningScope {
    INTERNAL,
    EXTERNAL
}
