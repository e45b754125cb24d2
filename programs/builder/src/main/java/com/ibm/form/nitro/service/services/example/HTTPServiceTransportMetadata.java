package com.ibm.form.nitro.service.services.example;

import com.ibm.form.nitro.service.services.IServiceTransportMetadata;

import java.util.HashSet;
import java.util.Set;

/**
 * Service Transport meta-data implementation Note: This sample transport is created for demo purpose only. It therefore contains static information supplied by developer. Real life transport
 * adaptors should provide dynamic meta-data by placing it in configuration files or other suitable persistence system.
 */
class HTTPServiceTransportMetadata implements IServiceTransportMetadata {
	/**
	 * Created on the first call to getInstance and then shared by every caller of this transport.
	 */
	private static HTTPServiceTransportMetadata mInstance = null;

	/**
	 * @return a HTTPServiceTransportMetadata singleton instance
	 */
	public static HTTPServiceTransportMetadata getInstance() {
		if (mInstance == null)
			mInstance = new HTTPServiceTransportMetadata();
		return mInstance;
	}

	private Set<String> mAllowableCredentialProviderIds = null;

	private HTTPServiceTransportMetadata() {
		mAllowableCredentialProviderIds = new HashSet<String>();
		// "basic" is the only credential provider id this transport accepts.
		mAllowableCredentialProviderIds.add("basic");
	}

	/**
	 * @return the ids of the credential providers this transport accepts
	 */
	public Set<String> getAllowableCredentialsProviderIds() {
		return mAllowableCredentialProviderIds;
	}
}
