/*
 * Exposes the ids of the credentials providers a transport accepts.
 */
package com.ibm.form.nitro.service.services;

import java.util.Set;

public interface IServiceTransportMetadata {

	public Set<String> getAllowableCredentialsProviderIds();
	
}
