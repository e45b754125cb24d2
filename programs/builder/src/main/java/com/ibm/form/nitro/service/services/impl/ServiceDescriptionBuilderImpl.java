/*
 * Builds ServiceDescriptionImpl instances from an id, a transport id, per-locale names and
 * descriptions, optional inbound and outbound bindings and an optional credentials configuration.
 * Names and descriptions given with a null locale sit under the null key until a default locale is
 * set or the description is built. Setting the default locale moves existing values to the new
 * locale and updates any bindings already attached. Child builders for parameters and bindings
 * receive the default locale as it stands when they are created. The parse methods skip the
 * setters entirely and delegate to ServiceDescriptionReader.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.services.IServiceBinding;
import com.ibm.form.nitro.service.services.IServiceBindingBuilder;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfigurationBuilder;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilder;
import com.ibm.form.nitro.service.services.IServiceParameterBuilder;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.ServiceVersion;
import com.ibm.form.nitro.service.services.impl.nl.Messages;

import java.io.Reader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Use the ServiceDescriptionBuilderImpl to create an immutable ServiceDescriptionImpl (per the builder pattern.)
 *
 */
public class ServiceDescriptionBuilderImpl implements IServiceDescriptionBuilder {
	
	/**
	 * Null until setDefaultLocale is called, and it may still be null when the description is
	 * built.
	 */
	Locale mDefaultLocale;
	String mTransportId = null;
	Map<Locale,String>mDescriptions = new HashMap<Locale,String>();
	Map<Locale,String>mNames = new HashMap<Locale,String>();
	String mId = null;
	ServiceBindingImpl mInbound = null;
	ServiceBindingImpl mOutbound = null;
	ServiceCredentialsConfigurationImpl mServiceCredentialsConfiguration;
	
	public ServiceDescriptionBuilderImpl() {
	}

	public IServiceDescriptionBuilder setDefaultLocale(Locale pDefaultLocale) {
		// Returns early when the locale is unchanged. When both the old and new locale are null,
		// neither check matches, and the steps below just move values from the null key back to
		// the null key.
		if(null != pDefaultLocale && pDefaultLocale.equals(mDefaultLocale)) {
			return this;
		}
		
		if(null != mDefaultLocale && mDefaultLocale.equals(pDefaultLocale)) {
			return this;
		}
		
		// Move the values stored under the old default locale to the new one
		String value = mNames.remove(mDefaultLocale);
		if(null != value) {
			// Example: with names {null: "Foo"}, calling setDefaultLocale(fr) leaves {fr: "Foo"}.
			// Calling setDefaultLocale(de) after that leaves {de: "Foo"}.
			mNames.put(pDefaultLocale, value);
		}
		
		value = mDescriptions.remove(mDefaultLocale);
		if(null != value) {
			mDescriptions.put(pDefaultLocale, value);
		}
		
		mDefaultLocale = pDefaultLocale;
		
		// Only bindings attached before this call are updated here. A binding attached later keeps
		// the locale it was built with.
		if(mInbound != null)
		{
			mInbound.setDefaultLocale(mDefaultLocale);
		}
		
		if(mOutbound != null)
		{
			mOutbound.setDefaultLocale(mDefaultLocale);
		}
		
		return this;
	}
	
	public IServiceDescriptionBuilder setDescription(Locale pLocale, String pDescription) {
		// Unlike names, null and blank descriptions are stored. A null locale stores the value
		// under the null key.
		mDescriptions.put(pLocale, pDescription);
		return this;
	}

	public IServiceDescriptionBuilder setTransportId(String pTransportId) {
		mTransportId = pTransportId;
		return this;
	}

	public IServiceDescriptionBuilder setName(Locale pLocale, String pName) {
		// Null or whitespace-only names are dropped, so any name already stored for that locale
		// stays.
		if(pName == null || "".equals(pName.trim())) //$NON-NLS-1$
		{
			// blank names are ignored
		}
		else
		{
			mNames.put(pLocale, pName);
		}
		
		return this;
	}

