/*
 * Public counterpart that carries an IVerifySupport helper. FormSignatureSpi.engineInitVerify
 * extracts that helper and delegates verification to it.
 */
package com.ibm.form.api.dsig.internal.provider.jce;

import java.security.PublicKey;

public final class FormPublicKey extends AbstractFormKey implements PublicKey {
	private static final long serialVersionUID = -6660343782964154820L;
	private final IVerifySupport verifySupport;
	
	public FormPublicKey(IVerifySupport verifySupport) {
		this.verifySupport = verifySupport;
	}
	
	public IVerifySupport getVerifySupport() {
		return verifySupport;
	}
}
