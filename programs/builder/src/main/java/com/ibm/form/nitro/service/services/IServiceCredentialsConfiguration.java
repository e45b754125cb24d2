/*
 * Read-only view of a credentials setup: a provider id plus string properties looked up by name.
 */
package com.ibm.form.nitro.service.services;

import java.util.Set;

public interface IServiceCredentialsConfiguration {

  String getProviderId();

  String getProperty(String pName);

  Set<String> getPropertyNames();

}
