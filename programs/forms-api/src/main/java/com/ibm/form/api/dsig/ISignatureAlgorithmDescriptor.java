package com.ibm.form.api.dsig;

/**
 * Describes the XML signature algorithm to be used for generating and validating a signature. This
 * interface is read only.
 * 
 */
public interface ISignatureAlgorithmDescriptor {
	/**
	 * The XML digital signature algorithm URI.
	 * 
	 * @return the digital signature algorithm.
	 */
	String getSignatureAlgorithm();

	/**
	 * The XML digest algorithm URI.
	 * 
	 * @return the digest algorithm.
	 */
	String getMessageDigestAlgorithm();

	/**
	 * Nothing in this interface requires exactly one of this and isHmacSignature to return true.
	 */
	boolean isPkiSignature();

	boolean isHmacSignature();
}
