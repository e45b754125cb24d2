/*
 * Builds a ServiceAuthorization from an object's "comment", "serviceIds", "discover" and "invoke"
 * members, with the context parsing the two privileges as SAPrivilege. A non-object element is
 * logged as a warning and yields ServiceAuthorization.SA_EMPTY.
 */
package com.ibm.form.nitro.service.config.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.ibm.form.nitro.service.config.SAPrivilege;
import com.ibm.form.nitro.service.config.ServiceAuthorization;
import com.ibm.form.nitro.service.nl.Messages;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.lang.reflect.Type;
import java.util.stream.Collectors;

public class ServiceAuthorizationDeserializer implements JsonDeserializer<ServiceAuthorization> {
  private static final String JSON_KEYS_SA_CMNT = "comment";
  private static final String JSON_KEYS_SA_SVID = "serviceIds";
  private static final String JSON_KEYS_SA_DSCVR = "discover";
  private static final String JSON_KEYS_SA_INVKE = "invoke";

  private static Log sLog = LogFactory.getLog(ServiceAuthorizationDeserializer.class);
  
  @Override
  public ServiceAuthorization deserialize(JsonElement jeSA, Type pTypeOfT, JsonDeserializationContext pContext) throws JsonParseException {
    ServiceAuthorization sa = ServiceAuthorization.SA_EMPTY;
    
    if (jeSA.isJsonObject()) {
      sa = parseServiceAuthorization(jeSA.getAsJsonObject(), pContext);
    } else {
      sLog.warn(Messages.NitroConfig_NON_CLF_SA_ShouldBeJSON, jeSA.toString());
    }
    
    return sa;
  }
     
  private ServiceAuthorization parseServiceAuthorization(JsonObject pJoSA, JsonDeserializationContext pContext) {
	// The comment is null when it is absent or not a string. Service ids are collected into a set,
	// so ["a","a","b"] leaves a and b. A missing privilege key passes null to the context, which
	// returns null without calling the privilege deserializer.
	return new ServiceAuthorization.ServiceAuthorizationBuilder()
											    .setComment(GsonUtils.getString(pJoSA.get(JSON_KEYS_SA_CMNT)))
											    .addServiceIds(GsonUtils.readJsonArrayOfStrings(pJoSA, JSON_KEYS_SA_SVID).collect(Collectors.toSet()))
											    .setDiscover(pContext.deserialize(pJoSA.get(JSON_KEYS_SA_DSCVR), SAPrivilege.class))
											    .setInvoke(pContext.deserialize(pJoSA.get(JSON_KEYS_SA_INVKE), SAPrivilege.class))
											    .build();
  }
}
