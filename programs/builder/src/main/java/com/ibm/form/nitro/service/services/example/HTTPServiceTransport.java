/*
 * Runs a service call as a single HTTP request built entirely from a flat parameter map, then
 * writes the response status, headers and body back into that same map. The public run method
 * repeats runInternal once on a 401; runInternal assembles the URL from request-url, postfixes and
 * query parameters (via encodeURL and buildQueryString), picks the verb, applies an optional
 * whitelist, adds headers, OAuth or bearer tokens, basic auth or cookies, sends the request and
 * reads the reply. Any attempt that leaves before its final return, or throws, is logged by
 * reportError, and the request, client and response are always released in the same finally block.
 * invalidResponse turns a failed result into either a returned 401 or an exception for the caller.
 * The class also supplies one sample service description and accepts configuration updates without
 * acting on them.
 */
package com.ibm.form.nitro.service.services.example;

import com.ibm.form.nitro.service.common.HttpServiceUtils;
import com.ibm.form.nitro.service.config.FeatureSettings;
import com.ibm.form.nitro.service.config.HttpWhiteList;
import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.nitro.service.exception.AppAdminUserException;
import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IOAuthCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceCredentialsConfiguration;
import com.ibm.form.nitro.service.services.IServiceCredentialsProvider;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilder;
import com.ibm.form.nitro.service.services.IServiceDescriptionBuilderFactory;
import com.ibm.form.nitro.service.services.IServiceTransport;
import com.ibm.form.nitro.service.services.IServiceTransportMetadata;
import com.ibm.form.nitro.service.services.ServiceAuthenticationException;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.ServiceResult;
import com.ibm.form.nitro.service.services.impl.BasicCredentialsProvider;
import com.ibm.form.nitro.service.services.impl.J2CAliasCredentialsProvider;
import com.ibm.form.nitro.service.services.impl.SimpleBearerTokenCredentialsProvider;
import com.ibm.form.nitro.service.services.impl.VMXF_CredentialsProvider;
import com.ibm.form.nitro.service.services.impl.nl.Messages;
import com.ibm.form.nitro.service.services.oauth.impl.ACGCredentialsProvider;
import com.ibm.form.nitro.service.services.oauth.impl.CCCredentialsProvider;
import com.ibm.form.nitro.service.services.oauth.impl.OAuthUtils;
import com.ibm.form.nitro.service.services.oauth.impl.ROPCredentialsProvider;
import com.ibm.form.nitro.util.http.HttpUtils;
import com.ibm.form.nitro.util.services.InAppServiceUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.freedom.common.utils.JSONUtils;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.Response;
import com.ibm.json.saj.SajException;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;
import com.ibm.json.saj.parser.JSONParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.Cookie;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.util.EntityUtils;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

/**
 * Performs service invocation via HTTP.
 * <p>
 * If the {@code request-http-preemptive-basic-auth} parameter is set to "true", the basic
 * authentication Authorization header is sent with the first request instead of relying
 * on the HTTP client's challenge-response (401) handling.
 */
public class HTTPServiceTransport implements IServiceTransport, ManagedService {
	public static final String DASH           = "-";
	public static final String UUID           = "HTTPServiceTransport";
	public static final String sPARAM_OPENAGENT = "openagent";
	/**
	 * Keys read from the caller's parameter map; numbered postfixes use the derived forms, such as
	 * request-url-postfix-0 and request-url-postfix-0-encoded.
	 */
	public static final String sPARAM_REQUEST_URL = "request-url";
	public static final String sPARAM_REQUEST_METHOD = "request-method";
	public static final String sPARAM_REQUEST_ENTITY = "request-entity";
	public static final String sPARAM_REQUEST_HEADER = "request-header";
	public static final String sPARAM_REQUEST_QUERY = "request-query";
	public static final String sPARAM_REQUEST_HTTP_AUTH_USERNAME = "request-http-auth-username";
	public static final String sPARAM_REQUEST_HTTP_AUTH_PASSWORD = "request-http-auth-password";
	/**
	 * Suffix that marks a postfix as already encoded; its value must parse as "true" to skip
	 * encoding.
	 */
	public static final String sPARAM_DASH_ENCODED       = "-encoded";
	public static final String sPARAM_REQUEST_URL_POSTFIX = "request-url-postfix";
	public static final String sPARAM_REQUEST_URL_POSTFIX_ENCODED = sPARAM_REQUEST_URL_POSTFIX+sPARAM_DASH_ENCODED;
	public static final String sPARAM_REQUEST_URL_POSTFIX_DASH = sPARAM_REQUEST_URL_POSTFIX+DASH;
	/**
	 * Header keys keep the caller's casing after this prefix, so request-header-Accept sends an
	 * "Accept" header.
	 */
	public static final String sPARAM_REQUEST_HEADER_PREFIX = sPARAM_REQUEST_HEADER+DASH;
	public static final String sPARAM_REQUEST_QUERY_PREFIX = sPARAM_REQUEST_QUERY+DASH;
	/**
	 * Keys written back into the caller's map after the response arrives; header keys use the
	 * lowercased header name after the prefix.
	 */
	public static final String sPARAM_RESPONSE_CODE = "response-code";
	public static final String sPARAM_RESPONSE_ENTITY = "response-entity";
	public static final String sPARAM_RESPONSE_MESSAGE = "response-message";
	public static final String sPARAM_RESPONSE_HEADER_PREFIX = "response-header-";

	private final static String REQUEST_HEADER_AUTHORIZATION = "Authorization";

	/** Maximum number of response entity characters logged when reporting a failed call. */
	private final static int RESPONSE_ENTITY_LOG_LIMIT = 10 * 1024;

	/**
	 * Shared by every instance; reportError logs at info level, while the request trace is at
	 * debug and trace level.
	 */
	private static Log sLog = LogFactory.getLog(HTTPServiceTransport.class);

	/**
	 * Injected, for sample service invocations.
	 */
	private IServiceDescriptionBuilderFactory mServiceDescriptionBuilderFactory;

