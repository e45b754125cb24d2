/*
 * Fluent builder for a credentials configuration: each setter returns the builder, so the provider
 * id and properties can be chained before getServiceCredentialsConfiguration.
 */
package com.ibm.form.nitro.service.services;

public interface IServiceCredentialsConfigurationBuilder {

  IServiceCredentialsConfigurationBuilder setProviderId(String pProviderId);

  IServiceCredentialsConfigurationBuilder setProperty(String pName, String pValue);

  IServiceCredentialsConfiguration getServiceCredentialsConfiguration();

}
