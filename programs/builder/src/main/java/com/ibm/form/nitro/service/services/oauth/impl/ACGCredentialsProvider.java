/*
 * Supplies credentials for an OAuth 2.0 authorization-code exchange through the base class's
 * mProperties map. The one-argument constructor fixes the accepted configuration names, the grant
 * body and the keys copied into the token body. configure then fills mProperties from the
 * metadata, the aliased client credentials and the configuration. generateAuthorizationURL builds
 * the authorization URL from those values, and the inherited runTokenRequest checks for client
 * information before posting the code, client id, secret and redirect URI.
 */
package com.ibm.form.nitro.service.services.oauth.impl;

import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.security.ICredentialsRetriever;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Credentials Provider for Oauth 2.0 Authorization Code Grant.
 */
public class ACGCredentialsProvider extends OAuthCredentialsProviderBase {

	private static final String PROVIDER_ID 	= "OAuth2ACG";
	private static final String OAUTH_CODE 		= "code"; 
	private static final String OAUTH_CODE_METADATA	= "OAUTH_CODE";

	/**
	 * Holds the authorization URL parameters; values here take precedence over same-named values
	 * copied from mProperties.
	 */
	private Map<String,String> 	mCustomAuthorizationParams;

	/**
	 * Default Constructor
	 */
	public ACGCredentialsProvider() {  }
		
	public ACGCredentialsProvider( ICredentialsRetriever pCredentialsRetriever ) {
		
		mCredentialsRetriever 		= pCredentialsRetriever;
		mCustomAuthorizationParams = new HashMap<String, String>();
		
		mParameterNames.add(CLIENT_CREDS_ALIAS);
		mParameterNames.add("authorization_uri");
		mParameterNames.add("token_uri");
		mParameterNames.add(SCOPE);
		
		mTokenBody 	= "grant_type=authorization_code";
		
		// These mProperties values go into the token body unless a custom token parameter has the
		// same name.
		mTokenProps.add(OAUTH_CODE);
		mTokenProps.add(CLIENT_ID);
		mTokenProps.add(CLIENT_SECRET);
		mTokenProps.add(REDIRECT_URI);
	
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
		return new ACGCredentialsProvider(mCredentialsRetriever);
	}
				
	@Override
	public void configure(IServiceDescription pServiceDescription, IServiceCredentialsConfiguration pCredentialsConfiguration, IUser pUser, Map<String,Object> pMetadata) {
		
		// Save properties off metadata map.
		Object code = pMetadata.get(OAUTH_CODE_METADATA);
		if ( code != null ) {
			mProperties.put(OAUTH_CODE, (String) code);
		}
		
		// Build the redirect URI.
		String baseURI = (String) pMetadata.get("baseURL");
		String org = (String) pMetadata.get("org");
		// For baseURL "base/" and org "o" this gives "base/landing/o/reentry.html"; no separator
		// is added, so baseURL needs its trailing slash.
		String redirectUrl = baseURI + "landing/" + org + "/reentry.html";
		mProperties.put(REDIRECT_URI, redirectUrl);
		
		// get properties	 from configuration
		String clientAlias = pCredentialsConfiguration.getProperty(CLIENT_CREDS_ALIAS);
		String authUri = pCredentialsConfiguration.getProperty("authorization_uri");
		String tokenUri = pCredentialsConfiguration.getProperty("token_uri");
		String scope = pCredentialsConfiguration.getProperty(SCOPE);
		
		// Puts the alias's username under client_id and its password under client_secret; a null
		// alias leaves both unset.
		retriveAliasedCredentials(clientAlias, CLIENT_ID, CLIENT_SECRET);
		
		// get the custom parameters
		getCustomParams(mCustomTokenRequestParams, mCustomAuthorizationParams, pCredentialsConfiguration);
		
		// Empty or missing values are skipped, so a value already in mProperties is kept.
		if (authUri != null && authUri.length() > 0 )
			mProperties.put("authorization_uri", authUri);
		
		if (tokenUri != null && tokenUri.length() > 0 )
			mProperties.put("token_uri", tokenUri);
		
		if ( scope != null && scope.length() > 0 )
			mProperties.put(SCOPE, scope);
		
	}
	
	public void generateAuthorizationURL (String pAuthURL) {
				
		if ( pAuthURL != null )
			mProperties.put("authorization_uri", pAuthURL);
		
		if ( !mProperties.containsKey("authorization_uri") )
			throw new ServicesPlatformException(Messages.OAuthCredentialsProviderBase_CLFNI1797E_NoAuthURI);
		
		
		List<String> props = new ArrayList<String>();
		props.add(CLIENT_ID);
		props.add(REDIRECT_URI);
		props.add(SCOPE);
		
		// Copies the client_id, redirect_uri and scope values that are set in mProperties into the
		// custom map, unless a custom value of that name already exists.
		processCustomParams(props, mCustomAuthorizationParams);
		
		// Add response type and query parameters to the authorization URL
		String authURL = mProperties.get("authorization_uri");
		// With authorization_uri "A" and the map {client_id=c}, the result is
		// "A?response_type=code&client_id=c". Each name and value is UTF-8 URL-encoded, and the
		// order follows the HashMap.
		authURL = authURL + "?response_type=code";
		authURL = addParamsToString(authURL, mCustomAuthorizationParams);
		
		mProperties.put("authorization_uri",authURL);
		
	}
	
	@Override
	protected void checkForTokenParamsParameters () {
		
		// Client information counts as present if client_id is in mProperties, or if it is in both
		// the authorization and the token custom maps.
		boolean hasClientInfo = mProperties.containsKey(CLIENT_ID) || (mCustomAuthorizationParams.containsKey(CLIENT_ID) && mCustomTokenRequestParams.containsKey(CLIENT_ID));
		if ( !hasClientInfo )
			throw new ServicesPlatformException(Messages.OAuthCredentialsProviderBase_CLFNI1796E_NoClientCreds);
		
	}
	
	public boolean hasCode ( ) {
		
		String code = mProperties.get(OAUTH_CODE);
		// The code is only set when configure found OAUTH_CODE in the metadata.
		return code != null && code.length() > 0;
		
	}

	public void addCustomAuthURLParams(Map<String, String> pAuthCustomParams) {

		if(pAuthCustomParams.size() >0) 
			mCustomAuthorizationParams.putAll(pAuthCustomParams);
		
	}
	
}
