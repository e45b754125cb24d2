/*
 * Holds the settings of one integration service app: name, credential alias, service URL, optional
 * key and secret, app and environment ids, server host and a user tracking flag. Every constructor
 * ends up in the four-argument one, which derives the login URL once from the service URL.
 * Equality and hashing use only the app id, which the constructors leave null until `setAppId` is
 * called.
 */
package com.ibm.form.nitro.service.config;

import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.util.Objects;

public class VMXF_IntegServicesConfigEntry {

	private static Log sLog = LogFactory.getLog(VMXF_IntegServicesConfigEntry.class);

	public static final String sCONFIG_APP_NAME = "appName";
	public static final String sCONFIG_APP_ID = "appId";
	public static final String sCONFIG_APP_KEY = "appKey";
	public static final String sCONFIG_APP_SECRET = "appSecret";
	public static final String sCONFIG_SERVICE_URL = "serviceUrl";
	public static final String sCONFIG_ENV_ID = "envId";
	public static final String sCONFIG_CREDENTIAL_ALIAS = "credentialAlias";
	public static final String sCONFIG_USER_TRACKING = "userTracking";

	public static final String sURL_PART_FWDSLASH = "/";
	public static final String sURL_PART_AUTH_SERVICE = "authService";
	public static final String sURL_PART_APP_CONFIG = "appconfig";
	public static final String sURL_PART_LOGIN = "login";

	private String mAppKey;
	private String mAppSecret;
	private String mServiceUrl;
	private String mCredentialAlias;
	private String mAppName;
	private String mAppId;
	private String mEnvId;
	private String mServerHost;
	/**
	 * Set only by the constructor and never recomputed afterwards.
	 */
	private String mLoginUrl;
	private boolean mUserTracking = false;

	public VMXF_IntegServicesConfigEntry(final String pAppName, final String pCredentialAlias,
			final String pServiceUrl) {
		this(pAppName, pCredentialAlias, pServiceUrl, false);
	}

	/**
	 * `String.replace` swaps every occurrence, so "/authService/appconfig/x" becomes
	 * "/authService/login/x". A null `pServiceUrl` throws `NullPointerException` here.
	 */
	public VMXF_IntegServicesConfigEntry(final String pAppName, final String pCredentialAlias,
			final String pServiceUrl, boolean pUserTracking) {
		mAppId = null;
		mAppName = pAppName;
		mServiceUrl = pServiceUrl;
		mCredentialAlias = pCredentialAlias;
		mServerHost = null;
		mUserTracking = pUserTracking;
		// the login URL is the service URL with its appconfig part replaced by login
		mLoginUrl = mServiceUrl.replace(sURL_PART_APP_CONFIG, sURL_PART_LOGIN);
	}

	public VMXF_IntegServicesConfigEntry(final String pAppName, final String pCredentialAlias, final String pAppKey,
			final String pAppSecret, final String pServiceUrl) {
		this(pAppName, pCredentialAlias, pAppKey, pAppSecret, pServiceUrl, false);
	}

	/**
	 * Delegates first so that the login URL is derived, then stores the key and secret.
	 */
	public VMXF_IntegServicesConfigEntry(final String pAppName, final String pCredentialAlias, final String pAppKey,
			final String pAppSecret, final String pServiceUrl, final boolean pUserTracking) {
		this(pAppName, pCredentialAlias, pServiceUrl, pUserTracking);
		mAppKey = pAppKey;
		mAppSecret = pAppSecret;
	}

	public String getServerHost() {
		return mServerHost;
	}

	public void setServerHost(final String pServerHost) {
		this.mServerHost = pServerHost;
	}

	public String getLoginUrl() {
		return mLoginUrl;
	}

	public String getAppName() {
		return mAppName;
	}

	public void setAppName(final String pAppName) {
		this.mAppName = pAppName;
	}

	public String getAppId() {
		return mAppId;
	}

	public void setAppId(final String pAppId) {
		this.mAppId = pAppId;
	}

	public String getAppKey() {
		return mAppKey;
	}

	public void setAppKey(final String pAppKey) {
		this.mAppKey = pAppKey;
	}

	public String getAppSecret() {
		return mAppSecret;
	}

	public void setAppSecret(final String pAppSecret) {
		this.mAppSecret = pAppSecret;
	}

	public String getEnvId() {
		return mEnvId;
	}

	public void setEnvId(final String pEnvId) {
		this.mEnvId = pEnvId;
	}

	public String getServiceUrl() {
		return mServiceUrl;
	}

	/**
	 * Does not update `mLoginUrl`, which keeps the value derived from the constructor's URL.
	 */
	public void setServiceUrl(final String pServiceUrl) {
		this.mServiceUrl = pServiceUrl;
	}

	public String getCredentialAlias() {
		return mCredentialAlias;
	}

	public void setCredentialAlias(final String pCredentialAlias) {
		this.mCredentialAlias = pCredentialAlias;
	}

	public boolean isUserTrackingApp() {
		return mUserTracking;
	}

	public void setUserTracking(boolean pUserTracking) {
		this.mUserTracking = pUserTracking;
	}

	/**
	 * Hashes only `mAppId`, matching `equals`, so all entries without an app id share one hash.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(mAppId);
	}

	/**
	 * Compares app ids only, so two entries whose app id is still null are equal whatever their
	 * other fields hold.
	 */
	@Override
	public boolean equals(Object pObj) {
		if (pObj != null && pObj instanceof VMXF_IntegServicesConfigEntry) {
			return Objects.equals(((VMXF_IntegServicesConfigEntry) pObj).getAppId(), getAppId());
		}
		return false;
	}

}
