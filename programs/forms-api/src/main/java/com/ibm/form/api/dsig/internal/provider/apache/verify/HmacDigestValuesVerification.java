/*
 * Checks only the digest values of an HMAC-signed form and not the signature value, so no key is
 * involved. It overrides the inherited verify outright instead of going through the template. Its
 * getVerficationKey returns null, and this class's own verify never calls it.
 */
package com.ibm.form.api.dsig.internal.provider.apache.verify;

import com.ibm.form.api.dsig.VerifyResult;
import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.internal.SignatureContext;
import com.ibm.form.api.dsig.internal.provider.apache.ApacheXmlSecurityProvider;
import com.ibm.form.api.dsig.internal.provider.apache.ApacheXmlSignature;

import java.security.Key;

import org.apache.xml.security.exceptions.XMLSecurityException;

public final class HmacDigestValuesVerification extends AbstractSignatureVerifyStrategy{

	/**
	 * @return null since hmac digest verification does not need a key
	 * @see com.ibm.form.api.dsig.internal.provider.apache.verify.AbstractSignatureVerifyStrategy#getVerficationKey(com.ibm.form.api.dsig.internal.SignatureContext)
	 */
	@Override
	protected Key getVerficationKey(SignatureContext context) throws XmlSignatureException {
		return null;
	}
	
	@Override
	public VerifyResult verify(SignatureContext context) throws XmlSignatureException {
		try {
			ApacheXmlSignature apacheXmlSignature = ApacheXmlSecurityProvider.createApacheXmlSignature(context.getXfdlFormSignature());
			// Unlike the base template, no key is fetched or passed here. A digest mismatch comes
			// back as an invalid VerifyResult, and library errors are wrapped the same way as in
			// the base class.
			boolean verified = apacheXmlSignature.verifyDigestValues();
			return new VerifyResult(verified);
		} catch (XMLSecurityException e) {
			throw new XmlSignatureException(e);
		}
	}
}
