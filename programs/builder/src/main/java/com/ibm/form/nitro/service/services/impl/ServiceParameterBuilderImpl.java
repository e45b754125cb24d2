/*
 * Collects the id, type, flags, per-locale names and descriptions, and child parameters of one
 * service parameter, then builds a ServiceParameterImpl. Id and type are required; the flags
 * default to false and the maps and child set to empty.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.services.IServiceParameter;
import com.ibm.form.nitro.service.services.IServiceParameterBuilder;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.ServiceParameterType;
import com.ibm.form.nitro.service.services.impl.nl.Messages;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.SetUtils;

public class ServiceParameterBuilderImpl implements IServiceParameterBuilder {
	private Locale mDefaultLocale;
	/**
	 * This locale is passed to every parameter built here and to each child builder from
	 * newParameterBuilder.
	 */
	public ServiceParameterBuilderImpl(Locale pDefaultLocale) {
		mDefaultLocale = pDefaultLocale;
	}
	private Map<Locale, String> mDescriptions = new HashMap<Locale, String>();
	private String mId;
	private boolean mMandatory;
	private boolean mAdvanced;
	/**
	 * A null locale is accepted; the parameter constructor moves a null-keyed entry under the
	 * default locale.
	 */
	public IServiceParameterBuilder setDescription(Locale pLocale, String pDescription) {
		mDescriptions.put(pLocale, pDescription);
		return this;
	}
	public IServiceParameterBuilder setId(String pId) {
		mId = pId;
		return this;
	}
	public IServiceParameterBuilder setMandatory(boolean pMandatory) {
		mMandatory = pMandatory;
		return this;
	}
	public IServiceParameterBuilder setAdvanced(boolean pAdvanced) {
		mAdvanced = pAdvanced;
		return this;
	}
	private Map<Locale, String> mNames = new HashMap<Locale, String>();
	private ServiceParameterType mType;
	public IServiceParameterBuilder setName(Locale pLocale, String pName) {
		mNames.put(pLocale, pName);
		return this;
	}
	public IServiceParameterBuilder setType(ServiceParameterType pType) {
		mType = pType;
		return this;
	}
	/**
	 * Insertion-ordered, so children keep the order they were added in; a child equal to one
	 * already present is not added again.
	 */
	Set<ServiceParameterImpl> mParameters = (Set<ServiceParameterImpl>)SetUtils.orderedSet(new HashSet<ServiceParameterImpl>());
	public void addParameter(IServiceParameter pParameter) {
		// Only ServiceParameterImpl instances are accepted; any other type fails with
		// ClassCastException.
		mParameters.add((ServiceParameterImpl)pParameter);
	}
	public IServiceParameterBuilder newParameterBuilder() {
		return new ServiceParameterBuilderImpl(mDefaultLocale);
	}
	/**
	 * The maps and child set are passed without copying, and the constructor may rewrite the name
	 * and description maps, so this builder's maps change too.
	 */
	public IServiceParameter getServiceParameter() throws ServiceException {
		if (null == mId || null == mType) {
			throw new ServiceException(Messages.ServiceParameterBuilderImpl_CLFNI1757E_NullIdOrType);
		}
		return new ServiceParameterImpl(mId, mDefaultLocale, mNames, mDescriptions, mMandatory, mAdvanced, mType, mParameters);
	}
	
}
