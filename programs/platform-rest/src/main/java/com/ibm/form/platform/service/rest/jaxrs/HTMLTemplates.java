/*
 * Renders a list of objects as an HTML or XHTML page, writing straight to a stream in UTF-8.
 * objectList drives the order: header, a breadcrumb built from the matched URIs, then one table
 * row per object, then the footer. Each row comes from a MessageBodyWriter for the rollup media
 * type, and the table's columns are the union of all row keys. The smaller helpers each write one
 * fragment and expect to be called in that page order. Text taken from data passes through
 * escapeHTML or escapeHTMLAttribute.
 */
package com.ibm.form.platform.service.rest.jaxrs;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.core.UriInfo;
import com.ibm.javax.ws.rs.ext.MessageBodyWriter;
import com.ibm.javax.ws.rs.ext.Providers;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.ListOrderedMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HTMLTemplates {

    private static Log _log = LogFactory.getLog(HTMLTemplates.class);
    private static final Annotation[] EMPTY_ANNOTATIONS = new Annotation[0];

    /**
     * Escapes only &, < and > for element text, and null gives null. For example a<b&c becomes
     * a&lt;b&amp;c.
     */
    private static String escapeHTML(String content) {
        if (content == null) {
            return null;
        }
        // & must be replaced first. Otherwise the ampersands of &lt; and &gt; would be escaped
        // again into &amp;lt; and &amp;gt;.
        return content.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
    }

    /**
     * Adds quote escaping on top of escapeHTML so the result can sit inside a double- or
     * single-quoted attribute. For example say "x" becomes say &quot;x&quot;.
     */
    private static String escapeHTMLAttribute(String content) {
        if (content == null) {
            return null;
        }
        return escapeHTML(content).replaceAll("\"", "&quot;").replaceAll("'", "&apos;");
    }

    /**
     * True when the subtype is xhtml or ends in +xml, as in application/xhtml+xml. A null type or
     * text/html gives false. The result chooses between self-closing XHTML markup and plain HTML
     * markup.
     */
    public static boolean isXHTML(MediaType mediaType) {
        boolean isXHTML = false;
        if (mediaType != null
                && (mediaType.getSubtype().equals("xhtml") || mediaType.getSubtype().endsWith(
                        "+xml"))) {
            isXHTML = true;
        }
        return isXHTML;
    }

    public static void lineBreak(Writer writer, boolean isXHTML) throws IOException {
        if (isXHTML) {
            writer.write("<br/>\n");
        } else {
            writer.write("<br>\n");
        }
    }

    /**
     * Opens html and body, which footer must close later. The plain branch declares UTF-8 to match
     * the writer that objectList opens.
     */
    public static void header(Writer writer, boolean isXHTML) throws IOException {
        if (isXHTML) {
            writer.write("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\" "
                    + "\"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">\n");
            writer.write("<html xmlns=\"http://www.w3.org/1999/xhtml\">\n");
            writer.write("<head>\n");
            writer.write("</head>\n");
            writer.write("<body>\n");
        } else {
            writer.write("<html><head><meta charset=\"utf-8\"></head><body>");
        }
    }

    public static void footer(Writer writer) throws IOException {
        writer.write("</body></html>");
    }

    /**
     * Writes a trail from the matched URIs. Every entry except index 0 becomes a link followed by
     * &gt;, and index 0 ends the trail as plain text plus a line break. Each entry is taken to
     * extend the next one by a slash and more segments, so its label is whatever follows that
     * prefix. For example [forms/a/b, forms/a, forms] gives links forms and a, then plain b.
     */
    public static void breadcrumb(UriInfo ui, MultivaluedMap<String, Object> httpHeaders,
            boolean isXHTML, Writer writer) throws IOException {
        List<String> matchedURIs = ui.getMatchedURIs();

        URI baseURI = ui.getBaseUri();
        // Without a trailing slash, resolve would replace the base's last segment instead of
        // appending to it. For example base .../app resolved with forms would give .../forms
        // rather than .../app/forms.
        if (!baseURI.toString().endsWith("/")) {
            try {
                baseURI = new URI(baseURI.toString() + "/");
            } catch (URISyntaxException ex) {
                throw new ServicesPlatformException(ex);
            }
        }

        // Runs from the last, shortest entry down to index 1. Index 0 is handled after the loop so
        // that it is not linked.
        for (int offset = matchedURIs.size() - 1; offset > 0; offset--) {
            String match = matchedURIs.get(offset);
            writer.write("<a href=\"");
            URI matchURI = baseURI.resolve(match);
            writer.write(escapeHTMLAttribute(matchURI.toString()));
            writer.write("\">");

            String output = null;
            // The last entry has no shorter entry to strip, so its whole text becomes the label.
            if (offset == matchedURIs.size() - 1) {
                output = match;
            } else {
                String tempMatch = matchedURIs.get(offset + 1);
                // Skips the shorter entry plus one separator character; a further leading slash is
                // dropped just below.
                output = match.substring(tempMatch.length() + 1);
                if (output.charAt(0) == '/') {
                    output = output.substring(1);
                }
            }

            writer.write(escapeHTML(output));
            writer.write("</a>");
            writer.write(" &gt; ");
        }

        String match = matchedURIs.get(0);

        String output = null;
        if (matchedURIs.size() == 1) {
            output = match;
        } else {
            String tempMatch = matchedURIs.get(1);
            output = match.substring(tempMatch.length() + 1);
            if (output.charAt(0) == '/') {
                output = output.substring(1);
            }
        }

        writer.write(escapeHTML(output));

        lineBreak(writer, isXHTML);
    }

    /**
     * With no headers the table is borderless and has no thead. In both cases tbody is left open
     * for the rows and is closed by tableFooter.
     */
    public static void tableHeader(Collection<String> columnHeaders, Writer writer)
            throws IOException {
        boolean hiddenTable = false;
        if (columnHeaders == null || columnHeaders.size() == 0) {
            hiddenTable = true;
        }

        if (hiddenTable) {
            writer.write("<table border=\"0\">\n");
        } else {
            writer.write("<table border=\"1\">\n<thead>\n<tr>");

            Iterator<String> t = columnHeaders.iterator();
            while (t.hasNext()) {
                String column = t.next();
                writer.write("<th>");
                writer.write(escapeHTML(column));
                writer.write("</th>");
            }

            writer.write("</tr>\n");
            writer.write("</thead>\n");
        }

        writer.write("<tbody>\n");
    }

    /**
     * Links to the request URI extended by value as one more path segment, and the label is the
     * escaped value. For example request .../forms with value a gives .../forms/a.
     */
    public static void writeLink(UriInfo ui, String value, Writer writer) throws IOException {
        String path = ui.getRequestUriBuilder().segment(value).build((Object[]) null).toString();
        writer.write("<a href=\"");
        writer.write(escapeHTMLAttribute(path));
        writer.write("\">");
        writer.write(escapeHTML(value));
        writer.write("</a>");
    }

    public static void tableFooter(Writer writer) throws IOException {
        writer.write("</tbody>\n</table>\n");
    }

    /**
     * Consumes the iterator once and builds every row in memory before writing any. This is needed
     * because the column set is known only after every object has been seen. Null objects are
     * skipped.
     */
    public static void objectList(MediaType mediaType, MultivaluedMap<String, Object> httpHeaders,
            OutputStream entityStream, UriInfo ui, Iterator i, Providers providers)
            throws IOException {
        boolean isTrace = _log.isTraceEnabled();
        if (isTrace) {
            _log.trace("START(mediaType="
                    + (mediaType == null ? "null" : mediaType.toString()) + ", ...)");
        }
        boolean isXHTML = false;
        if (mediaType != null
                && (mediaType.getSubtype().equals("xhtml") || mediaType.getSubtype().endsWith(
                        "+xml"))) {
            isXHTML = true;
        }
        OutputStreamWriter writer = new OutputStreamWriter(entityStream, "UTF-8");
        header(writer, isXHTML);
        breadcrumb(ui, httpHeaders, isXHTML, writer);
        List<MultivaluedMap<String, String>> rows = new ArrayList<MultivaluedMap<String, String>>();
        Map<String, Boolean> columns = null;

        while (i.hasNext()) {
            Object obj = i.next();
            if (obj == null) {
                continue;
            }
            MessageBodyWriter converter = null;

            // Asks for a rollup writer for the object's concrete class. When none is found, the
            // row holds only the id column, filled from toString.
            converter = providers.getMessageBodyWriter(obj.getClass(), obj.getClass(),
                    EMPTY_ANNOTATIONS, RESTConstants.ROLLUP_MEDIATYPE);

            if (isTrace) {
                _log.trace("Converter (" + (converter == null ? "null" : converter.getClass().getName()) +
                        ") for object (" + obj.getClass().getName() + ")");
            }

            MultivaluedMap<String, String> data = new RESTMultivaluedMap<String, String>();
            if (converter == null) {
                data.putSingle(RESTConstants.ID_COL, obj.toString());
            } else {
                // data is passed where a header map is expected, with a null entity stream, and
                // the row is read from data afterwards. The primary key column is then removed so
                // it never appears in the table.
                converter.writeTo(obj, obj.getClass(), obj.getClass(), EMPTY_ANNOTATIONS,
                        RESTConstants.ROLLUP_MEDIATYPE, data, null);
                data.remove(RESTConstants.PRIMARY_KEY_COL);
            }
            rows.add(data);
        }
        //convert rows to table

        // an ordered Map keeps the original order of the data names

        columns = new ListOrderedMap();

        Iterator<MultivaluedMap<String, String>> j = rows.iterator();

        while (j.hasNext()) {
            MultivaluedMap<String, String> row = j.next();
            Set<String> keys = row.keySet();
            for (String key : keys) {
                if (!columns.containsKey(key)) {
                    columns.put(key, Boolean.TRUE);
                }
            }
        }

        //write header
        tableHeader(columns.keySet(), writer);

        for (MultivaluedMap<String, String> row : rows) {
            writer.write("<tr>");

            // Cells follow the column order. A key missing from this row prints a non-breaking
            // space instead of a value.
            Iterator<String> k = columns.keySet().iterator();

            while (k.hasNext()) {
                String key = k.next();

                writer.write("<td>");
                // id cells become links to the object's sub-resource through writeLink.
                if (key.equals(RESTConstants.ID_COL)) {
                    writeLink(ui, row.getFirst(key), writer);
                } else {
                    String element = row.getFirst(key);
                    writer.write(element == null ? "&nbsp;" : escapeHTML(element));
                }
                writer.write("</td>");
            }
            writer.write("</tr>\n");
        }

        tableFooter(writer);
        footer(writer);
        // Closing flushes the buffered characters and also closes entityStream.
        writer.close();
    }
}
