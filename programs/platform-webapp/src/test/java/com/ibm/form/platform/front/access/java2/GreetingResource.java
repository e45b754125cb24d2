package com.ibm.form.platform.front.access.java2;

import com.ibm.javax.ws.rs.GET;
import com.ibm.javax.ws.rs.Path;
import com.ibm.javax.ws.rs.PathParam;
import com.ibm.javax.ws.rs.Produces;

import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * An integrator's bundle for the extension folder: registers itself as the REST resource
 * "greeting/{name}", which answers "hello" and the name.
 */
@Path("greeting")
public class GreetingResource implements BundleActivator
{
    @GET
    @Path("{name}")
    @Produces("text/plain")
    public String greet(@PathParam("name") String name)
    {
        return "hello " + name;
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