	/**
	 * Source of the whitelist, the feature settings and the HttpOnly cookie policy; runInternal
	 * dereferences it without a null check, so it must be injected before any run.
	 */
	private NitroConfig mNitroConfig;

	/**
	 * Injection method for {@link NitroConfig}.
	 *
	 * @param pNitroConfig The NitroConfig to use.
	 */
	public void setNitroConfig(NitroConfig pNitroConfig) {
		mNitroConfig = pNitroConfig;
	}

	/**
	 * Injection method for the service description builder factory.
	 * 
	 * @param pServiceDescriptionBuilderFactory Service Description Builder Factory. 
	 */
	public void setServiceDescriptionBuilderFactory(IServiceDescriptionBuilderFactory pServiceDescriptionBuilderFactory) {
		mServiceDescriptionBuilderFactory = pServiceDescriptionBuilderFactory;
	}

	@Override
	public String getId() {
		return UUID; // returns "HTTPServiceTransport".
	}

	/**
	 * Static metadata shared by all instances, not built per call.
	 */
	public IServiceTransportMetadata getMetadata() {
		return HTTPServiceTransportMetadata.getInstance();
	}

	/**
	 * Loads one bundled XML resource as UTF-8 and parses it with the sample message bundle for the
	 * US locale. A parse or encoding failure is logged and yields an empty collection rather than
	 * an exception; the stream is closed in finally and close errors are ignored.
	 */
	public Collection<IServiceDescription> getSampleServiceDescriptions() {
		Collection<IServiceDescription> descriptions = new ArrayList<IServiceDescription>();
		InputStream is = null;
		try {
			IServiceDescriptionBuilder db = mServiceDescriptionBuilderFactory.newDescriptionBuilder();
			is = HTTPServiceTransport.class.getResourceAsStream("/com/ibm/form/nitro/service/services/example/HTTPServiceTransportSample.xml");
			IServiceDescription description = db.parse(new InputStreamReader(is, "UTF-8"), 
													   "com.ibm.form.nitro.service.services.example.HTTPServiceTransportSampleMessages", 
													   HTTPServiceTransport.class, 
													   new Locale[] { Locale.US });
			descriptions.add(description);	
		} catch (ServiceException e) {
			sLog.error(e.getMessage(), e);
		} catch (UnsupportedEncodingException e) {
			sLog.error(e.getMessage(), e);
		} finally {
			if (null != is)
				try {
					is.close();
				} catch (IOException e) {
				}
		}
		return descriptions;
	}

