/*
 * Publishes this bundle's extra MessageBodyWriter providers to OSGi when the bundle starts and
 * removes them when it stops. start registers two writer instances under the MessageBodyWriter
 * interface name and eight writer classes under java.lang.Class, each tagged ibm.REST.root=true.
 * Every registration is kept in _registrations so that stop can unregister it.
 */
package com.ibm.form.platform.service.rest.jaxrs.writers;

import com.ibm.javax.ws.rs.ext.MessageBodyWriter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Registers the extra MessageBodyWriter providers
 *
 * 
 */

public class WritersActivator implements BundleActivator {

    private Collection<ServiceRegistration> _registrations = new ArrayList<ServiceRegistration>();
	
	/** 
	 * Called whenever the OSGi framework starts our bundle
	 */
	public void start(BundleContext context) {
		
        // Ready-made instances, registered as MessageBodyWriter services.
        Object[] objs = new Object[]{
                new StringWriter(),
                new ByteArrayWriter()
        };
        
        // These are published as Class objects, not instances, under the java.lang.Class service
        // name.
        Class<?>[] classes = new Class[] {
        	CollectionToHTMLWriter.class,
        	ObjectToHTMLWriter.class,
        	DojoStoreJSONWriter.class,
            InputStreamWriter.class,
            JSONPrettyWriter.class,
        	IteratorToHTMLWriter.class,
        	MapToSimpleObjWriter.class,
            CollectionToXMLWriter.class
        };
        
        for(Object obj : objs) {
            // Each registration gets its own Hashtable carrying the ibm.REST.root flag.
            Dictionary<String, Object> props = new Hashtable<String, Object>();
                      
            props.put("ibm.REST.root", "true");

            ServiceRegistration registration = context.registerService(
                com.ibm.javax.ws.rs.ext.MessageBodyWriter.class.getName(), obj, props);
            _registrations.add(registration);
        }
                
	    for(Class<?> clazz : classes) {
		   Dictionary<String, Object> props = new Hashtable<String, Object>(); 
	           
           props.put("ibm.REST.root", "true");

           ServiceRegistration registration = context.registerService(
               Class.class.getName(), clazz, props);
           _registrations.add(registration);
	    }
        
    }
    

	
	/**
	 * Called whenever the OSGi framework stops our bundle.
	 */
	public void stop(BundleContext context) throws Exception {
		// Unregisters every service that start recorded, instances and classes alike.
		for (ServiceRegistration registration : _registrations) {
			registration.unregister();
		}
	}

}
