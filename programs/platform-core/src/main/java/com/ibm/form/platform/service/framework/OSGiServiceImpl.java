package com.ibm.form.platform.service.framework;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.ServiceCounter;
import com.ibm.form.platform.service.framework.util.TracingServiceTracker;

import java.util.Collection;
import java.util.Comparator;
import java.util.Dictionary;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Base for services that reach the OSGi registry through a bundle context that may be set after
 * construction; the context, event admin and log fields are read and written under this object's
 * lock.
 */
public class OSGiServiceImpl implements OSGiService {
    /**
     * BundleContext of this service.
     */
    private BundleContext _bc;

    /**
     * EventAdmin of this service.
     */
    private EventAdmin _ea;

    /**
     * Commons Logging Log object for this class.
     */
    private Log _logger;

    /**
     * This service's ID.
     */
    private final String _serviceID = ServiceCounter.generateUniqueServiceID();

    /**
     * No argument constructor. The BundleContext must be set using
     * {@link #setBundleContext(BundleContext)} at some point after
     * construction.
     */
    public OSGiServiceImpl() {
        this(null);
    }

    public OSGiServiceImpl(BundleContext bc) {
        // Assigned under the lock so that threads reading through the synchronized
        // getBundleContext see the value.
        synchronized(this) {
            _bc = bc;
        }
    }
    
    /** THREAD_SAFE **/
    public String getServiceUniqueID(){
        // The ID is final and set at construction, so no lock is needed.
        return _serviceID;
    }
    
    /** THREAD_SAFE **/
    public String getServiceDescription(){
        // Reports the runtime class, so subclasses describe themselves without overriding this.
        return getClass().getName();
    }

    /** THREAD_SAFE **/
    public ServiceRegistration registerService(Class clazz, Object service) {
        return registerService(clazz, service, null);
    }

    /** THREAD_SAFE **/
    public ServiceRegistration registerService(Class clazz, Object service, Dictionary properties) {
        // Registered under the fully qualified class name only, not under any interfaces the class
        // implements.
        ServiceRegistration sr = registerService(clazz.getName(), service, properties);   

        return sr;
    }

    /** THREAD_SAFE **/
    public ServiceRegistration registerService(String name, Object service, Dictionary properties) {
        return getBundleContext().registerService(name, service, properties);
    }

    /** THREAD_SAFE **/
    public Object getService(ServiceReference ref) {
        if (ref != null) {
            return getBundleContext().getService(ref);
        }
        return null;
    }
    
    /** THREAD_SAFE **/
    public Object getService(String name) {
		// Returns null rather than failing while no bundle context is set. A name with no
		// registered service also yields null, through the null reference check.
		if (getBundleContext() != null) {
			return getService(getBundleContext().getServiceReference(name));
		}
		return null;
    }
    
    /** THREAD_SAFE **/
    public Object[] getServices(ServiceReference[] ref) {
    	// A null array, which getServiceReferences returns when nothing matches, gives null rather
    	// than an empty array.
    	if (ref != null) {
        	Object[] theResult = new Object[ref.length];
            
            // The result keeps the order and length of the references. An entry is null if its
            // service went away between lookup and get.
            for (int i = 0; i < ref.length; i++) {
                theResult[i] = getBundleContext().getService(ref[i]);
            }
            
            return theResult;
        }
        return null;
    }
    
    /**	THREAD_SAFE
     * 	@param	filter	A filter object to evaluate against all services implementing
     * 					String, maybe null will return all services
     *	@param classname	The name of the interface from which all services must
     * 						implement
     **/
    public Object[] getServices(String classname, String filter) {
		if (getBundleContext() != null) {   
		    try {
				// A null filter matches every service registered under the class name.
				return getServices(getBundleContext().getServiceReferences(classname, filter));
		    } catch(InvalidSyntaxException ex){
		        // Malformed filter syntax surfaces as the unchecked ServicesPlatformException.
		        throw new ServicesPlatformException(ex);
		    }
		}
		return null;
    }
    
    /**
     * Gets an instance of a service by looking up it's class name. This is a convenience method
     * to the regular getService(ServiceReference) method.
     * 
     * @param clazz The class of the service that is needed..
     * @return The service or null if that service was not available.
     */
    public Object getService(Class clazz) {
		return getService(clazz.getName());
    }
    
    /** THREAD_SAFE **/
    protected void setBundleContext(BundleContext bc) {
        synchronized(this) {
            _bc = bc;
        }
    }
    
    /** THREAD_SAFE **/
    public BundleContext getBundleContext() {
        synchronized(this) {
            return _bc;
        }
    }

    /** THREAD_SAFE **/
    public Object createClass(String className) {
        getLog().warn("Calling createClass for " +className +
                ". This SHOULD NOT BE USED in production.");
        
        // The first bundle that can both load and instantiate the class wins, so bundle order
        // decides which copy is used when several bundles carry it.
        Bundle[] bundles = getBundleContext().getBundles();
        for (int i = 0; i < bundles.length; i++) {
            try {
                Class theClass = bundles[i].loadClass(className);
                if (theClass != null) {
                    try {
                        // Needs an accessible no-argument constructor. Any failure here is logged,
                        // and the search moves on to the next bundle.
                        return theClass.newInstance();
                    } catch (Throwable ex) {
                        getLog().warn(ex);
                    }                    
                }
            } catch (ClassNotFoundException e) {
                // ignore; expected in most cases.
            }
        }
        // Null when no bundle could load and instantiate the class.
        return null;
    }
    
