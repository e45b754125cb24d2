/*
 * Turns a service description into Atom entry fields in a keyed map: id, a localized title and
 * summary, and two links to the service resource. The locale comes from per-thread request
 * storage, so this writer must run on a thread where that value was set. The organization id in
 * the links comes from the injected user.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.util.atom.AtomUtilities;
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
import org.apache.abdera.model.Link;

/**
 * A writer that writes the specified service description as an atom feed entry map.
 *
 */
@Produces("application/atom-entry+map")
public class IServiceDescriptionFeedWriter extends AbstractMessageBodyWriter<IServiceDescription>
{

	public IServiceDescriptionFeedWriter() {
		super(IServiceDescription.class);
	}
	
    @Context
    IUser mUser;

	@Override
	public void writeTo(IServiceDescription pServiceDescription, Class<?> pType, Type pGenericType, Annotation[] pAnnotations,
			MediaType pMediaType, MultivaluedMap<String, Object> pEntryMap, OutputStream pEntityStream) throws IOException,
			WebApplicationException
	{
        // The request locale selects which translation of the name and description is returned.
        Locale locale = ThreadLocalStorage.getThreadLocal("Locale_Request", Locale.class);
        Factory atomFactory = AtomUtilities.getNewFactory();

        // write out the id element
        pEntryMap.putSingle("id", pServiceDescription.getId());
        // write out the title element
        String name = pServiceDescription.getName(locale);
        // A null name or description becomes an empty string, so both "title" and "summary" are
        // set on every call.
        if (name == null) {
            name = "";
        }
        pEntryMap.putSingle("title", name);
        // write out the summary element
        String description = pServiceDescription.getDescription(locale);
        if (description == null) {
            description = "";
        }
        pEntryMap.putSingle("summary", description);
        // write out the view link
        Link link = atomFactory.newLink();
        // Builds a path relative to the application root with a trimmed org id. For example, org
        // id " org1 " and service id "svc1" give "rest/org/org1/services/svc1".
        String href = UriBuilder.fromPath("rest/org/{0}/services/{1}").build(new Object[] { mUser.getOrg().getOrgId().trim(), pServiceDescription.getId()}).toString();
        link.setHref(href);
        link.setRel("view");
        // The code uses add rather than putSingle, so the "link" key collects both links in order:
        // view first, then alternate.
        pEntryMap.add("link", link);

        // write out the alternate link
        link = atomFactory.newLink();
        // The alternate link points at the same path as the view link; only the rel value differs.
        href = UriBuilder.fromPath("rest/org/{0}/services/{1}").build(new Object[] { mUser.getOrg().getOrgId().trim(), pServiceDescription.getId()}).toString();
        link.setHref(href);
        link.setRel("alternate");
        pEntryMap.add("link", link);
	}

}
