/*
 * A JAX-RS Application whose resource classes and singletons come from an OSGiApplicationService
 * built on a bundle context, so both sets grow and shrink as root services register and
 * unregister. The getters lock the service object and return its live sets, not snapshots. Change
 * listeners are passed on to the service.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.javax.ws.rs.core.Application;

import java.beans.PropertyChangeListener;
import java.util.Set;

import org.osgi.framework.BundleContext;

public class OSGiApplication extends Application {

    private OSGiApplicationService _service;

    public OSGiApplication(BundleContext bundleContext) {
        // With a null context no service is created, so setBundleContext must be called before the
        // class and singleton getters are used.
        if ( bundleContext != null)
            _service = new OSGiApplicationService( bundleContext);
    }

    /**
     * Replaces the service; any earlier service and the listeners added to it are no longer
     * consulted.
     */
    public void setBundleContext(BundleContext bundleContext) {
        _service = new OSGiApplicationService( bundleContext);
    }

    public BundleContext getBundleContext() {
        return (_service == null) ? null : _service.getBundleContext();
    }

    @Override
    public Set<Class<?>> getClasses() {
        synchronized (_service) {
            return _service._classes;
        }
    }


    @Override
    public Set<Object> getSingletons() {
        synchronized (_service) {
            return _service._singletons;
        }
    }

    public void addOnApplicationChange( PropertyChangeListener listener) {
        _service.addOnApplicationChange(listener);
    }


}
