package com.ibm.form.api.dsig;

/**
 * Interface to implement for providing notarization services.
 *
 */
public interface INotarizationService {
    /**
     * Execute the method of the first service and stop executing if successful.
     * Execute the next service only if the previous service failed.
     */
    int STRATEGY_ANY = 1;
    /**
     * The second service will be executed regardless of whether the first succeeds.
     */
    int STRATEGY_ALL = 2;

    /**
     * Call the configured notarization services.
     * 
     * @param descriptor the {@link ISignatureDescriptor} that describes the signature to be created.
     * @param keyFactory The key factory object that will be used for generating keys and populating the KeyInfo with
     * certificate data.
     *
     * @throws XmlSignatureException If configured notarization fails.
     */

    void notarizeSignature(ISignatureDescriptor descriptor, IKeyFactory keyFactory) throws XmlSignatureException;

    /**
     * Verifies that the notarization is still valid.
     *
     * @param descriptor the signature descriptor whose signature will be verified.
     *
     * @return true if the notarizations are valid.
     *
     * @throws XmlSignatureException if the notarizations could not be verified.
     */
    boolean verifyNotarizations(ISignatureDescriptor descriptor) throws XmlSignatureException;
}
