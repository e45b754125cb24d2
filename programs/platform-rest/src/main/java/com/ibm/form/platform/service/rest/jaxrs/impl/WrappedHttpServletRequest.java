/*
 * Wraps an original servlet request with a caller-supplied URI, HTTP method and headers by passing
 * them all to the base class. It adds the servlet 3.0 request methods. Only getServletContext is
 * passed through to the original request. The login, logout, authenticate, multipart, async and
 * dispatcher-type methods all throw NotImplementedException, so code that hands this request to a
 * component relying on those features fails at the first such call.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.RESTHeadersMultivaluedMap;

import java.io.IOException;
import java.net.URI;
import java.util.Collection;

import javax.servlet.AsyncContext;
import javax.servlet.DispatcherType;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.Part;

import org.apache.commons.lang.NotImplementedException;

/**
 * Wrapping class for HttpServletRequest.
 */
public class WrappedHttpServletRequest extends WrappedHttpServletRequestBase {

    /**
     * The response argument is handed to the base class along with the rest. The URI must not be
     * null, because the base constructor parses its query at once.
     */
    public WrappedHttpServletRequest(HttpServletRequest pOriginalRequest,
            HttpServletResponse pOriginalResponse,
            URI pURI,
            String pMethod,
            RESTHeadersMultivaluedMap<Object> pHeaders) {
        super(pOriginalRequest, pOriginalResponse, pURI, pMethod, pHeaders);
    }

    @Override
    public void login(String username, String password) throws ServletException {
        throw new NotImplementedException();
    }

    /**
     * The servlet context is never replaced, so context-scoped lookups see the same application as
     * the original request.
     */
    @Override
    public ServletContext getServletContext() {
        return mOriginalRequest.getServletContext();
    }

    @Override
    public boolean isAsyncStarted() {
        throw new NotImplementedException();
    }

    @Override
    public boolean isAsyncSupported() {
        throw new NotImplementedException();
    }

    @Override
    public boolean authenticate(HttpServletResponse response) throws IOException, ServletException {
        throw new NotImplementedException();
    }

    @Override
    public void logout() throws ServletException {
        throw new NotImplementedException();
    }

    @Override
    public Collection<Part> getParts() throws IOException, ServletException {
        throw new NotImplementedException();
    }

    @Override
    public Part getPart(String name) throws IOException, ServletException {
        throw new NotImplementedException();
    }

    @Override
    public AsyncContext startAsync() throws IllegalStateException {
        throw new NotImplementedException();
    }

    @Override
    public AsyncContext startAsync(ServletRequest servletRequest, ServletResponse servletResponse) throws IllegalStateException {
        throw new NotImplementedException();
    }

    @Override
    public AsyncContext getAsyncContext() {
        throw new NotImplementedException();
    }

    @Override
    public DispatcherType getDispatcherType() {
        throw new NotImplementedException();
    }

}
