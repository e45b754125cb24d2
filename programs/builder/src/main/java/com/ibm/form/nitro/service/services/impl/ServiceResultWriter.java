/*
 * Writes a map of string results to the response stream as one flat JSON object, for JSON
 * responses. Each entry becomes a property with a string value, in the map's iteration order, and
 * the whole object is built in memory before anything is written.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.rest.jaxrs.AbstractMessageBodyWriter;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.JSONValueBuilder;
import com.ibm.json.saj.JSONWriter;
import com.ibm.json.saj.SajException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

@Produces(value={MediaType.APPLICATION_JSON})
public class ServiceResultWriter extends AbstractMessageBodyWriter<Map<String, String>> {

	public ServiceResultWriter() {
		// Only the raw Map class is given, so the type arguments of the entity are not checked
		// here.
		super(Map.class);
	}

	@Override
	public void writeTo(Map<String, String> pResults, Class<?> pType, Type pGenericType, Annotation[] pAnnotations, MediaType pMediaType, MultivaluedMap<String, Object> pEntryMap, OutputStream pStream) throws IOException, WebApplicationException {
		try {
			JSONValueBuilder builder = new JSONValueBuilder();
			builder.beginObject();
			for (Map.Entry<String, String> entry : pResults.entrySet()) {
				builder.beginProperty(entry.getKey());
				builder.value(entry.getValue());
				builder.endProperty();
			}
			builder.endObject();
	
			JSONValue value = builder.getValue();

			// Encodes the output as UTF-8; flush sends the buffered characters on to the stream
			// before close.
			JSONWriter writer = new JSONWriter(new OutputStreamWriter(pStream, "UTF-8"));
			writer.writeJSON(value.getRootNode());
			writer.flush();
			writer.close();
		}
		catch (SajException ex) {
			// JSON building errors are rethrown as ServicesPlatformException, while an IOException
			// from writing passes through unchanged.
			throw new ServicesPlatformException(ex);
		}
	}

}