	/**
	 * Performs one attempt. pRetryCount is non-zero on the repeat attempt and makes a simple
	 * bearer provider fetch a fresh token. Early returns carry 400 for a missing or malformed URL,
	 * 405 for an unknown verb, 403 for a whitelist refusal, 500 for encoding or I/O errors, and
	 * 401 when an authorization-code flow still lacks its code. The map is changed in place, so a
	 * null map is replaced by a private one and the response keys are then lost to the caller.
	 */
	private ServiceResult runInternal(IServiceDescription pDescription, IServiceCredentialsProvider pServiceCredentialsProvider, IUser pUser, Map<String,Object> pParameters, Map<String,Object> pExtraData, int pRetryCount) {

		CloseableHttpClient httpClient = null;
		CloseableHttpResponse httpResponse = null;
		HttpRequestBase request = null;
		ServiceResult serviceResult = null;
		// Set only just before the normal return; every other exit, including a thrown exception,
		// makes finally log the attempt.
		boolean success = false;
		String responseEntity = null;

		if(pParameters == null)
			pParameters = new HashMap<String, Object>();

		// if it is a in-app service, set __useWhitelist parameter 
		if(pDescription != null && InAppServiceUtils.isInAppService(pDescription.getId())){
			pParameters.put("__useWhitelist", "true");
			// also add a param to specify "request-ignore-empty-query"
			pParameters.put("request-ignore-empty-query", "true");
		}

		try {
			sLog.trace("Building query string");
			// Fetched up front because it serves both the URL and method check and, later, the J2C
			// alias check.
			HttpWhiteList whiteList = mNitroConfig.getServicesWhitelistObj();
			boolean bIgnoreEmptyQuery = false; 
			// The value is cast to String, so a non-String value throws a ClassCastException here.
			String strIgnoreEmptyQuery = (String)pParameters.get("request-ignore-empty-query");
			if(strIgnoreEmptyQuery != null) 
				bIgnoreEmptyQuery = Boolean.valueOf(strIgnoreEmptyQuery);

			String parameters = null;
			try {
				// Built before the URL so an encoding failure stops the call early; it is appended
				// only after all postfixes.
				parameters = buildQueryString(pParameters, bIgnoreEmptyQuery);	
			} catch (UnsupportedEncodingException e) {
				serviceResult = new ServiceResult(500, e.getLocalizedMessage());
				return serviceResult;
			}

			// Build complete URL
			sLog.trace("Building URL");
			URL url = null;
			try {
				// Trimmed before use; absent or blank gives 400 without any network traffic.
				String urlString = pParameters.get(sPARAM_REQUEST_URL) != null ? ((String)pParameters.get(sPARAM_REQUEST_URL)).trim() : null;
				if (urlString == null || "".equals(urlString)) {
					serviceResult = new ServiceResult(400, "Bad Request");
					return serviceResult;
				}
				// if the URL already carries a query string, postfixes are encoded as query text (spaces as '+')
				boolean bQueryEncode = urlString.indexOf('?') != -1; 
				// single postfix
				if (pParameters.containsKey(sPARAM_REQUEST_URL_POSTFIX)) {
					sLog.trace("Adding single postfix");
					String postfix = (String)pParameters.get(sPARAM_REQUEST_URL_POSTFIX);
					String encoded = (String)pParameters.get(sPARAM_REQUEST_URL_POSTFIX_ENCODED);

					if (encoded != null)
						encoded = encoded.trim();
					if (postfix != null)
						postfix = postfix.trim();

					// Encoding happens unless the -encoded flag is "true". URLEncoder also escapes
					// '/', so postfix "a b/c" on a URL without '?' becomes "a%20b%2Fc", while
					// after a '?' it becomes "a+b%2Fc".
					if (postfix != null && !Boolean.parseBoolean(encoded)) {
						try {
							postfix = encodeURL(postfix, bQueryEncode);
						} catch (UnsupportedEncodingException e) {
							serviceResult = new ServiceResult(500, e.getLocalizedMessage());
							return serviceResult;
						}
					}
					sLog.debug(MessageFormat.format("Adding postfix {0}", postfix));
					urlString = urlString + postfix;
				}
				// or multiple postfixes
				else {
					sLog.trace("Adding multiple postfixes");
					StringBuilder urlStringPostfixBuffer = new StringBuilder();
					// Indices must run without gaps from 0; with keys -0, -1 and -3, only -0 and
					// -1 are appended, because the loop stops at the first missing index.
					for (int i = 0; pParameters.containsKey(sPARAM_REQUEST_URL_POSTFIX_DASH + i); i++) {
						String postfix = (String)pParameters.get(sPARAM_REQUEST_URL_POSTFIX_DASH + i);
						String encoded = (String)pParameters.get(sPARAM_REQUEST_URL_POSTFIX_DASH + i + sPARAM_DASH_ENCODED);

						if (postfix != null) {
							try {
								if (encoded != null)
									encoded = encoded.trim();
								postfix = postfix.trim();
								if (!Boolean.parseBoolean(encoded)) {
									postfix = encodeURL(postfix, bQueryEncode);
								} else {
									// A pre-encoded postfix that contains '?' switches every later
									// postfix to query-style encoding; for example "/items?"
									// followed by "x y" yields "/items?x+y".
									if (!bQueryEncode)
									bQueryEncode = postfix.indexOf('?') != -1; 
								}
							} catch (UnsupportedEncodingException e) {
								serviceResult = new ServiceResult(500, e.getLocalizedMessage());
								return serviceResult;
							}
						}
						sLog.debug(MessageFormat.format("Adding postfix {0} - {1}", i, postfix));
						urlStringPostfixBuffer.append(postfix);
					}
					urlString = urlString + urlStringPostfixBuffer.toString();
				}
				if (parameters != null && parameters.length() > 0) {
					if (urlString.contains("?")) {
						urlString = urlString + "&" + parameters;
					} else {
						urlString = urlString + "?" + parameters;
					}
				}

				// The URL constructor checks syntax and protocol; a MalformedURLException there
				// becomes a 400 result.
				url = new URL(urlString);
			} catch (MalformedURLException e) {
				serviceResult = new ServiceResult(400, e.getLocalizedMessage());
				return serviceResult;
			} 
			sLog.debug(MessageFormat.format("Request URL is {0}", url.toString()));

			// Determine method
			sLog.trace("Determining request method");
			// The verb is trimmed but matched case-sensitively, so "get" falls through to 405; an
			// absent verb defaults to GET.
			String method = pParameters.get(sPARAM_REQUEST_METHOD) != null ? ((String)pParameters.get(sPARAM_REQUEST_METHOD)).trim() : null;
			if (method == null || "GET".equals(method)) {
				request = new HttpGet(url.toString());
			} else if ("PUT".equals(method)) {
				request = new HttpPut(url.toString());
			} else if ("POST".equals(method)) {
				request = new HttpPost(url.toString());
			} else if ("DELETE".equals(method)) {
				request = new HttpDelete(url.toString());
			} else if ("PATCH".equals(method)) {
				request = new HttpPatch(url.toString());
			} else if ("HEAD".equals(method)) {
				request = new HttpHead(url.toString());
			} else {
				serviceResult = new ServiceResult(405, "Method Not Allowed");
				return serviceResult;
			}

			// check the URL and method against the whitelist only when the __useWhitelist parameter is set
			boolean useWhitelist = false; 
			String strUseWhitelist = (String)pParameters.get("__useWhitelist");
			if(strUseWhitelist != null)
				useWhitelist = Boolean.valueOf(strUseWhitelist); 
			// Both conditions must hold: the call asked for the whitelist (in-app services always
			// do) and the whitelist is enabled in configuration. A refused URL or verb gives 403
			// before any header or body work.
			if(useWhitelist && whiteList.isEnabled()){
				boolean allowed = whiteList.validateParameters(url.toString(), method);
				if(!allowed){
					sLog.debug(MessageFormat.format("Request URL and/or method denied by whitelist: {0}, {1}", url.toString(), method));
					serviceResult = new ServiceResult(403, "Whitelist : URL and/or Method Not Allowed");
					return serviceResult;
				}
			}

			sLog.debug(MessageFormat.format("Request method is {0}", method));

			// Build the request headers, if any
			String contentType = null;
			sLog.debug("Adding request headers");
			// Header keys are matched by prefix case-insensitively; every matching entry becomes a
			// request header, in the map's iteration order.
			for (Map.Entry<String, Object> entry : pParameters.entrySet()) {
				if (entry.getKey().toLowerCase().startsWith(sPARAM_REQUEST_HEADER_PREFIX)) {
					String headerName = entry.getKey().substring(sPARAM_REQUEST_HEADER_PREFIX.length());
					sLog.debug(MessageFormat.format("{0}: {1}", headerName, entry.getValue().toString()));

					String headerValue = HttpUtils.getHeaderValue(entry.getValue());
					// A Content-Type without a charset gets ";charset=utf-8" appended, so
					// "application/json" is sent as "application/json;charset=utf-8". The final
					// value is remembered so the body can be encoded to match it.
					if ("content-type".equalsIgnoreCase(headerName)) {
						if (headerValue.indexOf("charset") == -1) {
							// default to utf-8, the encoding used for the request entity
							sLog.debug("adding ;charset=utf-8 to \""+headerValue+"\" Content-Type header");
							headerValue += ";charset=utf-8";
						}
						contentType = headerValue;
					}

					request.addHeader(headerName, HttpUtils.getHeaderValue(headerValue));
				}
			}

			// OAuth: use a cached token if there is one; otherwise collect the custom
			// auth/token properties from the parameters and run the token request
			// through the credentials provider.
			String oAuthToken = null; 

			// only enable OAuth if the feature is enabled for the user
			String userId = null;
			String serviceId = null;
			// The token cache is keyed by user id and service id; both stay null unless a user and
			// a description were both supplied.
			if((pUser != null && pDescription != null)){
				userId = pUser.getUserId();
				serviceId = pDescription.getId();
			}

			// The OAuth path needs an IOAuthCredentialsProvider and the OAUTH feature enabled for
			// the user's display name; isOAuthFlow alone later controls caching after a 200.
			boolean isOAuthFlow = (pServiceCredentialsProvider != null && (pServiceCredentialsProvider instanceof IOAuthCredentialsProvider));
			FeatureSettings settings = mNitroConfig.getFeatureSettings();
			if(isOAuthFlow && settings.isFeatureEnabled(FeatureSettings.Feature.OAUTH, pUser.getDisplayName())) {

				IOAuthCredentialsProvider provider = (IOAuthCredentialsProvider) pServiceCredentialsProvider;

				// check the token cache first
				oAuthToken = OAuthUtils.getTokenFromCache(userId, serviceId);
				// A cached token is used as the whole Authorization value, with no request to the
				// token endpoint.
				if (oAuthToken != null){
					request.addHeader(REQUEST_HEADER_AUTHORIZATION, oAuthToken);
				}else{

					// prefixes for the properties that are custom for us when making the token request 
					String prefixAuth = "request-oauth-auth-property-";
					String prefixToken = "request-oauth-token-property-";

					// store each of that properties as custom parameters to pass along
					Map<String, String> authCustomParams = new HashMap<String, String>();
					Map<String, String> tokenCustomParams = new HashMap<String, String>();
					String authURL = null;
					String tokenURL = null;
					// Keys are lowercased before the prefix test, so property names reach the
					// provider lowercased: request-oauth-token-property-Scope=read becomes "scope"
					// = "read". The token_uri and authorization_uri entries are taken out as
					// endpoint URLs instead of passed as custom parameters.
					for (Map.Entry<String, Object> entry : pParameters.entrySet()) {
						String tag = entry.getKey().toLowerCase();

						// catch all of the custom token request params... which is everything that is prefixed with request-oauth-token-property- except
						// for the token url
						String propVal = entry.getValue().toString();
						if(tag.startsWith(prefixToken)){
							String propName = tag.substring(prefixToken.length());
							if(propName.equals("token_uri")){
								tokenURL = propVal;
							}else{
								tokenCustomParams.put(propName, propVal);
							}
						}else if(tag.startsWith(prefixAuth)){ // catch all of the custom auth request params prefixed with request-oauth-auth-property- except for the authorization url
							String propName = tag.substring(prefixAuth.length());
							if(propName.equals("authorization_uri")){
								authURL = propVal;
							}else{
								authCustomParams.put(propName, propVal);
							}
						}
					}
					provider.addCustomTokenRequestParams(tokenCustomParams);

					// An authorization-code provider with no code yet gets an authorization URL
					// generated and the attempt ends with 401 before any request is sent; run then
					// repeats the attempt once.
					if(provider instanceof ACGCredentialsProvider){
						ACGCredentialsProvider acgcp = (ACGCredentialsProvider)provider;

						if(!acgcp.hasCode()){
							// add the custom auth url parameters and generate the authorization url
							acgcp.addCustomAuthURLParams(authCustomParams);
							acgcp.generateAuthorizationURL(authURL);

							return new ServiceResult(Response.Status.UNAUTHORIZED.getStatusCode());
						}
					}

					// A null token throws ServicesPlatformException, which escapes run because
					// only IOException is caught below.
					oAuthToken = provider.runTokenRequest(tokenURL);

					if(oAuthToken == null){
						throw new ServicesPlatformException("Could not get a token for the OAuth service call.");
					}

					request.addHeader(REQUEST_HEADER_AUTHORIZATION, oAuthToken);
				}
			}

			// Apply simple bearer token auth.
			boolean isSimpleBearer = (pServiceCredentialsProvider != null && (pServiceCredentialsProvider instanceof SimpleBearerTokenCredentialsProvider));
			// The first attempt asks for a token with false and the repeat attempt with true, so a
			// rejected token is replaced only after a 401.
			if (isSimpleBearer) {
				SimpleBearerTokenCredentialsProvider provider = (SimpleBearerTokenCredentialsProvider) pServiceCredentialsProvider;
				oAuthToken = provider.getToken((pRetryCount != 0));
				if (oAuthToken != null)
					request.addHeader(REQUEST_HEADER_AUTHORIZATION, oAuthToken);
			}

			sLog.debug("End of request headers");

			// Build the request entity, if any
			sLog.trace("Creating request entity");
			// Read as String; it is only attached for PUT, POST and PATCH, and logged but dropped
			// for the other verbs.
			String entity = (String)pParameters.get(sPARAM_REQUEST_ENTITY);
			sLog.debug(MessageFormat.format("Request entity is: {0}", entity));
			if (entity != null) {
				if (!"PUT".equals(method) && !"POST".equals(method) && !"PATCH".equals(method)) {
					sLog.debug("Ignoring request entity due to HTTP verb not being PUT, POST, or PATCH");
				} else {
					// The cast holds because only HttpPut, HttpPost and HttpPatch reach this
					// branch.
					HttpEntityEnclosingRequest entityRequest = (HttpEntityEnclosingRequest) request;

					// The charset is taken from the first element of the Content-Type header sent,
					// which HttpClient looks up case-insensitively;
					// "text/plain;charset=ISO-8859-1" makes the body ISO-8859-1, otherwise utf-8
					// applies.
					String charSet = "utf-8"; // used unless the Content-Type header names another charset
					if (contentType != null) { 
						// see if there is a charset in the content-type request header element, need pick this up
						Header contentTypeHeader = request.getFirstHeader("Content-Type");
						HeaderElement[] elements = contentTypeHeader.getElements();
						if (elements != null && elements.length > 0) {
							HeaderElement firstElement = elements[0]; // media-type
							NameValuePair charSetPair = firstElement.getParameterByName("charset");
							if (charSetPair != null)
								charSet = charSetPair.getValue();
						}
					}

					// For PATCH, keep only the JSON properties listed in the mappedInParams extra data.
					List mappedInParams = pExtraData != null ? (List)pExtraData.get("mappedInParams") : null;
					// Only top-level property names are compared: body {"a":1,"b":2} with
					// mappedInParams [a] is sent as {"a":1}. If the body does not parse as JSON,
					// it is sent unchanged.
					if ("PATCH".equals(method) && mappedInParams != null) {
						try {
							ObjectNode entityJSON = (ObjectNode) (new JSONParser(new StringReader(entity))).parse();

							ObjectNode filteredEntityJSON = new ObjectNode();
							Iterator entityJIterator = entityJSON.iterator();
							while (entityJIterator.hasNext()) {
								PropertyNode obj = (PropertyNode)entityJIterator.next();
								String name = obj.getName().getValue();
								if (mappedInParams.contains(name)) {
									filteredEntityJSON.add(obj);
								}
							}
							entity = JSONUtils.toString(filteredEntityJSON);

							sLog.debug(MessageFormat.format("Filtered PATCH Request entity is: {0}", entity));
						} catch (SajException e) {
							sLog.debug(MessageFormat.format("Failed to parse the request-entity as JSON. Detail: {0}", e.getLocalizedMessage()));
						}
					}

					HttpEntity requestEntity = new StringEntity(entity, charSet);
					entityRequest.setEntity(requestEntity);
				}
			}

			// One context per attempt holds the basic-auth credentials provider and the cookie
			// store, so nothing carries over between attempts.
			HttpClientContext httpContext = HttpClientContext.create();

			//Handle http basic auth 
			String username = null;
			String password = null;
			try {
				username = (String)pParameters.get(sPARAM_REQUEST_HTTP_AUTH_USERNAME);
				password = (String)pParameters.get(sPARAM_REQUEST_HTTP_AUTH_PASSWORD);

				// Explicit username and password parameters take precedence over any credentials
				// provider, and both must be present.
				if (username != null && password != null) {
					//explicit username and password values passed as parameters - these override the provider
					sLog.debug("Found authentication username and password in parameters");
					configureBasicAuth(request, httpContext, pParameters, username, password);
				} else if (pServiceCredentialsProvider != null) {
					// The provider's token string travels in a dedicated custom header rather than
					// Authorization; the cookie and basic-auth handling below still runs for it.
					if (pServiceCredentialsProvider instanceof VMXF_CredentialsProvider) {
						// send the VMXF token in the x-voltmx-authorization header
						VMXF_CredentialsProvider provider = (VMXF_CredentialsProvider) pServiceCredentialsProvider;
						request.addHeader("x-voltmx-authorization", provider.getTokenString());
					} else if (pServiceCredentialsProvider instanceof J2CAliasCredentialsProvider && useWhitelist && whiteList.isEnabled()) { 
						String alias = ((J2CAliasCredentialsProvider)pServiceCredentialsProvider).getAlias();
						int result = whiteList.validateJ2CAlias(alias);
						if(result == 403){
							sLog.debug(MessageFormat.format("j2cAlias denied by whitelist: {0}", method));
							serviceResult = new ServiceResult(result, "Whitelist : j2cAlias Forbidden");
							return serviceResult;
						}
					}
					sLog.debug("No credentials exist in the parameters, but a provider was passed");
					// When the provider supplies cookies, they are used and basic auth is not
					// configured, even if a username and password were extracted; those values
					// still feed the plain-http 401 check later.
					Object cookies = pServiceCredentialsProvider.getCredentialProperty("cookies");
					if (pServiceCredentialsProvider instanceof BasicCredentialsProvider) {
						username = (String)pServiceCredentialsProvider.getCredentialProperty("username");
						password = (String)pServiceCredentialsProvider.getCredentialProperty("password");
						sLog.debug("Extracting username ("+username+") and password from the credential provider.");
					}

					if (cookies != null) {
						@SuppressWarnings("unchecked")
						Collection<Cookie> rawCookies = (Collection<Cookie>) cookies;
						CookieStore store = httpContext.getCookieStore(); 

						// A fresh HttpClientContext has no cookie store, so this minimal store is
						// installed; it returns copies of its list and ignores clear and expiry
						// requests.
						if (store == null) {
							store = new CookieStore() {
								List<org.apache.http.cookie.Cookie> mCookieList = new ArrayList<org.apache.http.cookie.Cookie>();

								public List<org.apache.http.cookie.Cookie> getCookies() {
									return new ArrayList<org.apache.http.cookie.Cookie>(mCookieList);
								}

								public boolean clearExpired(Date pDate) {
									return false;
								}

								public void clear() {

								}

								@Override
								synchronized public void addCookie(org.apache.http.cookie.Cookie pCookie) {
									mCookieList.add(pCookie);
								}
							};

							httpContext.setCookieStore(store);
						}

						Iterator<Cookie> iterator = rawCookies.iterator();

						while (iterator.hasNext()) {
							Cookie entry = iterator.next();
							// Only name and value are copied from each servlet cookie, and the
							// domain is set to the target host so the client sends it with this
							// request.
							BasicClientCookie cookie = new BasicClientCookie(entry.getName(), entry.getValue());
							cookie.setDomain(url.getHost());
							store.addCookie(cookie);
						}

					} else if (username != null && password != null) {
						sLog.debug("Passed credentials provider is a username/password Provider");
						configureBasicAuth(request, httpContext, pParameters, username, password);
					}
				}

				// Make the request
				sLog.debug(MessageFormat.format("Making {0} request to {1}", method, url.toString()));

				// Obtained only after the request is fully prepared, so early returns never create
				// a client; it is closed in finally.
				httpClient = HttpServiceUtils.getHttpClient(); 
				httpResponse = httpClient.execute(request, httpContext);
			} catch (IOException e) {
				serviceResult = new ServiceResult(500, e.getLocalizedMessage());
				return serviceResult;
			}

			int responseCode = httpResponse.getStatusLine().getStatusCode();
			// Status code and reason phrase are stored as strings so callers read them like any
			// other parameter.
			pParameters.put(sPARAM_RESPONSE_CODE, Integer.toString(responseCode));

			String responseMessage = httpResponse.getStatusLine().getReasonPhrase();
			pParameters.put(sPARAM_RESPONSE_MESSAGE, responseMessage);

			sLog.debug(MessageFormat.format("Response was {0} - {1}", responseCode, responseMessage));

			sLog.debug("Reading response headers");
			List<String> readHeaderNames = new ArrayList<String>();
			for (Header header : httpResponse.getAllHeaders()) {
				String name = header.getName().toLowerCase();
				String value = header.getValue();

				// HttpOnly Set-Cookie headers are dropped from the map unless configuration allows
				// them; reportError still logs them from the raw response.
				boolean isHttpOnlyCookie = (name.equalsIgnoreCase("Set-Cookie") && value.toLowerCase().contains("httponly"));
				if (isHttpOnlyCookie && !mNitroConfig.isAllowHttpOnlyCookiesFromServices()) {
					sLog.debug("supressing HttpOnly Set-Cookie header");
				} else {
					sLog.debug(MessageFormat.format("{0}: {1}", name, value));

					// Repeated headers are joined with commas under the lowercased name: two
					// Set-Cookie headers "a=1" and "b=2" become "a=1,b=2". A key left by an
					// earlier attempt is overwritten on first sight, not appended to.
					if (readHeaderNames.contains(name))
						value = pParameters.get(sPARAM_RESPONSE_HEADER_PREFIX+name) + "," + value;
					else
						readHeaderNames.add(name);

					pParameters.put(sPARAM_RESPONSE_HEADER_PREFIX+name, value);
				}
			}
			sLog.debug("End of response headers");

			// Get response entity
			sLog.trace("Reading response entity");
			try {
				// A missing body is stored as an explicit null entry, so the key exists either
				// way.
				if (httpResponse.getEntity() == null) {
					sLog.debug("Response entity was null");
					pParameters.put(sPARAM_RESPONSE_ENTITY, null);
				} else {
					// A leading UTF-8 byte order mark is stripped, and the body is always decoded
					// as UTF-8 whatever its Content-Type says. The text is kept in responseEntity
					// so reportError can log it without reading the stream again.
					BOMInputStream bomIs = new BOMInputStream(httpResponse.getEntity().getContent(), false, ByteOrderMark.UTF_8);
					byte[] content = IOUtils.toByteArray(bomIs);
					responseEntity = new String(content, "UTF-8");
					if (sLog.isDebugEnabled()) //avoid MessageFormat object created constantly
						sLog.debug(MessageFormat.format("Response entity is: {0}", responseEntity));
					pParameters.put(sPARAM_RESPONSE_ENTITY, responseEntity);
				}
			} catch (IOException e) {
				serviceResult = new ServiceResult(500, e.getLocalizedMessage());
				return serviceResult;
			}

			// reject a 401 for basic authentication without username/password over an unencrypted http URL
			if (responseCode == 401 && pServiceCredentialsProvider != null && "basic".equals(pServiceCredentialsProvider.getId()) && 
					(StringUtils.isBlank(username) || StringUtils.isBlank(password)) && 
					url.getProtocol().toLowerCase().equals("http"))
			{

				// This case needs a 401, a provider whose id is "basic", a blank username or
				// password, and a plain http URL; it is turned into a 500, so run does not retry
				// it.
				serviceResult = new ServiceResult(500, "Unauthorized: Basic authentication and an unencrypted http URL is not allowed. Use https instead.");
				return serviceResult;
			}

			// Cache the OAuth token so we may reuse it
			if(responseCode == 200 && isOAuthFlow && oAuthToken != null){
				// Only a token that led to a 200 is cached; a token already taken from the cache
				// is simply stored again.
				OAuthUtils.addTokenToCache(userId, serviceId, oAuthToken);
			}

			success = true;
			// Any HTTP status, including 4xx and 5xx from the server, counts as a completed call;
			// reportError runs only for the early exits.
			serviceResult = new ServiceResult(responseCode, responseMessage);
			return serviceResult;
		} finally {
			// serviceResult is null here when an exception escaped, and reportError handles that.
			if(!success){
				reportError(serviceResult, request, httpResponse, responseEntity);
			}

			// releaseConnection runs before the client and response are closed; closeQuietly
			// accepts null and swallows close errors.
			if (request != null) {
				request.releaseConnection();	
			}

			// we QUIETLY close this as its no more needed for anything
			HttpClientUtils.closeQuietly(httpClient);
			// we QUIETLY close this as its no more needed for anything
			HttpClientUtils.closeQuietly(httpResponse);
		}
	}
	
