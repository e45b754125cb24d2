/*
 * Answers JAX-RS security questions for one dispatched request. The secure flag and the servlet
 * request are captured once, in the constructor. The principal and the authentication scheme are
 * read from thread-local storage each time they are asked for. A role check asks the injected
 * RESTSecurityInjection objects in order before falling back to the servlet container.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.form.platform.service.rest.jaxrs.RESTSecurityInjection;
import com.ibm.javax.ws.rs.core.SecurityContext;

import java.security.Principal;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public class RESTSecurityContext implements SecurityContext {
    private final boolean _secure;
    private final HttpServletRequest _request;
    private final Collection<RESTSecurityInjection> _injectionList;

    public RESTSecurityContext(final Request request, final Collection<RESTSecurityInjection> injectionList) {
        _injectionList = injectionList;
        Object rawRequest = request.getRawRequest();
        // When the raw request is not a servlet request, isSecure() reports false. Role checks
        // that no injection answers are then also false.
        if (rawRequest instanceof HttpServletRequest) {
            HttpServletRequest httpRequest = (HttpServletRequest) rawRequest;
            _secure = httpRequest.isSecure();
            _request = httpRequest;
        } else {
            _request = null;
            _secure = false;
        }
    }

    public String getAuthenticationScheme() {
        // Read from the calling thread at call time, so it only sees values stored on that same
        // thread.
        return ThreadLocalStorage.getThreadLocal("userAuthenticationScheme", String.class);
    }

    public Principal getUserPrincipal() {
        return ThreadLocalStorage.getThreadLocal("userPrincipal", Principal.class);
    }

    public boolean isSecure() {
        return _secure;
    }

    public boolean isUserInRole(final String aRole) {
        //The first injection with an answer decides, otherwise the servlet request is asked
        if (_injectionList != null) {
            for (final RESTSecurityInjection injection : _injectionList) {
                // A null answer means this injection has no opinion. A FALSE answer ends the
                // search just as TRUE does, so an injection can deny a role that the servlet
                // container would grant.
                Boolean result = injection.isUserInRole(aRole);
                if (result != null) {
                    return result;
                }
            }
        }
        return _request == null ? false : _request.isUserInRole(aRole);
    }
}
