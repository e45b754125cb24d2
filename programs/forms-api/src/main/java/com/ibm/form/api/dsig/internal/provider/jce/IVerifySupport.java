/*
 * Verifying side: initialise with the FormPublicKey, feed data, then judge the signature bytes. It
 * is Serializable because FormPublicKey holds it.
 */
package com.ibm.form.api.dsig.internal.provider.jce;

import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.PublicKey;
import java.security.SignatureException;

public interface IVerifySupport  extends Serializable {	
	void engineInitVerify(PublicKey publicKey) throws InvalidKeyException;
	void engineUpdate(byte[] buf, int off, int len) throws SignatureException;
	boolean engineVerify(byte[] sigBytes) throws SignatureException;
	void engineReset();
}
