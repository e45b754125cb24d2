/*
 * Holds a whole document as one string, read from a UTF-8 stream by parse, and scans it for ESI
 * tags with a hand-written attribute parser. serialize finds each "<esi:" prefix, takes the
 * keyword up to the first whitespace, and hands the rest of the tag to parseAttributes.
 * parseAttributes is a small state machine that fills a name-to-value map and returns the offset
 * where scanning resumes. For include tags, processInclude resolves content from a cache or a URI
 * resolver and writes its bytes to the output stream. ESI_NAMESPACE is the namespace the SAX
 * handler matches elements against.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.rest.jaxrs.model.RESTRequestImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.NotImplementedException;

public class ESIDocument {

    /**
     * Both I/O exception types are wrapped in the platform's unchecked exception, so callers
     * handle no checked exceptions.
     */
    public static ESIDocument parse(@SuppressWarnings("hiding") InputStream inputStream) {
        try {
            return internalParse(inputStream);
        } catch (UnsupportedEncodingException ex) {
            throw new ServicesPlatformException(ex);
        } catch (IOException ex) {
            throw new ServicesPlatformException(ex);
        }
    }

    public ESIDocument(String pDocument) {
        mDocument = pDocument;
    }

    /**
     * Each pass finds the next "<esi:" at or after offset, and offset then moves to where
     * attribute parsing stopped. For example, with <esi:include src="a.xml"/> the keyword is
     * include and the next search starts at the '/'.
     */
    public void serialize(ByteArrayOutputStream os, RESTCache cache, Request request, RESTRequestImpl r, URIResolver resolver) {
        int offset = 0;
        int totalEnd = mDocument.length();
        while ((offset = mDocument.indexOf("<esi:", offset)) != -1) {
            String esiKeyword = null;
            Map<String, String> attrs = new HashMap();
            // Starting at offset + 5 skips the five characters of "<esi:". A tag name followed
            // directly by '/' or '>', with no whitespace before it, throws
            // NotImplementedException.
            for (int endOffset = offset + 5; endOffset < totalEnd; endOffset++) {
                char endChar = mDocument.charAt(endOffset);

                if (Character.isWhitespace(endChar)) {
                    esiKeyword = mDocument.substring(offset + 5, endOffset);
                    int endAttrsOffset = parseAttributes(endOffset, attrs);
                    offset = endAttrsOffset;
                    break;
                } else {
                    if (endChar == '/') {
                        throw new NotImplementedException();
                    } else if (endChar == '>') {
                        throw new NotImplementedException();
                    }
                }
            }

            // If no whitespace follows before the end of the text, the tag is incomplete and
            // scanning stops.
            if (esiKeyword == null) {
                break;
            }

            // Only include tags have an effect; a tag with any other keyword is parsed and then
            // passed over.
            if ("include".equals(esiKeyword)) {
                processInclude(attrs.get("src"), attrs.get("alt"), attrs.get("onerror"), request, r, cache, resolver, os);
            }
        }
    }

    /**
     * The states of parseAttributes: between attributes, inside a name, in whitespace after a
     * name, in whitespace after '=', and inside a quoted value.
     */
    public enum AttrState {
        start_whitespace,
        qname,
        before_equals_ws,
        before_value_ws,
        value
    };

    /**
     * Starts at the whitespace after the keyword and returns the offset of the '/' or '>' that
     * ends the tag, or the text length if the tag never closes. Trace for ` src="a" alt='b'>`: the
     * whitespace is skipped, src is collected, '=' and then '"' enter the value, a is collected,
     * and the closing quote stores src=a; alt=b follows the same way, and '>' returns its own
     * offset. A repeated name overwrites the earlier value.
     */
    private int parseAttributes(int pOffset, Map<String, String> pAttrs) {
        int totalEnd = mDocument.length();

        AttrState state = AttrState.start_whitespace;

        StringBuilder qnameBuilder = new StringBuilder();
        StringBuilder valueBuilder = new StringBuilder();

        while ( pOffset < totalEnd) {
            char aChar = mDocument.charAt(pOffset);

            switch (state) {
                case start_whitespace: {
                    // '/' and '>' end the tag only between attributes; inside a quoted value they
                    // are ordinary characters.
                    if (aChar == '/') {
                        return pOffset;
                    } else if (aChar == '>') {
                        return pOffset;
                    } else if (!Character.isWhitespace(aChar)) {
                        // The offset is not advanced here, so the same character is read again as
                        // the first character of the name.
                        state = AttrState.qname;
                    } else {
                        pOffset++;
                    }
                    break;
                }
                case qname: {
                    if (aChar == '=') {
                        state = AttrState.before_value_ws;
                        pOffset++;
                    } else if (Character.isWhitespace(aChar)) {
                        // Not advanced either, because before_equals_ws consumes the whitespace. A
                        // name followed by anything other than whitespace or '=' throws
                        // IllegalStateException, so attributes without values are rejected.
                        state = AttrState.before_equals_ws;
                    } else {
                        qnameBuilder.append(aChar);
                        pOffset++;
                    }
                    break;
                }
                case before_equals_ws: {
                    if (aChar == '=') {
                        state = AttrState.before_value_ws;
                        pOffset++;
                    } else if (Character.isWhitespace(aChar)) {
                        pOffset++;
                    } else {
                        throw new IllegalStateException();
                    }
                    break;
                }
                case before_value_ws: {
                    if ((aChar == '"') || (aChar == '\'')) {
                        state = AttrState.value;
                        pOffset++;
                    } else if (Character.isWhitespace(aChar)) {
                        pOffset++;
                    } else {
                        throw new IllegalStateException();
                    }
                    break;
                }
                case value: {
                    // Either quote character closes the value, whichever one opened it, so "it's"
                    // ends at the apostrophe.
                    if ((aChar == '"') || (aChar == '\'')) {
                        state = AttrState.start_whitespace;
                        pOffset++;
                        pAttrs.put(qnameBuilder.toString(), valueBuilder.toString());
                        qnameBuilder.setLength(0);
                        valueBuilder.setLength(0);
                    } else {
                        valueBuilder.append(aChar);
                        pOffset++;
                    }
                    break;
                }
            }
        }

        // Reached only when the text ends mid-tag; an attribute still being read at that point is
        // not stored.
        return pOffset;
    }

    /**
     * Resolution order: a fresh cache entry for src, then the resolver for src. If alt is set, the
     * cache entry is tried regardless of freshness, then the resolver for alt. onerror="continue"
     * skips an unresolved include; any other value throws.
     */
    private void processInclude(String src, String alt, String onerror, Request pFspRequest, RESTRequestImpl pR, RESTCache pCache, URIResolver pResolver,
            OutputStream pOs) {
        InputStream replacementStream = null;

        // The writer wraps pOs only so it can be flushed before the raw copy; nothing is written
        // through it.
        Writer writer = new OutputStreamWriter(pOs, Charset.forName("UTF-8"));

        String requestURI;
        URL templateURL;
        try {
            // The cache key is src resolved against the request URI, e.g. /app/x/doc with src
            // y.xml gives /app/x/y.xml.
            requestURI = new URI(pFspRequest.getRequestURI()).resolve(src).toASCIIString();
            templateURL = pR.getAbsolutePath().toURL();
        } catch (MalformedURLException ex1) {
            throw new ServicesPlatformException(ex1);
        } catch (URISyntaxException ex) {
            throw new ServicesPlatformException(ex);
        }

        RESTCacheResponse cacheResponse = pCache.queryCache(pFspRequest, requestURI);
        if ((cacheResponse != null) && cacheResponse.isFresh()) {
            replacementStream = new ByteArrayInputStream(cacheResponse.getData());
        } else {
            RuntimeException failure = null;

            Source result = null;
            try {
                result = pResolver.resolve(src, templateURL.toExternalForm());
                if (result != null) {
                    replacementStream = ((StreamSource) result).getInputStream();
                }
            } catch (Exception ex) {
                failure = new RuntimeException(ex);
            }

            // Resetting failure lets a successful alt attempt override an error from src.
            if (((replacementStream == null) || (failure != null)) && (alt != null)) {
                failure = null;

                cacheResponse = pCache.queryCache(pFspRequest, requestURI);
                if (cacheResponse != null) {
                    replacementStream = new ByteArrayInputStream(cacheResponse.getData());
                } else {
                    try {
                        result = pResolver.resolve(alt, templateURL.toExternalForm());
                        if (result != null) {
                            replacementStream = ((StreamSource) result).getInputStream();
                        }
                    } catch (TransformerException ex) {
                        failure = new RuntimeException(ex);
                    }
                }
            }

            // A resolver that returned null without throwing still counts as a failure, so onerror
            // applies.
            if ((failure == null) && (replacementStream == null)) {
                failure = new RuntimeException("Include could not be resolved: " + src);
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
            try {
                writer.flush();
                IOUtils.copy(replacementStream, pOs);
            } finally {
                // The stream is closed even when copying fails; an IOException from close is
                // wrapped just as a copy failure is.
                replacementStream.close();
            }
        } catch (IOException ex) {
            throw new ServicesPlatformException(ex);
        }
    }

    /**
     * Reads the entire stream into memory as UTF-8, and closing the reader also closes the
     * caller's stream. Closing a StringWriter has no effect, so toString still returns the content
     * afterwards.
     */
    private static ESIDocument internalParse(InputStream inputStream) throws UnsupportedEncodingException, IOException {
        InputStreamReader isr = null;
        StringWriter sw = null;
        try {
            sw = new StringWriter();
            isr = new InputStreamReader(inputStream, "UTF-8");
            IOUtils.copy(isr, sw);
        } finally {
            if (null != isr) {
                isr.close();
            }
            if (null != sw) {
                sw.close();
            }
        }

        return new ESIDocument(sw.toString());
    }

    private String mDocument;

    public static final String ESI_NAMESPACE = "http://www.edge-delivery.org/esi/1.0";
}
