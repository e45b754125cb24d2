/*
 * Renders one non-collection object as an HTML page for users in the admin role. isWriteable
 * filters by role and type. writeTo writes the page header and breadcrumb, then asks the Providers
 * for the writer of RESTConstants.SIMPLEOBJ_MEDIATYPE, which fills a multivalued map that becomes
 * a two-column key/value table. When the declared type resolves to a class, a second table lists
 * that class's resource methods from the RESTApplicationImpl model, then adds link rows for any
 * child keys the converter reported. The injected UriInfo gives the request URI that the
 * breadcrumb and every method link are built from.
 */
package com.ibm.form.platform.service.rest.jaxrs.writers;

import com.ibm.form.platform.service.rest.jaxrs.HTMLTemplates;
import com.ibm.form.platform.service.rest.jaxrs.RESTConstants;
import com.ibm.form.platform.service.rest.jaxrs.RESTMultivaluedMap;
import com.ibm.form.platform.service.rest.jaxrs.RESTRequestMethod;
import com.ibm.form.platform.service.rest.jaxrs.impl.RESTApplicationImpl;
import com.ibm.form.platform.service.rest.jaxrs.impl.nl.Messages;
import com.ibm.form.platform.service.rest.jaxrs.model.RESTClass;
import com.ibm.form.platform.service.rest.jaxrs.model.RESTMethod;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.Context;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.core.SecurityContext;
import com.ibm.javax.ws.rs.core.UriBuilder;
import com.ibm.javax.ws.rs.core.UriInfo;
import com.ibm.javax.ws.rs.ext.MessageBodyWriter;
import com.ibm.javax.ws.rs.ext.Providers;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * A JAXRS HTML writer used to serialize arbitrary objects as HTML tables.<br>
 * This writer is a fallback which will get used if no more specific providers are available and the object is not a string, collection, array, number, character or boolean.
 * </p>
 *
 */

@Produces({ "text/html;q=0.002", "application/xhtml+xml;q=0.001" })
public class ObjectToHTMLWriter<T> implements MessageBodyWriter<T>
{
    // Shared empty array, passed as the annotation list to both the nested converter lookup and
    // its write call.
    private final static Annotation[] EMPTY_ANNOTATIONS = new Annotation[0];

	// Injected by the JAX-RS runtime; writeTo uses it to find the writer for the simple-object
	// media type.
	@Context 
	private Providers _providers;
	
	@Context
	private UriInfo _ui;
	
	// Source of the resource model: getRESTClass turns the resolved entity class into the method
	// list shown in the second table.
	@Context
	private RESTApplicationImpl _application;
	
	// Used by isWriteable, so this writer is offered only when the caller is in the admin role.
	@Context
	private SecurityContext _securityContext;
	
