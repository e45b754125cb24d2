/*
 * Declares a factory that builds an Apache XML Security signing interceptor for a named provider.
 */
package com.ibm.form.api.dsig.internal.provider.apache;

import org.apache.xml.security.utils.SignatureElementProxy;

public interface ISigningIntercepterFactory
{
	/**
	 * @param signatureProviderName
	 * @return
	 */
	public SignatureElementProxy.SigningIntercepter create(String signatureProviderName);
}
