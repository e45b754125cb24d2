package com.ibm.form.api.dsig;

/**
 * Interface to implement for providing Digital Signatures support for forms.
 * 
 * This interface combines two-phase signing ({@link ITwoPhaseSigning}) along with notarization services, and
 * adds support for creating, deleting and verifying signatures. 
 * 
 */
public interface IDsigService extends ITwoPhaseSigning, INotarizationService {
	/**
	 * Create a digital signature on the form using all the form fields.
	 * 
	 * @param descriptor The signature descriptor object that describes the signature to be created.
	 * @param keyFactory The key factory object that will be used for generating keys and populating the KeyInfo with
	 * certificate data.
	 * 
	 * @return the signature as bytes.
	 * 
	 * @throws XmlSignatureException if there's an internal failure adding the signature.
	 */
	byte[] signForm(ISignatureDescriptor descriptor, IKeyFactory keyFactory) throws XmlSignatureException;

	/**
	 * Verifies that a digital signature on a form is still valid.
	 * 
	 * @param descriptor the signature descriptor whose signature will be verified.
	 * @param keyFactory the key factory object used for generating a verification key.
	 * 
	 * @return a verify result object that contains information about the verification.
	 * 
	 * @throws XmlSignatureException If an internal error occurs in performing the operation.
	 */
	VerifyResult verifySignature(ISignatureDescriptor descriptor, IKeyFactory keyFactory) throws XmlSignatureException;

	/**
	 * Deletes a digital signature on the form.
	 * 
	 * @param descriptor the signature descriptor whose signature will be removed from the form.
	 * 
	 * @throws XmlSignatureException If an internal error occurs in performing the operation.
	 */
	void deleteSignature(ISignatureDescriptor descriptor) throws XmlSignatureException;

	/**
	 * Dereference the signature into a string.
	 * 
	 * @param descriptor the signature descriptor object of the signature to be dereferenced
	 * @param derefSignatureDescriptor true to dereference the signature descriptor also, otherwise
	 *        only dereference the references of the SignedInfo node
	 *        
	 * @return the XML string containing the dereferenced signature
	 *
	 * @throws XmlSignatureException If an internal error occurs in performing the operation
	 */
	String dereferenceSignature(ISignatureDescriptor descriptor, boolean derefSignatureDescriptor) throws XmlSignatureException;
}
