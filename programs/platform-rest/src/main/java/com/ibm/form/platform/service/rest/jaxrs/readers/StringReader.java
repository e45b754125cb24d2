/*
 * Reads the whole request entity into a String for a resource method that declares a String
 * parameter, for any media type. The charset comes from the media type's charset parameter, or
 * UTF-8 when there is none.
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

import org.apache.commons.io.IOUtils;

/**
 * Reads the request entity as a String, in the charset of its media type (UTF-8 when it names
 * none).
 */
@Consumes("*/*")
public class StringReader implements MessageBodyReader<String> {

    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        return type == String.class;
    }

    public String readFrom(Class<String> type, Type genericType, Annotation[] annotations, MediaType mediaType,
            MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException, WebApplicationException {
        // For "text/plain; charset=ISO-8859-1" this yields "ISO-8859-1". A null media type or one
        // without the parameter yields null, and UTF-8 is used.
        String charset = mediaType == null ? null : mediaType.getParameters().get("charset");
        // Reads the stream to its end; it is not closed here.
        return IOUtils.toString(entityStream, charset == null ? "UTF-8" : charset);
    }
}
