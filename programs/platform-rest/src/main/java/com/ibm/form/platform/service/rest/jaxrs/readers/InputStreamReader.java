/*
 * Hands the request entity to a resource method as the InputStream itself, without reading or
 * closing it, for any media type.
 */
package com.ibm.form.platform.service.rest.jaxrs.readers;

import com.ibm.javax.ws.rs.Consumes;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.ext.MessageBodyReader;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Hands the request entity to a resource method as an InputStream, unread.
 */
@Consumes("*/*")
public class InputStreamReader implements MessageBodyReader<InputStream> {

    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // Only a parameter declared exactly as InputStream matches; a subclass such as
        // FileInputStream does not.
        return type == InputStream.class;
    }

    public InputStream readFrom(Class<InputStream> type, Type genericType, Annotation[] annotations, MediaType mediaType,
            MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException, WebApplicationException {
        // The resource method reads this stream; nothing here reads from it or closes it.
        return entityStream;
    }
}
