/*
 * Represents a service description built by ServiceDescriptionBuilderImpl: id, transport id,
 * localized names and descriptions, bindings and an optional credentials configuration. The
 * constructor resolves the default locale, falling back to English, moves null-locale entries onto
 * it, and rejects maps that have entries but none for the default locale. The maps are then
 * wrapped read-only, and missing bindings are replaced by empty ones. Name and description lookups
 * apply the same locale fallback.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.services.IServiceBinding;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.ServiceRuntimeException;
import com.ibm.form.nitro.service.services.executor.LocalizedMap;
import com.ibm.form.nitro.service.services.impl.nl.Messages;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * The immutable implementation
 * of the {@link IServiceDescription}.
 * To create instances use the {@link ServiceDescriptionBuilderImpl}
 *
 */
public class ServiceDescriptionImpl implements IServiceDescription {
	
	/**
	 * This is the fallback locale whenever no default locale was given.
	 */
	public static final Locale DEFAULT_LOCALE = new Locale("en"); //$NON-NLS-1$
	
	private String mId;
	private Locale mDefaultLocale;
	private String mTransportId;
	private Map<Locale,String> mNames; 
	private Map<Locale,String> mDescriptions;
	private ServiceCredentialsConfigurationImpl mServiceCredentialsConfiguration;
	private ServiceBindingImpl mInbound;
	private ServiceBindingImpl mOutbound;
	
	/**
	 * The constructor is package-private so that instances come from the builder, which has
	 * already checked the id, the transport id and that at least one name exists.
	 */
	ServiceDescriptionImpl(String pId, 
								  Locale pDefaultLocale, 
			                      String pTransportId, 
			                      Map<Locale,String> pNames,
			                      Map<Locale, String> pDescriptions,
			                      ServiceCredentialsConfigurationImpl pServiceCredentialsConfiguration,
			                      ServiceBindingImpl pInbound,
			                      ServiceBindingImpl pOutbound) {
		
		Locale useLocale = (null == pDefaultLocale) ? DEFAULT_LOCALE : pDefaultLocale;
		
		// Move any value stored under the null key to the default locale
		String value = pNames.remove(null);
		if(null != value) {
			pNames.put(useLocale, value);
		}
		
		value = pDescriptions.remove(null);
		if(null != value) {
			pDescriptions.put(useLocale, value);
		}
		
		// If there are any names, one must exist for the default locale. For example, names {fr:
		// "X"} with default "en" throws.
		if(0 != pNames.size() && null == pNames.get(useLocale)) {
			throw new ServiceRuntimeException(Messages.ServicesEngine_CLFNI1758E_NameNotDefinedForDefaultLocale);
		}
		
		// Descriptions may be empty altogether, but if any exist, one must be for the default
		// locale.
		if(0 != pDescriptions.size() && null == pDescriptions.get(useLocale)) {
			throw new ServiceRuntimeException(Messages.ServicesEngine_CLFNI1759E_DescriptionNotDefinedForDefatulLocale);
		}
		
		mId = pId;
		// Stores the raw, possibly null, locale rather than useLocale, so getDefaultLocale can
		// return null while the lookups fall back to "en".
		mDefaultLocale = pDefaultLocale;
		mTransportId = pTransportId;
		// Collections.unmodifiableMap gives a read-only view over the builder's map, not a copy.
		mNames = new LocalizedMap(useLocale,  Collections.unmodifiableMap(pNames));
		mDescriptions = new LocalizedMap(useLocale, Collections.unmodifiableMap(pDescriptions));
		
		mServiceCredentialsConfiguration = pServiceCredentialsConfiguration;
		
		if(pInbound != null)
		{
			mInbound = pInbound;
		}
		else
		{
			// Missing bindings become empty ones, so getInbound and getOutbound never return null.
			mInbound = new ServiceBindingImpl(null, null);
		}
		
		if(pOutbound != null)
		{
			mOutbound = pOutbound;
		}
		else
		{
			mOutbound = new ServiceBindingImpl(null, null);
		}
	}

	public String getDescription(Locale pLocale) {
		// A null argument falls back to the stored default, and a null default falls back to "en";
		// getName resolves the locale the same way.
		Locale useLocale = (null == pLocale) ? mDefaultLocale : pLocale;
		useLocale = (null == useLocale) ? DEFAULT_LOCALE : useLocale;
		return mDescriptions.get(useLocale);
	}

	public Collection<Locale> getDescriptionLocales() {
		return mDescriptions.keySet();
	}

	public String getId() {
		return mId;
	}

	public String getTransportId() {
		return mTransportId;
	}

	public String getName(Locale pLocale) {
		Locale useLocale = (null == pLocale) ? mDefaultLocale : pLocale;
		useLocale = (null == useLocale) ? DEFAULT_LOCALE : useLocale;
		return mNames.get(useLocale);
	}

	public Collection<Locale> getNameLocales() {
		return mNames.keySet();
	}

	public Collection<Locale> getSupportedLocales() {
		// Returns the union of locales from names and descriptions as a read-only set, with
		// duplicates merged.
		Set<Locale> locales = new HashSet<Locale>();
		
		for(Locale locale : mDescriptions.keySet()) {
			locales.add(locale);
		}
		
		for(Locale locale : mNames.keySet()) {
			locales.add(locale);
		}
		
		return Collections.unmodifiableSet(locales);
	}

	public Locale getDefaultLocale() {
		return mDefaultLocale;
	}

	@Override
	public int hashCode()
	{
		// Hashes every field that equals compares, so equal descriptions always hash equally.
		HashCodeBuilder builder = new HashCodeBuilder(41,89);
		builder.append(mId);
		builder.append(mDefaultLocale);
		builder.append(mTransportId);
		builder.append(mNames);
		builder.append(mDescriptions);
		builder.append(mServiceCredentialsConfiguration);
		builder.append(mInbound);
		builder.append(mOutbound);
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
		if(pOther.getClass() != this.getClass())
		{
			return false;
		}
		
		EqualsBuilder builder = new EqualsBuilder();
		ServiceDescriptionImpl rhs = (ServiceDescriptionImpl) pOther;
		builder.append(mId, rhs.mId);
		builder.append(mDefaultLocale, rhs.mDefaultLocale);
		builder.append(mTransportId, rhs.mTransportId);
		builder.append(mNames, rhs.mNames);
		builder.append(mDescriptions, rhs.mDescriptions);
		builder.append(mServiceCredentialsConfiguration, rhs.mServiceCredentialsConfiguration);
		builder.append(mInbound, rhs.mInbound);
		builder.append(mOutbound, rhs.mOutbound);
		
		return builder.isEquals();
	}

	public IServiceBinding getInbound() {
		return mInbound;
	}

	public IServiceBinding getOutbound() {
		return mOutbound;
	}

	@Override
	public boolean hasServiceCredentialsConfiguration() {
		// Returns false when the builder never set a credentials configuration.
		return mServiceCredentialsConfiguration != null;
	}

	@Override
	public IServiceCredentialsConfiguration getServiceCredentialsConfiguration() {
		return mServiceCredentialsConfiguration;
	}
}
