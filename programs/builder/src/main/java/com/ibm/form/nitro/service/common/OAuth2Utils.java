/*
 * Gets OAuth2 access tokens by a form-encoded POST to a token endpoint and keeps them in an
 * in-memory cache until they expire. Both getAccessToken overloads first look in the shared cache
 * and call the endpoint only on a miss or an expired entry. The JSON reply is read by Gson into a
 * private holder class, and its expires_in sets the cached expiry, with 30 minutes used when it is
 * absent.
 */
package com.ibm.form.nitro.service.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.ibm.form.nitro.service.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringDelegator;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.time.Instant;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import org.apache.commons.collections.map.LRUMap;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.utils.HttpClientUtils;

public class OAuth2Utils {

  private static Log sLog = LogFactory.getLog(OAuth2Utils.class);

  /**
   * Shared by every caller in the JVM; the LRU map drops its least recently used entry when a
   * 101st key is added, and the synchronized wrapper guards each single map call, not a sequence
   * of calls.
   */
  private static Map<String,AuthToken> sTokenCache = Collections
      .synchronizedMap(new LRUMap(100) );

  /**
   * Cached token and its expiry time
   */
  static class AuthToken {
    private char[] mToken;
    private Instant mExpires;

    public AuthToken(char[] pTokenStr, Instant pExpires) {
      mToken = pTokenStr;
      mExpires = pExpires;
    }

    /**
     * Once the expiry instant has passed the token is cleared, so this and every later call return
     * null, while the entry stays in the map until it is overwritten or evicted.
     */
    public char[] getValidToken() {
      if(Instant.now().isAfter(mExpires)) {
        mToken = null;
      }
      return mToken;
    }
  }

  /**
   * Returns null both for an unknown key and for a cached token whose expiry has passed.
   */
  public static char[] getValidTokenFromStash(String pTokenKey) {
    if(sTokenCache.containsKey(pTokenKey))
      return sTokenCache.get(pTokenKey).getValidToken();
    else
      return null;
  }

  public static void addTokenToStash(String pTokenKey, char[] pToken, Instant pExpires) {
    sTokenCache.put(pTokenKey, new AuthToken(pToken, pExpires));
  }

  /**
   * Get an access token using the client credentials grant
   * 
   * @param pTokenEndpoint the token endpoint URL
   * @param pClientId the client id
   * @param pClientSecret the client secret
   * @param pScope the requested scope
   * @return the access token
   */
  public static char[] getAccessToken(String pTokenEndpoint
      , String pClientId
      , char[] pClientSecret
      , String pScope) {
    // Check if the token is in the cache and is not expired
    String scopedClientId = pClientId + " " + pScope;
    // The key is endpoint, then client id, a space and scope; for endpoint E, client c1 and scope
    // s it is E + "c1 s", the same key the other overload builds from the scoped id passed to it.
    String tokenKey = pTokenEndpoint + scopedClientId;
    if(getValidTokenFromStash(tokenKey) != null)
      return getValidTokenFromStash(tokenKey);
    
        
    // Each value is URL-encoded as UTF-8 so characters such as & or = cannot split the form
    // fields; a null id or scope is written as the text null by the format.
    String requestBody = String.format("client_id=%s&scope=%s&client_secret=%s&grant_type=client_credentials"
        , formEncode(pClientId), formEncode(pScope)
        , formEncode(new String(pClientSecret)));
    Map<String, String> headers = new HashMap<>();
    headers.put("Content-Type","application/x-www-form-urlencoded");
    
    return getAccessToken(pTokenEndpoint, scopedClientId, requestBody, headers);
  }

