/*
 * Outcome of running a service. It always has a status code and, depending on the constructor, a
 * diagnostic, an error code with client error text, a localized client error, or response bytes
 * with headers. Only the parameter map is created lazily and can be filled after construction.
 */
package com.ibm.form.nitro.service.services;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;

import java.util.HashMap;
import java.util.Map;

public class ServiceResult {

	/**
	 * The default of 0 never survives, because every constructor assigns this from its first
	 * argument.
	 */
	private int mStatusCode = 0;
	private String mDiagnostic = null;
	private String mErrorCode = null;
	private String mClientErrorText = null;
	private byte[] mBytes = null;
	/**
	 * Stays null unless one of the byte-array constructors is used.
	 */
	private Map<String, String> mResponseHeaders;
	private Map<String, Object> mParameters;

	
	private LocalizedString mClientError = null;

	public ServiceResult(int pStatusCode) {
		mStatusCode  = pStatusCode;
	}
	
	public ServiceResult(int pStatusCode, String pDiagnostic) {
		mStatusCode  = pStatusCode;
		mDiagnostic  = pDiagnostic;		
	}
	
	public ServiceResult(int pStatusCode, String pDiagnostic, String pErrorCode, String pClientErrorText) {
		mStatusCode  = pStatusCode;
		mDiagnostic  = pDiagnostic;
		mErrorCode = pErrorCode;
		mClientErrorText = pClientErrorText;
	}
	
	public ServiceResult(int pStatusCode, LocalizedString pClientError) {
		mStatusCode  = pStatusCode;
		mClientError = pClientError;		
	}
	
	public ServiceResult(int pStatusCode, byte[] pBytes, Map<String, String> pResposeHeaders) {
		// Passes a null diagnostic, so this constructor, like the next, leaves the error code and
		// client error fields null.
		this(pStatusCode, null, pBytes, pResposeHeaders);
	}
	
	public ServiceResult(int pStatusCode, String pDiagnostic, byte[] pBytes, Map<String, String> pResposeHeaders) {
		mStatusCode       = pStatusCode;
		mDiagnostic       = pDiagnostic;
		mBytes            = pBytes;
		mResponseHeaders = pResposeHeaders;
	}
	
	public int getStatusCode() {
		return mStatusCode;
	}

	public String getDiagnostic() {
		return mDiagnostic;
	}
	
	public String getErrorCode() {
		return mErrorCode;
	}

	public LocalizedString getClientError() {
		return mClientError;
	}
	
	public String getClientErrorText() {
		return mClientErrorText;
	}
	
	public byte[] getBytes() {
		return mBytes;
	}

	public Map<String, String> getResponseHeaders() {
		return mResponseHeaders;
	}
	
	/**
	 * @return The parameters for returned bindings to the service, created on first access
	 */
	public Map<String, Object> getParameters() {
		// Created on the first call so that callers can put returned binding values into it; later
		// calls return the same map.
		if(mParameters == null) {
			mParameters = new HashMap<String, Object>();
		}
		return mParameters;
	}
}
