/*
 * Holds a credentials provider id and its string properties, read through getters and compared by
 * value. Equality and hashing both use the provider id and the whole property map.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ServiceCredentialsConfigurationImpl implements IServiceCredentialsConfiguration {
	
	private String mProviderId;
	private Map<String, String> mProperties;
	
	public ServiceCredentialsConfigurationImpl(String pProviderId, Map<String, String> pProperties)
	{
		mProviderId = pProviderId;
		mProperties = pProperties;
		// A null map is replaced by an empty one, so the getters never have to check for null.
		if(mProperties == null)
		{
			mProperties = new HashMap<String, String>();
		}
	}
	
	public String getProviderId() {
		return mProviderId;
	}

	public String getProperty(String pKey) {
		return mProperties.get(pKey);
	}

	/**
	 * Returns the map's live key set rather than a copy.
	 */
	public Set<String> getPropertyNames() {
		return mProperties.keySet();
	}

	@Override
	public int hashCode()
	{
		// Hashes the same two fields that equals compares, so equal objects always get equal hash
		// codes.
		HashCodeBuilder builder = new HashCodeBuilder(41,89);
		builder.append(mProviderId);
		builder.append(mProperties);
		return builder.toHashCode();
	}
	
	@Override
	public boolean equals(Object pOther) 
	{
		if(this == pOther)
		{
			return true;
		}
		if(pOther == null)
		{
			return false;
		}
		// Requires exactly the same class, so an instance of a subclass never equals an instance
		// of this class.
		if(pOther.getClass() != this.getClass())
		{
			return false;
		}
		
		EqualsBuilder builder = new EqualsBuilder();
		ServiceCredentialsConfigurationImpl rhs = (ServiceCredentialsConfigurationImpl) pOther;
		builder.append(mProviderId, rhs.mProviderId);
		builder.append(mProperties, rhs.mProperties);
		
		return builder.isEquals();
	}
	

}
