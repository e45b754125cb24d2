package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.common.DateCommonUtils;
import com.ibm.form.nitro.service.common.HttpServiceUtils;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.security.ICredentialsRetriever;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringDelegator;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.json.saj.JSONReader;
import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.SajException;
import com.ibm.json.saj.ast.ValueNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections.map.LRUMap;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Supplies a "Bearer" authorization value by POSTing the aliased credentials to a configured token
 * URI. Tokens that come back with a parseable expiry are cached across all instances.
 */
public class SimpleBearerTokenCredentialsProvider implements IServiceCredentialsProvider
{
    private static final String PROVIDER_ID = "Bearer";
                            
    private static Log sLog = LogFactory.getLog(SimpleBearerTokenCredentialsProvider.class);
    
    /**
     * Request type values. 
     */
    public enum RequestType
    {
        header, body;
    }
    /** The retriever to get the aliased credentials. */	
	protected ICredentialsRetriever mCredentialsRetriever;
	/** The credential user name. */	
	protected String mUsername;
	/** The credential password.  Clear text. */	
	protected String mPassword;
	/**	The URI the token is requested from. */	
	protected String mTokenURI;
	/**	The alias of the stored credentials. */	
	protected String mAuthAlias;
	/** The property to check the requestType. */	
	protected String mRequestType;
	/** The content type used for POST call. */	
	protected String mResponseContentType;	
	/**	The property to search for the authentication token in the response. */	
	protected String mResponseTokenProperty;
	/**
	 * Shared by every instance and keyed by token URI and auth alias, so providers configured with the
	 * same URI and alias reuse one token. At most 100 entries are kept; the least recently used is evicted first.
	 */
	private static Map<String, AuthToken> sTokenCache = 
	                    Collections.synchronizedMap(new LRUMap(100));
	
	/**
	 *	Main constructor for the service.
	 * @param pCredentialsRetriever The credential retriever to retrieve the
	 * username/password of the aliased credentials stored.
	 */
	public SimpleBearerTokenCredentialsProvider(ICredentialsRetriever pCredentialsRetriever) 
	{
		mCredentialsRetriever = pCredentialsRetriever;
		mUsername    = null;
		mPassword      = null;
        mTokenURI      = null;
        mAuthAlias     = null;
        mRequestType   = null;
        mResponseContentType  = null;
        mResponseContentType = null;
	}
	
	/**
	 * Set the CredentialsRetriever
	 */
	public void setCredentialsRetriever( ICredentialsRetriever pCredentialsRetriever ) 
	{
	    mCredentialsRetriever = pCredentialsRetriever;
	}
	
	@Override
	public void configure(IServiceDescription pServiceDescription, 
	                      IServiceCredentialsConfiguration pCredentialsConfiguration, 
	                      IUser pUser, 
	                      Map<String, Object> pMetadata) 
	{
	    // Credentials are loaded right away, so the alias must resolve when configure runs.
	    mTokenURI = pCredentialsConfiguration.getProperty("token_uri");
		mAuthAlias  = pCredentialsConfiguration.getProperty("auth_alias");
        mRequestType =pCredentialsConfiguration.getProperty("request_type");
        mResponseTokenProperty = pCredentialsConfiguration.getProperty("response_token_property");
        mResponseContentType = pCredentialsConfiguration.getProperty("response_content_type");
        retriveAliasedCredentials(mAuthAlias);
	}

    @Override
    public String getAuthenticationEndpoint(IUser pUser, IServiceCredentialsConfiguration pCredentialsConfiguration)
    {
        // This provider gets its token directly and has no separate endpoint for the user to
        // authenticate against.
        throw new IllegalStateException("Not applicable.");
    }

    public Set<String> getConfigurationParameterNames()
    {
        Set<String> parameterNames = new HashSet<String>();
        parameterNames.add("token_uri");
        parameterNames.add("auth_alias");
        parameterNames.add("request_type");
        parameterNames.add("response_token_property");
        parameterNames.add("response_content_type");
        return Collections.unmodifiableSet(parameterNames);
    }

    @Override
    public String getId()
    {
        return PROVIDER_ID;
    }

    @Override
    public IServiceCredentialsProvider newInstance()
    {
        // The copy shares the retriever but none of the configured properties; it must be
        // configured again.
        return new SimpleBearerTokenCredentialsProvider(mCredentialsRetriever);
    }
	
	@Override
	public Object getCredentialProperty(String pName) 
	{
		if (pName.equals("token_uri"))
		{
			return mTokenURI;
		}

		if (pName.equals("auth_alias"))
		{
			return mAuthAlias;
		}

		if (pName.equals("request_type"))
		{
			return mRequestType;
		}
		
		if (pName.equals("response_token_property"))
		{
			return mResponseTokenProperty;
		}
		
        if (pName.equals("response_content_type"))
        {
            return mResponseContentType;
        }
		
		return null;
	}