	/** @inheritdoc */
	public ServiceResult run(IServiceDescription pDescription, IServiceCredentialsProvider pServiceCredentialsProvider, IUser pUser, Map<String, Object> pParameters) {
		// Passes no extra data, so PATCH bodies are never filtered through this overload.
		return run(pDescription, pServiceCredentialsProvider, pUser, pParameters, null);
	}

	/** @inheritdoc */
	@Override
	public ServiceResult run(IServiceDescription pDescription, IServiceCredentialsProvider pServiceCredentialsProvider, IUser pUser, Map<String, Object> pParameters, Map<String, Object> pExtraData) {
		// At most two attempts: the first runs with retries 0; a "401" error code raises it to 1
		// and triggers one more attempt; a second 401 raises it to 2 and ends the loop. The last
		// result is returned either way.
		int retries = 0;
		ServiceResult serviceResult = null;
		
		do {
			serviceResult = runInternal(pDescription, pServiceCredentialsProvider, pUser, pParameters, pExtraData, retries);
			if ("401".equals(serviceResult.getErrorCode())) {
				sLog.debug("Initial request failed, trying one more time and forcing a new token request.");
				retries++;
			}
		} while ("401".equals(serviceResult.getErrorCode()) && retries < 2);
		
		return serviceResult;
	}

