/*
 * Read side of a service description: id, localized name and description with supported and
 * default locales, transport id, optional credentials configuration, and inbound and outbound
 * bindings.
 */
package com.ibm.form.nitro.service.services;

import java.util.Collection;
import java.util.Locale;

public interface IServiceDescription {

  String getId();
  String getName(Locale pLocale);
  String getDescription(Locale pLocale);
  Collection<Locale> getSupportedLocales();
  String getTransportId();
  Locale getDefaultLocale();

  /**
   * Test this before calling getServiceCredentialsConfiguration.
   */
  boolean hasServiceCredentialsConfiguration();
  IServiceCredentialsConfiguration getServiceCredentialsConfiguration();

  IServiceBinding getInbound();
  IServiceBinding getOutbound();

}
