/*
 * Supplies credentials for an OAuth 2.0 client-credentials exchange. The constructor fixes the
 * accepted configuration names and the token body keys. configure loads the aliased client id and
 * secret, the token URI, the scope and the tokenRequest: custom parameters into the base class's
 * maps, and the inherited runTokenRequest checks for a client id before posting them.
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

public class CCCredentialsProvider extends OAuthCredentialsProviderBase {

	private static final String PROVIDER_ID = "OAuth2CC";
	
	/**
	 * Default Constructor
	 */
	public CCCredentialsProvider() {  }
		
	public CCCredentialsProvider( ICredentialsRetriever pCredentialsRetriever ) {
		
		mCredentialsRetriever = pCredentialsRetriever;
				
		mParameterNames.add(CLIENT_CREDS_ALIAS);
		mParameterNames.add("token_uri");
		mParameterNames.add(SCOPE);
		
		// Each set value is appended to this body; with only client_id c and scope s set, the body
		// is "grant_type=client_credentials&client_id=c&scope=s", in HashMap order.
		mTokenBody = "grant_type=client_credentials";
		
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
		return new CCCredentialsProvider(mCredentialsRetriever);
	}
				
	@Override
	public void configure(IServiceDescription pServiceDescription, IServiceCredentialsConfiguration pCredentialsConfiguration, IUser pUser, Map<String,Object> pMetadata) {
		
		// get the data from the configuration
		String clientAlias = pCredentialsConfiguration.getProperty(CLIENT_CREDS_ALIAS);
		String tokenUri = pCredentialsConfiguration.getProperty("token_uri");
		String scope = pCredentialsConfiguration.getProperty(SCOPE);
		
		// A null alias leaves client_id and client_secret unset, which
		// checkForTokenParamsParameters then reports unless a custom client_id is given.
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
		
		// A client_id in either mProperties or the custom token parameters is enough.
		if ( !mProperties.containsKey(CLIENT_ID) && !mCustomTokenRequestParams.containsKey(CLIENT_ID) )
			throw new ServicesPlatformException(Messages.OAuthCredentialsProviderBase_CLFNI1796E_NoClientCreds);
		
	}
	
}
