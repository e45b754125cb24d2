/*
 * Checked service exception that also carries a location string, set by every constructor, and an
 * optional service configuration id that can be set after construction. Each constructor mirrors a
 * ServiceException constructor and passes the message, cause or bindings on to it.
 */
package com.ibm.form.nitro.service.services;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;

public class ServiceAuthenticationException extends ServiceException {

	private static final long serialVersionUID = -7944277954717480129L;
	
	/**
	 * Holds the constructor's location argument and is never reassigned after construction.
	 */
	private String mLocation = null;
	
	/**
	 * Stays null until setServiceConfigurationId is called, because no constructor sets it.
	 */
	private String mServiceConfigurationId = null;
	
	/**
	 * Calls the no-argument superclass constructor, so the message, cause and localized string are
	 * all null.
	 */
	public ServiceAuthenticationException(String pLocation) {
		mLocation = pLocation;
	}

	public ServiceAuthenticationException(Throwable pCause, String pLocation) {
		super(pCause);
		mLocation = pLocation;
	}

	public ServiceAuthenticationException(String pMessage, String pLocation) {
		super(pMessage);
		mLocation = pLocation;
	}
	
	public ServiceAuthenticationException(LocalizedString pLocalizedMessage, String pLocation) {
		super(pLocalizedMessage);
		mLocation = pLocation;
	}
	
	public ServiceAuthenticationException(String pMessage, Throwable pCause, String pLocation) {
		super(pMessage, pCause);
		mLocation = pLocation;
	}
	
	public ServiceAuthenticationException(LocalizedString pLocalizedMessage, Throwable pCause, String pLocation) {
		super(pLocalizedMessage, pCause);
		mLocation = pLocation;
	}
	
	public ServiceAuthenticationException(String pMessage, Object[] pMessageBindings, String pLocation) {
		super(pMessage, pMessageBindings);
		mLocation = pLocation;
	}
	
	public ServiceAuthenticationException(LocalizedString pLocalizedMessage, Object[] pMessageBindings, String pLocation) {
		super(pLocalizedMessage, pMessageBindings);
		mLocation = pLocation;
	}

	public String getLocation() {
		return mLocation;
	}

	public String getServiceConfigurationId() {
		return mServiceConfigurationId;
	}

	public void setServiceConfigurationId(String pServiceConfigurationId) {
		mServiceConfigurationId = pServiceConfigurationId;
	}
}
