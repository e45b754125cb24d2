/*
 * Contract for a transport that runs a described service for a user, with credentials and
 * parameters, and returns a ServiceResult; it also exposes an id, sample descriptions and its
 * metadata.
 */
package com.ibm.form.nitro.service.services;

import com.ibm.form.nitro.service.model.IUser;

import java.util.Collection;
import java.util.Map;

public interface IServiceTransport {

	public String getId();

	public ServiceResult run(final IServiceDescription serviceDescription, final IServiceCredentialsProvider pServiceCredentialsProvider, final IUser user,  final Map<String, Object> parameters);
	
	/**
	 * Implementations that have no use for extra data need not override this; the default drops
	 * extraData and calls the four-argument run.
	 */
	public default ServiceResult run(final IServiceDescription serviceDescription, final IServiceCredentialsProvider pServiceCredentialsProvider, final IUser user, 
			final Map<String, Object> parameters, final Map <String, Object> extraData ) {
		return run(serviceDescription, pServiceCredentialsProvider, user, parameters);
	}

	public Collection<IServiceDescription> getSampleServiceDescriptions();
	
	public IServiceTransportMetadata getMetadata();
}
