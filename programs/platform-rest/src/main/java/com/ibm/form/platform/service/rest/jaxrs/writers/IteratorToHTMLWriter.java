/*
 * Renders an Iterator as an HTML or XHTML list of objects. It is offered only to callers in the
 * "admin" role, and its low quality values rank it below other writers of the same media types.
 * writeTo hands the iterator itself, with the request's UriInfo and the injected Providers, to
 * HTMLTemplates.objectList.
 */
package com.ibm.form.platform.service.rest.jaxrs.writers;

import com.ibm.form.platform.service.rest.jaxrs.HTMLTemplates;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.Context;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.core.SecurityContext;
import com.ibm.javax.ws.rs.core.UriInfo;
import com.ibm.javax.ws.rs.ext.MessageBodyWriter;
import com.ibm.javax.ws.rs.ext.Providers;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Iterator;

/**
 * q values of 0.002 and 0.001 let writers with a higher quality for HTML or XHTML take precedence.
 */
@Produces( { "text/html;q=0.002", "application/xhtml+xml;q=0.001" })
public class IteratorToHTMLWriter implements MessageBodyWriter<Iterator> {
    @Context
    private Providers _providers;
    @Context
    private UriInfo _ui;
    @Context
    private SecurityContext _securityContext;

    public IteratorToHTMLWriter() {
    }

    public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        if (type == null) { return false; }
        // Callers outside the "admin" role never get this writer, whatever the entity type.
        if (!_securityContext.isUserInRole("admin")) { return false; }
        if (Iterator.class.isAssignableFrom(type)) {
            return true;
        } else {
            return false;
        }
    }

    public long getSize(Iterator t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // -1 tells the runtime that the length is unknown before writing.
        return -1;
    }

    public void writeTo(Iterator t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
                        MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException,
                        WebApplicationException {
        // The iterator is passed on directly, so it is consumed while the page is written and
        // cannot be read again afterwards.
        HTMLTemplates.objectList(mediaType, httpHeaders, entityStream, _ui, t, _providers);
    }
}
