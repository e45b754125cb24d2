/*
 * Holds the integration services settings: an enabled flag and a list of app entries, filled from
 * a raw property map and written back out as JSON. update clears the list, reads the "enabled"
 * string and turns each nested map into an entry, with validation and credential handling chosen
 * by environment. determineAppKeyAndSecretByEnv fills an entry's key and secret from the
 * credentials retriever, using the entry's credential alias. The lookups search the same list, and
 * toJSONString leaves key and secret out.
 */
package com.ibm.form.nitro.service.config;

import com.ibm.form.nitro.service.common.JSONCommonUtils;
import com.ibm.form.nitro.service.nl.Messages;
import com.ibm.form.platform.service.common.util.EnvUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringDelegator;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.json.saj.JSONValueBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class VMXF_IntegServicesSettings {

  private static Log sLog = LogFactory
      .getLog(VMXF_IntegServicesSettings.class);

  // Key definition
  private static final String sINTEGSERVICES_ENABLED       = "enabled";
  private static final String sINTEGSERVICES_FOUNDRY_APPS  = "entries";

  /**
   * update reads nested entry maps with these key names and toJSONString writes entries with them,
   * so renaming one changes both input and output.
   */
  private static final String sINTEGSERVICES_APP_NAME      = "appName";
  private static final String sINTEGSERVICES_SERVICE_URL   = "serviceUrl";
  private static final String sINTEGSERVICES_CREDENTIAL_ALIAS = "credentialAlias";
  private static final String sUSER_TRACKING               = "userTracking";

  /**
   * Starts false. update leaves it unchanged when the raw properties carry no "enabled" key,
   * because only the app list is cleared.
   */
  private boolean                                        mEnabled;
  private ArrayList<VMXF_IntegServicesConfigEntry> mHclMXFoundryApps = new ArrayList<VMXF_IntegServicesConfigEntry>();

  public VMXF_IntegServicesSettings() {
  }

  public boolean isEnabled() {
    return mEnabled;
  }

  public void setEnabled(boolean pEnabled) {
    mEnabled = pEnabled;
  }

  /**
   * Returns the backing list itself, not a copy, so a caller that adds or removes entries changes
   * this object.
   */
  public ArrayList<VMXF_IntegServicesConfigEntry> getHCLMXFoundryApps() {
    return mHclMXFoundryApps;
  }

  /**
   * Only a value that reads "false" after trimming, in any letter case, disables; " FALSE " gives
   * false, while null, "", "no" or "0" all enable.
   */
  public void setEnabled(String pEnabled) {
    if ((pEnabled != null) && pEnabled.trim().equalsIgnoreCase("false")) {
      setEnabled(false);
    }
    else {
      setEnabled(true);
    }
  }

  /**
   * Linear search that returns the first entry whose app name equals the argument exactly, or null
   * if none does; pServiceName must not be null, since equals is called on it.
   */
  public VMXF_IntegServicesConfigEntry getHclMxFoundryAppByAppName(
      String pServiceName) {
    Iterator<VMXF_IntegServicesConfigEntry> foundryAppIter = mHclMXFoundryApps
        .iterator();
    while (foundryAppIter.hasNext()) {
      VMXF_IntegServicesConfigEntry foundryApp = foundryAppIter.next();
      if (pServiceName.equals(foundryApp.getAppName())) {
        return foundryApp;
      }
    }
    return null;
  }

  /**
   * Same first-match search, by app id; a null pAppId raises NullPointerException.
   */
  public VMXF_IntegServicesConfigEntry getHclMxFoundryAppByAppId(String pAppId) {
    Iterator<VMXF_IntegServicesConfigEntry> foundryAppIter = mHclMXFoundryApps
        .iterator();
    while (foundryAppIter.hasNext()) {
      VMXF_IntegServicesConfigEntry foundryApp = foundryAppIter.next();
      if (pAppId.equals(foundryApp.getAppId())) {
        return foundryApp;
      }
    }
    return null;
  }

  public void update(Map<String, Object> pRawProps, NitroConfig pNitroConfig) {

    // Clearing first makes each call replace the earlier entries instead of appending to them.
    mHclMXFoundryApps.clear();

    for (Map.Entry<String, Object> entry : pRawProps.entrySet()) {
      String entryKey = entry.getKey();
      if (entry.getValue() instanceof String) {
        String entryValue = (String)entry.getValue();
        // The key is lowercased before matching, so "Enabled" and "ENABLED" both set the flag; any
        // other string-valued key is only logged at debug level.
        switch (entryKey.toLowerCase()) {
          case sINTEGSERVICES_ENABLED:
            this.setEnabled(entryValue);
            break;
          default:
            sLog.debug("VMXF update: invalid setting key: " + entryKey);
        }
      }
      else if (entry.getValue() instanceof Map) {
        // Every map-valued property becomes a candidate entry and its outer key is ignored; values
        // that are neither String nor Map are skipped without logging.
        VMXF_IntegServicesConfigEntry foundryApp = null;
        
        HashMap<String, Object> mxConfigMap = (HashMap)entry.getValue();
        String appName = (String) mxConfigMap.get(sINTEGSERVICES_APP_NAME);
        String serviceUrl = (String) mxConfigMap.get(sINTEGSERVICES_SERVICE_URL);
        String credentialAlias = (String) mxConfigMap.get(sINTEGSERVICES_CREDENTIAL_ALIAS);
        String appKey = (String) mxConfigMap.get("appKey");
        String appSecret = (String) mxConfigMap.get("appSecret");
        Object userTrackingObj = mxConfigMap.get(sUSER_TRACKING);
        // A String counts only if it equals "true" ignoring case, and a Boolean is taken as it is;
        // a missing key or any other type leaves tracking off.
        boolean userTracking = false;
        if (userTrackingObj instanceof String) {
          userTracking = "true".equalsIgnoreCase((String) userTrackingObj);
        } else if (userTrackingObj instanceof Boolean) {
          userTracking = (Boolean) userTrackingObj;
        } 

        // In a debug environment the entry is kept unvalidated and starts with the map's own
        // appKey and appSecret. The lookup replaces them only when it finds a non-blank key and a
        // non-empty secret.
        if (EnvUtils.isRunningInDebugEnvironment()) {
          foundryApp = new VMXF_IntegServicesConfigEntry(appName,
              credentialAlias, appKey, appSecret, serviceUrl, userTracking);
          determineAppKeyAndSecretByEnv(foundryApp, pNitroConfig);
          mHclMXFoundryApps.add(foundryApp);

        } else if (pNitroConfig.getServerEnvironment() != null && "MockServer".equals(pNitroConfig.getServerEnvironment().getServerContainerType())) {
          // For a MockServer container the map's key and secret are used as given, and no
          // credential lookup is made.
          foundryApp = new VMXF_IntegServicesConfigEntry(appName,
              credentialAlias, appKey, appSecret, serviceUrl, userTracking);
          mHclMXFoundryApps.add(foundryApp);
        } else {
          // Elsewhere appName, serviceUrl and credentialAlias must each be non-null and not only
          // whitespace. The entry's key and secret then come from the credential lookup alone, and
          // an incomplete map is logged and dropped.
          if (StringUtils.isNotBlank(appName) && StringUtils.isNotBlank(serviceUrl)
              && StringUtils.isNotBlank(credentialAlias)) {
            foundryApp = new VMXF_IntegServicesConfigEntry(appName,
              credentialAlias, serviceUrl, userTracking);
            determineAppKeyAndSecretByEnv(foundryApp, pNitroConfig);
            mHclMXFoundryApps.add(foundryApp);
          } else {
            sLog.error(Messages.NitroConfig_NON_CLF_MX_FOUNDRY_INCOMPLETE_CONFIG);
          }
        }
      }
    }

  }

  /*
   * Reads the app key and secret for the entry's credential alias; when they
   * are missing, logs an error with a hint for the current environment.
   */
  private void determineAppKeyAndSecretByEnv(
      VMXF_IntegServicesConfigEntry pFoundryApp,
      NitroConfig pNitroConfig) throws ServicesPlatformException {

    LocalizedString helpMessage = null;
    // The hint is chosen in this order: Domino, then Kubernetes, then a WAS container, then
    // WASLiberty, with container types compared case-insensitively; if none matches, the hint
    // stays null.
    if (pNitroConfig.isDomino()) {
      helpMessage = com.ibm.form.nitro.service.nl.Messages.VMXF_IntegServicesSettings_NON_CLF_DominoEnvContext;
    }
    else if (com.ibm.form.nitro.service.common.EnvUtils.isKubernetes()) {
      helpMessage = com.ibm.form.nitro.service.nl.Messages.VMXF_IntegServicesSettings_NON_CLF_KubeEnvContext;
    }
    else if (pNitroConfig.getServerEnvironment() != null && "WAS".equalsIgnoreCase(pNitroConfig.getServerEnvironment().getServerContainerType())) {
      helpMessage = com.ibm.form.nitro.service.nl.Messages.VMXF_IntegServicesSettings_NON_CLF_WASEnvContext;
    }
    else if (pNitroConfig.getServerEnvironment() != null && "WASLiberty".equalsIgnoreCase(pNitroConfig.getServerEnvironment().getServerContainerType())) {
      helpMessage = com.ibm.form.nitro.service.nl.Messages.VMXF_IntegServicesSettings_NON_CLF_LibertyEnvContext;
    }

    Map<String, Object> creds = pNitroConfig.getCredentialsRetriever()
      .getCredentials(pFoundryApp.getCredentialAlias());

    // On either failure the method returns early and leaves the entry's key and secret as the
    // constructor set them.
    if (creds == null) {
      sLog.error(new LocalizedStringDelegator(
          com.ibm.form.nitro.service.nl.Messages.VMXF_IntegServicesSettings_CLFNI188E_CredentialAliasNotFound,
          new Object[] { pFoundryApp.getCredentialAlias(), helpMessage }
          ));
      return;
    }

    String appKey = (String)creds.get("username");
    char[] appSecret= (char[]) creds.get("password");

    if (StringUtils.isBlank(appKey) || appSecret == null || appSecret.length==0) { 
      sLog.error(new LocalizedStringDelegator(
        com.ibm.form.nitro.service.nl.Messages.VMXF_IntegServicesSettings_CLFNI187E_AppKeyOrSecretEmpty,
        new Object[] {helpMessage}
      ));
      return;
    }
    
    pFoundryApp.setAppKey(appKey);
    pFoundryApp.setAppSecret(new String(appSecret));
  }
  
  /**
   * Writes an object shaped like
   * {"enabled":true,"entries":[{"appName":..,"serviceUrl":..,"credentialAlias":..,"userTracking":false}]},
   * which never holds the key or secret. Any builder exception is wrapped in
   * ServicesPlatformException.
   */
  public String toJSONString() {
    JSONValueBuilder builder = new JSONValueBuilder();
    try {
      builder.beginObject();
      builder.beginProperty(sINTEGSERVICES_ENABLED);
      builder.value(mEnabled);
      builder.endProperty();

      builder.beginProperty(sINTEGSERVICES_FOUNDRY_APPS);
      builder.beginArray();
      Iterator<VMXF_IntegServicesConfigEntry> appIter = mHclMXFoundryApps
          .iterator();
      while (appIter.hasNext()) {
        VMXF_IntegServicesConfigEntry configEntry = appIter.next();
        builder.beginObject();
        builder.beginProperty(sINTEGSERVICES_APP_NAME);
        builder.value(configEntry.getAppName());
        builder.endProperty();
        builder.beginProperty(sINTEGSERVICES_SERVICE_URL);
        builder.value(configEntry.getServiceUrl());
        builder.endProperty();
        builder.beginProperty(sINTEGSERVICES_CREDENTIAL_ALIAS);
        builder.value(configEntry.getCredentialAlias());
        builder.endProperty();
        builder.beginProperty(sUSER_TRACKING);
        builder.value(configEntry.isUserTrackingApp());
        builder.endProperty();
        builder.endObject();
      }
      builder.endArray();
      builder.endObject();

    }
    catch (Exception ex) {
      throw new ServicesPlatformException(ex);
    }
    return JSONCommonUtils.toString(builder.getValue());
  }

  @Override
  public String toString() {
    return toJSONString();
  }
}
