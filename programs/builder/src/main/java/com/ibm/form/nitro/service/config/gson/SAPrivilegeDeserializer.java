/*
 * Turns a privilege JSON object into an SAPrivilege by adding each string from its "users",
 * "groups" and "special" arrays, with special values passed through SASpecialGroup.fromValue.
 * Input that is not an object is logged as a warning and yields a fresh, empty SAPrivilege rather
 * than an exception.
 */
package com.ibm.form.nitro.service.config.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.ibm.form.nitro.service.config.SAPrivilege;
import com.ibm.form.nitro.service.config.SASpecialGroup;
import com.ibm.form.nitro.service.nl.Messages;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.lang.reflect.Type;
import java.util.function.Consumer;

public class SAPrivilegeDeserializer implements JsonDeserializer<SAPrivilege>{
  private static final String JSON_KEYS_SA_USRS = "users";
  private static final String JSON_KEYS_SA_GRPS = "groups";
  private static final String JSON_KEYS_SA_SPLS = "special";

  private static Log sLog = LogFactory.getLog(SAPrivilegeDeserializer.class);
  
  @Override
  public SAPrivilege deserialize(JsonElement pSAP, Type pTypeOfT, JsonDeserializationContext pContext) throws JsonParseException {
    // A non-object element returns this empty privilege.
    SAPrivilege sap = new SAPrivilege();

		if (pSAP.isJsonObject()) {
			sap = parseSAP(pSAP.getAsJsonObject(), pContext);
		} else {
			sLog.warn(Messages.NitroConfig_NON_CLF_SA_PrivilegeShouldBeJSON, pSAP.toString());
		}

		return sap;
  }
  
  private SAPrivilege parseSAP(JsonObject pjoSAP, JsonDeserializationContext pContext) {
    SAPrivilege sap = new SAPrivilege();
    // Each key is read on its own, so a missing or malformed array adds nothing for that key while
    // the other keys are still read.
    addData(pjoSAP, JSON_KEYS_SA_USRS, sap::addUser);
		addData(pjoSAP, JSON_KEYS_SA_GRPS, sap::addGroup);

		// Entries in "special" that are not strings are dropped before fromValue is called.
		addSpecials(pjoSAP, JSON_KEYS_SA_SPLS, sap::addSpecial);
    return sap;
  }
  
	private void addData(JsonObject pjoSAP, String pKey, Consumer<String> pConsumer) {
		GsonUtils.readJsonArrayOfStrings(pjoSAP, pKey).forEach(pConsumer);
	}
	
	private void addSpecials(JsonObject pjoSAP, String pKey, Consumer<SASpecialGroup> pConsumer) {
		GsonUtils.readJsonArrayOfStrings(pjoSAP, pKey).map(SASpecialGroup::fromValue).forEach(pConsumer);
	}
}
