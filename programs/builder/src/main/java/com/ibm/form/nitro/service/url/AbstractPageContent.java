package com.ibm.form.nitro.service.url;

import com.ibm.form.nitro.service.config.NitroConfig;
import com.ibm.form.platform.service.common.util.EnvUtils;
import com.ibm.form.platform.service.framework.util.MimeTypeRegistry;
import com.ibm.form.platform.service.rest.jaxrs.RESTEncoding;
import com.ibm.form.platform.service.rest.jaxrs.RESTEncodingEnum;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderName;
import com.ibm.form.platform.service.rest.jaxrs.RESTHttpHeaders;
import com.ibm.form.platform.service.rest.jaxrs.RESTRequest;
import com.ibm.form.platform.service.rest.jaxrs.RESTRequestMethod;
import com.ibm.javax.ws.rs.core.EntityTag;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.Response;
import com.ibm.javax.ws.rs.core.UriInfo;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.apache.commons.lang.StringUtils;

/**
 * An implementation of {@link PageContent} that uses a {@link NitroConfig} to inject CSP, etc.
 * and provides an actual implementation of {@link PageContent#buildResponse(RESTRequest, MimeTypeRegistry, RESTHttpHeaders, UriInfo, Map)}
 */
public abstract class AbstractPageContent implements PageContent {
  protected static final boolean sIsDev = EnvUtils.isRunningInDebugEnvironment();
  
  protected NitroConfig mNitroConfig = null;
  /**
   * Stays false unless a subclass sets it, so by default a CSP header is always written, even when
   * a runtime CSP is configured.
   */
  protected boolean mUseRuntimeCSP = false;
  /** constructor
   * @param pNitroConfig the configuration used to build the CSP header */
  public AbstractPageContent(NitroConfig pNitroConfig) {
    mNitroConfig = pNitroConfig;
  }

  protected abstract boolean isAvailable();
  
  protected abstract int getContentLength(RESTEncodingEnum pEncoding);

  protected abstract Set<RESTEncodingEnum> getSupportedEncodings();
  protected abstract byte[] getEntity(RESTRequest pRequest, RESTHttpHeaders pHeaders, RESTEncodingEnum pEncoding, UriInfo pUriInfo);
  protected abstract void injectToBuilder(Response.ResponseBuilder pBuilder, RESTRequest pRequest, UriInfo pUriInfo);


  /**
   * Gets the best (preferred) encoding for the specified http headers. 
   * This implementation simply compares the {@link #getSupportedEncodings()} within the headers (in priority/weight)
   */
  @Override
  public RESTEncodingEnum getBestEncoding(RESTHttpHeaders pHeaders) {
    /* the default implementation simply checks which client-requested compression is supported ... (may be overwritten) */
    SortedSet<RESTEncoding> encodingList = pHeaders.getAs(RESTHeaderName.ACCEPT_ENCODING, true);
    Set<RESTEncodingEnum> supportedEncodings = getSupportedEncodings();
    // The header values come back sorted by weight, so the first supported match is the client's
    // most preferred one. Entries with an unknown coding map to null and are skipped.
    for (RESTEncoding encoding : encodingList) {
      RESTEncodingEnum encodingEnum = encoding.getEncodingEnum();
      if ( (encodingEnum != null) && (supportedEncodings.contains(encodingEnum))) {
        return encodingEnum; }
        
    }
    // An absent or empty Accept-Encoding, or no overlap, gives NONE, and then no Content-Encoding
    // header is sent.
    return RESTEncodingEnum.NONE;
  }
  
