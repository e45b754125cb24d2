/*
 * Supplies credentials for an OAuth 2.0 resource-owner password exchange. configure loads the
 * owner alias's credentials as username and password and the client alias's as client_id and
 * client_secret, plus the token URI, the scope and the tokenRequest: custom parameters. The
 * inherited runTokenRequest then checks the owner credentials and posts "grant_type=password"
 * followed by each set value.
 */
package com.ibm.form.nitro.service.services.oauth.impl;

import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.security.ICredentialsRetriever;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.util.Map;

public class ROPCredentialsProvider extends OAuthCredentialsProviderBase {

	private static final String PROVIDER_ID = "OAuth2ROP";
	
	/**
	 * Default Constructor
	 */
	public ROPCredentialsProvider() {  }
		
	public ROPCredentialsProvider( ICredentialsRetriever pCredentialsRetriever ) {
		
		mCredentialsRetriever = pCredentialsRetriever;
		
		mParameterNames.add(CLIENT_CREDS_ALIAS);
		mParameterNames.add(OWNER_CREDS_ALIAS);
		mParameterNames.add("token_uri");
		mParameterNames.add(SCOPE);
		
		mTokenBody = "grant_type=password";
		
		// Values under these keys go into the token body unless a custom token parameter of the
		// same name overrides them.
		mTokenProps.add("username");
		mTokenProps.add("password");
		mTokenProps.add(CLIENT_ID);
		mTokenProps.add(CLIENT_SECRET);
		mTokenProps.add(SCOPE);
	
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.form.nitro.service.services.IServiceCredentialsProvider#getId()
	 */
	@Override
	public String getId() {
		return PROVIDER_ID;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.form.nitro.service.services.IServiceCredentialsProvider#newInstance()
	 */
	@Override
	public IServiceCredentialsProvider newInstance() {
		
		return new ROPCredentialsProvider(mCredentialsRetriever);
	
	}
				
	@Override
	public void configure(IServiceDescription pServiceDescription, IServiceCredentialsConfiguration pCredentialsConfiguration, IUser pUser, Map<String,Object> pMetadata) {
		
		// get the data from the configuration
		String ownerAlias = pCredentialsConfiguration.getProperty(OWNER_CREDS_ALIAS);
		String clientAlias = pCredentialsConfiguration.getProperty(CLIENT_CREDS_ALIAS);
		String tokenUri = pCredentialsConfiguration.getProperty("token_uri");
		String scope = pCredentialsConfiguration.getProperty(SCOPE);
		
		// The two aliases write different keys, so neither call overwrites the other's values; a
		// null alias writes nothing.
		retriveAliasedCredentials(ownerAlias, "username", "password");
		retriveAliasedCredentials(clientAlias, CLIENT_ID, CLIENT_SECRET);
		
		// get the custom parameters
		getCustomParams(mCustomTokenRequestParams, null, pCredentialsConfiguration); 
		
		// Empty values are skipped, keeping any earlier value.
		if ( tokenUri != null && tokenUri.length() > 0 )
			mProperties.put("token_uri", tokenUri);
				
		if ( scope != null && scope.length() > 0 )
			mProperties.put(SCOPE, scope);
	
	}
	
	@Override
	protected void checkForTokenParamsParameters () {
		
		boolean hasOwnerCreds = mProperties.containsKey("username") && mProperties.containsKey("password");
		// && binds before ||, so username and password must both come from mProperties or both
		// from the custom parameters; a username in mProperties with the password only as a custom
		// parameter fails.
		hasOwnerCreds = hasOwnerCreds || mCustomTokenRequestParams.containsKey("username") && mCustomTokenRequestParams.containsKey("password");

		if ( !hasOwnerCreds )
			throw new ServicesPlatformException(Messages.OAuthCredentialsProviderBase_CLFNI1794E_NoOwnerCreds);
			
	}
	
}
