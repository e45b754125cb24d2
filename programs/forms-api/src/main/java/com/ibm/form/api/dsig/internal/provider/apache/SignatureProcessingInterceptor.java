/*
 * Switches the JCE provider id that Apache XML Security uses between two phases of signing. Digest
 * values are computed with no provider id set, and the signature value is computed with the
 * provider given at construction. Because this setting is process-wide, the last hook that ran
 * decides the provider for any later lookups.
 */
package com.ibm.form.api.dsig.internal.provider.apache;

import org.apache.xml.security.algorithms.JCEMapper;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.utils.SignatureElementProxy;

public final class SignatureProcessingInterceptor implements SignatureElementProxy.SigningIntercepter
{
	private final String signatureProviderName;

	public SignatureProcessingInterceptor(String signatureProviderName)
	{
		this.signatureProviderName = signatureProviderName;
	}

	@Override
	public void preGenerateDigestValues(XMLSignature xmlSignature) throws XMLSecurityException
	{
		// Clearing the id means digest algorithms are not tied to the signing provider.
		JCEMapper.setProviderId(null);
	}

	@Override
	public void preGenerateSignature(XMLSignature xmlSignature) throws XMLSecurityException
	{
		JCEMapper.setProviderId(signatureProviderName);
	}
}