	/**
	 * @return the Basic authorization header value built from the
	 * aliased credentials.
	 */
	public String getAuthRequestHeaderString()
	{
        // Credentials are re-read on every call, so changes to the stored alias take effect
        // without reconfiguring.
        retriveAliasedCredentials(mAuthAlias);
		return"Basic "+getEncodedUserPassword();
	}
	/**
	 * @return the form encoded request body carrying the encoded
	 * credentials.
	 */
	public String getFormEncodedBodyString()
	{
		return "access_token="+getEncodedUserPassword().replace("+", "%2B").replace("/", "%2F").replace("=", "%3D");		
	}
	
	/**
	 * This method encode user name and password.
	 * @return encoded user name and password.
	 */
	public String getEncodedUserPassword()
	{
		// Encodes "user:password"; for example "a" and "b" give "a:b" and then "YTpi". The bytes
		// use the platform default charset.
		return Base64.encodeBase64String((mUsername+":"+mPassword).getBytes());
	}
	
	/**
	 * 
	 * @param pAlias alias name whose credentials needs to be retrieved.
	 */
	protected void retriveAliasedCredentials(String pAlias)
	{
        // A null alias, or an alias with no stored map, leaves the earlier username and password
        // in place.
        if (pAlias == null)
        {
            return;
        }
		Map<String, Object> credMap = mCredentialsRetriever.getCredentials(pAlias);
		if (credMap != null)
		{
			// Only non-null entries overwrite the fields. The password is expected as a char[],
			// not a String.
			String username = (String)credMap.get("username");
			if(username != null){
				mUsername = username;
			}
			char[] password = (char[])credMap.get("password");
			if(password != null){
				mPassword = new String(password);
			}
		}
	}
	
	/**
	 * This class represent Auth Token and have methods to get Token parts.
	 *
	 */
	private class  AuthToken
	{
	    private String mTokenStr;
	    private Date   mExpires;
	    
	    public AuthToken(String pTokenStr, Date pExpires)
	    {
	        this.mTokenStr = pTokenStr;
	        this.mExpires = pExpires;
	    }
	    
        public String getTokenStr()
        {
            return mTokenStr;
        }

        public Date getExpires()
        {
            return mExpires;
        }
	}
	/**
	 * Get the token from stash if exists & not expired
	 * @param pTokenUri the cache key (token URI and auth alias) the token was cached under
	 * @return valid token else null
	 */
	private String getTokenFromStash(String pTokenUri) {

	    String token = null;
	    if (sTokenCache.containsKey(pTokenUri)) 
	    {
	        AuthToken authToken = sTokenCache.get(pTokenUri);
	        Date now = new Date();

	        // The comparison is strict, so a token at its exact expiry instant counts as expired.
	        // Expired entries stay in the cache until they are overwritten or evicted.
	        if (now.before(authToken.getExpires())) {
	            token = authToken.getTokenStr();
	        }
	    }

	    return token;
	}