  @Override
  public Response buildResponse(RESTRequest pRequest, MimeTypeRegistry pMIMETypeRegistry, RESTHttpHeaders pHeaders, UriInfo pUriInfo, Map<String, Object> pExtraHeaders) {
    RESTRequestMethod method = pRequest.getRequestMethod();
    /* check invalid request method */
    if (   (RESTRequestMethod.GET != method)
        && (RESTRequestMethod.HEAD != method)) {
      // Other methods get 405 before the pre-validator or the availability check runs.
      return Response.status(405).build(); }
    
    /* call pre-validator */
    preValidatorCheck(pMIMETypeRegistry, pRequest, pHeaders, pUriInfo);

    if (!isAvailable()) {
      return Response.status(Response.Status.NOT_FOUND).type(MediaType.WILDCARD_TYPE).build(); }

    // The encoding is chosen before the ETag because the ETag depends on it, so compressed and
    // plain variants must not share a tag.
    RESTEncodingEnum encoding = getBestEncoding(pHeaders);
    Response.ResponseBuilder builder;
    
    /* get the etag and check for 304 Not Modified response */
    builder = pRequest.evaluatePreconditions(getETag(encoding));
    if (builder != null) {
      // A non-null builder means a precondition already decided the response, such as 304.
      // Cache-Control is still attached to it.
      return builder.cacheControl(getCacheControl()).build(); }
    
    /* create an ok() request (will be adjusted later-on if necessary) */
    builder = Response.ok();

    /* if we have a defined content length, set it on the response builder */
    int contentLength = getContentLength(encoding);
    // -1 means the length is unknown, so no header is set.
    if (contentLength != -1) {
      builder.header("Content-Length", contentLength); }
    
    /* set the content-type */
    String contentType = getContentType();
    if (contentType != null) {
      /* if a text resource is request and it does not include the charset, set the charset to utf-8 (assume that files should be stored in UTF-8 */
      if (   (contentType.startsWith("text")) // e.g. text/js, text/css
          && (!contentType.toLowerCase().contains("charset"))) {
        // For example "text/css" becomes "text/css;charset=UTF-8". "text/html; Charset=ISO-8859-1"
        // stays as it is, because the charset test ignores case.
        contentType = contentType+";charset=UTF-8"; }
      builder.type(contentType);
    }
    
    /* add content languages */
    List<String> contentLanguages = getContentLanguages();
    for (String language : contentLanguages) {
      builder.language(language); }
    
    /* set etag on the response (independent of IF_NONE_MATCH value) */
    EntityTag eTag = getETag(encoding);
    // getETag is called a second time here, so it must return the same tag it gave for the
    // precondition check.
    if (eTag != null) {
      builder.header("ETag", eTag); }

    /* add the content-encoding header, if present */
    if (encoding != RESTEncodingEnum.NONE) {
      builder.header("Content-Encoding", encoding.getHeaderName()); }
    
    /* always offer a variance as its possible that both compressed and uncompressed variants will be provided for a single url. */
    if ( (contentType == null) || (!contentType.startsWith("image/"))) // won't vary for images
      builder.header("Vary", "Accept-Encoding");
    
    /* add the attribute Content-Security-Policy
     * using the individual content;
     * by default disallows being loaded within any iframe */
    addCSPHeader(builder, mNitroConfig, false, mUseRuntimeCSP);
    
    /** add extra headers */
    if (pExtraHeaders != null) {
      // Extra headers go in before injectToBuilder, so the subclass hook runs after them.
      for (Map.Entry<String, Object> pair : pExtraHeaders.entrySet()) {
        builder.header(pair.getKey(), pair.getValue()); }
    }
    
    /* if existing, inject to builder (set additional headers) */
    injectToBuilder(builder, pRequest, pUriInfo);
   
    /* set the cache control */
    builder.cacheControl(getCacheControl());
    
    /* for HEAD requests the getEntity method won't be called. therefore we omit entity creation */
    if (RESTRequestMethod.HEAD != method) {
      /* final post-processing, build the entity */
      builder.entity(getEntity(pRequest, pHeaders, encoding, pUriInfo));
    }
    return builder.build();
  }
  
  
  public static void addCSPHeader(Response.ResponseBuilder pBuilder, NitroConfig pNitroConfig, boolean ensureSameOrigin, boolean useRuntimeCSP) {
	  //No header is added if a runtime CSP is configured and should be used
	  String runtimeCSP = pNitroConfig.getRuntimeCSP();
		// A blank runtime CSP counts as not configured. When a runtime CSP exists and is
		// requested, this method sets no CSP header at all.
		if (StringUtils.isNotBlank(runtimeCSP) && useRuntimeCSP) {
			return;
		}

		String frameAncestors = "frame-ancestors 'none';"; // Prevents clickjacking by default

		// Use 'self' if requested, or if X-Frame-Options is set to SAMEORIGIN and the admin config UI is not active
		String xFrameOptions = pNitroConfig.getXFrameOptions();
		// The X-Frame-Options value is trimmed, but the match is case-sensitive. ensureSameOrigin
		// forces 'self' even while the admin config UI is active.
		if (((xFrameOptions != null
				&& xFrameOptions.trim().equals("SAMEORIGIN"))
				&& !pNitroConfig.isAdminConfigUIActive()) || ensureSameOrigin) {
			frameAncestors = "frame-ancestors 'self';";
		}

		String CSP = pNitroConfig.getCSP();
		String cspHeaderValue;
		// A configured CSP replaces the frame-ancestors default instead of merging with it. The
		// framing rule and ensureSameOrigin then apply only if that policy carries them itself.
		if (StringUtils.isNotBlank(CSP)) {
			cspHeaderValue = CSP.trim();
		} else {
			cspHeaderValue = frameAncestors;
		}
		
		pBuilder.header("Content-Security-Policy", cspHeaderValue);
  }
}
