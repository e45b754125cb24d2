/*
 * Unchecked counterpart of ServiceException with the same constructors. It can keep the
 * LocalizedString it was built from, and its message is that string's toString() or, when bindings
 * are given, the result of LocalizedStringFormat.bind.
 */
package com.ibm.form.nitro.service.services;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;

/**
 * General NITRO service runtime exception
 */
public class ServiceRuntimeException extends RuntimeException {

	private static final long serialVersionUID = -7944277954717480129L;
	
	/**
	 * Only the LocalizedString constructors set this, so getLocalizedString returns null for
	 * instances built from a plain string or only a cause.
	 */
	private LocalizedString mLocalizedString;

	public ServiceRuntimeException() {
	}

	public ServiceRuntimeException(Throwable pCause) {
		super(pCause);
	}

	public ServiceRuntimeException(String pMessage) {
		super(pMessage);
	}
	
	public ServiceRuntimeException(LocalizedString pLocalizedMessage) {
		super(pLocalizedMessage.toString());
		mLocalizedString = pLocalizedMessage;
	}
	
	public ServiceRuntimeException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}
	
	public ServiceRuntimeException(LocalizedString pLocalizedMessage, Throwable pCause) {
		super(pLocalizedMessage.toString(), pCause);
		mLocalizedString = pLocalizedMessage;
	}
	
	public ServiceRuntimeException(String pMessage, Object[] pMessageBindings) {
		// Only the formatted message is kept; the raw pattern and the bindings are not retained.
		super(LocalizedStringFormat.bind(pMessage, pMessageBindings));
	}
	
	public ServiceRuntimeException(LocalizedString pLocalizedMessage, Object[] pMessageBindings) {
		super(LocalizedStringFormat.bind(pLocalizedMessage, pMessageBindings));
		mLocalizedString = pLocalizedMessage;
	}
	
	public LocalizedString getLocalizedString() {
		return mLocalizedString;
	}
}
