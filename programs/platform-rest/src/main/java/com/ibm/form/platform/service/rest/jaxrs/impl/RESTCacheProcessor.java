package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.model.RESTRequestImpl;

import org.apache.commons.lang.NotImplementedException;

public class RESTCacheProcessor {
	/**
	 * Processes the cache headers of the request and then checks for a cache hit.
	 */
	public void process(RESTRequestImpl pRequest){
		processCacheHeaders(pRequest);
		// The returned RESTCacheResponse is not used, though any exception reaches the caller.
		checkForCacheHit(pRequest);
	}
	
	private RESTCacheResponse checkForCacheHit(RESTRequestImpl pRequest) {
		throw new NotImplementedException();
	}


	private void processCacheHeaders(RESTRequestImpl pRequest){
		//TODO: implement
	}
	
	
}
