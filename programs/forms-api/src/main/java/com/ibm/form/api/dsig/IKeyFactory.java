package com.ibm.form.api.dsig;

import java.security.InvalidParameterException;
import java.security.Key;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.List;

/**
 * The service for generating cryptographic keys or for returning Key Info objects.
 * 
 */
public interface IKeyFactory {
	/**
	 * A mutable holder with public fields and no constructor. Both fields stay null until the key
	 * factory assigns them, and the list is kept by reference.
	 */
	public static class KeyInfo {
		public String singerName;
		public List<Certificate> certificateChain;
	}

	/**
	 * Generate a cryptographic key.
	 * 
	 * @return the cryptographic key.
	 * 
	 * @throws InvalidParameterException if an error occurred generating the key.
	 */
	Key generateKey() throws InvalidParameterException;

	/**
	 * Return the signer name and Certificates that will be added to the Key Info
	 * for a digital signature.
	 * 
	 * @return the signer name and the certificates.
	 * 
	 * @throws CertificateException if an error occurred getting or converting the certificate data.
	 */
 	KeyInfo getKeyInfo() throws CertificateException; 
}