    /** THREAD_SAFE **/
    public EventAdmin getEventAdmin() {
        synchronized(this) {
            // Only a non-null lookup is cached. Until EventAdmin is found, each call queries the
            // registry again; once cached, it is never looked up again.
            if (_ea == null) {
                _ea = (EventAdmin) getService(EventAdmin.class);
            }
            return _ea;
        }
    }
    
    /** THREAD_SAFE **/
    public SAXParserFactory getSAXParserFactory() {
        return (SAXParserFactory) getService(SAXParserFactory.class.getName());
    }

    /** THREAD_SAFE **/
    public SAXParser getSAXParser() {
        SAXParserFactory spf = getSAXParserFactory();
        if (spf != null) {
            try {
                return spf.newSAXParser();
            } catch (Exception ex) {
                getLog().warn(ex);
                return null;
            }
        }
        return null;
    }   

    /** THREAD_SAFE **/
    public void sendEvent(String topic) {
        sendEvent(topic, null);
    }
    
    /** THREAD_SAFE **/
    public void sendEvent(String topic, Dictionary properties) {
        // Delivery is synchronous: this returns after the handlers have been called.
        getEventAdmin().sendEvent(new Event(topic, properties));
    }

    /** THREAD_SAFE **/
    public void postEvent(String topic) {
        postEvent(topic, null);
    }

    /** THREAD_SAFE **/
    public void postEvent(String topic, Dictionary properties) {
        // Delivery is asynchronous: this returns at once and the handlers run later.
        getEventAdmin().postEvent(new Event(topic, properties));
    }
    
    /** THREAD_SAFE **/
    protected ServiceTracker addServiceTracker(String serviceName, String member) {
        // Resolves to the filter-string overload, so serviceName goes through createFilter and
        // must be valid filter syntax, not a bare class name.
        return addServiceTracker(serviceName, new DefaultTrackerCustomizer(this, member));
    }   
    
    /** THREAD_SAFE **/
    protected <T> ServiceTracker addServiceTracker(Class<T> serviceType, String member) {
        return addServiceTracker(serviceType, new DefaultTrackerCustomizer(this, member));
    }
    
    /** THREAD_SAFE **/
    protected ServiceTracker addServiceTracker(String serviceName, String member, ServiceTrackerCustomizer customizer) {
        // Also resolves to the filter-string overload. The given customizer is wrapped rather than
        // passed to the tracker directly.
        return addServiceTracker(serviceName, new DefaultTrackerCustomizer(this, member, customizer));
    }
    
    /** THREAD_SAFE **/
    public <T> Collection<T> addServiceTracker(Class<T> serviceType) {
        DefaultTrackerCustomizer<T> theCustomizer = new DefaultTrackerCustomizer<T>(this);
        ServiceTracker st = new TracingServiceTracker(
                this, getBundleContext(), serviceType.getName(), theCustomizer);
        // The tracker is opened here and not returned, so the caller holds only the customizer's
        // collection and cannot close the tracker.
        st.open();
        return theCustomizer.getSortedSet();
    }
    
    /** THREAD_SAFE **/
    public <T> Collection<T> addServiceTracker(Class<T> serviceType, Comparator<T> comparator) {
        DefaultTrackerCustomizer<T> theCustomizer = new DefaultTrackerCustomizer<T>(this, comparator);
        ServiceTracker st = new TracingServiceTracker(this, getBundleContext(), serviceType.getName(), theCustomizer);
        st.open();
        return theCustomizer.getSortedSet();
    }
    
    /** THREAD_SAFE **/
    public ServiceTracker addServiceTracker(Class serviceType, ServiceTrackerCustomizer customizer) {
        ServiceTracker st = new TracingServiceTracker(
                this, getBundleContext(), serviceType.getName(), customizer);
        // open(true) tracks every registered service of the class, even ones whose package wiring
        // differs from this bundle's.
        st.open(true);
        return st;
    }
    
    /** THREAD_SAFE **/
    public ServiceTracker addServiceTracker(String filterStr, ServiceTrackerCustomizer customizer) { 
        ServiceTracker st;
        
        try {
			st = new TracingServiceTracker(this, getBundleContext(), getBundleContext().createFilter(filterStr), customizer);
        } catch (InvalidSyntaxException ex) {
        	// Unlike getServices, bad filter syntax is wrapped in a plain RuntimeException.
        	throw new RuntimeException(ex);
        }
        
        st.open(true);
        return st;
    }
    
    /**
     * Gets the Commons Logging facility to use.
     *
     * @return The log.
     */
    public Log getLog() {
        synchronized(this) {
            if (_logger == null) {
                // Created per runtime class, so subclasses log under their own class name.
                _logger = LogFactory.getLog(getClass());
            }
            return _logger;
        }
    }
    
    /**
     * Helper method to log an INFO level message.
     * 
     * @param aMessage The message to be logged.
     * 
     * @deprecated use {@link #getLog()} instead.
     */
    @Deprecated
    protected void logInfo(String aMessage) {
        getLog().info(aMessage);
    }

    /**
     * Helper method to log an WARNING level message.
     * 
     * @param aMessage The message to be logged.
     * 
     * @deprecated use {@link #getLog()} instead.
     */
    @Deprecated
    protected void logWarning(String aMessage) {
        getLog().warn(aMessage);
    }
}
