/*
 * Enum with a single strategy, USER_AWARE, whose integer offset of 1 is returned by getOffset.
 */
package com.ibm.form.platform.service.rest.jaxrs;

public enum CacheStrategy {
    USER_AWARE(1);

    /**********************************************
     * enum implementation
     **********************************************/
    private int _offset;

    private CacheStrategy(int offset) {
        _offset = offset;
    }

    public int getOffset() {
        return _offset;
    }
}
