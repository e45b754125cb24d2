package com.ibm.form.nitro.service.services.oauth.impl;

import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.security.ICredentialsRetriever;
import com.ibm.form.nitro.service.services.IOAuthCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base class for OAuth credentials providers.
 */
public class OAuthCredentialsProviderBase implements IOAuthCredentialsProvider {
	
	// Configuration properties
	protected static final String 	CLIENT_CREDS_ALIAS = "aliasClientCreds";
	protected static final String 	OWNER_CREDS_ALIAS = "aliasOwnerCreds";
	protected static final String 	CLIENT_ID		= "client_id";
	protected static final String 	CLIENT_SECRET	= "client_secret";
	protected static final String 	SCOPE			= "scope";
	protected static final String 	REDIRECT_URI	= "redirect_uri";
	
	// Secure properties cache
	protected Map<String,String>	mProperties = new HashMap<String,String>();
	
	/**
	 * Keys are the configured names with the tokenRequest: prefix removed; these take precedence
	 * over values from mProperties.
	 */
	protected Map<String,String>	mCustomTokenRequestParams;	// The name=value reps of the custom token parameters
	
	// Configuration parameter names list
	protected Set<String>			mParameterNames = new HashSet<String>();
	
	// Default credentials retriever
	protected ICredentialsRetriever	mCredentialsRetriever;
	
	/**
	 * Names of properties copied into the token body; subclasses fill this per grant type.
	 */
	protected List<String> 			mTokenProps;				// a list of parameter names to get the values of the properties map
	
	/**
	 * Must not end with "&", since every parameter is appended as "&name=value".
	 */
	protected String 				mTokenBody;					// body with default values for data
	
	
	// Prefix used to identify the name of a custom authURL parameter
	private static final String AUTH_URL_PREFIX 	= "authURL:";
	
	// Prefix used to identify the name of a custom tokenRequest parameter 
	private static final String TOKEN_REQUEST_PREFIX = "tokenRequest:";		
	
	/**
	 * Dont change this. Needs to be UTF-8
	 */
	private static final String UTF8 = "UTF-8";
	
	/**
	 * Constructor
	 */
	public OAuthCredentialsProviderBase() {
		
		mCustomTokenRequestParams = new HashMap<String, String>(); 
		mTokenProps = new ArrayList<String>();
		
	}
	
	public void setCredentialsRetriever ( ICredentialsRetriever pCredentialsRetriever ) {
		
		mCredentialsRetriever = pCredentialsRetriever;
	
	}
				
	/*
	 * (non-Javadoc)
	 * @see com.ibm.form.nitro.service.services.IServiceCredentialsProvider#getId()
	 */
	@Override
	public String getId() {
		
		// Subclases should implement
		return null;
	
	}
	
