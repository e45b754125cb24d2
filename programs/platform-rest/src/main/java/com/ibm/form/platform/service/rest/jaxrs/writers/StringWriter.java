package com.ibm.form.platform.service.rest.jaxrs.writers;

import com.ibm.form.platform.service.rest.jaxrs.RESTConstants;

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
 * Writes a String as the entity, in the charset of the media type (UTF-8 when it names none).
 */
@Produces({ "text/plain", "*/*" })
public class StringWriter implements MessageBodyWriter<String> {

    /**
     * Not for the rollup and simple-object types: their writers fill a map of columns, and a
     * string without one is shown as its toString().
     */
    public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        return type != null && String.class.isAssignableFrom(type) && !(mediaType != null
                && (RESTConstants.ROLLUP_MEDIATYPE.getSubtype().equals(mediaType.getSubtype())
                        || RESTConstants.SIMPLEOBJ_MEDIATYPE.getSubtype().equals(mediaType.getSubtype())));
    }

    public long getSize(String t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // the length in bytes depends on the charset; unknown before writing
        return -1;
    }

    public void writeTo(String t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
            MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException, WebApplicationException {
        entityStream.write(t.getBytes(charsetOf(mediaType)));
    }

    static String charsetOf(MediaType mediaType) {
        String charset = mediaType == null ? null : mediaType.getParameters().get("charset");
        return charset == null ? "UTF-8" : charset;
    }
}
