/*
 * Registers two JAX-RS message body writer classes as OSGi services when the bundle starts, and
 * withdraws them when it stops. start records each registration in a list so that stop can
 * unregister exactly those.
 */
package com.ibm.form.platform.service.cache.impl;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class Activator implements BundleActivator {

    private ArrayList<ServiceRegistration> _registrations;
    
    public Activator() {
        _registrations = new ArrayList<ServiceRegistration>();
    }
    
	@Override
	public void start(BundleContext context) throws Exception {
		Class[] classes = {
		        CacheAdminServiceWriter.class,
		        CacheEntryDetailsToHTMLWriter.class
		};

		for (Class clazz : classes) {
            Dictionary props = new Hashtable();
            props.put("ibm.REST.root", "true");
            // The class object itself is the service, published under the java.lang.Class name
            // with ibm.REST.root set to true.
            ServiceRegistration registration = context.registerService(Class.class.getName(), clazz, props);		            
            _registrations.add(registration);		    
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
	    for (ServiceRegistration registration : _registrations) {
	        registration.unregister();
	    }
	}

}
