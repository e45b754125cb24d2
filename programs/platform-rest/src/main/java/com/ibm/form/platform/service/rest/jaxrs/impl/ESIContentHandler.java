/*
 * A SAX content handler that re-serializes an XML document into a byte stream and expands ESI
 * include elements in place. Elements outside the ESI namespace, with their attributes, text and
 * processing instructions, are written back as markup through a UTF-8 writer that wraps the output
 * stream. ESI elements produce no markup; instead each is pushed on a stack together with its
 * attributes. When an ESI include element ends, its src, alt and onerror attributes drive
 * processInclude, which takes content from the cache or the URI resolver and copies the bytes
 * straight into the same output stream. The parser must call endDocument so that buffered markup
 * is flushed.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.rest.jaxrs.model.RESTRequestImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class ESIContentHandler implements ContentHandler {

    /**
     * The writer wraps the same stream that included bytes are copied into, so writer buffering
     * and direct stream writes must stay in order; processInclude flushes the writer before it
     * copies.
     */
    public ESIContentHandler(RESTCache cache, Request fspRequest, RESTRequestImpl r, ByteArrayOutputStream os, URIResolver resolver) {
        _os = os;
        _cache = cache;
        _fspRequest = fspRequest;
        _r = r;
        _resolver = resolver;
        _writer = new OutputStreamWriter(_os, Charset.forName("UTF-8"));
    }

    @Override
    public void setDocumentLocator(Locator paramLocator) {
    }

    @Override
    public void startDocument() throws SAXException {
        // no op

    }

    @Override
    public void endDocument() throws SAXException {
        try {
            _writer.flush();
        } catch (IOException ex) {
            throw new SAXException(ex);
        }
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        // no op
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        // no op
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
        // For elements in the ESI namespace, attributes are captured by local name and nothing is
        // written. The stack depth also tells characters() whether text lies inside an ESI
        // element.
        if (ESIDocument.ESI_NAMESPACE.equals(uri)) {
            Map<String, String> attrMap = new HashMap();

            int length = attrs.getLength();
            for (int counter = 0; counter < length; counter++) {
                attrMap.put(attrs.getLocalName(counter), attrs.getValue(counter));
            }

            _esiElementStack.push(localName);
            _esiElementAttrStack.push(attrMap);

            // Text collected inside an ESI element is cleared at the element's start and end and
            // is never written to the output.
            _esiCharacters.setLength(0);
        } else {
            try {
                _writer.append('<');
                _writer.append(qName);

                // Attribute values are escaped, but names are written as given. All values are
                // written in double quotes, e.g. title='a<b' becomes title="a&lt;b".
                if ((attrs != null) && (attrs.getLength() > 0)) {
                    for (int counter = 0; counter < attrs.getLength(); counter++) {
                        _writer.append(' ');
                        _writer.append(attrs.getQName(counter));
                        _writer.append('=');
                        _writer.append('"');
                        String value = attrs.getValue(counter);
                        _writer.append(escape(value));
                        _writer.append('"');
                    }
                }
                // Every element is written as a separate start tag and end tag; an empty element
                // is not collapsed to self-closing form.
                _writer.append('>');
            } catch (IOException ex) {
                throw new SAXException(ex);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (ESIDocument.ESI_NAMESPACE.equals(uri)) {
            // Both stacks are popped together so element names and attribute maps stay paired. An
            // include nested in another ESI element therefore sees only its own attributes.
            _esiElementStack.pop();
            Map<String, String> attrs = _esiElementAttrStack.pop();

            if ("include".equals(localName)) {
                // A missing attribute arrives as null. A null alt disables the fallback, and any
                // onerror other than "continue" makes a failure throw.
                processInclude(attrs.get("src"), attrs.get("alt"), attrs.get("onerror"));
            }

            _esiCharacters.setLength(0);
        } else {
            try {
                _writer.append("</");
                _writer.append(qName);
                _writer.append('>');
            } catch (IOException ex) {
                throw new SAXException(ex);
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text inside any open ESI element is buffered rather than emitted, so fallback text
        // placed inside an include is dropped.
        if (!_esiElementStack.empty()) {
            _esiCharacters.append(ch, start, length);
        } else {
            try {
                _writer.write(escape(new String(ch, start, length)));
            } catch (IOException ex) {
                throw new SAXException(ex);
            }
        }
    }

    /**
     * Ignorable whitespace is dropped and does not appear in the output.
     */
    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        // no op
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        try {
            _writer.append("<?");
            _writer.append(target);

            // Processing instructions are written without escaping. A single space separates
            // target and data, and only when data is non-empty.
            if ((data != null) && (data.length() > 0)) {
                _writer.append(' ');
                _writer.append(data);
            }

            _writer.append("?>");

        } catch (IOException ex) {
            throw new SAXException(ex);
        }
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        // no op
    }

    /**
     * Resolution order: first a fresh cache entry; otherwise the resolver for src, relative to the
     * resource's absolute path. If that yields nothing or fails and alt is set, the cache entry is
     * tried regardless of freshness, and then the resolver for alt. If nothing is resolved,
     * onerror="continue" skips the include silently and any other value throws.
     */
    private void processInclude(String src, String alt, String onerror) {
        InputStream replacementStream = null;
        String requestURI;
        URL templateURL;
        try {
            // The cache key is src resolved against the incoming request URI, e.g. request
            // /forms/a/page with src part.xml gives /forms/a/part.xml.
            requestURI = new URI(_fspRequest.getRequestURI()).resolve(src).toASCIIString();
            templateURL = _r.getAbsolutePath().toURL();
        } catch (MalformedURLException ex1) {
            throw new ServicesPlatformException(ex1);
        } catch (URISyntaxException ex) {
            throw new ServicesPlatformException(ex);
        }

        RESTCacheResponse cacheResponse = _cache.queryCache(_fspRequest, requestURI);
        if ((cacheResponse != null) && cacheResponse.isFresh()) {
            replacementStream = new ByteArrayInputStream(cacheResponse.getData());
        } else {
            RuntimeException failure = null;

            Source result = null;
            try {
                // The resolver receives the raw src with the resource URL as base. A non-null
                // result is cast to StreamSource, and its input stream may itself be null.
                result = _resolver.resolve(src, templateURL.toExternalForm());
                if (result != null) {
                    replacementStream = ((StreamSource) result).getInputStream();
                }
            } catch (TransformerException ex) {
                failure = new RuntimeException(ex);
            }

            if (((replacementStream == null) || (failure != null)) && (alt != null)) {
                // Clearing the failure means only the outcome of the alt attempt decides whether
                // the include errors.
                failure = null;

                // The fallback queries the cache under the same key that src produced and, unlike
                // the first lookup, accepts a stale entry.
                cacheResponse = _cache.queryCache(_fspRequest, requestURI);
                if (cacheResponse != null) {
                    replacementStream = new ByteArrayInputStream(cacheResponse.getData());
                } else {
                    try {
                        result = _resolver.resolve(alt, templateURL.toExternalForm());
                        if (result != null) {
                            replacementStream = ((StreamSource) result).getInputStream();
                        }
                    } catch (TransformerException ex) {
                        failure = new RuntimeException(ex);
                    }
                }
            }

            // A resolver that returned null without throwing is turned into a failure here, so
            // onerror still applies.
            if ((replacementStream == null) && (failure == null)) {
                failure = new RuntimeException("No content resolved for include: " + src);
            }

            if (failure != null) {
                if ("continue".equals(onerror)) {
                    return;
                } else {
                    throw failure;
                }
            }
        }

        try {
            // Flushing first places all markup written so far ahead of the included bytes. Those
            // bytes are copied raw, with no escaping or re-encoding.
            _writer.flush();
            IOUtils.copy(replacementStream, _os);
        } catch (IOException ex) {
            throw new ServicesPlatformException(ex);
        } finally {
            IOUtils.closeQuietly(replacementStream);
        }
    }

    /**
     * Escapes only &, <, > and the double quote; apostrophes pass unchanged because attribute
     * values are always written in double quotes. For example, Tom & "Jerry" becomes Tom &amp;
     * &quot;Jerry&quot;. A null argument throws NullPointerException at text.length().
     */
    private static String escape(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private RESTCache _cache;
    private Request _fspRequest;
    private RESTRequestImpl _r;
    private URIResolver _resolver;
    private OutputStream _os;
    private OutputStreamWriter _writer;

    private Stack<String> _esiElementStack = new Stack();
    private Stack<Map<String, String>> _esiElementAttrStack = new Stack();
    private StringBuilder _esiCharacters = new StringBuilder();
}
