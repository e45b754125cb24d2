package com.ibm.form.platform.service.rest.jaxrs.writers;

import com.ibm.form.platform.service.rest.jaxrs.AbstractMessageBodyWriter;
import com.ibm.form.platform.service.rest.jaxrs.impl.nl.Messages;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * Gives the details of a Map to the HTML, XML and JSON writers: each entry goes into the header
 * map handed to it as a key and its value as text (a null key or value as its message). The
 * output stream is left untouched.
 */
@Produces({
    "application/x-ibm-rollup;q=0.05",
    "application/x-ibm-simpleobj;q=0.05"
})
public class MapToSimpleObjWriter extends AbstractMessageBodyWriter<Map<?, ?>> {

    public MapToSimpleObjWriter() {
        super(Map.class);
    }

    @Override
    public void writeTo(Map<?, ?> t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
            MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException, WebApplicationException {
        for (Map.Entry<?, ?> entry : t.entrySet()) {
            Object key = entry.getKey();
            Object value = entry.getValue();
            httpHeaders.add(key == null ? Messages.MapToSimpleObjWriter_NON_CLF_NullKey.toStringAsRequest() : key.toString(),
                    value == null ? Messages.MapToSimpleObjWriter_NON_CLF_NullValue.toStringAsRequest() : value.toString());
        }
    }
}
