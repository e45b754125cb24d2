package com.ibm.form.api.dsig.internal.model;

/**
 * Object model corresponding to CanonicalizationMethod element.
 */
public final class CanonicalizationMethod extends Algorithm {

    /**
     * Adds nothing to Algorithm; the type only marks which element is wrapped.
     */
    public CanonicalizationMethod(final IElementWrapper element) {
        super(element);
    }

}