  /**
   * The Java platform must support UTF-8, so the checked exception is only rewrapped as an
   * unchecked one.
   */
  private static String formEncode(String pValue) {
    if(pValue == null)
      return null;
    try {
      return URLEncoder.encode(pValue, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
  
  /**
   * Callers of this overload supply the whole request body and headers; only the endpoint and
   * client id argument form the cache key.
   */
  public static char[] getAccessToken(String pTokenEndpoint, String pClientId, String pRequestBody, Map<String,String> pHeaders) {
    
    // One cache entry per endpoint and client id argument; the other overload adds the scope to that argument.
    String tokenKey = pTokenEndpoint + pClientId;
    if(getValidTokenFromStash(tokenKey) != null)
      return getValidTokenFromStash(tokenKey);
    
    CloseableHttpResponse tokenResponse = HttpServiceUtils.makeHttpRequestInternal(pTokenEndpoint, "POST", pRequestBody, pHeaders);
    if(tokenResponse == null)
      throw new ServicesPlatformException(Messages.HttpServiceUtils_CLFNI191E_FailedRequest, new String[] {"POST", pTokenEndpoint});

    // Body and status are read before the response is closed, since closing releases its content.
    String responseStr = HttpServiceUtils.getResponse(tokenResponse);
    int statusCode = tokenResponse.getStatusLine().getStatusCode();
    HttpClientUtils.closeQuietly(tokenResponse);

    // Any status other than 200, including other 2xx codes, fails with the endpoint and response
    // body in the message.
    if(statusCode != 200)
      throw new ServicesPlatformException(new LocalizedStringDelegator(Messages.OAuth2Utils_CLFNI189E_RequestFailed, new Object[] { pTokenEndpoint, responseStr }));


    Gson gson = new GsonBuilder().registerTypeAdapter(char[].class, new CharArrayAdapter()).create();

    /*
     * response has access_token, expires_in, token_type and scope
     */
    SuccessfulTokenResponse stResponse = gson.fromJson(responseStr, SuccessfulTokenResponse.class);
    char[] accessToken = stResponse.getAccess_token();
    if(accessToken == null)
      throw new ServicesPlatformException(new LocalizedStringDelegator(Messages.OAuth2Utils_CLFNI190E_FailedToGetToken, new Object[] { pTokenEndpoint, responseStr }));

    // default 30 mins
    Instant expires = Instant.now().plusSeconds(1800);
    // A missing or non-positive expires_in keeps the 30-minute default; expires_in of 3600 gives
    // an expiry one hour from now.
    if (stResponse.getExpires_in() > 0) {
      expires = Instant.now().plusSeconds(stResponse.getExpires_in());
    }
    addTokenToStash(tokenKey, accessToken, expires);

     // The log line shows the cache key and expiry, not the token.
     if( sLog.isLoggable(Level.FINE) )
     {
       sLog.fine(String.format("Sucessfully retrieved new access token for \"%s\" with expiry %s", tokenKey, DateCommonUtils.formatDateTime(Date.from(expires))));
     }
     
    return accessToken;
  }

  /**
   * Object to map the response JSON properties to
   */
  private class SuccessfulTokenResponse {
    /**
     * Gson sets these fields by reflection from JSON keys of the same names, so renaming a field
     * stops it being read.
     */
    private char[] access_token;
    private String token_type;
    private int expires_in;
    private String scope;
    private String refresh_token;
    

    public int getExpires_in() {
      return expires_in;
    }

    public void setExpires_in(int pExpires_in) {
      expires_in = pExpires_in;
    }

    public String getScope() {
      return scope;
    }

    public void setScope(String pScope) {
      scope = pScope;
    }

    public String getRefresh_token() {
      return refresh_token;
    }

    public void setRefresh_token(String pRefresh_token) {
      refresh_token = pRefresh_token;
    }

    public char[] getAccess_token() { return access_token; }

    public void setAccess_token(String pAccess_token) {
      access_token = pAccess_token.toCharArray(); 
    }

    public String getToken_type() {
      return token_type;
    }

    public void setToken_type(String pToken_type) {
      token_type = pToken_type;
    }
  }

  /**
   * Registered so Gson turns the access_token string into a char array and back.
   */
  private static class CharArrayAdapter implements JsonSerializer<char[]>,   JsonDeserializer<char[]>  {
    @Override
    public JsonElement serialize(char[] src, Type typeOfSrc, JsonSerializationContext context) {
      return new JsonPrimitive(new String(src));
    }

    @Override
    public char[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
      return json.getAsString().toCharArray();
    }
  }
}
