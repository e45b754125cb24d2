package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.cache.CacheService;
import com.ibm.form.platform.service.dispatcher.InternalRequest;
import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderMultivaluedMap;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeadersMultivaluedMap;
import com.ibm.form.platform.service.rest.jaxrs.SurrogateCapability;
import com.ibm.form.platform.service.rest.jaxrs.SurrogateControl;
import com.ibm.form.platform.service.rest.jaxrs.model.RESTRequestImpl;
import com.ibm.javax.ws.rs.core.CacheControl;
import com.ibm.javax.ws.rs.core.EntityTag;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.core.Response;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.xml.transform.URIResolver;

import org.osgi.service.useradmin.User;

public class RESTCache {
	/**
	 * Only these headers are copied onto a 304 response.
	 */
	private static final String[] sCACHE_HEADERS = { "ETag", "Expires", "Date", "Cache-Control", "Surrogate-Control" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	/**
	 * Looked up in Surrogate-Control to decide whether ESI processing runs.
	 */
	private static final SurrogateCapability.Capability ESIINCLUDE = new SurrogateCapability.Capability("ESI-Include", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
	
	private volatile CacheService _sharedCache;
	private volatile CacheService _userCache;
	private volatile URIResolver _resolver;
	
	/**
	 * set the shared cache
	 * @param sharedCache the cache service or null
	 */
	public void setSharedCache(CacheService sharedCache) {
		// null turns off all cache lookups in processCache.
		_sharedCache = sharedCache;
	}
	
	/**
	 * set the user cache
	 * @param userCache the cache service or null
	 */
	public void setUserCache(CacheService userCache) {
		// null means private responses are never cached.
		_userCache = userCache;
	}
	
	/**
	 * set the URI resolver
	 * @param pResolver the ESI URI resolver service or null 
	 */
	public void setURIResolver(URIResolver pResolver) {
		// Passed to ESI serialisation; may be null.
		_resolver = pResolver;
	}
	
	/**
	 * Perform all the cache handling needed for ESI support
	 * @param pFSPRequest the FSPRequest
	 * @param pRequestImpl the REST request impl
	 * @return RESTCacheDetails object containing respose follow on cache state 
	 */
	public RESTCacheDetails processCache(Request pFSPRequest, RESTRequestImpl pRequestImpl) {
		
		/////////////////////////////////////////////////
		// Append IBMFormsFSP to any Surrogate-Capability header
		/////////////////////////////////////////////////
		
		SurrogateCapability baseCapability = null;
		List<String> requestHeaderList = pRequestImpl.getHttpHeaders().getRequestHeader("Surrogate-Capability"); //$NON-NLS-1$
		if (requestHeaderList != null) {
			Iterator<String> capabilityHeaders = requestHeaderList.iterator();
			while (capabilityHeaders.hasNext()) {
				// Several Surrogate-Capability headers are merged into the first one parsed.
				SurrogateCapability capabilities = RuntimeDelegate.getInstance().createHeaderDelegate(SurrogateCapability.class).fromString(capabilityHeaders.next());
				if (baseCapability == null) {
					baseCapability = capabilities;
				} else {
					baseCapability.addAllCapabilities(capabilities.getAllCapabilities());
				}
			}
		}
		
		if (baseCapability == null) {
			baseCapability = new SurrogateCapability();
		}
		
		String device = "IBMFormsFSP"; //$NON-NLS-1$
		int count = 0;
		List<SurrogateCapability.Capability> byDevice = null;
		
		// Picks the first device name not already in the Surrogate-Capability header:
		// "IBMFormsFSP" if free, otherwise "IBMFormsFSP1", "IBMFormsFSP2" and so on, so an
		// existing entry under that name is never reused or changed.
		do {
			if (count != 0) {
				device = "IBMFormsFSP" + String.valueOf(count); //$NON-NLS-1$
			}
			count++;
			
			byDevice = baseCapability.getCapabilitiesByDevice(device);
		} while (byDevice != null);
		
		List<SurrogateCapability.Capability> caps = baseCapability.createOrGetCapabilitiesByDevice(device);
		// Advertises ESI-Include 1.0 for the chosen device, equal to ESIINCLUDE, which
		// processESIIfNeeded looks for in Surrogate-Control.
		caps.add(new SurrogateCapability.Capability("ESI-Include", "1.0")); //$NON-NLS-1$ //$NON-NLS-2$
		
		// The rewritten header goes to both the internal request and the REST headers so both
		// carry the added device entry.
		String capabilitiesStr = RuntimeDelegate.getInstance().createHeaderDelegate(SurrogateCapability.class).toString(baseCapability);
		((InternalRequest)pFSPRequest).setInternalHeader("Surrogate-Capability", capabilitiesStr); //$NON-NLS-1$
		pRequestImpl.getHttpHeaders().getRWHeaders().putSingle("Surrogate-Capability", capabilitiesStr); //$NON-NLS-1$
		
		/////////////////////////////////////////////////
		// Get cache details to support cache decisions
		/////////////////////////////////////////////////
		String method = pFSPRequest.getMethod();
		RESTCacheDetails details = new RESTCacheDetails();
		
		// Without a shared cache no caching is done
		if (_sharedCache == null) {
			// Without a shared cache the details keep their defaults and surrogateDevice is not
			// recorded.
			return details;
		}
		
		// Record the surrogate device name
		details.surrogateDevice = device;
		
		// Only cache GET and head requests (a request without a method is a GET, as RESTRequestImpl reads it)
		if (method != null && (!"GET".equalsIgnoreCase(method)) && (!"HEAD".equalsIgnoreCase(method))) { //$NON-NLS-1$ //$NON-NLS-2$
			return details;
		}
		
		// Get any request Cache-Control header
		Iterator<String> headerIterator = pFSPRequest.getRequestHeaders("Cache-Control"); //$NON-NLS-1$
		// Only the first Cache-Control request header is parsed.
		String cacheControlString = headerIterator == null ? null : !headerIterator.hasNext() ? null : headerIterator.next();
		
		if (cacheControlString != null) {
			details.requestCacheControl = RuntimeDelegate.getInstance().createHeaderDelegate(CacheControl.class).fromString(cacheControlString);
			// The request has been changed to be NO-CACHE so we can not use any cache
			if (details.requestCacheControl.isNoCache()) {
				return details;
			}
		}
		
		// Get the request URI - use QueryString if it exists
		String requestURI = pFSPRequest.getRequestURI();
		String queryString = pFSPRequest.getQueryString();
		if (queryString != null && queryString.length() > 0) {
			// The query string is joined with "?", or with "&" when it already holds a "?"; e.g.
			// "/a" and "x=1" give "/a?x=1".
			requestURI = requestURI + (queryString.indexOf("?") == -1 ? "?" : "&") + queryString; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		
		// Store off the cache key
		details.varyInfoCacheKey = requestURI + "-REST-Info"; //$NON-NLS-1$
		
		// The lookup runs before the max-age=0 check so that an entry stored with the override
		// flag can still be served when the client asks for revalidation.
		RESTCacheResponse response = queryCache(pFSPRequest, requestURI);
		
		// If we have a cache entry
		if (response != null) {
			// if the request Cache-Control header say no cache break out the request without using cache
			if (details.requestCacheControl != null &&
					details.requestCacheControl.getMaxAge() == 0 &&
					!response.isOverrideCacheControl())
				return details;
			
			// Process the response
			processResponse(true, pFSPRequest, details, response, pRequestImpl);
		}
		
		return details;
	}
	
	
	/**
	 * Query the cache for a response
	 * - attempt to get an response for the REST request
	 * 		- get the cache info object
	 * 		- using the VARY headers get the cache response
	 * @param pFSPRequest the FSPRequest
	 * @param pRequestURI the request URI (with query info if needed
	 * @return the cache response or null
	 */
	public RESTCacheResponse queryCache(Request pFSPRequest, String pRequestURI) {
		// Requires _sharedCache to be set; processCache checks it before calling. The shared cache
		// is tried first and the user cache only on a miss.
		String varyInfoCacheKey = pRequestURI + "-REST-Info"; //$NON-NLS-1$
		boolean useUserCache = false;
		
		// If we can not find the cacheInfo cacheValue is null then there is no cache entry for this URL
		Object cacheResult = _sharedCache.get(varyInfoCacheKey);
		if (cacheResult == null) {
			if (_userCache != null) {
				cacheResult = _userCache.get(varyInfoCacheKey);
			}
			if (cacheResult == null) {
				return null;
			}
			// Entries found in the user cache are keyed per user, so the user name is appended to
			// the vary key below.
			useUserCache = true;
		}
		
		RESTCacheResponse response = null;
		
		if (cacheResult instanceof RESTCacheInfo) {
			// Get the vary field list from the cacheInfo
			String[] varyFields = ((RESTCacheInfo)cacheResult).getVaryFieldList();
			
			// Build a key from the request and vary values
			StringBuilder b = new StringBuilder();
			b.append(pRequestURI);
			
			// Absent headers add nothing; several values are sorted so their arrival order does
			// not change the key. Example: Accept values "b" and "a" on "/a" give
			// "/a;Accept=a;Accept=b-REST-Vary".
			for (String varyField : varyFields) {
				Iterator<String> varyIterator = pFSPRequest.getRequestHeaders(varyField);
				String value = varyIterator == null ? null : !varyIterator.hasNext() ? null : varyIterator.next();
				if (value == null) {
					continue;
				} else {
					if (varyIterator.hasNext()) {
						TreeSet<String> sortedSet = new TreeSet<String>();
						sortedSet.add(value);
						while (varyIterator.hasNext()) {
							sortedSet.add(varyIterator.next());
						}
						for (String value2: sortedSet) {
							b.append(";").append(varyField).append("=").append(value2); //$NON-NLS-1$ //$NON-NLS-2$
						}
					} else {
						b.append(";").append(varyField).append("=").append(value); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
				
			if (useUserCache) {
				User user = ThreadLocalStorage.getThreadLocal("user", User.class); //$NON-NLS-1$
				b.append(";user="); //$NON-NLS-1$
				// With no user in thread-local storage the key ends in ";user=" with an empty
				// name.
				if (user != null) {
					b.append(user.getName());
				}
			}
			b.append("-REST-Vary"); //$NON-NLS-1$
			response = (RESTCacheResponse)(useUserCache ? _userCache : _sharedCache).get(b.toString());
		} else {
			// The info key holds the response itself when it was stored without Vary.
			response = (RESTCacheResponse)cacheResult;
		}
		
		return response;
	}
	
	
	/**
	 * Process the response data for a request
	 * 
	 * @param pInitialCheck - indicates whether its the initial check on this request (when true we need to check freshness)
	 * @param pFSPRequest the FSPRequest
	 * @param pDetails the response cache details object
	 * @param pResponse the response object containing any cache returned data
	 */
	private void processResponse(boolean pInitialCheck, Request pFSPRequest, RESTCacheDetails pDetails, RESTCacheResponse pResponse, RESTRequestImpl pRequestImpl) {
		RuntimeDelegate delegate = RuntimeDelegate.getInstance();
		
		////////////////////////////////////////////
		// Deal with ETag / Last-Modified processing
		////////////////////////////////////////////
		
		boolean continueChecking = true;
		boolean notModified = false;
		
		boolean hasETagCheck = false;
		Object eTagObj = pResponse.getHeaders().getFirst("ETag"); //$NON-NLS-1$
		// First check ETag
		Iterator<String> ifNoneEtagIterator = pFSPRequest.getRequestHeaders("If-None-Match"); //$NON-NLS-1$
		if (ifNoneEtagIterator != null) {
			while(ifNoneEtagIterator.hasNext()) {
				hasETagCheck = true;
				String ifNoneETag = ifNoneEtagIterator.next();
				// "*" counts as a match only when the cached entry has an ETag.
				if (ifNoneETag.equals("*")) { //$NON-NLS-1$
					// If no etag for the response return a 200 if the header is *
					if (eTagObj != null) {
						notModified = true;
					}
				} else {
					if (eTagObj != null) {
						String eTagStr;
						if ((eTagObj) instanceof EntityTag) {
							eTagStr = delegate.createHeaderDelegate(EntityTag.class).toString((EntityTag)eTagObj);
						} else if (eTagObj instanceof String) {
							eTagStr = (String)eTagObj;
						} else {
							eTagStr = eTagObj.toString();
						}
						// Exact string comparison against the formatted ETag, so quotes and any
						// weak prefix must be identical.
						if (ifNoneETag.equals(eTagStr)) {
							notModified = true;
						}
					}
				}
			}
		}
		
		// continueChecking is never cleared, so this block always runs. If-Modified-Since is
		// consulted only when there were no If-None-Match headers or one of them matched.
		if (continueChecking) {
			// now check Modified since if the ETag matched OR there was no ETag check
			if ((hasETagCheck && notModified) || (!hasETagCheck)) {
				Iterator<String> ifModifiedSinceIterator = pFSPRequest.getRequestHeaders("If-Modified-Since"); //$NON-NLS-1$
				String ifModifiedSince = ifModifiedSinceIterator == null ? null : !ifModifiedSinceIterator.hasNext() ? null : ifModifiedSinceIterator.next();
				
				Object lastModifiedObj = pResponse.getHeaders().getFirst("Last-Modified"); //$NON-NLS-1$
				if (ifModifiedSince != null && lastModifiedObj != null) {
					String lastModifiedStr;
					if (lastModifiedObj instanceof Date) {
						lastModifiedStr = delegate.createHeaderDelegate(Date.class).toString((Date)lastModifiedObj);
					} else if (lastModifiedObj instanceof String) {
						lastModifiedStr = (String)lastModifiedObj;
					} else {
						lastModifiedStr = lastModifiedObj.toString();
					}
					// Only an identical date string counts as not modified; any other
					// If-Modified-Since value, earlier or later, does not.
					if (ifModifiedSince.equals(lastModifiedStr)) {
						// The entity has not been modified continue processing to return a NOT_MODIFIED status
						notModified = true;
					}
				}
			}
		}
		
		////////////////////////////////////////////////////
		// Check if the entry is still fresh if need be
		////////////////////////////////////////////////////
		
		if (pInitialCheck) {
			// Freshness is checked only on the initial lookup; a request max-age above zero
			// replaces the entry's own lifetime. Returning here leaves processRequest untouched
			// and drops the not-modified result.
			if (pDetails != null && pDetails.requestCacheControl != null && pDetails.requestCacheControl.getMaxAge() > 0) {
				if (!pResponse.isFresherThan(pDetails.requestCacheControl.getMaxAge())) {
					return;
				}
			} else {
				if (!pResponse.isFresh()) {
					return;
				}
			}
		}
		
		////////////////////////////////////////////////////
		// Write the response
		////////////////////////////////////////////////////
		
		if (notModified) {
			// A 304 carries only the headers in sCACHE_HEADERS plus the computed Age, and no body.
			pFSPRequest.setStatus(Response.Status.NOT_MODIFIED.getStatusCode());
			
			addCacheHeaders(pResponse, pFSPRequest);
		} else {
			// If we have a status then set it in the respose
			int status = pResponse.getStatus();
			// -1 means no status was stored, so the current status is left as it is.
			if (status != -1) {
				pFSPRequest.setStatus(status);
			}
			
			MultivaluedMap<String, Object> metadata = pResponse.getHeaders();
			
			boolean hadAge = false;
			// For each key write the values out as headers
			for (Map.Entry<String, List<Object>> header : metadata.entrySet()) {
				String key = header.getKey();
				
				// A stored Age header is replayed as is; otherwise the age computed by the cache
				// response is added.
				if (key.equals("Age")) { //$NON-NLS-1$
					hadAge = true;
				}
				
				for (Object obj : header.getValue()) {
					if (obj instanceof String) {
						// Non-String values are formatted with their header delegate, falling back
						// to toString() when none exists.
						pFSPRequest.setResponseHeader(key, (String)obj);
					} else {
						RuntimeDelegate.HeaderDelegate headerDelegate =
								delegate.createHeaderDelegate(obj.getClass());
						if (headerDelegate != null) {
							String value = headerDelegate.toString(obj);
							pFSPRequest.setResponseHeader(key, value);
						} else {
							pFSPRequest.setResponseHeader(key, obj.toString());
						}
					}
				}
			}
			
			if (!hadAge) {
				pFSPRequest.setResponseHeader("Age", String.valueOf(pResponse.getAge())); //$NON-NLS-1$
			}
			
			// Ensure IE compatibility mode is set to EmulateIE8.
			if(pFSPRequest.getPathInfo() != null && 
					pFSPRequest.getPathInfo().indexOf("IECompatMode_") == -1 && //$NON-NLS-1$
					pFSPRequest.getPathInfo().indexOf("TestComposerEmbedded.html") == -1) { //$NON-NLS-1$
				// Every path except IECompatMode_ pages and TestComposerEmbedded.html gets the IE8
				// to IE11 emulation list; the three named pages get EmulateIE7. Any other
				// IECompatMode_ page, or a null path info, gets no header.
				pFSPRequest.setResponseHeader("X-UA-Compatible", "IE=EmulateIE8;IE=EmulateIE9;IE=EmulateIE10;IE=EmulateIE11"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			//Placeholder for situation where FSP context based page has been setup to run in non 8 compat mode.
			else if(pFSPRequest.getPathInfo() != null && 
					(pFSPRequest.getPathInfo().indexOf("IECompatMode_xhtml10transitional.html") != -1 || //$NON-NLS-1$
					pFSPRequest.getPathInfo().indexOf("IECompatMode_html4loose.html") != -1 || //$NON-NLS-1$
					pFSPRequest.getPathInfo().indexOf("TestComposerEmbedded.html") != -1)) { //$NON-NLS-1$
				pFSPRequest.setResponseHeader("X-UA-Compatible", "IE=EmulateIE7"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			// Thread-local extra headers are written after the stored ones.
			RESTHeaderMultivaluedMap map = ThreadLocalStorage.getThreadLocal("REST-Extra-Headers", RESTHeaderMultivaluedMap.class); //$NON-NLS-1$
			if (map != null){
				for (Map.Entry<String, List<String>> pair : map.entrySet()) {
					for (String obj : pair.getValue()){
						pFSPRequest.setResponseHeader(pair.getKey(), obj);
					}
				}
			}
			
			// Manage ESI support
			byte[] byteArray = pResponse.getData();
			
			Object surrogateControlObj = metadata.getFirst("Surrogate-Control"); //$NON-NLS-1$
			SurrogateControl surrogateControl = (surrogateControlObj == null) ? null : (surrogateControlObj instanceof SurrogateControl) ? (SurrogateControl)surrogateControlObj : delegate.createHeaderDelegate(SurrogateControl.class).fromString(surrogateControlObj.toString());
			if (surrogateControl != null) {
				// pDetails must be non-null whenever the stored headers carry Surrogate-Control.
				byte[] newByteArray = processESIIfNeeded(byteArray, pDetails.surrogateDevice, surrogateControl, pFSPRequest, pRequestImpl);
				if (newByteArray != null) {
					// The content length is reset only when the body was rewritten.
					pFSPRequest.setContentLength(newByteArray.length);
					byteArray = newByteArray;
				}
			}
			
			// Return cache contents
			try {
				pFSPRequest.getOutputStream().write(byteArray);
			} catch (IOException e) {	
				throw new ServicesPlatformException(e);
			}
		}
		
		if (pDetails != null) {
			// Marks that a response, either a full body or a 304, has been written here.
			pDetails.processRequest = false;
		}
	}
	
	
	/**
	 * Process the ESI data if needed
	 * @param byteArray the data
	 * @param pSurrogateDevice the device for the surrogate
	 * @param pRequestImpl the REST Request impl
	 * @return the data stream with any ESI elements processed
	 */
	public byte[] processESIIfNeeded(byte[] byteArray, String pSurrogateDevice, SurrogateControl surrogateControl, Request pFSPRequest, RESTRequestImpl pRequestImpl) {
				
		// Either the device entry or the default entry can enable ESI; getDefaultInfo() is used
		// without a null check.
		SurrogateControl.SurrogateControlInfo deviceInfo = surrogateControl.getInfoByDevice(pSurrogateDevice);
		SurrogateControl.SurrogateControlInfo defaultInfo = surrogateControl.getDefaultInfo();
		
		boolean process = false;
		
		if (deviceInfo != null && deviceInfo.hasCapability(ESIINCLUDE)) {
			process = true;
		} else if (defaultInfo.hasCapability(ESIINCLUDE)) {
			process = true;
		}
		
		// The entry for this device is consumed: it is removed from the passed SurrogateControl
		// and from the outgoing header, and the header is set to null when nothing else remains.
		if (deviceInfo != null) {
			surrogateControl.removeDevice(pSurrogateDevice);
			
			if (surrogateControl.isEmpty()) {
				pFSPRequest.setResponseHeader("Surrogate-Control", null); //$NON-NLS-1$
			} else {
				pFSPRequest.setResponseHeader("Surrogate-Control", RuntimeDelegate.getInstance().createHeaderDelegate(SurrogateControl.class).toString(surrogateControl)); //$NON-NLS-1$
			}
		}
		
		// null tells callers to keep the original bytes and content length.
		if (!process) {
			return null;
		}
		
		// The whole body is parsed and re-serialised in memory; this instance, the request objects
		// and the resolver are handed to serialize.
		ESIDocument esiDocument = ESIDocument.parse(new ByteArrayInputStream(byteArray));
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		esiDocument.serialize(os, this, pFSPRequest, pRequestImpl, _resolver);
		
		return os.toByteArray();
	}
	
	
	/**
	 * Add the cache headers only to the response
	 * @param pResponse the response object
	 * @param pFSPRequest the FSPRequest
	 */
	private void addCacheHeaders(RESTCacheResponse pResponse, Request pFSPRequest) {
		RuntimeDelegate delegate = RuntimeDelegate.getInstance();
		
		// Several values are joined with commas into one header, e.g. "no-transform" and
		// "max-age=60" give "no-transform,max-age=60". Non-String values must have a header
		// delegate.
		for (String cacheHeader : sCACHE_HEADERS) {
			@SuppressWarnings("unchecked")
			List<Object> result = pResponse.getHeaders().get(cacheHeader);
			if (result != null) {
				if (result.size() == 1) {
					Object resultObj = result.get(0);
					
					String resultStr;
					if (resultObj instanceof String) {
						resultStr = (String)resultObj;
					} else {	
						RuntimeDelegate.HeaderDelegate hDelegate = delegate.createHeaderDelegate(resultObj.getClass());
						String tempStr = hDelegate.toString(resultObj);
						resultStr = tempStr;
					}
					
					pFSPRequest.setResponseHeader(cacheHeader, resultStr);
				} else {
					StringBuilder sb = new StringBuilder();
					boolean doneFirst = false;
					for (Object value : result) {
						if (!doneFirst) {
							doneFirst = true;
						} else {
							sb.append(',');
						}	
						if (value instanceof String) {
							sb.append((String)value);
						} else {	
							RuntimeDelegate.HeaderDelegate hDelegate = delegate.createHeaderDelegate(value.getClass());
							String tempStr = hDelegate.toString(value);
							sb.append(tempStr);
						}
					}
					
					pFSPRequest.setResponseHeader(cacheHeader, sb.toString());
				}
			}
		}
		
		// Age is always the computed age here, because Age is not among the copied headers.
		pFSPRequest.setResponseHeader("Age", String.valueOf(pResponse.getAge())); //$NON-NLS-1$
	}
	
	
	/**
	 * Check the response caching decision
	 * @param pFSPRequest the FSPRequest
	 * @param pRequestImpl the REST Request
	 * @param pResponse the REST Response
	 * @param pCacheDetails the cache details
	 * @return OutputStream to be used to optionally cache the response
	 */
	public OutputStream validateResponseCaching(Request pFSPRequest, RESTRequestImpl pRequestImpl, Response pResponse, RESTCacheDetails pCacheDetails) {
		// Each response gets a new header map and buffer; the returned stream is given both so
		// completeRequest and cacheIfAllowed can read the captured response.
		pCacheDetails.cacheHeaders = new RESTHeadersMultivaluedMap();
		pCacheDetails.cacheStream = new ByteArrayOutputStream();
	
		return new RESTFlushingOutputStream(pResponse, null, pCacheDetails.cacheHeaders, pCacheDetails.cacheStream);
	}
	
	/**
	 * Complete the request so to return the response
	 * - if the response was cached pass it off to processResponse (freshness is not checked)
	 * - otherwise write the captured headers and data directly as the response
	 * @param pFSPRequest the FSPRequest
	 * @param pRequestImpl the REST Request
	 * @param pResponse the REST Response
	 * @param pCacheDetails the cache details
	 */
	public void completeRequest(Request pFSPRequest, RESTRequestImpl pRequestImpl, Response pResponse, RESTCacheDetails pCacheDetails) {
		// cacheIfAllowed reads cacheHeaders and cacheStream, so validateResponseCaching must have
		// run first. When the response is stored, it is written from the new cache entry without a
		// freshness check.
		RESTCacheResponse cacheResponse = cacheIfAllowed(pFSPRequest, pResponse, pCacheDetails);
		if (cacheResponse != null) {
			processResponse(false, pFSPRequest, pCacheDetails, cacheResponse, pRequestImpl);
		} else {
			// If we have a status then set it in the respose
			int status = pResponse.getStatus();
			if (status != -1) {
				pFSPRequest.setStatus(status);
			}
			
			MultivaluedMap<String, Object> metadata = pCacheDetails.cacheHeaders;
			
			RuntimeDelegate delegate = RuntimeDelegate.getInstance();
			// For each key write the values out as headers
			for (Map.Entry<String, List<Object>> header : metadata.entrySet()) {
				String key = header.getKey();

				for (Object obj : header.getValue()) {
					if (obj instanceof String) {
						pFSPRequest.setResponseHeader(key, (String)obj);
					} else {
						RuntimeDelegate.HeaderDelegate headerDelegate = (RuntimeDelegate.HeaderDelegate)delegate.createHeaderDelegate(obj.getClass());
						if (headerDelegate != null) {
							String tempStr = headerDelegate.toString(obj);
							pFSPRequest.setResponseHeader(key, tempStr);
						} else {
							pFSPRequest.setResponseHeader(key, obj.toString());
						}
					}
				}
			}
			
			// Ensure IE compatibility mode is set to EmulateIE8.
			if(pFSPRequest.getPathInfo() != null && 
					pFSPRequest.getPathInfo().indexOf("IECompatMode_") == -1 && //$NON-NLS-1$
					pFSPRequest.getPathInfo().indexOf("TestComposerEmbedded.html") == -1) { //$NON-NLS-1$
				// Same X-UA-Compatible rules as in processResponse.
				pFSPRequest.setResponseHeader("X-UA-Compatible", "IE=EmulateIE8;IE=EmulateIE9;IE=EmulateIE10;IE=EmulateIE11"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			//Placeholder for situation where FSP context based page has been setup to run in non 8 compat mode.
			else if(pFSPRequest.getPathInfo() != null && 
					(pFSPRequest.getPathInfo().indexOf("IECompatMode_xhtml10transitional.html") != -1 || //$NON-NLS-1$
					pFSPRequest.getPathInfo().indexOf("IECompatMode_html4loose.html") != -1 || //$NON-NLS-1$
					pFSPRequest.getPathInfo().indexOf("TestComposerEmbedded.html") != -1)) { //$NON-NLS-1$
				pFSPRequest.setResponseHeader("X-UA-Compatible", "IE=EmulateIE7"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
			RESTHeaderMultivaluedMap map = ThreadLocalStorage.getThreadLocal("REST-Extra-Headers", RESTHeaderMultivaluedMap.class); //$NON-NLS-1$
			if (map != null){
				for (Map.Entry<String, List<String>> pair : map.entrySet()) {
					for (String obj : pair.getValue()){
						pFSPRequest.setResponseHeader(pair.getKey(), obj);
					}
				}
			}

			// Manage ESI support
			byte[] byteArray = pCacheDetails.cacheStream.toByteArray();

			Object surrogateControlObj = metadata.getFirst("Surrogate-Control"); //$NON-NLS-1$
			SurrogateControl surrogateControl = (surrogateControlObj == null) ? null : (surrogateControlObj instanceof SurrogateControl) ? (SurrogateControl)surrogateControlObj : delegate.createHeaderDelegate(SurrogateControl.class).fromString(surrogateControlObj.toString());
			if (surrogateControl != null) {
				byte[] newByteArray = processESIIfNeeded(byteArray, pCacheDetails.surrogateDevice, surrogateControl, pFSPRequest, pRequestImpl);
				if (newByteArray != null) {
					pFSPRequest.setContentLength(newByteArray.length);
					byteArray = newByteArray;
				}
			}

			// Return cache contents
			try {
				pFSPRequest.getOutputStream().write(byteArray);
			} catch (IOException e) {	
				throw new ServicesPlatformException(e);
			}
		}
	}
	
	
	/**
	 * Determines if caching should be skipped for the response
	 * @param pFSPRequest the FSP Request
	 * @param pResponse the response object
	 * @param pMetadata the metadata for the response
	 * @param pSurrogateDevice the surrogate device
	 * @return true or false depending
	 */
	public boolean skipCacheChecks(Request pFSPRequest, final Response pResponse, MultivaluedMap<String, Object> pMetadata, String pSurrogateDevice) {
		// Applies the same rules as cacheIfAllowed without reading or writing a cache: the
		// lifetime starts from Expires, Cache-Control max-age replaces it, and Surrogate-Control
		// max-age (device entry before default) replaces both.
		RuntimeDelegate runtimeDelegate = RuntimeDelegate.getInstance();
		
		// Dont process any responses with a status of 300 or above
		if (pResponse.getStatus() >= 300) {
			return true;
		}
		
		Object expiresObj = pMetadata.getFirst("Expires"); //$NON-NLS-1$
		Date expiresDate = (expiresObj == null) ? null : (expiresObj instanceof Date) ? (Date)expiresObj : runtimeDelegate.createHeaderDelegate(Date.class).fromString(expiresObj.toString());
		
		Object cacheControlObj = pMetadata.getFirst("Cache-Control"); //$NON-NLS-1$
		CacheControl responseCacheControl = (cacheControlObj == null) ? null : (cacheControlObj instanceof CacheControl) ? (CacheControl)cacheControlObj : runtimeDelegate.createHeaderDelegate(CacheControl.class).fromString(cacheControlObj.toString());
		
		int timeToLive = 0;
		
		Object dateObj = pMetadata.getFirst("Date"); //$NON-NLS-1$
		Date currentDate = (dateObj == null) ? new Date() : (dateObj instanceof Date) ? (Date)dateObj : runtimeDelegate.createHeaderDelegate(Date.class).fromString(dateObj.toString());

		if (expiresDate != null) {
			// Seconds from Date to Expires, where Date defaults to now. Example: Date 12:00:00 and
			// Expires 12:05:00 give 300; an Expires in the past gives a negative value and the
			// response is skipped.
			timeToLive = (int)((expiresDate.getTime() - currentDate.getTime()) / 1000);
		}
		
		if (responseCacheControl != null) {
			if (responseCacheControl.isNoCache()) {
				return true;
			}
			if (responseCacheControl.isNoStore()) {
				return true;
			}
			
			// Private can only be used if we have a user based cache
			if (responseCacheControl.isPrivate()) {
				if (_userCache == null) {
					return true;
				}
			}
			
			int maxAge = responseCacheControl.getMaxAge();
			if (maxAge != -1) {
				timeToLive = maxAge;
			}
		}
		
		Object surrogateControlObj = pMetadata.getFirst("Surrogate-Control"); //$NON-NLS-1$
		SurrogateControl surrogateControl = (surrogateControlObj == null) ? null : (surrogateControlObj instanceof SurrogateControl) ? (SurrogateControl)surrogateControlObj : runtimeDelegate.createHeaderDelegate(SurrogateControl.class).fromString(surrogateControlObj.toString());
		if (surrogateControl != null) {
			SurrogateControl.SurrogateControlInfo defaultInfo = surrogateControl.getDefaultInfo();
			SurrogateControl.SurrogateControlInfo deviceInfo = surrogateControl.getInfoByDevice(pSurrogateDevice); 
			// no-store in either the device or the default entry wins over any max-age.
			if ((deviceInfo != null && deviceInfo.isNoStore()) || defaultInfo.isNoStore()) {
				return true;
			}
		
			int maxAge = ((deviceInfo != null) && (deviceInfo.isSetMaxAge())) ? deviceInfo.getMaxAge() : (defaultInfo.isSetMaxAge()) ? defaultInfo.getMaxAge() : -1;
			if (maxAge != -1) {
				timeToLive = maxAge;
			}
		}
		
		// If there is no max-age and no expires skip cache
		if (timeToLive <= 0) {
			return true;
		}

		return false;
	}
	
	
	/**
	 * Determines if the response can be cached - if so adds it to the cache and returns the cache response, else returns null
	 * @param pFSPRequest the FSP Request
	 * @param pResponse the response object
	 * @param pCacheDetails the cache details
	 * @return cache response
	 */
	private RESTCacheResponse cacheIfAllowed(Request pFSPRequest, final Response pResponse, RESTCacheDetails pCacheDetails) {
		// Same lifetime rules as skipCacheChecks, then builds the key, computes the entry's age
		// and freshness, updates the info entry and stores the response.
		RuntimeDelegate runtimeDelegate = RuntimeDelegate.getInstance();
		boolean useUserCache = false;
		
		// Dont process any responses with a status of 300 or above
		if (pResponse.getStatus() >= 300) {
			return null;
		}
		
		Object expiresObj = pCacheDetails.cacheHeaders.getFirst("Expires"); //$NON-NLS-1$
		Date expiresDate = (expiresObj == null) ? null : (expiresObj instanceof Date) ? (Date)expiresObj : runtimeDelegate.createHeaderDelegate(Date.class).fromString(expiresObj.toString());
		
		Object cacheControlObj = pCacheDetails.cacheHeaders.getFirst("Cache-Control"); //$NON-NLS-1$
		CacheControl responseCacheControl = (cacheControlObj == null) ? null : (cacheControlObj instanceof CacheControl) ? (CacheControl)cacheControlObj : runtimeDelegate.createHeaderDelegate(CacheControl.class).fromString(cacheControlObj.toString());
		
		int timeToLive = 0;
		
		Object dateObj = pCacheDetails.cacheHeaders.getFirst("Date"); //$NON-NLS-1$
		Date currentDate = (dateObj == null) ? new Date() : (dateObj instanceof Date) ? (Date)dateObj : runtimeDelegate.createHeaderDelegate(Date.class).fromString(dateObj.toString());

		if (expiresDate != null) {
			// Seconds from Date to Expires, as in skipCacheChecks.
			timeToLive = (int)((expiresDate.getTime() - currentDate.getTime()) / 1000);
		}
		
		if (responseCacheControl != null) {
			if (responseCacheControl.isNoCache()) {
				return null;
			}
			if (responseCacheControl.isNoStore()) {
				return null;
			}
			
			// Private can only be used if we have a user based cache
			if (responseCacheControl.isPrivate()) {
				if (_userCache == null) {
					return null;
				} else {
					// Private responses go to the user cache, and the vary key then carries the
					// user name.
					useUserCache = true;
				}
			}
			
			int maxAge = responseCacheControl.getMaxAge();
			if (maxAge != -1) {
				timeToLive = maxAge;
			}
		}
		
		Object surrogateControlObj = pCacheDetails.cacheHeaders.getFirst("Surrogate-Control"); //$NON-NLS-1$
		SurrogateControl surrogateControl = (surrogateControlObj == null) ? null : (surrogateControlObj instanceof SurrogateControl) ? (SurrogateControl)surrogateControlObj : runtimeDelegate.createHeaderDelegate(SurrogateControl.class).fromString(surrogateControlObj.toString());
		if (surrogateControl != null) {
			SurrogateControl.SurrogateControlInfo defaultInfo = surrogateControl.getDefaultInfo();
			SurrogateControl.SurrogateControlInfo deviceInfo = surrogateControl.getInfoByDevice(pCacheDetails.surrogateDevice); 
			if ((deviceInfo != null && deviceInfo.isNoStore()) || defaultInfo.isNoStore()) {
				return null;
			}
		
			int maxAge = ((deviceInfo != null) && (deviceInfo.isSetMaxAge())) ? deviceInfo.getMaxAge() : (defaultInfo.isSetMaxAge()) ? defaultInfo.getMaxAge() : -1;
			if (maxAge != -1) {
				timeToLive = maxAge;
			}
		}
		
		// If there is no max-age and no expires skip cache
		if (timeToLive <= 0) {
			return null;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		List<String> varyListNon = (List) pCacheDetails.cacheHeaders.get("Vary"); //$NON-NLS-1$
		List<String> varyList = varyListNon;

		if (varyList != null) {
			// Sorts the Vary list in place, so the captured headers stored with the response and
			// the RESTCacheInfo field list both hold the sorted order that queryCache walks to
			// rebuild the key.
			Collections.sort(varyList);
		}
		
		if (varyList == null && useUserCache) {
			// Private responses are always keyed per user through an info entry with no fields.
			varyList = new ArrayList<String>();
		}
		
		String cacheKey;
		// With no Vary header a shared response is stored directly under the info key, which is why
		// queryCache accepts a RESTCacheResponse there.
		if (varyList == null) {
			cacheKey = pCacheDetails.varyInfoCacheKey;
		} else {
			StringBuilder sb = new StringBuilder();
			
			sb.append(pFSPRequest.getRequestURI());
			String queryString = pFSPRequest.getQueryString();
			if (queryString != null && queryString.length() > 0) {
				sb.append(queryString.indexOf("?") == -1 ? "?" : "&").append(queryString); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			
			// As in queryCache, absent headers add nothing and several values are sorted. Example:
			// URI "/a" with Vary Accept and Accept-Language gives
			// "/a;Accept=text/html;Accept-Language=en-REST-Vary".
			for (String varyField : varyList) {
				Iterator<String> iterator = pFSPRequest.getRequestHeaders(varyField);
				if (iterator != null) {
					SortedSet<String> list = new TreeSet<String>();
					while(iterator.hasNext()) {
						list.add(iterator.next());
					}
					
					for (String fieldValue : list) {
						sb.append(';').append(varyField).append('=').append(fieldValue);
					}
				}
			}
			
			if (useUserCache) {
				User user = ThreadLocalStorage.getThreadLocal("user", User.class); //$NON-NLS-1$
				sb.append(";user="); //$NON-NLS-1$
				if (user != null) {
					sb.append(user.getName());
				}
			}
			
			sb.append("-REST-Vary"); //$NON-NLS-1$
			cacheKey = sb.toString();
		}
	
		long responseTime = (new Date()).getTime();
		long apparentAge = Math.max(0, responseTime - currentDate.getTime());
		dateObj = pCacheDetails.cacheHeaders.getFirst("Age"); //$NON-NLS-1$
		long ageMillis = (dateObj == null) ? 0l : Long.parseLong(dateObj.toString().trim()) * 1000l;
		// The Age header is read in seconds and converted to milliseconds; all ages here are in
		// milliseconds. Example: Date header at T, stored at T+2000, request started at T+500:
		// apparent age 2000, delay 1500, initial age 3500 ms.
		long correctedReceivedAge = Math.max(apparentAge, ageMillis);
		long responseDelay = responseTime - pCacheDetails.requestTime;
		long correctedInitialAge = correctedReceivedAge + responseDelay;
		
		long freshnessLifetime;
		// freshnessLifetime is in milliseconds, while timeToLive is in seconds. Surrogate-Control
		// max-age does not feed it, so a response with neither Cache-Control nor Expires is not
		// stored even when Surrogate-Control gave it a max-age.
		if (responseCacheControl != null && responseCacheControl.getMaxAge() > 0) {
			freshnessLifetime = responseCacheControl.getMaxAge() * 1000l;
		} else if (expiresDate != null) {
			freshnessLifetime = expiresDate.getTime() - currentDate.getTime();
		} else if (responseCacheControl != null) {
			freshnessLifetime = 0l;
		} else {
			return null;
		}
		
		boolean override;
		Object first = pCacheDetails.cacheHeaders.getFirst("X-Nitro-Override-Cache-Control"); //$NON-NLS-1$
		if (first == null) {
			override = false;
		} else {
			// The override marker is removed before the headers are stored, so it is not replayed
			// from the cache. Only the string "true" in any case, or Boolean.TRUE, turns it on.
			pCacheDetails.cacheHeaders.remove("X-Nitro-Override-Cache-Control"); //$NON-NLS-1$
			if (first instanceof String) {
				override = Boolean.parseBoolean((String)first);
			} else if (first instanceof Boolean) {
				override = (Boolean)first;
			} else {
				override = false;
			}
		}
		
		RESTCacheResponse cacheValue = new RESTCacheResponse(pResponse.getStatus(), pCacheDetails.cacheHeaders, pCacheDetails.cacheStream.toByteArray(), correctedInitialAge, responseTime, freshnessLifetime, override);
		
		// Both the info entry and the response expire after timeToLive seconds.
		Object cacheResult = (useUserCache ? _userCache : _sharedCache).get(pCacheDetails.varyInfoCacheKey);
			
		// First response for this URI: an info entry is written only when Vary names at least one
		// field.
		if (cacheResult == null) {
			if (varyList != null && (varyList.size() > 0 || useUserCache)) {
				RESTCacheInfo cacheInfo = new RESTCacheInfo(varyList);
				
				(useUserCache ? _userCache : _sharedCache).put(pCacheDetails.varyInfoCacheKey, cacheInfo, timeToLive, new String[] {pCacheDetails.varyInfoCacheKey});
			}
		} else if (cacheResult instanceof RESTCacheInfo) { 
			RESTCacheInfo oldInfo = (RESTCacheInfo)cacheResult;
			if (varyList != null && (varyList.size() > 0 || useUserCache)) {
				boolean replaceInfo = false;
				
				String[] oldVaryFieldList = oldInfo.getVaryFieldList();
				if (varyList != null && varyList.size() != 0) { // NOSONAR - since sonar doens't understand ==0
					// The field list is replaced when any old field is missing from the new list
					// or the counts differ; e.g. old [Accept] and new [Accept, Cookie] differ in
					// count.
					if (oldVaryFieldList == null || oldVaryFieldList.length == 0) { // NOSONAR - since sonar doens't understand ==0
						replaceInfo = true;
					} else {
						for (String oldVary: oldVaryFieldList) {
							if (!varyList.contains(oldVary)) {
								replaceInfo = true;
								break;
							}
						}
						
						if (oldVaryFieldList.length != varyList.size()) {
							replaceInfo = true;
						}
					}
				} else {
					if (oldVaryFieldList != null && oldVaryFieldList.length != 0) { // NOSONAR - since sonar doens't understand ==0
						replaceInfo = true;
					}
				}
				
				if (replaceInfo) {
					if (pCacheDetails.varyInfoCacheKey != null) {
						(useUserCache ? _userCache : _sharedCache).remove(pCacheDetails.varyInfoCacheKey);
					}
					
					RESTCacheInfo cacheInfo = new RESTCacheInfo(varyList);
					
					(useUserCache ? _userCache : _sharedCache).put(pCacheDetails.varyInfoCacheKey, cacheInfo, timeToLive, new String[] {pCacheDetails.varyInfoCacheKey});
				}
			} else {
				// With no Vary header now, the old info entry is removed and the response is
				// stored under the info key itself.
				if (pCacheDetails.varyInfoCacheKey != null) {
					(useUserCache ? _userCache : _sharedCache).remove(pCacheDetails.varyInfoCacheKey);
				}
			}
		} else if (cacheResult instanceof RESTCacheResponse) {
			if (pCacheDetails.varyInfoCacheKey != null) {
				(useUserCache ? _userCache : _sharedCache).remove(pCacheDetails.varyInfoCacheKey);
			}
			
			// A response stored directly under the info key gives way to an info entry once Vary
			// is present.
			RESTCacheInfo cacheInfo = new RESTCacheInfo(varyList);
			(useUserCache ? _userCache : _sharedCache).put(pCacheDetails.varyInfoCacheKey, cacheInfo, timeToLive, new String[] {pCacheDetails.varyInfoCacheKey});
		}
		
		(useUserCache ? _userCache : _sharedCache).put(cacheKey, cacheValue, timeToLive, (varyList == null || varyList.size() <= 0) ? null : new String[] {pCacheDetails.varyInfoCacheKey});
		
		return cacheValue;
	}
	
	
}
