/*
 * Holds one service parameter's id, type, flags, localized names and descriptions, and child
 * parameters. The constructor moves null-locale entries to the default locale and rejects names or
 * descriptions that have entries but none for that locale. Lookups with a null locale fall back to
 * the parameter's default locale, then to ServiceDescriptionImpl.DEFAULT_LOCALE. setDefaultLocale
 * rekeys the default entries, recurses into the children and rebuilds the child set, since their
 * hash codes change.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.services.IServiceParameter;
import com.ibm.form.nitro.service.services.ServiceParameterType;
import com.ibm.form.nitro.service.services.ServiceRuntimeException;
import com.ibm.form.nitro.service.services.executor.LocalizedMap;
import com.ibm.form.nitro.service.services.impl.nl.Messages;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ServiceParameterImpl implements IServiceParameter {

	private LocalizedMap mDescriptions;
	private String mId;
	private LocalizedMap mNames;
	private ServiceParameterType mType;
	private boolean mMandatory;
	private Locale mDefaultLocale;

	@Override
	public String getDescription(Locale pLocale) {
		// Example: with pLocale null and mDefaultLocale null, the lookup key is
		// ServiceDescriptionImpl.DEFAULT_LOCALE.
		Locale useLocale = (null == pLocale) ? mDefaultLocale : pLocale;
		useLocale = (null == useLocale) ? ServiceDescriptionImpl.DEFAULT_LOCALE : useLocale;
		return mDescriptions.get(useLocale);
	}

	public Collection<Locale> getDescriptionLocales() {
		return mDescriptions.keySet();
	}

	@Override
	public String getId() {
		return mId;
	}

	@Override
	public String getName(Locale pLocale) {
		Locale useLocale = (null == pLocale) ? mDefaultLocale : pLocale;
		useLocale = (null == useLocale) ? ServiceDescriptionImpl.DEFAULT_LOCALE : useLocale;
		return mNames.get(useLocale);
	}

	public Collection<Locale> getNameLocales() {
		return mNames.keySet();
	}

	/**
	 * Union of locales having a name or a description, returned as a new read-only set, so later
	 * changes to the maps do not show in it.
	 */
	public Collection<Locale> getSupportedLocales() {
		Set<Locale> locales = new HashSet<Locale>();
		for (Locale locale: mDescriptions.keySet()) {
			locales.add(locale);
		}
		for (Locale locale: mNames.keySet()) {
			locales.add(locale);
		}
		return Collections.unmodifiableSet(locales);
	}

	@Override
	public ServiceParameterType getType() {
		return mType;
	}

	@Override
	public boolean isMandatory() {
		return mMandatory;
	}

	public ServiceParameterImpl(String pId, Locale pDefaultLocale, Map<Locale, String> pNames, Map<Locale, String> pDescriptions, boolean pMandatory, boolean pAdvanced, ServiceParameterType pType, Set<ServiceParameterImpl> pParameters) {
		// The same fallback as the getters, used here to key the localized maps.
		Locale useLocale = (null == pDefaultLocale) ? ServiceDescriptionImpl.DEFAULT_LOCALE : pDefaultLocale;

		// This changes the caller's map: an entry under a null locale moves to the default locale
		// and overwrites any value already stored there. Example: names {null: "Amount"} with
		// default locale en become {en: "Amount"}.
		String value = pNames.remove(null);
		if (null != value) {
			pNames.put(useLocale, value);
		}
		value = pDescriptions.remove(null);
		if (null != value) {
			pDescriptions.put(useLocale, value);
		}

		// Either map may be empty, but if it has entries one must be for the default locale after
		// the move above; otherwise the constructor throws before setting any field. Example:
		// names {fr: "Montant"} with default en fail.
		if (0 == pNames.size() || null != pNames.get(useLocale)) {
			if (0 == pDescriptions.size() || null != pDescriptions.get(useLocale)) {
				mId = pId;
				// Kept as given, even when null, so the getters still fall back to DEFAULT_LOCALE.
				mDefaultLocale = pDefaultLocale;
				mNames = new LocalizedMap(useLocale, Collections.unmodifiableMap(pNames));
				mDescriptions = new LocalizedMap(useLocale, Collections.unmodifiableMap(pDescriptions));
				mMandatory = pMandatory;
				mType = pType;
				mAdvanced = pAdvanced;
				
				// A null set becomes an empty one; a given set is wrapped, not copied.
				if (pParameters != null) {
					mParameters = Collections.unmodifiableSet(pParameters);
				}
				else {
					mParameters = Collections.unmodifiableSet(new HashSet<ServiceParameterImpl>());
				}
			}
			else {
				throw new ServiceRuntimeException(Messages.ServicesEngine_CLFNI1759E_DescriptionNotDefinedForDefatulLocale);
			}

		}
		else {
			throw new ServiceRuntimeException(Messages.ServicesEngine_CLFNI1758E_NameNotDefinedForDefaultLocale);
		}
	}

	/**
	 * mDefaultLocale itself is left out, but the rekeyed name and description maps take part, so
	 * setDefaultLocale changes this value.
	 */
	public int hashCode() {
		HashCodeBuilder builder = new HashCodeBuilder(13, 97);
		builder.append(mId);
		builder.append(mNames);
		builder.append(mDescriptions);
		builder.append(mMandatory);
		builder.append(mAdvanced);
		builder.append(mType);
		builder.append(mParameters);
		return builder.toHashCode();
	}

	public boolean equals(Object pOther) {
		if (this == pOther) {
			return true;
		}
		if (pOther == null) {
			return false;
		}
		if (pOther.getClass() != this.getClass()) {
			return false;
		}
		ServiceParameterImpl rhs = (ServiceParameterImpl)pOther;
		EqualsBuilder builder = new EqualsBuilder();
		builder.append(mId, rhs.mId);
		builder.append(mNames, rhs.mNames);
		builder.append(mDescriptions, rhs.mDescriptions);
		builder.append(mMandatory, rhs.mMandatory);
		builder.append(mAdvanced, rhs.mAdvanced);
		builder.append(mType, rhs.mType);
		builder.append(mParameters, rhs.mParameters);
		return builder.isEquals();
	}

	/**
	 * Returns early when the new locale equals a non-null current one; otherwise it moves the name
	 * and description stored under the old default to the new locale and applies the same change
	 * to every child.
	 */
	void setDefaultLocale(Locale pDefaultLocale) {
		if (null != pDefaultLocale && pDefaultLocale.equals(mDefaultLocale)) {
			return;
		}

		if (null != mDefaultLocale && mDefaultLocale.equals(pDefaultLocale)) {
			return;
		}

		String value = mNames.remove(mDefaultLocale);
		if (null != value) {
			mNames.put(pDefaultLocale, value);
		}
		value = mDescriptions.remove(mDefaultLocale);
		if (null != value) {
			mDescriptions.put(pDefaultLocale, value);
		}

		mDefaultLocale = pDefaultLocale;

		for (ServiceParameterImpl parameter : mParameters) {
			parameter.setDefaultLocale(pDefaultLocale);
		}
		// Children's hash codes have changed, so rebuild the set to rehash them.
		mParameters = Collections.unmodifiableSet(new LinkedHashSet<ServiceParameterImpl>(mParameters));
	}

	/**
	 * Replaced in the constructor by a read-only set.
	 */
	Set<ServiceParameterImpl> mParameters = new HashSet<ServiceParameterImpl>();
	private boolean mAdvanced;

	@Override
	public Collection<? extends IServiceParameter> getParameters() {
		return mParameters;
	}

	@Override
	public boolean isAdvanced() {
		return mAdvanced;
	}
}
