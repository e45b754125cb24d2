package com.ibm.form.api.dsig;

import org.w3c.dom.Node;

/**
 * This interface is used in cases where the signing of the XML document is performed
 * in two separate parts and where the initial part is done outside the JVM where the rest of
 * the signature processing occurs.
 * 
 */
public interface ITwoPhaseSigning {
	/**
	 * Gets the digest value to be signed as base64 encoded data.
	 * 
	 * @param descriptor The signature descriptor object that describes the signature to be created.
	 * @param signerInfo the name of the signer and certificate chain used for
	 * generating the signature.
	 * @param ocsp implementation-specific flag.
	 * @return the digested SignedInfo as base64 encoded data.
	 * 
	 * @throws XmlSignatureException If an error occurred creating the digest from the XML data.
	 */
	String getDigestedSignedInfoAsBase64(ISignatureDescriptor descriptor, IKeyFactory.KeyInfo signerInfo, boolean ocsp) throws XmlSignatureException;

	/**
	 * Updates the Signature element with the signature value.
	 * 
	 * @param descriptor The signature descriptor object that describes the signature to be created.
	 * @param signedDigest the signature as a byte array.
	 * @return the updated signature node.
	 * @throws XmlSignatureException if an error occurred updating the signature.
	 */
	Node updateSignature(ISignatureDescriptor descriptor, byte[] signedDigest) throws XmlSignatureException;
}
