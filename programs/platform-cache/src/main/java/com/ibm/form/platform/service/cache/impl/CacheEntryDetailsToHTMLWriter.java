/*
 * Renders a CacheEntryDetails as an HTML or XHTML page. Shared HTMLTemplates calls supply the page
 * frame, breadcrumb and table, and writeTo fills the table with one escaped row per detail pair
 * plus two link rows. Both links are derived from the injected request UriInfo: one fetches the
 * entry's value as plain text, and one asks for deletion through a method-override matrix
 * parameter.
 */
package com.ibm.form.platform.service.cache.impl;

import com.ibm.form.platform.service.cache.nl.Messages;
import com.ibm.form.platform.service.cache.rest.CacheEntryDetails;
import com.ibm.form.platform.service.rest.jaxrs.AbstractMessageBodyWriter;
import com.ibm.form.platform.service.rest.jaxrs.HTMLTemplates;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.Context;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.core.UriBuilder;
import com.ibm.javax.ws.rs.core.UriInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

@Produces({
    MediaType.TEXT_HTML+";q=0.2",
    MediaType.APPLICATION_XHTML_XML+";q=0.1"
})
public class CacheEntryDetailsToHTMLWriter extends AbstractMessageBodyWriter<CacheEntryDetails> {

    // Injected by the JAX-RS runtime with the current request's URI information; writeTo needs it
    // for the breadcrumb and for both link URLs.
    @Context 
    private UriInfo _ui;

    public CacheEntryDetailsToHTMLWriter() {
        super(CacheEntryDetails.class);
    }
    
    @Override
    public void writeTo(CacheEntryDetails t, Class<?> type, Type genericType,
            Annotation[] annotations, MediaType mediaType,
            MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream)
            throws IOException, WebApplicationException {

        boolean isXHTML = HTMLTemplates.isXHTML(mediaType);
        // Output is encoded as UTF-8 and buffered inside the writer, so the close at the end is
        // what pushes the page out to the entity stream.
        OutputStreamWriter writer = new OutputStreamWriter(entityStream, "UTF-8");
        
        // Build message
        HTMLTemplates.header(writer, isXHTML);
        HTMLTemplates.breadcrumb(_ui, httpHeaders, isXHTML, writer);
        HTMLTemplates.tableHeader(null, writer);

        // Keys and values come from the cache entry and are escaped before output; the colon
        // written after each key is part of the label cell.
        for (Map.Entry<String, String> pair : t.getDetails().entrySet()) {
            writer.write("<tr><td>");
            writer.write(escapeHtml(pair.getKey()));
            writer.write(":");
            writer.write("</td><td>");
            writer.write(escapeHtml(pair.getValue()));
            writer.write("</td></tr>\n");
        }
        
        // View value
        writer.write("<tr><td>");
        writer.write(Messages.CacheEntryDetailsToHTMLWriter_NON_CLF_ValueTitle.toStringAsRequest());
        writer.write("</td><td>");
        writer.write("<a href=\"");
        // For a request to …/keys/k1 this builds …/keys/k1/value carrying an Accept matrix
        // parameter of text/plain, so the value link asks for a plain text response.
        UriBuilder builder = _ui.getRequestUriBuilder().segment("value").matrixParam("Accept", MediaType.TEXT_PLAIN);
        // The cast passes a null array to the varargs build, so no template values are supplied.
        String detailsUrl = builder.build((Object[]) null).toString();
        writer.write(detailsUrl);
        writer.write("\">");
        writer.write(Messages.CacheEntryDetailsToHTMLWriter_NON_CLF_ClickToGetValue.toStringAsRequest());
        writer.write("</a>");
        writer.write("</td></tr>\n");  
        
        HTMLTemplates.lineBreak(writer, isXHTML);
        
        // Delete entry
        writer.write("<tr><td>");
        writer.write(Messages.CacheEntryDetailsToHTMLWriter_NON_CLF_DeleteTitle.toStringAsRequest());
        writer.write("</td><td>");
        writer.write("<a href=\"");
        // A fresh builder from the request URI is taken because the earlier one already carries
        // the value segment. This link targets the entry itself and carries
        // X-Method-Override=DELETE in place of an HTTP DELETE, which a plain link cannot send.
        builder = _ui.getRequestUriBuilder().matrixParam("X-Method-Override", "DELETE");
        String delUrl = builder.build((Object[]) null).toString();
        writer.write(delUrl);
        writer.write("\">");
        writer.write(Messages.CacheEntryDetailsToHTMLWriter_NON_CLF_ClickHere.toStringAsRequest());
        writer.write("</a>");
        writer.write("</td></tr>\n");        
        HTMLTemplates.tableFooter(writer);
        HTMLTemplates.footer(writer);

        // Closing flushes the buffered characters and also closes the entity stream, so nothing
        // can be written after this point.
        writer.close();
    }

    // Escapes markup characters so entry details are shown as text
    private static String escapeHtml(String text) {
        // Null input is returned as null rather than escaped.
        if (text == null) {
            return null;
        }
        // Each of < > & " ' becomes an entity reference, and every other character is copied as
        // is; for example, a<b&c becomes a&lt;b&amp;c.
        StringBuilder escaped = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '&': escaped.append("&amp;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }
   
}
