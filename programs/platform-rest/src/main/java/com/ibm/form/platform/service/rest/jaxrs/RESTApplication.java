/*
 * Contract for the application that handles a request. It has getters for the request's
 * SecurityContext, UriInfo, headers, JAX-RS request and platform Request, plus process for a
 * Request. The string constants are key names for these objects.
 */
package com.ibm.form.platform.service.rest.jaxrs;

import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.javax.ws.rs.core.SecurityContext;
import com.ibm.javax.ws.rs.core.UriInfo;

public interface RESTApplication {
    public final static String sJAXRS_APPLICATION = "JAXRSApplication";
    public final static String sJAXRS_URIINFO = "JAXRSUriInfo";
    public final static String sJAXRS_HTTPHEADERS = "JAXRSHttpHeaders";
    public final static String sJAXRS_REQUEST = "JAXRSRequest";

    public SecurityContext getContextAwareSecurityContext();

    public UriInfo getContextAwareUriInfo();

    public RESTHttpHeaders getContextAwareHttpHeaders();

    public RESTRequest getContextAwareRequest();

    public Request getContextAwareFSPRequest();

    public void process(Request request);
}
