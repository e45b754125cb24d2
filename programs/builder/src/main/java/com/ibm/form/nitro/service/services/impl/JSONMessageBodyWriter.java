/*
 * Writes a JSONValue's root node to the response as UTF-8 JSON text for the "application/json"
 * media type.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.platform.service.rest.jaxrs.AbstractMessageBodyWriter;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.json.saj.JSONValue;
import com.ibm.json.saj.JSONWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

@Produces("application/json")
public class JSONMessageBodyWriter extends AbstractMessageBodyWriter<JSONValue>
{
    public JSONMessageBodyWriter() {
        super(JSONValue.class);
    }
	
	@Override
	public void writeTo(JSONValue pValue, Class<?> pType, Type pGenericType, Annotation[] pAnnotations, 
		MediaType pMediaType, MultivaluedMap<String, Object> pHttpHeaders, OutputStream pEntityStream) 
		throws IOException, WebApplicationException {

	   JSONWriter writer = new JSONWriter(new OutputStreamWriter(pEntityStream, "UTF-8"));
	   writer.writeJSON(pValue.getRootNode());
	   // flush moves any characters still held in the writer's buffers to the entity stream before
	   // close is called.
	   writer.flush();
	   writer.close();		
	}

}
