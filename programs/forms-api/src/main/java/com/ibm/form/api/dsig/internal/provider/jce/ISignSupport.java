/*
 * Signing side of the contract FormSignatureSpi delegates to: initialise with the FormPrivateKey,
 * feed data, then sign. It is Serializable because a Key holds it.
 */
package com.ibm.form.api.dsig.internal.provider.jce;

import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.SignatureException;

public interface ISignSupport extends Serializable {	
	void engineInitSign(PrivateKey privateKey) throws InvalidKeyException;
	void engineUpdate(byte[] buf, int off, int len) throws SignatureException;
	byte[] engineSign() throws SignatureException;
	void engineReset();
	
	/**
	 * @return the full qualified engine name, e.g. Signature.SHA1WithRSA
	 */
	String getEngineName();
}
