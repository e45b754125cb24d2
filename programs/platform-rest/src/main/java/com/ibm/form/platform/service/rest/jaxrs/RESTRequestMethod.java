package com.ibm.form.platform.service.rest.jaxrs;

/**
 * HTTP request method types.
 * 
 */
public enum RESTRequestMethod {
	/**
	 * Each constant's name() equals the HTTP method token, for example "GET".
	 */
	GET, PUT, POST, DELETE, HEAD, OPTIONS
}
