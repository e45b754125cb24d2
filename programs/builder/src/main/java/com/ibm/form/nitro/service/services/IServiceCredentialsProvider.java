/*
 * Contract for a credentials provider identified by an id. It lists the configuration parameter
 * names it accepts and gives an authentication endpoint for a user and configuration. configure
 * receives a service description, configuration, user and a map, and credential properties are
 * read back by name.
 */
package com.ibm.form.nitro.service.services;

import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.model.IUser;

import java.util.Map;
import java.util.Set;

public interface IServiceCredentialsProvider {

  public static final String COOKIES = "cookies";

  public abstract String getId();

  public String getAuthenticationEndpoint(final IUser pUser, final IServiceCredentialsConfiguration pConfiguration);

  public Set<String> getConfigurationParameterNames();

  public abstract void configure(IServiceDescription pDescription, IServiceCredentialsConfiguration pConfiguration, IUser pUser, Map<String, Object> pMap);

  /**
   *
   * @return a new instance
   */
  public IServiceCredentialsProvider newInstance();

  /**
   * The default ignores the config; override this to use it.
   */
  default void setNitroConfig(final NitroConfig pNitroConfig) {};

  public Object getCredentialProperty(String pPropertyName);

}
