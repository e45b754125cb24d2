/*
 * Obtains an MX auth token by POSTing an app key and secret to a login URL, and caches the token
 * string and its expiry on the instance. Both getToken overloads route to getTokenImpl, which
 * reuses the cached token unless it is blank, expired or a new one is forced. Only then does it
 * call getTokenByAppKey, parse the claims_token object from a 200 or 201 reply, and store its
 * value and exp. Callers then send the token under the header name from getTokenHeaderParamName,
 * and can read the value back with getTokenHeaderParamValue.
 */
package com.ibm.form.nitro.service.services.impl.mx;

import com.ibm.form.nitro.service.common.HttpServiceUtils;
import com.ibm.form.nitro.service.common.IAuthToken;
import com.ibm.form.nitro.service.common.JSONCommonUtils;
import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringDelegator;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.ValueNode;

import java.io.IOException;
import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.protocol.HTTP;

public class MXAuthToken implements IAuthToken {
	private static Log sLog = LogFactory.getLog(MXAuthToken.class);
	private NitroConfig mNitroConfig = null;
	/**
	 * Cached token string; null until the first successful request, then replaced on each refresh.
	 */
	private String mTokenStr = null;
	/**
	 * Expiry of the cached token, taken from the exp claim and treated as milliseconds since the
	 * epoch; 0 is the epoch itself, so a fresh instance counts as expired.
	 */
	private long mExpiresInMS = 0;

	public MXAuthToken(NitroConfig pNitroConfig) {
		mNitroConfig = pNitroConfig;
	}
	
	private boolean isTokenExpired() {
		Date now = new Date();
		Date expires = new Date(mExpiresInMS);
		// Compares the current time with the stored expiry, so exp=0 gives true at once; a token
		// is reused only while now is at or before that instant.
		return now.after(expires);
	}

	/**
	 * Get the MX auth token header param name for outbound service requests.
	 * 
	 * @return mx auth token header param name
	 */
	public String getTokenHeaderParamName() {
		return MXServiceConstants.sHEADER_MX_AUTH_PARAM_NAME;
	}
	
	/**
	 * Get the MX auth token for outbound service requests.
	 * 
	 * @return mx auth token
	 */
	public String getTokenHeaderParamValue() {
		// Returns the cached value without refreshing it, so it is null before getToken has
		// succeeded and may be stale after expiry.
		return mTokenStr;
	}
	
	/**
	 * Sends the token request and returns the open response; the caller owns it and must close it.
	 */
	private CloseableHttpResponse getTokenByAppKey(String pAppUrl, String pAppKey, String pAppSecret) {
		CloseableHttpResponse httpResponse = null;
		CloseableHttpClient httpClient = HttpServiceUtils.getHttpClient();
		HttpRequestBase httpMethod = null;
		HttpClientContext httpContext = HttpClientContext.create();
		// Create the POST request for the token endpoint
		try{
			httpMethod = new HttpPost(pAppUrl.toString());		

			// Add the App key
			httpMethod.setHeader(MXServiceConstants.sHEADER_APP_KEY, pAppKey);
			httpMethod.setHeader(MXServiceConstants.sHEADER_APP_SECRET, pAppSecret); 
			httpMethod.setHeader(HTTP.CONTENT_TYPE, MXServiceConstants.sHEADER_JSON_CONTENT_TYPE); 

			// Do the HTTP POST
			httpResponse = httpClient.execute(httpMethod, httpContext);

		}catch(IOException ex){
			// An IOException from the request is rethrown as a ServicesPlatformException naming
			// the URL, so no response is returned in that case.
			throw new ServicesPlatformException(new LocalizedStringDelegator(
					com.ibm.form.nitro.service.services.impl.nl.Messages.MXAuthToken_CLFNI1816E_FailedTokenRequest, new Object[] { pAppUrl }), ex);
		}

		return httpResponse;
	}
	
	public String getToken(boolean pForceNew, String pAppUrl, String pAppKey, String pAppSecret) {
		return getTokenImpl(pAppUrl, pAppKey, pAppSecret,  pForceNew);
	}
	
	public String getToken(boolean pForceNew) {
		// Passes no key or secret, so whenever a new token is needed this overload throws the
		// key-or-secret error; it only returns a token already cached on this instance.
		return getTokenImpl(null, null, null,  pForceNew);
	}

	/**
	 * Get the MX Auth Token. If the cached token is absent or expired, or pForceNew is set, a new token is
	 * requested with the app key and secret. Otherwise the cached token is returned.
	 * 
	 * @param pForceNew
	 * @return
	 */
	private String getTokenImpl(String pAppUrl, String pAppKey, String pAppSecret, boolean pForceNew) {
		if ( StringUtils.isBlank(mTokenStr) || pForceNew || isTokenExpired() ) {
			CloseableHttpResponse httpResponse = null;
			boolean prereqCheckFailure = false;
			
			// Both key and secret must be non-blank before any network call is made.
			if ( !StringUtils.isNotBlank(pAppKey) || !StringUtils.isNotBlank(pAppSecret) ) {
				prereqCheckFailure = true;
			}

			if ( !prereqCheckFailure ) {
				// Invoke the token request with the appKey/secret
				httpResponse = getTokenByAppKey(pAppUrl, pAppKey,  pAppSecret);
			} else {
				throw new ServicesPlatformException(com.ibm.form.nitro.service.services.impl.nl.Messages.VMXF_IntegServicesCatalog_CLFNI1812E_AppKeyOrSecretNotDefined);
			}

			if(		(httpResponse != null)) {
			try {
				//Check the response code
                                sLog.debug("Token request response code: " + httpResponse.getStatusLine().getStatusCode());
                                if(       (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
					       || (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_CREATED)) {
					// The body must be a JSON object with a claims_token object holding value and
					// exp; exp is parsed as a decimal long.
					ObjectNode responseNode = (ObjectNode) JSONCommonUtils.getValueNodeFromJsonString(HttpServiceUtils.getResponse(httpResponse));

					ValueNode claimObj = responseNode.getProperty("claims_token").getValue();
					mTokenStr = ((ObjectNode) claimObj).getProperty("value").getValue().getValue();
					mExpiresInMS = Long.parseLong(((ObjectNode) claimObj).getProperty("exp").getValue().getValue());
				} else {
					// Any status other than 200 or 201 throws with the status code and reason
					// phrase, leaving the old token and expiry in place.
					throw new ServicesPlatformException(new LocalizedStringDelegator(
							com.ibm.form.nitro.service.services.impl.nl.Messages.MXAuthToken_CLFNI1814E_FailedToRetrieveFoundryAuthToken, 
							new Object[] { httpResponse.getStatusLine().getStatusCode(), httpResponse.getStatusLine().getReasonPhrase() }));
				}
			} finally {
				// Runs on success and on any parse or status failure, so the response is released
				// on every path out of this block.
				HttpClientUtils.closeQuietly(httpResponse);
			}
			}
		}

		return mTokenStr;
	}

}