	/**
	 * Help method to configure http basic auth
	 * @param pHttpMethod
	 * @param pHttpContext
	 * @param pParameters
	 * @param pUsername
	 * @param pPassword
	 * @throws UnsupportedEncodingException 
	 */
	private void configureBasicAuth(HttpRequestBase pHttpMethod, HttpClientContext pHttpContext, Map<String,Object> pParameters, String pUsername, String pPassword) throws UnsupportedEncodingException {
		// Only the exact text "true", in any case, enables preemptive sending; anything else
		// leaves authentication to the client's 401 challenge handling.
		String preempt = (String)pParameters.get("request-http-preemptive-basic-auth");
		if("true".equalsIgnoreCase(preempt)) {
			// send the Authorization header with the first request
			String creds = pUsername + ":" + pPassword;
			// getBytes uses the platform default charset; for user "u" and password "p" the string
			// "u:p" encodes to "dTpw", sent as "Basic dTpw".
			String encoding = new String(Base64.encodeBase64(creds.getBytes()),"UTF-8");
			pHttpMethod.addHeader(REQUEST_HEADER_AUTHORIZATION, HttpUtils.getHeaderValue("Basic " + encoding));
		} else {
			// we rely on the underlying basic auth mechanism
			UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(pUsername, pPassword);
			CredentialsProvider credentialsProvider = pHttpContext.getCredentialsProvider(); 
			// if no CredentialsProvider, create one and add it to HttpClientContext
			if (credentialsProvider == null) {
				credentialsProvider = new org.apache.http.impl.client.BasicCredentialsProvider();
				pHttpContext.setCredentialsProvider(credentialsProvider);
			}
			// AuthScope.ANY makes the credentials answer a challenge from any host, realm or
			// scheme during this request.
			credentialsProvider.setCredentials(new AuthScope(AuthScope.ANY), credentials);
		}
	}

