/*
 * Reads the root configuration object and adds one ServiceAuthorization for each element of its
 * "serviceAuthorizations" array. Each element goes back through the deserialization context, so
 * whatever adapter the Gson instance registers for ServiceAuthorization parses it, as
 * GsonStore.GSON does. Parse problems never escape: a root that is not an object is logged as a
 * warning and an empty config is returned.
 */
package com.ibm.form.nitro.service.config.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.ibm.form.nitro.service.config.ServiceAuthorization;
import com.ibm.form.nitro.service.config.ServiceAuthorizationConfig;
import com.ibm.form.nitro.service.nl.Messages;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.lang.reflect.Type;
import java.util.Optional;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class ServiceAuthorizationConfigDeserializer implements JsonDeserializer<ServiceAuthorizationConfig> {
  private static Log sLog = LogFactory.getLog(ServiceAuthorizationConfigDeserializer.class);

  private static final String JSON_KEYS_SA_ARR = "serviceAuthorizations";
  
  @Override
  public ServiceAuthorizationConfig deserialize(JsonElement jeSAC, Type pType, JsonDeserializationContext pContext) throws JsonParseException {
    ServiceAuthorizationConfig sac = new ServiceAuthorizationConfig();
    // A RuntimeException from any element is logged and swallowed. Elements added before it stay
    // in the returned config, and later ones are lost.
    try {
      if (jeSAC.isJsonObject()) {
        JsonObject joSAC = jeSAC.getAsJsonObject();
        parseSAArrays(joSAC, pContext, sac);
      } else {
        sLog.warn(Messages.NitroConfig_NON_CLF_SA_RootShouldBeJSON, jeSAC.toString());
      }
    } catch (RuntimeException re) {
      sLog.error(Messages.NitroConfig_NON_CLF_SA_UNKNOWN_JSON_PARSE_ERROR.toString(), re);
    }   
    return sac;
  }
  
  private void parseSAArrays(JsonObject pJoSAC, JsonDeserializationContext pContext, ServiceAuthorizationConfig pSac) {
    // A missing key or a non-array value adds nothing. Elements are passed as they are,
    // non-objects included, and are added in array order.
    Optional.ofNullable(pJoSAC.get(JSON_KEYS_SA_ARR)).filter(JsonElement::isJsonArray)
                                            .map(JsonElement::getAsJsonArray)
                                            .map(jaSA -> StreamSupport.stream(jaSA.spliterator(), false))
                                            .orElse(Stream.empty())
                                            .map(je -> pContext.<ServiceAuthorization>deserialize(je, ServiceAuthorization.class))
                                            .forEach(pSac::addServiceAuthorization);          
  } 
}
