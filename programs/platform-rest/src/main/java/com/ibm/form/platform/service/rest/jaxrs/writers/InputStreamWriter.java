/*
 * Streams an InputStream response entity to the client, with its length unknown beforehand, and
 * closes the source stream when done. It is chosen for octet-stream or any other media type.
 */
package com.ibm.form.platform.service.rest.jaxrs.writers;

import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.ext.MessageBodyWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import org.apache.commons.io.IOUtils;

/**
 * Copies an InputStream to the entity and closes it.
 */
@Produces({ "application/octet-stream", "*/*" })
public class InputStreamWriter implements MessageBodyWriter<InputStream> {

    public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // Unlike the reader, any InputStream subclass matches; a null type does not.
        return type != null && InputStream.class.isAssignableFrom(type);
    }

    public long getSize(InputStream t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // -1 says the length is not known in advance, since the stream is only read while writing.
        return -1;
    }

    public void writeTo(InputStream t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
            MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException, WebApplicationException {
        try {
            IOUtils.copy(t, entityStream);
        } finally {
            // The source stream is closed even when copying fails; the entity stream is left open.
            t.close();
        }
    }
}
