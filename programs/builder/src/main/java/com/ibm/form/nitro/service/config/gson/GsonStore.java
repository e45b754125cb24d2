package com.ibm.form.nitro.service.config.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ibm.form.nitro.service.config.SAPrivilege;
import com.ibm.form.nitro.service.config.ServiceAuthorization;
import com.ibm.form.nitro.service.config.ServiceAuthorizationConfig;

/**
 * <p>
 * Shared {@link Gson} instances. {@code GSON} has the service authorization
 * deserializers registered; {@code GSON_PRETTY} produces pretty-printed output.
 * </p>
 */
public class GsonStore {
  public static final Gson GSON;
  public static final Gson GSON_PRETTY;

  static {
    // Service authorization config must be parsed with GSON so these deserializers apply.
    // GSON_PRETTY has none registered and would fall back to Gson's default reflection for those
    // types.
    GSON = new GsonBuilder()
				.registerTypeAdapter(ServiceAuthorizationConfig.class, new ServiceAuthorizationConfigDeserializer())
				.registerTypeAdapter(ServiceAuthorization.class, new ServiceAuthorizationDeserializer())
				.registerTypeAdapter(SAPrivilege.class, new SAPrivilegeDeserializer())
				.create();

    GSON_PRETTY = new GsonBuilder().setPrettyPrinting().create();
  }
}
