/*
 * When the bundle starts, this activator registers the objects in objs as MessageBodyReader
 * services and the InputStreamReader and StringReader classes as Class services, each with the
 * property "ibm.REST.root" set to "true". It keeps every ServiceRegistration in _registrations so
 * that stop can unregister each one when the bundle stops.
 */
package com.ibm.form.platform.service.rest.jaxrs.readers;

import com.ibm.javax.ws.rs.ext.MessageBodyReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class ReadersActivator implements BundleActivator {
    /**
     * This list is shared by start and stop: start adds each registration it makes, and stop walks
     * the list to unregister them.
     */
    private Collection<ServiceRegistration> _registrations = new ArrayList<ServiceRegistration>();

    public ReadersActivator() {
    }

    public void start(BundleContext context) {
        Object[] objs = {  };
        Class[] classes = { InputStreamReader.class, StringReader.class };
        for (Object obj : objs) {
            Dictionary<String, Object> props = new Hashtable<String, Object>();
            props.put("ibm.REST.root", "true");
            ServiceRegistration registration = context.registerService(MessageBodyReader.class.getName(), obj, props);
            _registrations.add(registration);
        }
        for (Class clazz : classes) {
            Dictionary<String, Object> props = new Hashtable<String, Object>();
            props.put("ibm.REST.root", "true");
            // The Class object itself is registered under the java.lang.Class service name, not an
            // instance of it.
            ServiceRegistration registration = context.registerService(Class.class.getName(), clazz, props);
            _registrations.add(registration);
        }
    }

    public void stop(BundleContext context) throws Exception {
        // Unregisters in the order the services were registered, readers from objs first and then
        // the classes.
        for (ServiceRegistration registration : _registrations) {
            registration.unregister();
        }
    }
}
