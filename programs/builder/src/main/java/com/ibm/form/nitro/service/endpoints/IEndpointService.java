package com.ibm.form.nitro.service.endpoints;

import com.ibm.form.nitro.service.url.IKnownEndpoint;

import java.net.URI;
import java.util.Collection;
import java.util.Map;

/**
 * Lookup of known REST endpoints, either as a prefix map for a request URI and environment, or by
 * name and version.
 */
public interface IEndpointService {

	/** known REST API endpoints with the key being the endpoint URL prefix for the same type of endpoints based on versions.
	 * @param pRequestURI the request URI
	 * @param pEnvName host environment name. See RESTEnvironmentEnum
	 * @return a Map of string binding URL prefix to string binding endpoint.
	 */
	public Map<String, String> getEndpointMap(URI pRequestURI, String pEnvName);

	/** returns the endpoint with the specified name and the specified version.
	 * @param pEndpointName 
	 * @param pVersion
	 * @return the endpoint with this name and version
	 */
	public IKnownEndpoint getEndpoint(String pEndpointName, String pVersion);

	public Collection<IKnownEndpoint> getLatestEndpoints();

}