	/**
	 * encode the URL.
	 * 
	 * @param pOriString the string to encode
	 * @param pEncodeQuery true to keep spaces encoded as "+", false to encode them as "%20"
	 * @return the encoded string
	 * @throws UnsupportedEncodingException
	 */
	private String encodeURL(String pOriString, boolean pEncodeQuery)
			throws UnsupportedEncodingException {
		// URLEncoder writes spaces as '+'; outside a query they become "%20", so "a b&c" gives
		// "a+b%26c" in query mode and "a%20b%26c" otherwise.
		String s = URLEncoder.encode(pOriString, "UTF-8");
		if (!pEncodeQuery)
			s = s.replace("+", "%20");
		return s;
	}
	
	/**
	 * Ensures query-string parameters are correctly constructed.
	 * 
	 * @param pParameters The Map of parameters, which may contain query-string parameters.
	 * @param pIgnoreEmptyQuery true to skip query parameters with empty values.
	 * 
	 * @return The URL-encoded query-string.
	 * 
	 * @throws UnsupportedEncodingException Only if UTF-8 is unsupported.
	 */
	private String buildQueryString(Map<String, Object> pParameters, boolean pIgnoreEmptyQuery) throws UnsupportedEncodingException {
		sLog.trace("Building QueryString");
		String queryString = null;
		// Maps each query parameter name to its values ordered by index, so one name can repeat in
		// a fixed order.
		HashMap<String, TreeMap<Integer, String>> parameters = new HashMap<String, TreeMap<Integer, String>>();
		for (Map.Entry<String, Object> entry : pParameters.entrySet()) {
			String tag = entry.getKey();
			// The prefix test is case-insensitive and uses "request-query" without its dash, so
			// the tag keeps whatever follows it.
			if (tag.toLowerCase().startsWith(sPARAM_REQUEST_QUERY)) {
				tag = tag.substring(sPARAM_REQUEST_QUERY.length());
				String parameterValue = entry.getValue().toString();
				
				//don't add empty query parameter to the URL if pIgnoreEmptyQuery flag is true
				//   but do not exclude "openagent" query parameter even if its value is empty.
				if(pIgnoreEmptyQuery && parameterValue.trim().isEmpty() && !tag.toLowerCase().endsWith(sPARAM_OPENAGENT)){
					continue;
				}
				// A tag like "-q" (key request-query-q) stores its value under name "q" at index
				// -1, placing it before any numbered value.
				if (tag.startsWith(DASH)) {
					String parameterName = tag.substring(1);
					TreeMap<Integer, String> parameterValues = parameters.get(parameterName);
					if (parameterValues == null)
						parameterValues = new TreeMap<Integer, String>();

					parameterValues.put(new Integer(-1), parameterValue);
					parameters.put(parameterName, parameterValues);
				} else if (tag.matches("^[0-9]+-.*$")) {
					String[] parameterNameParts = tag.split(DASH, 2);
					TreeMap<Integer, String> parameterValues = parameters.get(parameterNameParts[1]);
					if (parameterValues == null)
						parameterValues = new TreeMap<Integer, String>();

					parameterValues.put(new Integer(parameterNameParts[0]), parameterValue);
					parameters.put(parameterNameParts[1], parameterValues);
				}
			}
		}

		StringBuilder parameterBuffer = new StringBuilder();
		String join = ""; 
		// Names come out in HashMap order, so the order between different names is not fixed;
		// values for one name follow ascending index, so request-query0-id=7 and
		// request-query1-id=8 give "id=7&id=8".
		for (String parameterName : parameters.keySet()) {
			TreeMap<Integer, String> parameterValues = parameters.get(parameterName);
			for (String parameterValue : parameterValues.values()) {
				parameterBuffer.append(join); 
				parameterBuffer.append(URLEncoder.encode(parameterName, "UTF-8"));
				// The name "openagent" is written bare, without "=" or its value.
				if (!parameterName.equals(sPARAM_OPENAGENT)) {
					parameterBuffer.append("="); 
					parameterBuffer.append(URLEncoder.encode(parameterValue, "UTF-8"));
				}
				join = "&";
			}
		}
		queryString = parameterBuffer.toString(); 
		return queryString;
	}