	/**
	 * The authorization URI wins when both are set; null when neither is set.
	 */
	@Override
	public String getAuthenticationEndpoint (IUser pUser, IServiceCredentialsConfiguration pCredentialsConfiguration) {
			
		String auth = mProperties.get("authorization_uri");
		if ( auth != null )
			return auth;
		
		return mProperties.get("token_uri");
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.form.nitro.service.services.IServiceCredentialsProvider#getConfigurationParameterNames()
	 */
	public Set<String> getConfigurationParameterNames ( ) {
		
		// Read-only view, but later additions to mParameterNames remain visible through it.
		return Collections.unmodifiableSet(mParameterNames);
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.form.nitro.service.services.IServiceCredentialsProvider#configure(com.ibm.form.nitro.service.services.IServiceDescription, com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration, com.ibm.form.nitro.service.model.IUser, java.util.Map)
	 */
	@Override
	public void configure(IServiceDescription pServiceDescription, IServiceCredentialsConfiguration pCredentialsConfiguration, IUser pUser, Map<String, Object> pMetadata) {
		
		// Subclasses should implement
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.form.nitro.service.services.IServiceCredentialsProvider#newInstance()
	 */
	@Override
	public IServiceCredentialsProvider newInstance() {
		
		// Subclass should implement
		return null;
	
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.form.nitro.service.services.IServiceCredentialsProvider#getCredentialProperty(java.lang.String)
	 */
	@Override
	public Object getCredentialProperty(String pName) {
		
		return mProperties.get(pName);
	
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ibm.form.nitro.service.services.IOAuthCredentialsProvider#runTokenRequest(java.lang.String)
	 */
	@Override
	public String runTokenRequest (String pParameterURL) {
		
		// See if the token_uri was set as a configuration parameter
		if ( pParameterURL != null ) mProperties.put("token_uri", pParameterURL);
		
		// Ensure that we now have the token_uri
		if ( !mProperties.containsKey("token_uri") )
			throw new ServicesPlatformException(Messages.OAuthCredentialsProviderBase_CLFNI1795E_NoTokenURI);
		
		// Ensure that each of the grant type parameters parameters are checked
		checkForTokenParamsParameters();
		
	    String body = getTokenRequestBody();
	    return OAuthUtils.getOAuth2Token(mProperties.get("token_uri"), body);
		
	}
	
	/**
	 * Default accepts anything; subclasses throw when required grant parameters are absent.
	 */
	protected void checkForTokenParamsParameters () {
		
	}
	
	/**
	 * Retrieves the credentials stored under the alias and puts them into the properties map.
	 * @param pAlias - Alias of the credentials. If null nothing is done
	 * @param pUserNameKey
	 * @param pPasswordKey
	 */
	protected void retriveAliasedCredentials ( String pAlias, String pUserNameKey, String pPasswordKey) {
		
		// A null alias leaves the properties untouched; an empty alias is still passed to the
		// retriever.
		if ( pAlias == null ) return;
			
		Map<String, Object> credMap = null;
			
		// The retriever must be set before this runs, either through the constructor or
		// setCredentialsRetriever.
		credMap = mCredentialsRetriever.getCredentials(pAlias);
			
		// We have some credentials
		if ( credMap != null ) {
			
			// Get the username out of the map and set on the property map.	
			String username = (String) credMap.get("username");
			if ( username != null )
				mProperties.put(pUserNameKey,username);
			
			// Get the password out of the map and set on the property map.	
			char[] passwordChars = (char[]) credMap.get("password");
			String password = passwordChars != null ? new String(passwordChars) : null;
			if ( password != null )
				mProperties.put(pPasswordKey,password);
	
		}
		 
		
	}
	
	/**
	 * Adds Custom Params to a token request or a authorization request
	 * @param pParams - Contains default parameters
	 * @param pCustomParams - Contains mappings between parameter names (ex. username) and service's custom parameter names (ex. myUniqueUsername) 
	 */
	protected void addCustomParams( Map<String,String> pParams, Map<String,String> pCustomParams ) {
		
		// Existing keys in pParams are overwritten by the custom values.
		for(Map.Entry<String, String> entry : pCustomParams.entrySet()){
		    String key = entry.getKey();
		    String value = entry.getValue();
		    
		    pParams.put(key, value);
		}
		
	}
	
	/**
	 * Creates the URL using the given string and the parameters
	 * @param pStr 
	 * @param pParams - A map with the parameters that need to be added to the string
	 * @return
	 */
	protected String addParamsToString ( String pStr, Map<String,String> pParams) {
		
		// Both name and value are URL-encoded in UTF-8 and appended as "&name=value", in map
		// iteration order. Example: "grant_type=password" with {"username": "a b"} gives
		// "grant_type=password&username=a+b".
		for(Map.Entry<String, String> entry : pParams.entrySet()){
		    String key = entry.getKey();
		    String value = entry.getValue();
		    
		    // UTF-8 is supported on every Java platform, so the exception cannot occur here.
		    try {
		        pStr = pStr + '&' + URLEncoder.encode(key, UTF8) + '='+ URLEncoder.encode(value, UTF8);
		    } catch (UnsupportedEncodingException e) {
		        
		    }
		}
			
		return pStr;
		
	}
	
	/**
	 * Retrieve custom or specific requests data for token and/or authorization requests
	 * @param pTokenMap. This parameter is optional. If null ignored
	 * @param pAuthMap. This parameter is optional. If null ignored
	 * @param pCredentialsConfiguration
	 */
	protected void getCustomParams ( Map<String, String> pTokenMap, Map<String, String> pAuthMap, IServiceCredentialsConfiguration pCredentialsConfiguration ) {
		
		// Example: "tokenRequest:audience" is stored as "audience". Names with neither prefix are
		// ignored.
		for ( String propertyName : pCredentialsConfiguration.getPropertyNames() ) { 
		
			if ( pTokenMap != null && propertyName.startsWith(TOKEN_REQUEST_PREFIX )) {
				
				pTokenMap.put(propertyName.substring(TOKEN_REQUEST_PREFIX.length()), pCredentialsConfiguration.getProperty(propertyName));
				
			} else if ( pAuthMap != null && propertyName.startsWith(AUTH_URL_PREFIX ) ) {
				
				pAuthMap.put(propertyName.substring(AUTH_URL_PREFIX.length()), pCredentialsConfiguration.getProperty(propertyName));
				
			}
		}
		
	}
			
	/**
	 * Processes the list of token props and values are added to token request body if not added by user yet.
	 * @param pTokenProps
	 * @param pMap 
	 */
	protected void processCustomParams ( List<String> pTokenProps, Map<String,String> pMap ) {
		
		Iterator<String> iterator = pTokenProps.iterator();
		while (iterator.hasNext() ) {
			
			String prop = iterator.next();
			String propVal = mProperties.get(prop);
			if (propVal != null && !pMap.containsKey(prop) ) {
				pMap.put(prop, propVal);
			}	
		}
		
	}
		
	/**
	 * Process the token properties, adding any that were not customized by the user to the body 
	 */
	private String  getTokenRequestBody ( ) {

		// Processes and adds values from properties that were not customized by the user
		processCustomParams (mTokenProps, mCustomTokenRequestParams);
		
		String body = mTokenBody;
		body = addParamsToString(body, mCustomTokenRequestParams);
		
		return body;
		
	}
	
	@Override
	public void addCustomTokenRequestParams(Map<String, String> pTokenCustomParams) {
		// An empty map is ignored; entries with existing names replace the configured ones.
		if(pTokenCustomParams.size() > 0) 
			mCustomTokenRequestParams.putAll(pTokenCustomParams);
		
	}
}
