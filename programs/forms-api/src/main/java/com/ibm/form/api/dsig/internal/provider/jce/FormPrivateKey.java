/*
 * Private key that holds no key material, only an ISignSupport helper.
 * FormSignatureSpi.engineInitSign accepts only this key type and signs through its helper.
 */
package com.ibm.form.api.dsig.internal.provider.jce;

import java.security.PrivateKey;

public final class FormPrivateKey extends AbstractFormKey implements PrivateKey {
	private static final long serialVersionUID = -6199123294898734328L;	
	private final ISignSupport signSupport;
	
	public FormPrivateKey(ISignSupport signingSupport) {
		this.signSupport = signingSupport;
	}
	
	/**
	 * @return the signSupport
	 */
	public ISignSupport getSignSupport() {
		return signSupport;
	}
}
