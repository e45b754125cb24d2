package com.ibm.form.api.dsig.internal.model;

/**
 * Specify how to calculate Reference URI,
 * Reference xpath values
 * from the current signature document and the signature element to be signed.
 */
public interface IRuntimeReferenceStrategy {

    /**
     * Create Reference element in DOM.
     * @return a reference.
     */
    Reference createReference();

    /**
     * Get matched reference which is the result of this strategy from Signature.
     * @return the reference which corresponds to this strategy from the signature document.
     */
    Reference getMatchedReference();
}
