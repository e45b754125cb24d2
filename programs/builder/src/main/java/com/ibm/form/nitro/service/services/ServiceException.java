/*
 * Checked exception for service failures that can keep the LocalizedString it was built from. The
 * message passed to Exception is that string's toString() or, when bindings are given, the result
 * of LocalizedStringFormat.bind.
 */
package com.ibm.form.nitro.service.services;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;

public class ServiceException extends Exception {

	private static final long serialVersionUID = -7944277954717480129L;
	
	/**
	 * Null for the constructors that take a plain string or only a cause; every LocalizedString
	 * constructor sets it.
	 */
	private LocalizedString mLocalizedString;

	public ServiceException() {
	}

	public ServiceException(Throwable pCause) {
		super(pCause);
	}

	public ServiceException(String pMessage) {
		super(pMessage);
	}
	
	public ServiceException(LocalizedString pLocalizedMessage) {
		// A null pLocalizedMessage throws NullPointerException here, before the field is set.
		super(pLocalizedMessage.toString());
		mLocalizedString = pLocalizedMessage;
	}
	
	public ServiceException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}
	
	public ServiceException(LocalizedString pLocalizedMessage, Throwable pCause) {
		super(pLocalizedMessage.toString(), pCause);
		mLocalizedString = pLocalizedMessage;
	}
	
	public ServiceException(String pMessage, Object[] pMessageBindings) {
		super(LocalizedStringFormat.bind(pMessage, pMessageBindings));
	}
	
	public ServiceException(LocalizedString pLocalizedMessage, Object[] pMessageBindings) {
		super(LocalizedStringFormat.bind(pLocalizedMessage, pMessageBindings));
		mLocalizedString = pLocalizedMessage;
	}
	
	public LocalizedString getLocalizedString() {
		return mLocalizedString;
	}
}
