/*
 * Writes a Collection as a Dojo-store style JSON object for media types of the form
 * application/X+dojostore+json, plus a "+pretty" variant. Optional top-level properties come from
 * a header writer found for X+dojostore+json+headers. They are followed by an "items" array with
 * one JSON object per element, built from a writer found for the plain type application/X. Every
 * writer is found through the injected Providers and is called with a multivalued map in the
 * headers position and a null stream, and each map entry becomes a JSON property. The whole tree
 * is built from com.ibm.json.saj AST nodes, serialized to a string and written to the stream as
 * UTF-8.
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
import com.ibm.json.saj.ast.FalseNode;
import com.ibm.json.saj.ast.NullNode;
import com.ibm.json.saj.ast.NumberNode;
import com.ibm.json.saj.ast.ObjectNode;
import com.ibm.json.saj.ast.PropertyNode;
import com.ibm.json.saj.ast.StringNode;
import com.ibm.json.saj.ast.TrueNode;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;
import java.util.Map;

@Produces( { "application/*+dojostore+json", "application/*+dojostore+json+pretty" })
public class DojoStoreJSONWriter implements MessageBodyWriter<Collection> {
    // Appended to the base subtype to request the writer for the collection-level header
    // properties, for example "form+dojostore+json+headers".
    private static final String HEADERS_SUFFIX = "+dojostore+json+headers";
    private static final Annotation[] EMPTY_ANNOTATIONS = new Annotation[] {  };
    // 15 characters. Removing them from "form+dojostore+json" leaves the base subtype "form".
    private static final int SUFFIX_LENGTH = "+dojostore+json".length();

    private static final String SUFFIX_PRETTY = "+dojostore+json+pretty";
    // 22 characters. Removing them from "form+dojostore+json+pretty" also leaves "form".
    private static final int SUFFIX_PRETTY_LENGTH = "+dojostore+json+pretty".length();

    @Context
    private Providers _providers;

    public DojoStoreJSONWriter() {
    }

    public long getSize(Collection t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        return -1;
    }

    // Accepts any Collection type in every media type listed in @Produces, with no role check.
    public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        if (type == null) { return false; }
        if (Collection.class.isAssignableFrom(type)) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public void writeTo(Collection t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
                        MultivaluedMap<String, Object> httpHeaders,
                        OutputStream entityStream) throws IOException, WebApplicationException {
        String fullSubType = mediaType.getSubtype();
        String subtype;
        boolean isPretty;
        
        // The subtype is assumed to end in one of the two suffixes. Only the length of the matched
        // suffix is cut off, so any other subtype would be trimmed by 15 characters regardless of
        // its content.
        if (fullSubType.endsWith(SUFFIX_PRETTY)) {
            subtype = fullSubType.substring(0, fullSubType.length() - SUFFIX_PRETTY_LENGTH);
            // The pretty variant overrides the response Content-Type with text/plain.
            httpHeaders.putSingle("Content-Type", "text/plain");
            isPretty = true;
        } else {
            subtype = fullSubType.substring(0, fullSubType.length() - SUFFIX_LENGTH);
            isPretty = false;
        }
        
        // Both derived types keep the original main type and parameters. For
        // "application/form+dojostore+json", dataType is application/form and headerType is
        // application/form+dojostore+json+headers.
        MediaType dataType = new RESTMediaType(mediaType.getType(), subtype, mediaType.getParameters());
        MediaType headerType = new RESTMediaType(mediaType.getType(), subtype + HEADERS_SUFFIX, mediaType.getParameters());

        // The header writer is looked up with the collection's own type information. If none
        // exists, the output holds only "items".
        MessageBodyWriter headerWriter = _providers.getMessageBodyWriter(type, genericType, annotations, headerType);

        ObjectNode objNode = new ObjectNode();
        if (headerWriter != null) {
            MultivaluedMap<String, String> headerData = new RESTMultivaluedMap<String, String>();
            // The header writer receives the whole collection and fills headerData. Because the
            // stream argument is null, it is expected to write only into the map.
            headerWriter.writeTo(t, type, genericType, annotations, headerType, headerData, null);

            for (Map.Entry<String, List<String>> pair : headerData.entrySet()) {
                PropertyNode headerPropNode = new PropertyNode(new StringNode(pair.getKey()));
                List<String> value = pair.getValue();
                // A key with exactly one value becomes a JSON string. Two or more values, and also
                // an empty list, become a JSON array of strings.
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
        }

        PropertyNode itemsPropNode = new PropertyNode(new StringNode("items"));
        objNode.add(itemsPropNode);
        ArrayNode itemsArrNode = new ArrayNode();
        itemsPropNode.setValue(itemsArrNode);

        // The converter is cached for runs of same-class elements and looked up again only when
        // the class changes. For [A, A, B, A] it makes three lookups.
        MessageBodyWriter converter = null;
        Class<?> converterClass = null;
        for (Object obj : t) {
            Class<?> objClass = obj.getClass();
            if (objClass != converterClass) {
                converter = _providers.getMessageBodyWriter(objClass, objClass, EMPTY_ANNOTATIONS, dataType);
                if (converter == null) {
                    // A missing item writer aborts the whole response with the class name and data
                    // type. Nothing has reached entityStream yet, because the JSON is built in
                    // memory first.
                    throw new ServicesPlatformException(Messages.DojoStoreJSONWriter_CLFNI1400E_UnableToFindWriter,
                            new Object[] { objClass.getName(), dataType.toString() });
                }
                converterClass = objClass;
            }
            // Unlike the header map, these values are Objects, so numbers, booleans and nulls keep
            // their JSON types below.
            MultivaluedMap<String, Object> data = new RESTMultivaluedMap<String, Object>();
            converter.writeTo(obj, obj.getClass(), obj.getClass(), EMPTY_ANNOTATIONS, dataType, data, null);

            ObjectNode objectNode = new ObjectNode();
            for (Map.Entry<String, List<Object>> pair : data.entrySet()) {
                PropertyNode headerPropNode = new PropertyNode(new StringNode(pair.getKey()));
                List<Object> values = pair.getValue();
                if (values.size() == 1) {
                    // A single value maps by type: null becomes null, a Number becomes a numeric
                    // literal from its toString(), a Boolean becomes true or false, and any other
                    // non-array value becomes a string.
                    Object object = values.get(0);
                    if (object == null) {
                        headerPropNode.setValue(new NullNode());
                    } else if (object instanceof Number) {
                        headerPropNode.setValue(new NumberNode(object.toString()));
                    } else if (object instanceof Boolean) {
                        if ((Boolean) object) {
                            headerPropNode.setValue(new TrueNode());
                        } else {
                            headerPropNode.setValue(new FalseNode());
                        }
                    } else if (object.getClass().isArray()) {
                        ArrayNode a = new ArrayNode();
                        headerPropNode.setValue(a);
                    } else {
                        headerPropNode.setValue(new StringNode(object.toString()));
                    }
                } else {
                    // With several values, or none, each is mapped the same way into a JSON array,
                    // and any value that is not null, a Number or a Boolean is written as a
                    // string.
                    ArrayNode a = new ArrayNode();
                    for (Object  object : values) {
                        if (object == null) {
                            a.add(new NullNode());
                        } else if (object instanceof Number) {
                            a.add(new NumberNode(object.toString()));
                        } else if (object instanceof Boolean) {
                            if ((Boolean) object) {
                                a.add(new TrueNode());
                            } else {
                                a.add(new FalseNode());
                            }
                        } else {
                            a.add(new StringNode(object.toString()));
                        }
                    }
                    headerPropNode.setValue(a);
                }
                objectNode.add(headerPropNode);
            }
            itemsArrNode.add(objectNode);
        }

        StringBuilder json = new StringBuilder();
        StringWriter sw = new StringWriter();
        // The JSON is produced in memory through a StringWriter, then encoded and written to the
        // response in one call.
        JSONWriter jsonWriter = new JSONWriter(sw);

        JSONWriteMode writeMode;
        if (isPretty) {
            // The pretty variant uses the PRETTY mode defined on PrettyJsonWritingVisitor;
            // otherwise the output is compact.
            writeMode = PrettyJsonWritingVisitor.PRETTY;
        } else {
            writeMode = JSONWriteMode.COMPACT;
        }
        jsonWriter.writeJSON(objNode, writeMode);

        // The writer is flushed and closed before sw is read, so all buffered output is in the
        // string.
        jsonWriter.flush();
        jsonWriter.close();

        json.append(sw.toString());
        
        // The bytes are always UTF-8, whatever charset parameter the media type carries.
        entityStream.write(json.toString().getBytes("UTF-8"));
    }
}
