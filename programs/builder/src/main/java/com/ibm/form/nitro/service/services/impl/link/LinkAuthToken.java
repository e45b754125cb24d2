/*
 * Obtains and caches a bearer token for the configured integration server. `getToken` looks up a
 * username and password by alias, posts them as Basic authorization to the server's session
 * endpoint, and stores the returned token and expiry. Later calls reuse the cached token until it
 * expires or a new one is forced. The header name and value methods build an Authorization
 * "Bearer" header from the cached string, so `getToken` must succeed first.
 */
package com.ibm.form.nitro.service.services.impl.link;

import com.ibm.form.nitro.service.common.DateCommonUtils;
import com.ibm.form.nitro.service.common.HttpServiceUtils;
import com.ibm.form.nitro.service.common.IAuthToken;
import com.ibm.form.nitro.service.common.JSONCommonUtils;
import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.security.ICredentialsRetriever;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.json.saj.ast.ObjectNode;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;

public class LinkAuthToken implements IAuthToken {
	
	private static Log sLog = LogFactory.getLog(LinkAuthToken.class);
	
	/**
	 * Cached token and expiry; both are null until a request succeeds, and a failed request leaves
	 * them unchanged.
	 */
	private String mTokenStr;
	private Date mExpires;
	private ICredentialsRetriever mCredentialsRetriever;
	private NitroConfig nitroConfig;
	private final String mTOKEN_HEADER_PARAM_NAME = "Authorization";
	
	public LinkAuthToken(NitroConfig pNitroConfig, ICredentialsRetriever pCredentialsRetriever){
		
		mTokenStr = null;
		mExpires = null;
		mCredentialsRetriever = pCredentialsRetriever;
		nitroConfig = pNitroConfig;
		
	}

	public String getTokenHeaderParamName() {
		
		return mTOKEN_HEADER_PARAM_NAME;
		
	}

	public String getTokenHeaderParamValue() {
		
		// Before any successful `getToken` this yields "Bearer null".
		return "Bearer " + mTokenStr;
		
	}

	private boolean isTokenExpired(){
		
		Date now = new Date();
		
		// The token counts as expired only once the current time is strictly after the stored
		// expiry.
		return  now.after(mExpires);
		
	}

	public String getToken(boolean pForceNew) {
		
		// The null-token test comes first, so `isTokenExpired` is never reached while `mExpires`
		// is still unset.
		if(mTokenStr == null || pForceNew || isTokenExpired()){
			
			String url = nitroConfig.getHclLinkIntegrationServerUrl() + "/tx-server/rest/v1/tx" + "/self/sessions";
		
			CloseableHttpResponse httpResponse = null;
			
			ObjectNode responseNode;
			
			HashMap<String,String> headers = new HashMap<String,String>();
			
			String linkAuthAlias = nitroConfig.getHclLinkIntegrationServiceCredentialAlias();
			// Empty defaults mean that a missing retriever, alias entry or field still sends
			// credentials, in the form ":" with empty parts.
			String user = "";
			String pwd = "";
			

			if(mCredentialsRetriever != null){
			
				Map<String,Object> infoMap = mCredentialsRetriever.getCredentials(linkAuthAlias);
			
				if(infoMap != null){
					
					if(infoMap.get("username") != null){
					
						user = (String)infoMap.get("username");
					
					}
					
					if(infoMap.get("password") != null){
					
						// The retriever supplies the password as a char array, which is converted
						// to a String here.
						pwd = new String((char[])infoMap.get("password"));
					
					}
					
				}
				
			}
			
			// The user and password are joined with a colon and Base64-encoded; user "u" and
			// password "p" give "Basic dTpw". The bytes use the platform default charset.
			headers.put(mTOKEN_HEADER_PARAM_NAME, "Basic " + Base64.encodeBase64String((user + ":" + pwd).getBytes()));
			
		    httpResponse = HttpServiceUtils.makeHttpRequest(url, "POST", null, false, headers);
		    
		    if(httpResponse != null){
		    	
		    	try {
		    	
		    	sLog.debug("Token request response code: " + httpResponse.getStatusLine().getStatusCode());
		    	
		    // Only 200 and 201 count as success; any other status is logged and the cached token
		    // is kept.
		    if(httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK && httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_CREATED){
				
				sLog.error(Messages.LinkService_CLFNI1794E_UnableToRetreiveAuthToken);
				sLog.error(httpResponse.getStatusLine().getStatusCode() + " : " + httpResponse.getStatusLine().getReasonPhrase());
				
			} else {
				
				responseNode = (ObjectNode)JSONCommonUtils.getValueNodeFromJsonString(HttpServiceUtils.getResponse(httpResponse));
				
				// The expiry is parsed with a space-separated format first, then an ISO-style
				// format with a literal T. If both fail, it falls back to 24 hours from now.
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				try{
					
					mExpires = df.parse(responseNode.getProperty("expires_on").getValue().getValue());
			    	
				}catch(ParseException ex){
					
					df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					
					try{
						
						mExpires = df.parse(responseNode.getProperty("expires_on").getValue().getValue());
				    	
					}catch(ParseException innerex){
						
						mExpires = DateCommonUtils.addHoursToDate(new Date(), 24);
						
						sLog.warn(Messages.LinkService_CLFNI1798E_FailedToParseTokenExpiryDate);
						
					}
					
				}
				
				// The token is stored only after the expiry has been set, so the two cached values
				// change together.
				mTokenStr = responseNode.getProperty("token").getValue().getValue();
				
		   }
		    
		    	} finally {
		    		// The response is closed in every path, including a parse failure; a close
		    		// error is only logged at debug level.
		    		try {
		    			httpResponse.close();
		    		} catch (IOException e) {
		    			sLog.debug("Failed to close token response: " + e.getMessage());
		    		}
				
		   }
		    
		   } else {
			   
			   sLog.error(Messages.LinkService_CLFNI1794E_UnableToRetreiveAuthToken);
			   
		   }
		    
		}
		
		// After a failed request this returns the previously cached token, which may be null or
		// expired.
		return mTokenStr;
	}


}
