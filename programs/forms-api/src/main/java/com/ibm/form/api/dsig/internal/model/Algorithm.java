package com.ibm.form.api.dsig.internal.model;

/**
 * Ancestor of element with Algorithm value.
 */
public class Algorithm extends AbstractSignatureObject {

    public Algorithm(final IElementWrapper element) {
        super(element);
    }

    /**
     * Get an algorithm
     * @return an algorithm.
     */
    public String getAlgorithm() {
        // Null when the element has no Algorithm attribute, as IElementWrapper specifies.
        return element.getAttribute("Algorithm");
    }
}
