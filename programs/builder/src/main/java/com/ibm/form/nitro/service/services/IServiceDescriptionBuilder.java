/*
 * Assembles a service description in one of two ways. The fluent way sets id, version, transport,
 * localized texts, bindings and credentials, then calls getServiceDescription. The other way
 * parses a description from a Reader. Bindings and credentials are made with the child builders
 * returned by the new methods and attached with the matching setters. The longer parse overloads
 * also take a base path, a class or class loader for resources, and the locales to support.
 */
package com.ibm.form.nitro.service.services;

import java.io.Reader;
import java.util.Locale;

public interface IServiceDescriptionBuilder {

  IServiceDescriptionBuilder setDefaultLocale(Locale pLocale);
  IServiceDescriptionBuilder setTransportId(String pTransportId);
  IServiceDescriptionBuilder setId(String pId);
  IServiceDescriptionBuilder setVersion(ServiceVersion pVersion);
  IServiceDescriptionBuilder setName(Locale pLocale, String pName);
  IServiceDescriptionBuilder setDescription(Locale pLocale, String pDescription);
  IServiceBindingBuilder newBindingBuilder();
  IServiceDescriptionBuilder setInbound(IServiceBinding pBinding);
  IServiceDescriptionBuilder setOutbound(IServiceBinding pBinding);
  IServiceCredentialsConfigurationBuilder newServiceCredentialsConfigurationBuilder();
  IServiceDescriptionBuilder setServiceCredentialsConfiguration(IServiceCredentialsConfiguration pCredentials);
  IServiceDescription getServiceDescription() throws ServiceException;
  IServiceDescription parse(Reader pSource) throws ServiceException;
  IServiceDescription parse(Reader pSource, String pBasePath, Class pResourceClass, Locale[] pSupportedLocales) throws ServiceException;
  IServiceDescription parse(Reader pSource, String pBasePath, ClassLoader pResourceClassLoader, Locale[] pSupportedLocales) throws ServiceException;

}
