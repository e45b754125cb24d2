/*
 * Request type that adds the dispatcher-level request, the method as a RESTRequestMethod, and
 * cookie lookup by name.
 */
package com.ibm.form.platform.service.rest.jaxrs;

import com.ibm.javax.ws.rs.core.Cookie;
import com.ibm.javax.ws.rs.core.Request;

public interface RESTRequest extends Request {
    public com.ibm.form.platform.service.dispatcher.Request getFSPRequest();
    public RESTRequestMethod getRequestMethod();

    public Cookie getCookie(String pName);
}
