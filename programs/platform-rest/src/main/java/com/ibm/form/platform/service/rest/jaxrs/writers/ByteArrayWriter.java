/*
 * Writes a byte array response entity exactly as it is, with its length known beforehand. It is
 * chosen for octet-stream or any other media type.
 */
package com.ibm.form.platform.service.rest.jaxrs.writers;

import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.ext.MessageBodyWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Writes a byte array as the entity, unchanged.
 */
@Produces({ "application/octet-stream", "*/*" })
public class ByteArrayWriter implements MessageBodyWriter<byte[]> {

    public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // Only an entity declared exactly as byte[] matches.
        return type == byte[].class;
    }

    public long getSize(byte[] t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // The array length is known before writing, so it can be sent as the content length; a
        // 1024-byte array gives 1024.
        return t.length;
    }

    public void writeTo(byte[] t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
            MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException, WebApplicationException {
        // Writes all the bytes at once; the entity stream is neither flushed nor closed here.
        entityStream.write(t);
    }
}
