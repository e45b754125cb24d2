/*
 * Supplies the key for HMAC core signature verification: the base template verifies against
 * whatever key the SignatureContext already holds, with no lookup or conversion.
 */
package com.ibm.form.api.dsig.internal.provider.apache.verify;

import com.ibm.form.api.dsig.XmlSignatureException;
import com.ibm.form.api.dsig.internal.SignatureContext;

import java.security.Key;

public final class HmacCoreXmlSignatureVerification extends AbstractSignatureVerifyStrategy{
	/**
	 * @see com.ibm.form.api.dsig.internal.provider.apache.verify.AbstractSignatureVerifyStrategy#getVerficationKey(com.ibm.form.api.dsig.internal.SignatureContext)
	 */
	@Override
	protected Key getVerficationKey(final SignatureContext context) throws XmlSignatureException {
		return context.getKey();
	}
}