	/**
	 * Configuration updates are accepted and ignored; this transport keeps no state that depends
	 * on them.
	 */
	public void updated(@SuppressWarnings("rawtypes") Dictionary properties) throws ConfigurationException {
	}
	
	/**
	 * Logs key request and response details of an unsuccessful call, for diagnostic purposes.
	 * The response entity is read as UTF-8 and logged up to {@link #RESPONSE_ENTITY_LOG_LIMIT} characters.
	 */
	private void reportError(ServiceResult result, HttpRequest request, HttpResponse response, String responseEntityUTF8) {

		// Runs from runInternal's finally for each attempt that did not reach the normal return;
		// every argument may be null and each part is logged only when present.
		sLog.info("============ HTTPServiceTransport call failed. Find some key request/response info below. Enable trace for more details.");
		if(request != null){
			sLog.info(MessageFormat.format("Service Request line: {0}", request.getRequestLine()));
		} 
		if (result != null) {
			sLog.info(MessageFormat.format("Service Result. Status code: {0}", result.getStatusCode()));	

			if (result.getDiagnostic() != null) {
				sLog.info(MessageFormat.format("Service Result. Diagnostic: {0}", result.getDiagnostic()));	
			}
		}
		if(response != null){
			// The status line is expected to exist on a real response; the fallback text covers
			// one that has none.
			String statusLineLog = MessageFormat.format("Service Response Status Line:\n{0}", 
						response.getStatusLine() != null ? response.getStatusLine() : "is not set yet!");
			sLog.info(statusLineLog);

			// log all response headers
			Header[] headers = response.getAllHeaders();
			// Headers are logged exactly as received, including any HttpOnly cookies left out of
			// the parameter map.
			if(headers.length > 0)
				sLog.info("Service Response Headers (Raw):");
			for(int ii = 0; ii<headers.length; ii++){
				sLog.info(MessageFormat.format("\t{0} : {1}", headers[ii].getName(), headers[ii].getValue()));
			}

			// if responseEntityUTF8 param is not available, try to read response entity content
			if (responseEntityUTF8 == null) {
				// Reads the body only when runInternal did not; a missing entity or a stream that
				// is already consumed or closed throws, which lands in the catch and is logged by
				// type and message only.
				try {
					responseEntityUTF8 = EntityUtils.toString(response.getEntity(), "UTF8");
				} catch(Exception ex){
					// only log the exception type and message
					sLog.info(MessageFormat.format("Service Response Entity is unparsible: {0} message: {1}", 
								ex.getClass().getName(), ex.getMessage()));
				}
			}
			
			if (responseEntityUTF8 != null) {
				if (responseEntityUTF8.isEmpty()) {
					sLog.info("Service Response Entity is empty");
				}
				else {
					// Long bodies are cut to RESPONSE_ENTITY_LOG_LIMIT characters: a
					// 15000-character body logs its first 10240.
					String responseLogMsg = (responseEntityUTF8.length() > RESPONSE_ENTITY_LOG_LIMIT) ? responseEntityUTF8.substring(0, RESPONSE_ENTITY_LOG_LIMIT) : responseEntityUTF8;
					sLog.info(MessageFormat.format("First {0} characters of Service Response Entity (UTF8-encoded):\n{1}", RESPONSE_ENTITY_LOG_LIMIT, responseLogMsg));
				}
			}

		}
	}
	
