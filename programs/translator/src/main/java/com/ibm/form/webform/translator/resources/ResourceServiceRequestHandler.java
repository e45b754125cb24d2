package com.ibm.form.webform.translator.resources;

import com.ibm.form.webform.translator.config.TranslatorConfig;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ResourceServiceRequestHandler {
	
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;		
	
	public ResourceServiceRequestHandler(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
		this.response = response;	
	}
	
	public abstract void handle() throws IOException;
	
	/**
	 * @return Returns the request.
	 */
	public HttpServletRequest getRequest() {
		return request;
	}
	/**
	 * @return Returns the response.
	 */
	public HttpServletResponse getResponse() {
		return response;
	}
	/*
	 * Returns the expiry time for a resource served now, based on the configured cache time.
	 */
	public static long calculateExpiryDateFromNow(){
		return System.currentTimeMillis() + TranslatorConfig.getResourceCacheTime();
	}	
}