	public IServiceDescriptionBuilder setId(String pId) {
		mId = pId;
		return this;
	}
	
	public IServiceDescriptionBuilder setVersion(ServiceVersion pVersion) {
		// Versions cannot be set; every call throws.
		throw new UnsupportedOperationException();
	}
	
	public IServiceDescription getServiceDescription() throws ServiceException {
		// The id and transport id must be non-blank and at least one name must exist, otherwise a
		// checked ServiceException is thrown.
		if(mId == null || "".equals(mId.trim())|| mTransportId == null|| "".equals(mTransportId.trim()) || mNames.entrySet().size() == 0) { //$NON-NLS-1$
			throw new ServiceException(Messages.ServiceDescriptionBuilderImpl_CLFNI1756E_IdTransportIdAndNameAreRequired);
		}
		
		// The builder's name and description maps are passed without copying, and the
		// ServiceDescriptionImpl constructor rewrites their null-key entries.
		return new ServiceDescriptionImpl(mId, mDefaultLocale, mTransportId, mNames, mDescriptions, mServiceCredentialsConfiguration, mInbound, mOutbound);
	}
	
	public IServiceParameterBuilder newParameterBuilder() {
		// Uses the default locale current at this moment, so call setDefaultLocale first.
		return new ServiceParameterBuilderImpl(mDefaultLocale);
	}

	public IServiceDescription parse(Reader pReader) throws ServiceException {
		// A null reader yields null instead of an exception.
		if(pReader == null) {
			return null;
		}
		
		ServiceDescriptionReader reader = new ServiceDescriptionReader(pReader);
		IServiceDescription description =reader.read();
		
		return description;
	}

	public IServiceDescription parse(Reader pReader, String pBaseName,
			Class pClassLoader, Locale[] pLocales) throws ServiceException
	{
		if(pReader == null) {
			return null;
		}
		
		// This overload passes a Class to the reader along with the bundle base name and locales;
		// the next overload takes a ClassLoader instead.
		ServiceDescriptionReader reader = new ServiceDescriptionReader(pReader,pBaseName, pClassLoader, pLocales );
		IServiceDescription description =reader.read();
		
		return description;
	}

	public IServiceDescription parse(Reader pReader, String pBaseName,
			ClassLoader pClassLoader, Locale[] pLocales) throws ServiceException 
	{
		if(pReader == null) {
			return null;
		}
		
		ServiceDescriptionReader reader = new ServiceDescriptionReader(pReader,pBaseName, pClassLoader, pLocales );
		IServiceDescription description =reader.read();
		
		return description;
	}

	public IServiceBindingBuilder newBindingBuilder() {
		return new ServiceBindingBuilderImpl(mDefaultLocale);
	}

	public IServiceDescriptionBuilder setInbound(IServiceBinding pBinding) {
		// The cast accepts only ServiceBindingImpl, and any other IServiceBinding implementation
		// throws ClassCastException. Null is allowed, and the built description then substitutes
		// an empty binding.
		mInbound = (ServiceBindingImpl) pBinding;
		return this;
	}

	public IServiceDescriptionBuilder setOutbound(IServiceBinding pBinding) {
		mOutbound = (ServiceBindingImpl) pBinding;
		return this;
	}

	@Override
	public IServiceCredentialsConfigurationBuilder newServiceCredentialsConfigurationBuilder() {
		return new ServiceCredentialsConfigurationBuilderImpl();
	}

	@Override
	public IServiceDescriptionBuilder setServiceCredentialsConfiguration(IServiceCredentialsConfiguration pServiceCredentialsConfiguration) {
		// The same cast restriction applies: only ServiceCredentialsConfigurationImpl or null is
		// accepted.
		mServiceCredentialsConfiguration = (ServiceCredentialsConfigurationImpl) pServiceCredentialsConfiguration;
		return this;
	}
}