	/**
	 * Decides how to handle an unsuccessful service result: returns it for the ROP and CC
	 * OAuth flows, or throws an exception otherwise.
	 * 
	 * @param pServiceDescriptionId Service Description Id.
	 * @param pUser User.
	 * @param pTransportId Transport Id.
	 * @param pCredentialsProvider Credentials Provider
	 * @param pCredentialsConfiguration Credentials Configuration.
	 * @param pResult Service Result
	 * @param pParameters Parameters
	 * @param pDescription Service Description.
	 * @param pTries Number of retries.
	 * 
	 * @throws AppAdminUserException
	 * @throws ServiceAuthenticationException
	 */
	public ServiceResult invalidResponse(String pServiceDescriptionId, IUser pUser, String pTransportId, IServiceCredentialsProvider pCredentialsProvider, IServiceCredentialsConfiguration pCredentialsConfiguration, ServiceResult pResult, Map<String, Object> pParameters, IServiceDescription pDescription, int pTries) throws ServiceAuthenticationException {
		// Every call logs the failure with the service id, transport id, status code and
		// diagnostic before choosing what to do.
		sLog.error(MessageFormat.format(Messages.ServicesService_CLFNI1775E_ServiceInvocationFailure.toString(), pServiceDescriptionId, pTransportId, pResult.getStatusCode(), pResult.getDiagnostic()));
		
		// Only a 401 with a credentials provider gets special handling; any other status, or a 401
		// without a provider, falls through to AppAdminUserException.
		if (pResult.getStatusCode() == Response.Status.UNAUTHORIZED.getStatusCode() && pCredentialsProvider != null) {
			// For the ROP and CC OAuth flows, just return the (401) result
			if(pCredentialsProvider instanceof ROPCredentialsProvider || 
			   pCredentialsProvider instanceof CCCredentialsProvider){
				return pResult;
			} else if (pCredentialsProvider instanceof ACGCredentialsProvider) {
				// For the authorization-code flow, a 200 response carrying the provider's endpoint
				// in Location and "GetAuthCode" in X-ErrorMessage is thrown to the web layer, so
				// the client can fetch a code and call again.
				String location = ((ACGCredentialsProvider)pCredentialsProvider).getAuthenticationEndpoint(pUser, pCredentialsConfiguration);
				Response.ResponseBuilder status = Response.status(Response.Status.OK);
				status.header("Location", location);
                status.header("X-ErrorMessage", "GetAuthCode");
				Response response = status.build();
				throw new WebApplicationException(response);
			} else {
				// Other providers: authentication is required at the provider's endpoint.
				String location = pCredentialsProvider.getAuthenticationEndpoint(pUser, pCredentialsConfiguration);
				
				// The exception carries the provider's authentication endpoint so the caller can
				// send the user there.
				throw new ServiceAuthenticationException(location);
			}
		}
		// Any other failure needs an administrator to fix the service.
		throw new AppAdminUserException(pResult.getDiagnostic());
	}

}
