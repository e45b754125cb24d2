/*
 * Tracks OSGi services that carry the REST root property and, as each one arrives, sorts it into a
 * set of resource classes or a set of singleton instances, depending on whether the service object
 * is a Class. Each addition or removal is announced to registered PropertyChangeListeners as a
 * change to "classes" or "singletons". The service is the new value on an add and the old value on
 * a remove. The sets are copy-on-write, so iteration works on a snapshot while the tracker changes
 * them, and the listener list is guarded by this object's monitor.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.framework.OSGiServiceImpl;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class OSGiApplicationService extends OSGiServiceImpl {
    private static Log sLog = LogFactory.getLog(OSGiApplicationService.class);

    public OSGiApplicationService( BundleContext bundleContext) {
        super( bundleContext);

        // The filter selects services whose root property is true; the customizer below handles
        // their arrival and departure.
        _rootTracker = addServiceTracker("(ibm.REST.root=true)", new ServiceTrackerCustomizer() {
            @Override
            public Object addingService(ServiceReference paramServiceReference) {
                Object provider = getBundleContext().getService(paramServiceReference);

                // If the service cannot be obtained, e.g. because it was unregistered before the
                // call, the add is aborted with an exception.
                if (provider == null) {
                    throw new ServicesPlatformException();
                }

                String propName;
                Object propValue;

                // A service object that is itself a Class counts as a resource class; any other
                // object is used as a singleton instance.
                if (provider instanceof Class) {
                    sLog.debug("adding root service class: " + ((Class<?>) provider).getName());
                    _classes.add((Class<?>) provider);

                    propName = "classes";
                    propValue = provider;
                } else {
                    sLog.debug("adding root service singleton: " + provider.getClass().getName());
                    _singletons.add(provider);

                    propName = "singletons";
                    propValue = provider;
                }

                // Locking the outer instance shares the monitor with addOnApplicationChange, so
                // the listener list cannot change while it is being iterated.
                synchronized (OSGiApplicationService.this) {
                    if (_listenerList.size() > 0) {
                        // The event source is the anonymous customizer, not the service, and the
                        // null old value marks an addition.
                        PropertyChangeEvent event = new PropertyChangeEvent(this, propName, null, propValue);

                        for (PropertyChangeListener listener : _listenerList) {
                            listener.propertyChange(event);
                        }
                    }
                }
                // The tracker later hands this returned object to removedService as paramObject.
                return provider;
            }

            @Override
            public void modifiedService(ServiceReference paramServiceReference, Object paramObject) {
                // no-op
            }

            @Override
            public void removedService(ServiceReference paramServiceReference, Object paramObject) {
                String propName;
                Object propValue;

                // paramObject is the object addingService returned, so it is removed from the same
                // set it was added to.
                if (paramObject instanceof Class) {
                    _classes.remove(paramObject);

                    propName = "classes";
                    propValue = paramObject;
                } else {
                    _singletons.remove(paramObject);

                    propName = "singletons";
                    propValue = paramObject;
                }

                synchronized (OSGiApplicationService.this) {
                    if (_listenerList.size() > 0) {
                        // The old value carries the removed service and the null new value marks a
                        // removal.
                        PropertyChangeEvent event = new PropertyChangeEvent(this, propName, propValue, null);

                        for (PropertyChangeListener listener : _listenerList) {
                            listener.propertyChange(event);
                        }
                    }
                }
                // Releases the reference taken by getService in addingService, after the listeners
                // have been told.
                getBundleContext().ungetService(paramServiceReference);
            }
        });
    }

    public Set<Object> getSingletons() {
        return _singletons;
    }

    public Set<Class<?>> getClasses() {
        return _classes;
    }

    public synchronized void addOnApplicationChange( PropertyChangeListener listener) {
        _listenerList.add(listener);
    }

    /**
     * Public and mutable; OSGiApplication reads _classes and _singletons directly.
     */
    public ServiceTracker _rootTracker;
    public Set<Object> _singletons = new CopyOnWriteArraySet();
    public Set<Class<?>> _classes = new CopyOnWriteArraySet();
    private Collection<PropertyChangeListener> _listenerList = new ArrayList();

}
