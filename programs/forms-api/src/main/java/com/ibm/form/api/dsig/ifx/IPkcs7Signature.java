package com.ibm.form.api.dsig.ifx;

import com.ibm.form.api.dsig.XmlSignatureException;

import java.security.cert.X509Certificate;

/**
 * Signing operations that produce PKCS7 output from a digest computed over an XForms signature.
 */
public interface IPkcs7Signature {
	/**
	 * Returns an encrypted digest for the raw signature.
	 * 
	 * @param digest - the digest value from digest method
	 * @return the encrypted signature value
	 */
	byte[] getEncryptedDigest(byte[] digest) throws XmlSignatureException;

	/**
	 * Returns a PKCS7 signature for this signature. Both single and multi-signer signatures are supported.
	 * 
	 * @param digestAlgorithm - the digest method URI from Xform signature's SignedInfo
	 * @param signatureMethod - the signature method URI
	 * @param signatureValue - the signature in bytes. If we are creating an enveloping signature with one signer, the
	 *        signature is just the encrypted digest. If it is a multi-signer enveloping signature, the signature should
	 *        be the PKCS7 signature value with the last signer.
	 * @param certs - the certificates from the last signer
	 * @return the PKCS7 signature
	 * @exception XmlSignatureException
	 */
	byte[] createPkcs7Signature(String digestAlgorithm, String signatureMethod, byte[] signatureValue,
			X509Certificate[] certs) throws XmlSignatureException;
}
