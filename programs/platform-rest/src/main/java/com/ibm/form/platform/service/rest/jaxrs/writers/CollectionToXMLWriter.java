/*
 * Serializes a Collection to XML. The root element is named after the last path segment the
 * request matched, and each item becomes a child element named with a singular form of that name.
 * Each item is converted by asking Providers for a writer of its class under
 * RESTConstants.ROLLUP_MEDIATYPE, which fills a string map instead of writing to a stream. The
 * primary-key entry from that map becomes the element's text and every other entry becomes an
 * attribute. The finished DOM is copied to the response stream by an identity Transformer, and
 * AbstractMessageBodyWriter supplies the remaining writer methods for the Collection type.
 */
package com.ibm.form.platform.service.rest.jaxrs.writers;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.rest.jaxrs.AbstractMessageBodyWriter;
import com.ibm.form.platform.service.rest.jaxrs.RESTConstants;
import com.ibm.form.platform.service.rest.jaxrs.RESTMultivaluedMap;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.Context;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.core.UriInfo;
import com.ibm.javax.ws.rs.ext.MessageBodyWriter;
import com.ibm.javax.ws.rs.ext.Providers;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

@Produces( { "application/xml;q=0.1", "text/xml;q=0.1" })
public class CollectionToXMLWriter extends AbstractMessageBodyWriter<Collection> {
    // A single shared empty array, passed to every per-item writer lookup and writeTo call.
    private static final Annotation[] EMPTY_ANNOTATIONS = new Annotation[] {  };
    @Context
    private Providers _providers;
    @Context
    private UriInfo _ui;

    public CollectionToXMLWriter() {
        // Tells the base class that this writer handles Collection entities.
        super(Collection.class);
    }

    public void writeTo(Collection t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
                        MultivaluedMap<String, Object> httpHeaders,
                        OutputStream entityStream) throws IOException, WebApplicationException {
        String collectionName;
        // JAX-RS lists matched URIs with the current resource first and its ancestors after it, so
        // match is the most specific path. With two or more entries, the parent's path plus one
        // separator character is cut off. For example, ["forms/templates", "forms"] gives
        // substring(6) = "templates".
        List<String> matchedURIs = _ui.getMatchedURIs();
        String match = matchedURIs.get(0);
        if (matchedURIs.size() == 1) {
            collectionName = match;
        } else {
            String previousMatch = matchedURIs.get(1);
            collectionName = match.substring(previousMatch.length() + 1);
            // Drops one more leading slash if the remainder still starts with one. charAt(0)
            // requires the remainder to be non-empty.
            if (collectionName.charAt(0) == '/') {
                collectionName = collectionName.substring(1);
            }
        }
        String singluarName;
        // Strips a trailing "s" to name each item, so "templates" becomes "template". A name that
        // does not end in "s" is used unchanged.
        if (collectionName.endsWith("s")) {
            singluarName = collectionName.substring(0, collectionName.length() - 1);
        } else if (collectionName.endsWith("es")) {
            singluarName = collectionName.substring(0, collectionName.length() - 2);
        } else {
            singluarName = collectionName;
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder;
        try {
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException ex) {
            // Checked JAXP configuration errors are rethrown as the platform's
            // ServicesPlatformException, since writeTo declares only IOException and
            // WebApplicationException.
            throw new ServicesPlatformException(ex);
        }
        // Creates the document with no namespace and no doctype, and with the collection name as
        // the root element's tag.
        Document document = builder.getDOMImplementation().createDocument(null, collectionName, null);
        Element rootElement = document.getDocumentElement();

        Iterator<?> i = t.iterator();
        while (i.hasNext()) {
            Object obj = i.next();
            // The lookup is repeated for each item, so a collection mixing several classes gets a
            // suitable writer per item.
            MessageBodyWriter converter =
                _providers.getMessageBodyWriter(obj.getClass(), obj.getClass(), EMPTY_ANNOTATIONS,
                                                RESTConstants.ROLLUP_MEDIATYPE);
            // A fresh map for each item: the rollup writer is handed this map in the headers
            // position and a null stream, so its result is a set of field/value pairs, not bytes.
            MultivaluedMap<String, String> data = new RESTMultivaluedMap<String, String>();
            if (converter == null) {
                // With no rollup writer, the item's toString() becomes its only field, "id", so
                // the item still shows up as an element.
                data.putSingle("id", obj.toString());
            } else {
                converter.writeTo(obj, obj.getClass(), obj.getClass(), EMPTY_ANNOTATIONS, RESTConstants.ROLLUP_MEDIATYPE,
                                  data, null);
            }
            Element element = document.createElementNS(null, singluarName);
            // A newline and three spaces go before each child, so the serialized output shows one
            // indented item per line. No whitespace is added before the closing root tag.
            Text delimiter = document.createTextNode("\n   ");
            rootElement.appendChild(delimiter);
            rootElement.appendChild(element);
            
            // The value of the primary key column becomes the element's text content.
            String primaryKey = data.getFirst("primary-key-column");
            String primaryText = null;
            if (primaryKey != null) {
                // primaryKey names the field that holds the key. If that field is absent,
                // primaryText stays null and the element gets no text. Both entries are removed
                // before the attribute loop so the key does not also appear as an attribute.
                primaryText = data.getFirst(primaryKey);
                // Remove the 'primary-key-column'/'value' fields.
                data.remove("primary-key-column");
                data.remove(primaryKey);
            }
            
            // Add the extracted fields as attributes on the XML element.
            for (String key : data.keySet()) {
                // Only the first value of each field becomes an attribute; any further values in
                // the multivalued map are not written.
                String value = data.getFirst(key);
                element.setAttributeNS(null, key, value);
            }
            
            // Insert the primary key value as a text node of the element.
            if (primaryText != null && primaryText.length() > 0) {
                Text textNode = document.createTextNode(primaryText);
                element.appendChild(textNode);
            }
        }

        TransformerFactory tFactory = TransformerFactory.newInstance();
        try {
            // A Transformer created without a stylesheet copies the DOM as-is, using the default
            // output properties.
            Transformer transformer = tFactory.newTransformer();
            transformer.transform(new DOMSource(document), new StreamResult(entityStream));
        } catch (TransformerConfigurationException ex) {
            throw new ServicesPlatformException(ex);
        } catch (TransformerException ex) {
            throw new ServicesPlatformException(ex);
        }
    }
}
