/*
 * Builds a service description by wrapping one ServiceDescriptionProxy, created in the constructor
 * from the application, user, model, binding type, action id, service type, factory and service
 * manager. The locale, transport id, id, name and description setters pass their values to that
 * proxy and return this builder, so calls can be chained. The version, binding and credentials
 * setters drop their arguments, and the sub-builder factories and parse overloads return null.
 * getServiceDescription hands back the live proxy, so setter calls made after it still change the
 * object the caller holds.
 */
package com.ibm.form.nitro.services.transport.app;

import com.ibm.form.nitro.service.model.IApplication;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IServiceBinding;
import com.ibm.form.nitro.service.services.IServiceBindingBuilder;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfigurationBuilder;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilder;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilderFactory;
import com.ibm.form.nitro.service.services.IServiceManager;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.ServiceVersion;
import com.ibm.form.nitro.source.application.ApplicationSource;
import com.ibm.form.nitro.source.application.BindingType;

import java.io.Reader;
import java.util.Locale;

public class ServiceDescriptionProxyBuilder implements IServiceDescriptionBuilder {
	/**
	 * Assigned once in the constructor and never replaced; every setter writes into this one
	 * object.
	 */
	private ServiceDescriptionProxy mDesc;

	public ServiceDescriptionProxyBuilder(IApplication<?> pApp, IUser pUser,
			ApplicationSource pAppModel, BindingType pBindingType,
			String pActionId, AppServiceType pType,
			IServiceDescriptionBuilderFactory pFactory,
			IServiceManager pServiceManager) {
		// Every constructor argument goes to the proxy as is; this builder keeps no copy of them.
		mDesc = new ServiceDescriptionProxy(pApp, pUser, pAppModel,
				pBindingType, pActionId, pType, pFactory, pServiceManager);
	}

	@Override
	public IServiceDescriptionBuilder setDefaultLocale(Locale pLocale) {
		// The value goes straight to the proxy, so a second call with another locale depends on
		// how the proxy stores it.
		mDesc.setDefaultLocale(pLocale);
		return this;
	}

	@Override
	public IServiceDescriptionBuilder setTransportId(String pTransportId) {
		mDesc.setTransportId(pTransportId);
		return this;
	}

	@Override
	public IServiceDescriptionBuilder setId(String pId) {
		mDesc.setId(pId);
		return this;
	}
	
	/*
	 * Versions are not supported; the value is ignored.
	 */
	public IServiceDescriptionBuilder setVersion(ServiceVersion pVersion) {
		return this;
	}

	@Override
	public IServiceDescriptionBuilder setName(Locale pLocale, String pName) {
		mDesc.setName(pLocale, pName);
		return this;
	}

	@Override
	public IServiceDescriptionBuilder setDescription(Locale pLocale,
			String pDescription) {
		mDesc.setDescription(pLocale, pDescription);
		return this;
	}

	/**
	 * Bindings are not supported, so no builder is returned.
	 */
	@Override
	public IServiceBindingBuilder newBindingBuilder() {
		// Callers get null here and must check for it before use.
		return null;
	}

	@Override
	public IServiceDescriptionBuilder setInbound(IServiceBinding pBinding) {
		//Nothing is supposed to be set here
		return this;
	}

	@Override
	public IServiceDescriptionBuilder setOutbound(IServiceBinding pBinding) {
		// The binding is dropped, as in setInbound, so the proxy never holds an outbound binding
		// from this builder.
		return this;
	}

	@Override
	public IServiceCredentialsConfigurationBuilder newServiceCredentialsConfigurationBuilder() {
		//Nothing is supposed to be returned here
		return null;
	}

	@Override
	public IServiceDescriptionBuilder setServiceCredentialsConfiguration(
			IServiceCredentialsConfiguration pServiceCredentialsConfiguration) {
		// The configuration is dropped; newServiceCredentialsConfigurationBuilder returns null, so
		// there is no builder to produce one through this class either.
		return this;
	}

	@Override
	public IServiceDescription getServiceDescription()
			throws ServiceException {
		// Returns the same proxy on every call rather than a snapshot, and never throws the
		// declared ServiceException.
		return mDesc;
	}

	// Parsing is not supported
	public IServiceDescription parse(Reader pReader)
			throws ServiceException {
		return null;
	}

	public IServiceDescription parse(Reader pReader, String pBaseName,
			@SuppressWarnings("rawtypes") Class pClassLoader, Locale[] pLocales)
			throws ServiceException {
		// Like the single-argument form, this reads nothing, leaves the reader open for its caller
		// to close, and returns null.
		return null;
	}

	public IServiceDescription parse(Reader pReader, String pBaseName,
			ClassLoader pClassLoader, Locale[] pLocales)
			throws ServiceException {
		// The ClassLoader overload behaves the same as the Class overload above: null, with no
		// argument used.
		return null;
	}

}
