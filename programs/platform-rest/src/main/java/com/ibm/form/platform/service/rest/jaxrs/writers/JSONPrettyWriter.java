/*
 * Writes a single object as one flat JSON object for media types application/X+json and
 * application/X+json+pretty. It finds a writer for the object's class under the plain type
 * application/X and lets that writer fill a string multivalued map. Each entry then becomes a
 * string or string-array property. The pretty variant sets Content-Type to text/plain and indents
 * the output, and the JSON is built in memory and written as UTF-8.
 */
package com.ibm.form.platform.service.rest.jaxrs.writers;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.rest.jaxrs.RESTMultivaluedMap;
import com.ibm.form.platform.service.rest.jaxrs.impl.RESTMediaType;
import com.ibm.form.platform.service.rest.jaxrs.impl.nl.Messages;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.Context;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.ext.MessageBodyWriter;
import com.ibm.javax.ws.rs.ext.Providers;
import com.ibm.json.saj.JSONWriteMode;
import com.ibm.json.saj.JSONWriter;
import com.ibm.json.saj.ast.ArrayNode;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;
import com.ibm.json.saj.ast.StringNode;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

@Produces( { "application/*+json", "application/*+json+pretty" })
public class JSONPrettyWriter implements MessageBodyWriter<Object> {
    private static final Annotation[] EMPTY_ANNOTATIONS = new Annotation[] {  };

    // 5 characters. Removing them from "form+json" leaves the base subtype "form".
    private static final int SUFFIX_LENGTH = "+json".length();

    private static final String SUFFIX_PRETTY = "+json+pretty";
    // 12 characters. Removing them from "form+json+pretty" also leaves "form".
    private static final int SUFFIX_PRETTY_LENGTH = "+json+pretty".length();

    @Context
    private Providers _providers;

    public JSONPrettyWriter() {
    }

    public long getSize(Object t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        return -1;
    }

    public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        if (type == null) { return false; }
        // Object is assignable from every class, so the only case that returns false is a null
        // type.
        if (Object.class.isAssignableFrom(type)) {  // TODO Do we need to exclude Collection here?
            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public void writeTo(Object t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
                        MultivaluedMap<String, Object> httpHeaders,
                        OutputStream entityStream) throws IOException, WebApplicationException {
        String fullSubType = mediaType.getSubtype();
        String subtype;
        boolean isPretty;
        
        // For "application/form+json+pretty" this yields subtype "form", the Content-Type is set
        // to text/plain and the pretty mode is chosen.
        if (fullSubType.endsWith(SUFFIX_PRETTY)) {
            subtype = fullSubType.substring(0, fullSubType.length() - SUFFIX_PRETTY_LENGTH);
            httpHeaders.putSingle("Content-Type", "text/plain");
            isPretty = true;
        } else {
            subtype = fullSubType.substring(0, fullSubType.length() - SUFFIX_LENGTH);
            isPretty = false;
        }
        
        // dataType keeps the original main type and parameters and carries only the base subtype,
        // so "application/form+json" becomes application/form.
        MediaType dataType = new RESTMediaType(mediaType.getType(), subtype, mediaType.getParameters());

        ObjectNode objNode = new ObjectNode();

        // t must be non-null, because both the writer lookup and the converter call use its
        // runtime class.
        Class<?> objClass = t.getClass();

        MessageBodyWriter converter = _providers.getMessageBodyWriter(objClass, objClass, EMPTY_ANNOTATIONS, dataType);
        // Without a writer for the plain type, the request fails with the class name and data
        // type, using the same message key as DojoStoreJSONWriter.
        if (converter == null) {
            throw new ServicesPlatformException(Messages.DojoStoreJSONWriter_CLFNI1400E_UnableToFindWriter, new Object[] { objClass.getName(),
                    dataType.toString() });
        }

        MultivaluedMap<String, String> data = new RESTMultivaluedMap<String, String>();
        // The converter receives the map in the headers position and a null stream, so its fields
        // come back as strings in data.
        converter.writeTo(t, t.getClass(), t.getClass(), EMPTY_ANNOTATIONS, dataType, data, null);

        for (Map.Entry<String, List<String>> pair : data.entrySet()) {
            PropertyNode headerPropNode = new PropertyNode(new StringNode(pair.getKey()));
            List<String> value = pair.getValue();
            // One value becomes a JSON string. Several values, or an empty list, become an array
            // of strings, so unlike DojoStoreJSONWriter no numbers, booleans or nulls appear.
            if (value.size() == 1) {
                headerPropNode.setValue(new StringNode(value.get(0)));
            } else {
                ArrayNode a = new ArrayNode();
                for (String string : value) {
                    a.add(new StringNode(string));
                }
                headerPropNode.setValue(a);
            }
            objNode.add(headerPropNode);
        }

        StringBuilder json = new StringBuilder();
        StringWriter sw = new StringWriter();
        // The JSON is serialized into a StringWriter, and the writer is flushed and closed before
        // the string is read.
        JSONWriter jsonWriter = new JSONWriter(sw);

        JSONWriteMode writeMode;
        if (isPretty) {
            writeMode = PrettyJsonWritingVisitor.PRETTY;
        } else {
            writeMode = JSONWriteMode.COMPACT;
        }
        jsonWriter.writeJSON(objNode, writeMode);

        jsonWriter.flush();
        jsonWriter.close();

        json.append(sw.toString());
        
        // The whole document is encoded as UTF-8 and written in one call, whatever charset
        // parameter the media type carries.
        entityStream.write(json.toString().getBytes("UTF-8"));
    }
}
