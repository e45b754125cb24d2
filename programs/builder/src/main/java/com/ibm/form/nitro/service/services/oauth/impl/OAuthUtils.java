package com.ibm.form.nitro.service.services.oauth.impl;

import com.ibm.form.nitro.service.common.HttpServiceUtils;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.json.saj.JSONReader;
import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.SajException;
import com.ibm.json.saj.ast.ValueNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.SoftReference;
import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;

/*
 * Functions to access helper tasks for OAuth.
 */
public class OAuthUtils {
	
	/**
	 * Shared across threads; soft references let the collector drop tokens under memory pressure.
	 */
	private static Map<String, SoftReference<String>> sTokenCache = new ConcurrentHashMap<String, SoftReference<String>>();
	
	private static String cacheKey( String pUserId, String pServiceId ) {
		String user = String.valueOf(pUserId);
		return user.length() + ":" + user + pServiceId;
	}
	
	/**
	 * Add OAuth token to a cache.	This allows authentication to occur when a context change will
	 * force the OAuth credentials provider to be recreated.
	 * @param pServiceId
	 * @param pToken
	 */
	public static void addTokenToCache ( String pUserId, String pServiceId, String pToken ) {
		
		// The key is the user id length, a colon, the user id and the service id, e.g. "u1" and "s" give
		// "2:u1s".
		sTokenCache.put(cacheKey(pUserId, pServiceId), new SoftReference<String>(pToken));
		
	}
	
	/**
	 * Gets an authentication token from the cache.
	 * 
	 * @param pServiceId ID to place token under.
	 * @param pUserId ID of user who needs the token.
	 * @return The token if one is found, null otherwise.
	 */
	public static String getTokenFromCache( String pUserId, String pServiceId ) {
	
		if (pUserId == null || pServiceId == null)
			return null;
		
		// Get the soft reference from the cache
		String key = cacheKey(pUserId, pServiceId);
		SoftReference<String> tokenSR = sTokenCache.get( key );
		// Retrieval removes the entry, so a cached token can be read only once.
		sTokenCache.remove(key);
		
		if ( tokenSR == null)
			return null;
		
		// Get the object from the soft reference
		Object tokenObj = tokenSR.get();		
		if ((tokenObj != null) && (tokenObj instanceof String)) {
			return (String) tokenObj; 
		}
		
		return null;
	}
	
	/**
	 * Request an OAuth 2.0 token.
	 * 	
	 * A POST request is made to the tokenURL using the supplied
	 * parameters in the body of the request that are appended to the default grant type parameters.
	 * Upon a successful execution of the request an authorization token is returned.
	 * 
	 * The token is constructed using the token type and the token (example: Bearer <token>) so 
	 * it is ready to be placed on a header to issue a HTTP request.
	 * 
	 * @param pTokenURL -
	 * @param pBody - Body of the token request
	 * @return token string
	 */
	public static String getOAuth2Token (String pTokenURL, String pBody) {
		
		try {

			HttpPost httpMethod = new HttpPost(pTokenURL);
			// Matches the "&name=value" form built by addParamsToString.
			httpMethod.addHeader("Content-Type", "application/x-www-form-urlencoded");
			CloseableHttpClient httpClient = HttpServiceUtils.getHttpClient();
			CloseableHttpResponse response = null;

			StringEntity se = new StringEntity(pBody);
			httpMethod.setEntity(se);

			response = httpClient.execute(httpMethod);
	      
			if ( response == null ) return null;
			
			InputStream is 	= response.getEntity().getContent();
			Reader reader	= new InputStreamReader(is);
			
			Object jsonObject = null;
			JSONReader jReader = new JSONReader(reader);
			try {
								
				// The body is parsed before the status is checked so an error response can supply
				// error and error_description.
				ValueNode JSON = jReader.readJSON();
				JSONValue jsonValueSanitized = new JSONValue(JSON);
				jsonObject = jsonValueSanitized.toObject();	
						
			} catch (SajException ex) {			
				throw new ServicesPlatformException(ex);
			} finally {
				jReader.close();
			}
			
			String retString = null;
			Map<String,Object> data = null;
			// A response that is not a JSON object yields null whatever the status.
			if ( jsonObject != null && (jsonObject instanceof Map<?,?>)) {
				
				data = (Map<String,Object>) jsonObject;
				
				int code = response.getStatusLine().getStatusCode();
				// Any status other than 200 is a failure, even another 2xx code.
				if ( code != 200 ) {
								
					String error 			= (String) data.get("error");
					String errorDescription = (String) data.get("error_description");

					String trFailed = MessageFormat.format(Messages.OAuthUtils_CLFNI1793E_TokenRequestFailed.toString(), error, errorDescription);

					throw new ServicesPlatformException(trFailed);
					
				}
				
				String token = (String) data.get("access_token");
				String tokenType = (String) data.get("token_type");
					
				// Only bearer tokens are accepted; another type yields null. Example:
				// {"access_token": "t", "token_type": "bearer"} gives "Bearer t".
				if (!tokenType.equalsIgnoreCase("bearer"))
					return null;
				
				tokenType = "Bearer";
				retString = tokenType + " " + token;
				
			}
			
			jReader.close();
			
			return retString;
			
		} catch (IOException ex) {
			// I/O failures from the request or reading the response are rethrown as
			// ServicesPlatformException.
			throw new ServicesPlatformException(ex);
		}
	}
	
}
