/*
 * Serializes a service description into a JSON object for HTTP responses whose media type is
 * application/json. writeTo reads the request locale from thread-local storage and uses it for
 * every localized name and description. It builds the whole tree in memory with a JSONValueBuilder
 * and only then writes it to the entity stream as UTF-8. buildParameter recurses into child
 * parameters, so nested parameters become nested "parameters" arrays. SAJ errors are rethrown as
 * ServicesPlatformException.
 */
package com.ibm.form.nitro.service.services.impl;

import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.services.IServiceDescription;
import com.ibm.form.nitro.service.services.IServiceParameter;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.form.platform.service.rest.jaxrs.AbstractMessageBodyWriter;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.Context;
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
import java.util.Locale;

@Produces("application/json")
public class ServiceDescriptionJsonWriter extends AbstractMessageBodyWriter<IServiceDescription>
{
    @Context
    IUser mUser;

    public ServiceDescriptionJsonWriter()
    {
        super(IServiceDescription.class);
    }
    
    @Override
	public void writeTo(IServiceDescription pServiceDescription, Class<?> pType, Type pGenericType, Annotation[] pAnnotations, MediaType pMediaType,
            MultivaluedMap<String, Object> pEntryMap, OutputStream pEntityStream) throws IOException, WebApplicationException
    {
    	// The locale is fetched once and passed down, so the top-level fields and every nested
    	// parameter use the same locale.
    	Locale locale = ThreadLocalStorage.getThreadLocal("Locale_Request", Locale.class);
        try
        {
            JSONValueBuilder builder = new JSONValueBuilder();
            builder.beginObject();
            {
                builder.beginProperty("name");
                builder.value(pServiceDescription.getName(locale));
                builder.endProperty();
                builder.beginProperty("description");
                builder.value(pServiceDescription.getDescription(locale));
                builder.endProperty();
                builder.beginProperty("id");
                builder.value(pServiceDescription.getId());
                builder.endProperty();
                // A single flat "parameters" array holds inbound and outbound parameters, told
                // apart only by "isIncoming". With 2 inbound and 1 outbound parameter the array
                // has 3 objects, and the first two carry isIncoming true.
                builder.beginProperty("parameters");
                builder.beginArray();
                {
                    // Inbound parameters are added before outbound ones, so clients see inputs
                    // first.
                    for (IServiceParameter serviceParam: pServiceDescription.getInbound().getServiceParameters())
                    {
                        buildParameter(builder, serviceParam, true, locale);
                    }
                    for (IServiceParameter serviceParam: pServiceDescription.getOutbound().getServiceParameters())
                    {
                        buildParameter(builder, serviceParam, false, locale);
                    }
                }
                builder.endArray();
            }
            builder.endObject();
            // Nothing reaches the stream until the whole object has been built, so an exception
            // thrown while building writes no partial JSON.
            JSONValue value = builder.getValue();
            JSONWriter writer = new JSONWriter(new OutputStreamWriter(pEntityStream, "UTF-8"));
            writer.writeJSON(value.getRootNode());
            writer.flush();
            // The writer wraps pEntityStream, so closing it here also ends the response body.
            writer.close();
        }
        catch (SajException ex)
        {
            // SajException is checked, and writeTo may only declare IOException and
            // WebApplicationException, so it is wrapped.
            throw new ServicesPlatformException(ex);
        }
    }

    /**
     * Writes one parameter object and calls itself for each child. The pInbound flag of the
     * top-level parameter is passed down unchanged, so every child carries the same isIncoming
     * value as its root.
     */
    private void buildParameter(JSONValueBuilder pBuilder, IServiceParameter pParameter, boolean pInbound, Locale locale) throws SajException
    {
        pBuilder.beginObject();
        {
            pBuilder.beginProperty("name");
            pBuilder.value(pParameter.getName(locale));
            pBuilder.endProperty();
            pBuilder.beginProperty("description");
            pBuilder.value(pParameter.getDescription(locale));
            pBuilder.endProperty();
            pBuilder.beginProperty("id");
            pBuilder.value(pParameter.getId());
            pBuilder.endProperty();
            pBuilder.beginProperty("type");
            pBuilder.value(pParameter.getType().toString());
            pBuilder.endProperty();
            pBuilder.beginProperty("isIncoming");
            pBuilder.value(pInbound);
            pBuilder.endProperty();
            pBuilder.beginProperty("isMandatory");
            pBuilder.value(pParameter.isMandatory());
            pBuilder.endProperty();
            
            // "advanced" is written only when it is true. When the key is missing, readers must
            // treat the parameter as not advanced.
            boolean advanced = pParameter.isAdvanced();
            if(advanced)
            {
                pBuilder.beginProperty("advanced");
                pBuilder.value(advanced);
                pBuilder.endProperty();
            }
            
            // A parameter with no children has no "parameters" key at all, not an empty array.
            if (pParameter.getParameters().size() > 0)
            {
                pBuilder.beginProperty("parameters");
                pBuilder.beginArray();
                for (IServiceParameter parameter: pParameter.getParameters())
                {
                    buildParameter(pBuilder, parameter, pInbound, locale);
                }
                pBuilder.endArray();
            }
        }
        pBuilder.endObject();
    }

}
