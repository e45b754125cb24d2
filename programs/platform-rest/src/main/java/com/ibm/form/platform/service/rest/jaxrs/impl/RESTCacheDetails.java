package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.javax.ws.rs.core.CacheControl;
import com.ibm.javax.ws.rs.core.MultivaluedMap;

import java.io.ByteArrayOutputStream;
import java.util.Date;

/**
 * Holds details about Cache-Control directives and response related to a client request for a REST resource. The
 * request may be filled by a cached response or a fresh response.
 */
public class RESTCacheDetails {
	/**
	 * Starts true, so a request is processed unless this is cleared.
	 */
	public boolean processRequest = true;

	public MultivaluedMap<String, Object> cacheHeaders;

	public ByteArrayOutputStream cacheStream;

	public String varyInfoCacheKey;

	/**
	 * Milliseconds since the epoch, fixed when this object is created.
	 */
	public final long requestTime = new Date().getTime();
	
	public String surrogateDevice;
	
	public CacheControl requestCacheControl; 
	
	public boolean isProcessRequest() {
		return processRequest;
	}
	
}
