package com.ibm.form.api.dsig.internal.provider;

import com.ibm.form.api.dsig.internal.SignatureContext;

/**
 * The Abstract Jce Sign Support Selector class
 * 
 * This implements Chain of Responsibility pattern to
 * select Sign Support implementations.
 */
public abstract class AbstractJceProviderSelector {

	protected AbstractJceProviderSelector next;

	/**
	 * Returns this selector rather than the new link, so calling setNext again on the result
	 * replaces this selector's successor instead of extending the chain.
	 */
	public final AbstractJceProviderSelector setNext(AbstractJceProviderSelector selector) {
		next = selector;
		return this;
	}

	public final String getJceProvider(SignatureContext context) {
		String provider = selectProvider(context);
		// The first non-null answer wins. Null from the last link means no provider is chosen.
		if (provider == null && next != null) {
			provider = next.getJceProvider(context);
		}
		return provider;
	}

	/**
	 * The method to be implemented by subclasses.
	 */
	protected abstract String selectProvider(SignatureContext context);
	
}
