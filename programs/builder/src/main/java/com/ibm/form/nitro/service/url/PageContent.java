/*
 * Describes one servable resource to the REST layer: the encoding that best suits the request
 * headers, an entity tag per encoding, the content type, the languages and the cache control. It
 * also provides a check run before validators, and builds the final response from the request,
 * headers, URI info and parameters.
 */
package com.ibm.form.nitro.service.url;

import com.ibm.form.platform.service.framework.util.MimeTypeRegistry;
import com.ibm.form.platform.service.rest.jaxrs.RESTEncodingEnum;
import com.ibm.form.platform.service.rest.jaxrs.RESTHttpHeaders;
import com.ibm.form.platform.service.rest.jaxrs.RESTRequest;
import com.ibm.javax.ws.rs.core.CacheControl;
import com.ibm.javax.ws.rs.core.EntityTag;
import com.ibm.javax.ws.rs.core.Response;
import com.ibm.javax.ws.rs.core.UriInfo;

import java.util.List;
import java.util.Map;

public interface PageContent {

    public RESTEncodingEnum getBestEncoding(RESTHttpHeaders pHeaders);

    public EntityTag getETag(RESTEncodingEnum pEncoding);

    public String getContentType();

    public List<String> getContentLanguages();

    public CacheControl getCacheControl();

    public void preValidatorCheck(MimeTypeRegistry pMIMETypeRegistry, RESTRequest pRequest,
            RESTHttpHeaders pHeaders, UriInfo pUriInfo);

    public Response buildResponse(RESTRequest pRequest, MimeTypeRegistry pMIMETypeRegistry,
            RESTHttpHeaders pHeaders, UriInfo pUriInfo, Map<String, Object> pParams);
}
