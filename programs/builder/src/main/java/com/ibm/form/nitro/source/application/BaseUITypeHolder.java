package com.ibm.form.nitro.source.application;

/**
 * An object holder for baseUIType and its parent container type
 */
public class BaseUITypeHolder {
    /**
     * Public mutable fields with no JAXB mapping. Either may be null.
     */
    public BaseUIType mUiType;
    public BaseUIType mParentContainerType;
}
