/*
 * Chooses the key for PKI core signature checks: the public key of the first certificate attached
 * to the form signature, or the SignatureContext's key when the signature carries no certificate.
 * The base template then verifies with whichever key is chosen.
 */
package com.ibm.form.api.dsig.internal.provider.apache.verify;

import com.ibm.form.api.dsig.XfdlFormSignature;
import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.internal.SignatureContext;

import java.security.Key;
import java.security.cert.X509Certificate;

public final class PkiCoreXmlSignatureVerification extends AbstractSignatureVerifyStrategy{
	/**
	 * Uses the public key of the first signing certificate, otherwise the context key.
	 * @see com.ibm.form.api.dsig.internal.provider.apache.verify.AbstractSignatureVerifyStrategy#getVerficationKey(com.ibm.form.api.dsig.internal.SignatureContext)
	 */
	@Override
	protected Key getVerficationKey(final SignatureContext context) throws XmlSignatureException {
		final XfdlFormSignature modelSignature = context.getXfdlFormSignature();
		final X509Certificate[] certs = modelSignature.getSigningCertificates();
		// With one or more certificates, only the first one's public key is used and the context
		// key is ignored. With an empty array, the context key is returned.
		if (certs.length > 0){
			return certs[0].getPublicKey();
		}
		return context.getKey();
	}	
}
