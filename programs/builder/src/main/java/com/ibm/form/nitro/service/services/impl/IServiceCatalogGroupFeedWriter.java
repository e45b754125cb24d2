/*
 * Turns a service catalog group into Atom entry fields stored in a keyed map instead of writing
 * bytes to the output stream. The group id becomes "id" and the group name becomes "title".
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IServiceCatalogGroup;
import com.ibm.form.platform.service.rest.jaxrs.AbstractMessageBodyWriter;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.Context;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * A writer that writes the specified service catalog group as an atom feed entry map.
 *
 */
@Produces("application/atom-entry+map")
public class IServiceCatalogGroupFeedWriter extends AbstractMessageBodyWriter<IServiceCatalogGroup>
{

	public IServiceCatalogGroupFeedWriter() {
		// Hands the entity type this writer handles to the base writer.
		super(IServiceCatalogGroup.class);
	}
	
    @Context
    IUser mUser;
	
	@Override
	public void writeTo(IServiceCatalogGroup pServiceCatalogGroup, Class<?> pType, Type pGenericType, Annotation[] pAnnotations,
			MediaType pMediaType, MultivaluedMap<String, Object> pEntryMap, OutputStream pEntityStream) throws IOException,
			WebApplicationException
	{
        // write out the id element
        pEntryMap.putSingle("id", pServiceCatalogGroup.getGroupId());
        // write out the title element
        String name = pServiceCatalogGroup.getGroupName();
        // A missing name is stored as an empty title, so the "title" key is set on every call;
        // putSingle replaces any earlier value under that key.
        if (name == null) {
            name = "";
        }
        pEntryMap.putSingle("title", name);
	}

}
