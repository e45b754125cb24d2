/*
 * Collects a credentials provider id and string properties through fluent setters, then produces a
 * ServiceCredentialsConfigurationImpl. The builder hands over its own property map rather than a
 * copy, so later setProperty calls on the same builder also show up in configurations it has
 * already produced.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfigurationBuilder;
import com.ibm.form.nitro.service.services.ServiceRuntimeException;
import com.ibm.form.nitro.service.services.impl.nl.Messages;

import java.util.HashMap;
import java.util.Map;

public class ServiceCredentialsConfigurationBuilderImpl implements IServiceCredentialsConfigurationBuilder {
	
	private String mId = null;
	private Map<String, String> mProperties = new HashMap<String, String> ();
	
	public IServiceCredentialsConfiguration getServiceCredentialsConfiguration() {
		return new ServiceCredentialsConfigurationImpl(mId, mProperties);
	}

	public IServiceCredentialsConfigurationBuilder setProviderId(String pId) {
		mId = pId;
		return this;
	}

	public IServiceCredentialsConfigurationBuilder setProperty(
			String pKey, String pValue) 
	{
		// A null or empty key is rejected with an unchecked exception. Null values are accepted,
		// and a repeated key overwrites the earlier value.
		if(pKey == null || "".equals(pKey)) //$NON-NLS-1$
		{
			throw new ServiceRuntimeException(Messages.ServiceCredentialsConfigurationBuilder_CLFNI1790E_PropertyMustHaveKey);
		}
		else
		{
			mProperties.put(pKey, pValue);
		}
		
		return this;
	}

}
