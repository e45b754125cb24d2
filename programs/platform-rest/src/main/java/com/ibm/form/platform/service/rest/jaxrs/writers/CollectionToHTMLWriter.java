/*
 * Renders any Collection as an HTML or XHTML list of its objects. It is offered only to callers in
 * the "admin" role. Its low quality values let any other writer that produces these types with a
 * higher q take precedence. writeTo passes the collection's iterator, the request's UriInfo and
 * the injected Providers to HTMLTemplates.objectList, which produces the page.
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
import java.util.Collection;

/**
 * Low q values (0.002 for HTML, 0.001 for XHTML) rank this writer below other producers of the
 * same media types.
 */
@Produces( { "text/html;q=0.002", "application/xhtml+xml;q=0.001" })
public class CollectionToHTMLWriter implements MessageBodyWriter<Collection> {
    @Context
    private Providers _providers;
    @Context
    private UriInfo _ui;
    @Context
    private SecurityContext _securityContext;

    public CollectionToHTMLWriter() {
    }

    public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        if (type == null) { return false; }
        // For a caller outside the "admin" role this returns false whatever the type, so the
        // runtime must pick another writer or fail to find one.
        if (!_securityContext.isUserInRole("admin")) { return false; }
        if (Collection.class.isAssignableFrom(type)) {
            return true;
        } else {
            return false;
        }
    }

    public long getSize(Collection t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // -1 means the length is not known in advance, so the runtime cannot take a Content-Length
        // from this method.
        return -1;
    }

    public void writeTo(Collection t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
                        MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException,
                        WebApplicationException {
        // The collection is reduced to a single-pass iterator, so HTMLTemplates sees the same
        // input that IteratorToHTMLWriter passes.
        HTMLTemplates.objectList(mediaType, httpHeaders, entityStream, _ui, t.iterator(), _providers);
    }
}
