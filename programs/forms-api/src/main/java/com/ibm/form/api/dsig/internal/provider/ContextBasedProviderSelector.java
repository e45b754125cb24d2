package com.ibm.form.api.dsig.internal.provider;

import com.ibm.form.api.dsig.internal.LogService;
import com.ibm.form.api.dsig.internal.SignatureContext;
import com.ibm.form.api.dsig.internal.provider.jce.FormPrivateKey;

import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * The Context Based Jce Sign Support Selection class
 * 
 * This selects Sign Support implementation name based
 * on key in the signature context.
 */
public class ContextBasedProviderSelector extends AbstractJceProviderSelector {

	private final LogService log = LogService.willLog(getClass());
		
	/**
	 * A null key, or a key that is neither private nor public, yields null and leaves the choice
	 * to the next selector.
	 */
	protected String selectProvider(SignatureContext context) {
		String selectedProvider = null;
		Key key = context.getKey();
		if (key instanceof PrivateKey) {
			selectedProvider = chooseSigningJceProvider(key);
		} else if (key instanceof PublicKey) {
			selectedProvider = chooseVerifyingJceProvider(key);
		}
		log.debug("The following jce proivder is selected: " + selectedProvider);
		return selectedProvider;
	}

	/**
	 * Only a FormPrivateKey whose engine name equals one of the two provider names maps to a
	 * provider. These names are the ones the providers register under with Security.
	 */
	protected String chooseSigningJceProvider(Key signingKey) {
		if (signingKey instanceof FormPrivateKey) {
			String engineName = ((FormPrivateKey) signingKey).getSignSupport().getEngineName();
			if (CryptoApiProvider.NAME.equals(engineName)) {
				return CryptoApiProvider.NAME;
			} else if (NetscapeProvider.NAME.equals(engineName)) {
				return NetscapeProvider.NAME;
			}
		}
		return null;
	}

	/**
	 * Always null, so verification falls through to the next selector or to the default JCE
	 * lookup.
	 */
	protected String chooseVerifyingJceProvider(Key verificationKey) {
		// For now, we do not decide which provider is used for verifying signature based on key. 
		log.debug("Provider for verifying is selected as null.");
		return null;
	}

}
