/*
 * Serializes a service description as a complete Atom entry document onto the response stream. It
 * builds the entry with the request locale from per-thread storage and adds the id, the localized
 * title and summary, and a self link and a call link scoped to the user's organization. It then
 * embeds the XML form of the description as entry content. Finally the media subtype chooses
 * between JSON, indented XML, and the entry's default XML output.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.ServiceException;
import com.ibm.form.nitro.service.services.factory.ServiceDescriptionWriter;
import com.ibm.form.nitro.util.atom.AtomUtilities;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.form.platform.service.rest.jaxrs.AbstractMessageBodyWriter;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.Context;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.core.UriBuilder;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Locale;

import org.apache.abdera.factory.Factory;
import org.apache.abdera.model.Content;
import org.apache.abdera.model.Entry;
import org.apache.abdera.model.Link;
import org.apache.abdera.writer.Writer;

/**
 * The IServiceDescriptionWriter is responsible for writing out a Service Description as an Atom Entry document.
 */
@Produces("application/atom-entry")
public class IServiceDescriptionWriter extends AbstractMessageBodyWriter<IServiceDescription>
{

	public IServiceDescriptionWriter() {
		super(IServiceDescription.class);
	}
	
    @Context
    IUser mUser;

    @Override
    public void writeTo(IServiceDescription pServiceDescription, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, Object> httpHeaders, OutputStream entity) throws IOException,
    		WebApplicationException
    {
        Locale locale = ThreadLocalStorage.getThreadLocal("Locale_Request", Locale.class);
        Factory atomFactory = AtomUtilities.getNewFactory();
        
        
        Entry entry = atomFactory.newEntry();
        entry.setId(pServiceDescription.getId());
        String name = pServiceDescription.getName(locale);
        // A null name or description is replaced by an empty string, so the title and summary are
        // always set.
        if (name == null) {
            name = "";
        }
        entry.setTitle(name);
        String description = pServiceDescription.getDescription(locale);
        if (description == null) {
            description = "";
        }
        entry.setSummary(description);
        Link link = atomFactory.newLink();
        // For the self link, org id "org1" and service id "svc1" give
        // "rest/org/org1/services/svc1". The call link below appends "/call" to the same path.
        String href = UriBuilder.fromPath("rest/org/{0}/services/{1}").build(new Object[] { mUser.getOrg().getOrgId().trim(), pServiceDescription.getId()}).toString();
        link.setHref(href);
        link.setRel("self");
        entry.addLink(link);

        link = atomFactory.newLink();
        href = UriBuilder.fromPath("rest/org/{0}/services/{1}/call").build(new Object[] { mUser.getOrg().getOrgId().trim(), pServiceDescription.getId()}).toString();
        link.setHref(href);
        link.setRel("call");
        entry.addLink(link);
        
        try {
			// The XML text is built in memory and then set as XML content. A ServiceException
			// while building it ends the method before anything reaches the stream.
			String contentString = ServiceDescriptionWriter.getXML(pServiceDescription, locale, true, true);
	        entry.setContent(contentString, Content.Type.XML);
		} catch (ServiceException e) {
			// wrap in a runtime exception as the overridden method cannot throw ServiceException
			throw new ServicesPlatformException(e);
		}
        
        // getSubtype returns the part after the slash, so "application/atom+json" selects the JSON
        // writer. The comparison is exact and case-sensitive.
        if ("atom+json".equals(mediaType.getSubtype()))
        {
        	Writer w = AtomUtilities.getNewWriterFactory().getWriter("json");
        	w.writeTo(entry, entity);
        }
        else if ("atom+xml+pretty".equals(mediaType.getSubtype()))
        {
        	Writer w = AtomUtilities.getNewWriterFactory().getWriter("PrettyXML");
        	w.writeTo(entry, entity);
        }
        else
        {
        	// Any other subtype, such as "atom-entry", falls through to the entry's own
        	// serialization.
        	entry.writeTo(entity);
        }
    }
}
