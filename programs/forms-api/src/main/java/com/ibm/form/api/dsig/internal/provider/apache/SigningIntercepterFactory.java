/*
 * Each create call returns a new SignatureProcessingInterceptor bound to the given provider name.
 */
package com.ibm.form.api.dsig.internal.provider.apache;

import org.apache.xml.security.utils.SignatureElementProxy;

public class SigningIntercepterFactory implements ISigningIntercepterFactory
{
	public SignatureElementProxy.SigningIntercepter create(String signatureProviderName)
	{
		return new SignatureProcessingInterceptor(signatureProviderName);
	}
}