	/**
	 * Returns an auth token that is used in request header. The token is retrieved from the
	 * configured token URI using the aliased credentials.
	 * @param pForceNew - set it to true to get a fresh token.
	 * @return the auth token item or null.
	 */
	public String getToken(boolean pForceNew)
	{
		try
		{
		    String rToken = null;
		    HttpPost httpMethod = null;
            // A forced request skips the cache lookup, but its result is still cached below.
            if (!pForceNew)
            {
                // first check if we already have a token in stash
                rToken = getTokenFromStash(mTokenURI + "\n" + mAuthAlias);
            }

            if (rToken == null)
            {
                httpMethod      = new HttpPost(mTokenURI);
                
                CloseableHttpClient httpClient = HttpServiceUtils.getHttpClient();
                
                CloseableHttpResponse response = null;
                if(mRequestType == null){
                	// Writing the default back to the field means
                	// getCredentialProperty("request_type") then reports "header".
                	mRequestType = RequestType.header.toString();
                }
                
                // The type is matched ignoring case. A value other than header or body sends the
                // POST with neither credentials nor a body.
                if(mRequestType.equalsIgnoreCase(RequestType.body.toString())){
                    StringEntity se = new StringEntity(getFormEncodedBodyString());
                    httpMethod.addHeader("Content-Type", "application/x-www-form-urlencoded");
                    httpMethod.setEntity(se);
                }
                else if (mRequestType.equalsIgnoreCase(RequestType.header.toString()))
                {
                    if ((mResponseContentType != null) && !mResponseContentType.isEmpty())
                    {
                        // The configured response_content_type is sent as the request's
                        // Content-Type.
                        httpMethod.addHeader("Content-Type", mResponseContentType);
                    }
                	httpMethod.addHeader("Authorization", getAuthRequestHeaderString());
                }
                response = httpClient.execute(httpMethod);             
                if (response != null)
                {                    
                    InputStream is = response.getEntity().getContent();
                    Reader reader = new InputStreamReader(is);
                    Object jsonObject = null;
                    JSONReader jReader = new JSONReader(reader);
                    try
                    {
                        ValueNode JSON = jReader.readJSON();
                        JSONValue jsonValueSanitized = new JSONValue(JSON);
                        jsonObject = jsonValueSanitized.toObject();      
                    }
                    catch (SajException ex)
                    {
                        throw new ServicesPlatformException(ex);
                    }
                    finally
                    {
                        jReader.close();
                    }
                    
                    String retString = null;
                    Map<String, Object> data = null;

                    // A reply whose body is not a JSON object yields null, whatever its HTTP
                    // status.
                    if (jsonObject != null && (jsonObject instanceof Map))
                    {
                        data = (Map<String, Object>) jsonObject;
                        
                        int code = response.getStatusLine().getStatusCode();
                        // Only 200 and 201 are accepted. Any other status throws with the status
                        // code and reason phrase.
                        if (code == 200 || 
                        		code == 201)
                        {
                            String token = null;
                            Date expires = null;
                            
                            // The configured property wins, then "access_token", then "token".
                            if (data.containsKey(mResponseTokenProperty))
                            {
                                token = (String) data.get(mResponseTokenProperty);
                            }
                            else if ( data.containsKey("access_token") )
                            {
                                token = (String) data.get("access_token");
                            }
                            else if ( data.containsKey("token") )
                            {
                                token = (String) data.get("token");
                            }
                            
                            // The cached and returned value already carries the "Bearer " prefix,
                            // ready for an Authorization header.
                            retString    = (token != null) ? "Bearer " + token : null;
                            
                            // if expires was found, try to get it and parse it the best we can.
                            if (data.containsKey("expires_in"))
                            {
                                // expires_in is checked before expires_on. A numeric expires_in is
                                // read as seconds; other values go through the date patterns below.
                                expires = parseExpiresIn(data.get("expires_in"));
                            }
                            else if ( data.containsKey( "expires_on" ) )
                            {
                                expires = parseDateFromString((String)data.get("expires_on"));
                        }
                        
                            // if no expiry was found, we still have
                            // the token and will just use it and not store in cache.
                            if (expires != null && retString != null)
                            {
                                // A later request for the same URI and alias replaces the earlier
                                // cached entry.
                                sTokenCache.put(mTokenURI + "\n" + mAuthAlias, new AuthToken(retString, expires));
                            }
                        }
                        else
                        {
                            String error = 
                                        String.valueOf(response.getStatusLine().getStatusCode());
                            String errorDescription = response.getStatusLine().getReasonPhrase();
                            
                            String trFailed = MessageFormat.format(Messages.SimpleBearerToken_CLFNI1800E_TokenRequestFailed.toString(),
                                                                   new Object[] {error, errorDescription});
                            
                            throw new ServicesPlatformException(trFailed);
                        }
                    }            
                    jReader.close();
                    
                    rToken = retString;
                }
            }
			return rToken;
		} 
		catch (IOException e) 
		{
			// Network and stream failures are wrapped, so callers only see
			// ServicesPlatformException.
			throw new ServicesPlatformException(e);
		}
	}

    private Date parseExpiresIn(Object pValue)
    {
        if (pValue instanceof Number)
        {
            return new Date(System.currentTimeMillis() + ((Number) pValue).longValue() * 1000L);
        }
        String text = String.valueOf(pValue);
        try
        {
            return new Date(System.currentTimeMillis() + Long.parseLong(text.trim()) * 1000L);
        }
        catch (NumberFormatException ex)
        {
            return parseDateFromString(text);
        }
    }

    /**
     * Create a date from one of the supported patterns
     *  yyyy-MM-dd'T'HH:mm:ssZ
     *  yyyy-MM-dd HH:mm:ssZ
     *  yyyy-MM-dd HH:mm:ss
     *  yyyy-MM-dd'T'HH:mm:ss
     * Any other value yields the current time plus 24 hours.
     * @param pString the date text
     * @return the parsed date
     */
    private Date parseDateFromString(String pString)
    {
        // New formatters are built on each call because SimpleDateFormat instances are not safe to
        // share between threads.
        SimpleDateFormat  timeTWithZoneZ =     new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        SimpleDateFormat timeSpaceWithZoneZ =     new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ");
        SimpleDateFormat  timeSpaceNoZone =      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat  timeTNoZone =      new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date parsedDate = null;
        
        try
        {
            // The zoned patterns are tried first. A zoneless pattern would also accept the leading
            // part of a zoned value and drop its offset. For example, "2030-01-01T10:00:00+0100"
            // keeps its +0100 here, while zoneless values are read in the default time zone.
            parsedDate = timeTWithZoneZ.parse(pString);
        }
        catch (ParseException ex)
        {
            try
            {
                parsedDate = timeSpaceWithZoneZ.parse(pString);
            }
            catch (ParseException ex2)
            {
                try
                {
                    parsedDate = timeSpaceNoZone.parse(pString);
                }
                catch (ParseException ex3)
                {
                    try
                    {
                    	
                        parsedDate = timeTNoZone.parse(pString);
                    }
                    catch (ParseException ex4)
                    {
                        // if here they have another format we have not processed.
                        // we are granting 24 hours.
                        parsedDate = DateCommonUtils.addHoursToDate(new Date(),24);
                        
                        sLog.warn(new LocalizedStringDelegator(Messages.SimpleBearerToken_CLFNI1801E_FailedToParseTokenExpiry,
                                                               new Object[] {pString}));
                    }
                }
            }
        }
        
        return parsedDate;
        
    }
}