	// Usable for admin users as long as the object is not a String, collection, array, Number, Character or Boolean
	public boolean isWriteable(Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType) {
		
		// Null is rejected first, so the later isAssignableFrom and isArray calls never get a null
		// type.
		if(type == null)
			return false;
		
		if(java.util.Collection.class.isAssignableFrom(type))
			return false;
		
		// The role check comes after the Collection test, so collections are turned down without
		// asking the security context.
		if(!_securityContext.isUserInRole("admin"))
			return false;
		
		if(java.lang.String.class.isAssignableFrom(type))
			return false;
		
		if(java.lang.Number.class.isAssignableFrom(type))
			return false;
		
		if(java.lang.Character.class.isAssignableFrom(type))
			return false;
		
		if(java.lang.Boolean.class.isAssignableFrom(type))
			return false;
		
		if(type.isArray())
			return false;
		
		return true;
	}

	
	public long getSize(T t, Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType) {
		// -1 tells the runtime that the length is not known in advance, since the page is
		// streamed.
		return -1;
	}

	
	public void writeTo(T t, Class<?> type, Type genericType,
			Annotation[] annotations, MediaType mediaType,
			MultivaluedMap<String, Object> httpHeaders,
			OutputStream entityStream) throws IOException, WebApplicationException {
		
		boolean isXHTML = false;
		// For example, application/xhtml+xml has subtype xhtml+xml, which ends in +xml, so the
		// templates emit XHTML; text/html leaves isXHTML false.
		if(mediaType != null && (mediaType.getSubtype().equals("xhtml") || mediaType.getSubtype().endsWith("+xml")))
			isXHTML = true;
		
		// All page markup goes through this UTF-8 writer, which buffers, so its text reaches
		// entityStream only when it is flushed or closed at the end.
		OutputStreamWriter writer = new OutputStreamWriter(entityStream, "UTF-8"); 
		
		HTMLTemplates.header(writer, isXHTML);
		HTMLTemplates.breadcrumb(_ui, httpHeaders, isXHTML, writer);
	
		// First, print out details of the object itself (at the top of the page)
		MessageBodyWriter converter = _providers.getMessageBodyWriter(t.getClass(), t.getClass(), EMPTY_ANNOTATIONS,
                                                                      RESTConstants.SIMPLEOBJ_MEDIATYPE);
		// The converter gets this map where a header map would go, and each entry it adds becomes
		// a row of the first table; with no converter the table is empty.
		MultivaluedMap<String, String> data = new RESTMultivaluedMap();
		if (converter != null) {
		    converter.writeTo(t, t.getClass(), t.getClass(), EMPTY_ANNOTATIONS, 
                RESTConstants.SIMPLEOBJ_MEDIATYPE, data, entityStream);
		}
		
		// Removed before rendering so the child-key list is not printed as a key/value row; it is
		// used again for link rows after the method table.
		List<String> extraChildKeys = data.remove("object-child-keys-col");

		HTMLTemplates.tableHeader(null, writer);
		// Now, print all object details before actual children of the object
		boolean isFirst = true;
		// Each value of a multi-valued key gets its own row that repeats the key; a null value
		// shows as (null).
		for(Map.Entry<String, List<String>> pair : data.entrySet()) {
			for(String value : pair.getValue()) {
				writer.write("<tr><td>");
				writer.write(escapeHTML(pair.getKey()));
				writer.write(":");
				writer.write("</td><td>");
				writer.write(value == null ? "(null)" : escapeHTML(value));
				writer.write("</td></tr>\n");
			}
		}
		
		HTMLTemplates.tableFooter(writer);
		
		HTMLTemplates.lineBreak(writer, isXHTML);

		// Picks the class whose methods are listed. A plain Class is used as is; a parameterized
		// type with exactly one Class argument uses that argument, so List<Foo> gives Foo.
		// Map<K,V>, or a wildcard argument, leaves clazz null, which skips both the method table
		// and the child-key rows.
		Class clazz = null;
		if(genericType instanceof Class)
			clazz = (Class)genericType;
		else if(genericType instanceof ParameterizedType) {
			Type actualTypeArguments[] = ((ParameterizedType)genericType).getActualTypeArguments();
			if(actualTypeArguments != null && actualTypeArguments.length == 1 && actualTypeArguments[0] instanceof Class)
				clazz = (Class)actualTypeArguments[0];
		}
		
		if(clazz != null) {
			// Next, print out the resource methods of the class
			RESTClass rClass = _application.getRESTClass(clazz);
			
			List<String> columnHeaders = new ArrayList<String>();
			columnHeaders.add(Messages.ObjectToHTMLWriter_NON_CLF_MethodColumnHeader.toStringAsRequest());
			columnHeaders.add(Messages.ObjectToHTMLWriter_NON_CLF_PathColumnHeader.toStringAsRequest());
			columnHeaders.add(Messages.ObjectToHTMLWriter_NON_CLF_NameColumnHeader.toStringAsRequest());
			columnHeaders.add(Messages.ObjectToHTMLWriter_NON_CLF_ProducesColumnHeader.toStringAsRequest());
			columnHeaders.add(Messages.ObjectToHTMLWriter_NON_CLF_ConsumesColumnHeader.toStringAsRequest());
			
			HTMLTemplates.tableHeader(columnHeaders, writer);
			
			Collection<RESTMethod> methods = rClass.getAllMethods();
			// One row per method, with five cells in the same order as the column headers.
			for(RESTMethod method : methods) {
				writer.write("<tr>");
				
				Set<RESTRequestMethod> requestMethods = method.getRequestMethods();
				writer.write("<td>");
				// An empty verb set renders a non-breaking space so the cell is not empty; several
				// verbs are joined with commas in the set's iteration order.
				if(requestMethods.size() == 0)
					writer.write("&nbsp;");
				else {
					// isFirst is shared with the other loops, so it is reset before each
					// separator-joined list.
					isFirst = true;
					for(RESTRequestMethod rmethod : requestMethods) {
						if(isFirst)
							isFirst = false;
						else
							writer.write(", ");
						writer.write(rmethod.toString());
					}
				}
				writer.write("</td>");
				
				String path = method.getPath();
				writer.write("<td>");
				// Only paths without template parameters are linked
				if(path == null)
					writer.write("&nbsp;");
				else if(path.indexOf('{') == -1) {
					// The href is the current request URI with path appended by UriBuilder, and it
					// is escaped because it sits in a double-quoted attribute.
					writer.write("<a href=\"");
					
					UriBuilder builder = _ui.getRequestUriBuilder()
						.path(path);
					
					// When the first verb from the set is not GET, the link carries it as matrix
					// parameter X-Method-Override; for example POST gives
					// ...;X-Method-Override=POST.
					if(requestMethods.size() > 0) {
						RESTRequestMethod firstMethod = requestMethods.iterator().next();
						if(firstMethod != null && firstMethod != RESTRequestMethod.GET)
							builder.matrixParam("X-Method-Override", firstMethod);
					}
					
					// No template values are passed, which is why only paths without { are turned
					// into links.
					String link = builder.build((Object[]) null).toString();
					writer.write(escapeHTML(link));
					writer.write("\">");
					writer.write(escapeHTML(path));
					writer.write("</a>");
				}
				else
					writer.write(escapeHTML(path));
				writer.write("</td>");
				
				String methodName = method.getMethod().getName();
				writer.write("<td>");
				writer.write(methodName);
				writer.write("</td>");
				
				Collection<MediaType> produces = method.getProduces();
				writer.write("<td>");
				isFirst = true;
				if(produces == null)
					writer.write("*/*");
				else {
					for(MediaType produceType : produces) {
						if(isFirst)
							isFirst = false;
						else
							HTMLTemplates.lineBreak(writer, isXHTML);
						writer.write(produceType.toString());
					}
				}
				writer.write("</td>");
				
				MediaType[] consumes = method.getConsumes();
				writer.write("<td>");
				isFirst = true;
				if(consumes == null)
					writer.write("*/*");
				else {
					for(MediaType consumeType : consumes) {
						if(isFirst) {
							isFirst = false;
						}
						else {
							HTMLTemplates.lineBreak(writer, isXHTML);
						}
						writer.write(consumeType.toString());
					}
				}
				writer.write("</td>");

				writer.write("</tr>");
			}
			// Extra child keys added to the bottom of the table so they don't appear amongst the methods.
			if (extraChildKeys != null){
    			for (String key : extraChildKeys){
                    writer.write("<tr>");
    				writer.write("<td>");
    				writer.write("GET");//default method
    				writer.write("</td>");
  
    				writer.write("<td>");
    				
    				writer.write("<a href=\"");
    				UriBuilder builder  = _ui.getRequestUriBuilder()
                    	.path(key);
    			
    				String link = builder.build((Object[]) null).toString();
    				writer.write(escapeHTML(link));
    				writer.write("\">");
    				writer.write(escapeHTML(key));
    				writer.write("</a>");
    				writer.write("</td>");
    				
    				writer.write("<td>");//Name
        			writer.write(escapeHTML(key));
    				writer.write("</td>");
    				
    				writer.write("<td>");//Produces
    				writer.write("</td>");
    				
    				writer.write("<td>");//Consumes
    				writer.write("</td>");
    				writer.write("</tr>");//new row
    			}
			}
			HTMLTemplates.tableFooter(writer);
		}
		
		HTMLTemplates.footer(writer);
		
		// Closing flushes the buffered markup and, as OutputStreamWriter does, also closes
		// entityStream.
		writer.close();
	}

	// Returns null for null. Otherwise it replaces & < > " and ' with entities, so text can be
	// placed in element content and in double-quoted attributes. For example, a<"b" becomes
	// a&lt;&quot;b&quot;.
	private static String escapeHTML(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
