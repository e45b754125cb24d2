package com.ibm.form.platform.front.access.java2;

import com.ibm.javax.ws.rs.GET;
import com.ibm.javax.ws.rs.Path;
import com.ibm.javax.ws.rs.PathParam;
import com.ibm.javax.ws.rs.Produces;
import com.ibm.javax.ws.rs.core.CacheControl;
import com.ibm.javax.ws.rs.core.Response;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * An integrator's bundle for the extension folder: registers itself as the REST resource
 * "greeting/{name}", which answers "hello", the name and how many greetings it made; the answer
 * may be cached for a minute.
 */
@Path("greeting")
public class GreetingResource implements BundleActivator
{
    private int _greetings;

    @GET
    @Path("{name}")
    @Produces("text/plain")
    public Response greet(@PathParam("name") String name)
    {
        CacheControl cacheControl = new CacheControl();
        cacheControl.setMaxAge(60);
        return Response.ok("hello " + name + " #" + ++_greetings).cacheControl(cacheControl).build();
    }

    public void start(BundleContext context)
    {
        Hashtable<String, Object> props = new Hashtable<String, Object>();
        props.put("ibm.REST.root", "true");
        context.registerService(Object.class.getName(), new GreetingResource(), props);
    }

    public void stop(BundleContext context)
    {
    }
}
