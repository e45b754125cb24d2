/*
 * Template for verification through the Apache XML security library. verify wraps the context's
 * form signature in an ApacheXmlSignature and checks it against a key that each subclass supplies
 * through getVerficationKey. It returns the boolean outcome as a VerifyResult. Library
 * XMLSecurityException failures are rethrown as XmlSignatureException, so callers deal with a
 * single checked exception type.
 */
package com.ibm.form.api.dsig.internal.provider.apache.verify;

import com.ibm.form.api.dsig.VerifyResult;
import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.internal.ISignatureVerifyStrategy;
import com.ibm.form.api.dsig.internal.SignatureContext;
import com.ibm.form.api.dsig.internal.provider.apache.ApacheXmlSecurityProvider;
import com.ibm.form.api.dsig.internal.provider.apache.ApacheXmlSignature;

import java.security.Key;

import org.apache.xml.security.exceptions.XMLSecurityException;

public abstract class AbstractSignatureVerifyStrategy implements ISignatureVerifyStrategy{
	public VerifyResult verify(SignatureContext context) throws XmlSignatureException {
		try {
			ApacheXmlSignature apacheXmlSignature = ApacheXmlSecurityProvider.createApacheXmlSignature(context.getXfdlFormSignature());
			boolean verified = apacheXmlSignature.verify(getVerficationKey(context));
			// A signature that fails to check is reported as an invalid VerifyResult, not as an
			// exception.
			return new VerifyResult(verified);
		} catch (XMLSecurityException e) {
			throw new XmlSignatureException(e);
		}
	}

	/**
	 * Returns the key used to verify the signature.
	 */
	protected abstract Key getVerficationKey(SignatureContext context) throws XmlSignatureException;
}
