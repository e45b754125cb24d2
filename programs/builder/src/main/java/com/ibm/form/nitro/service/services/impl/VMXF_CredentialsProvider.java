/*
 * Supplies Foundry credentials for one service description. configure stores the credential alias
 * and Foundry app id from the service's credentials configuration. getTokenString uses that app id
 * to find the app's key, secret and login URL in the NitroConfig settings, then asks MXAuthToken
 * for a token. Both setNitroConfig and configure must run before getTokenString.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.config.VMXF_IntegServicesConfigEntry;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.impl.mx.MXAuthToken;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A Web Services credentials provider class per Service Description.
 * 
 */
public class VMXF_CredentialsProvider implements IServiceCredentialsProvider {
	public static final String sHEADER_AUTHORIZATION = "x-voltmx-authorization";
	public static final String sPROVIDER_ID = "vmxf";
	public static final String sCREDENTIAL_ALIAS = "credentialAlias";
	public static final String sFOUNDRY_APP_ID = "foundryAppId";

	/**
	 * Stays null until setNitroConfig is called, and getTokenString dereferences it.
	 */
	protected NitroConfig mNitroConfig;
	private String mCredentialAlias = null;
	private String mFoundryAppId = null;

	/**
	 * Creates an unconfigured provider.
	 */
	public VMXF_CredentialsProvider() {
	}
	
	@Override
	public void setNitroConfig(NitroConfig pNitroConfig) {
		mNitroConfig = pNitroConfig;
	}

	@Override
	public void configure(IServiceDescription pServiceDescription,
			IServiceCredentialsConfiguration pCredentialsConfiguration,
			IUser pUser, Map<String, Object> pMetadata) {
		mCredentialAlias = pCredentialsConfiguration
				.getProperty(sCREDENTIAL_ALIAS);
		mFoundryAppId = pCredentialsConfiguration
				.getProperty(sFOUNDRY_APP_ID);
	}

	@Override
	public String getAuthenticationEndpoint(IUser pUser,
			IServiceCredentialsConfiguration pCredentialsConfiguration) {
		// Returns an empty string rather than throwing, so callers get no separate authentication
		// endpoint.
		return ("");
	}

	public Set<String> getConfigurationParameterNames() {
		Set<String> parameterNames = new HashSet<String>();
		parameterNames.add(sCREDENTIAL_ALIAS);
		return Collections.unmodifiableSet(parameterNames);
	}

	@Override
	public String getId() {
		return sPROVIDER_ID;
	}

	@Override
	public IServiceCredentialsProvider newInstance() {
		// The copy has neither NitroConfig nor configuration, so it needs setNitroConfig and
		// configure again.
		return new VMXF_CredentialsProvider();
	}

	@Override
	public Object getCredentialProperty(String pName) {
		// A null pName throws NullPointerException because equals is called on it; names other
		// than the two keys return null.
		if (pName.equals(sCREDENTIAL_ALIAS)) {
			return mCredentialAlias;
		}

		if (pName.equals(sFOUNDRY_APP_ID)) {
			return mFoundryAppId;
		}
		return null;
	}

	/**
	 * Each call builds a new MXAuthToken from the current config, and this provider keeps no copy
	 * of the returned token.
	 */
	public String getTokenString() {
		// look up the Foundry app settings for the configured app id and request a fresh token
		VMXF_IntegServicesConfigEntry foundryCfg = mNitroConfig.getHclMXFoundrySettings().getHclMxFoundryAppByAppId(mFoundryAppId);
		String appKey = foundryCfg.getAppKey();
		String appSecret = foundryCfg.getAppSecret();
		MXAuthToken mxToken = new MXAuthToken(mNitroConfig);
		
		return mxToken.getToken( true, foundryCfg.getLoginUrl(), appKey, appSecret );
	}
}
