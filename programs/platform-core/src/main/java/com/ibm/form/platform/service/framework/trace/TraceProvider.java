package com.ibm.form.platform.service.framework.trace;

import java.util.Date;

import org.osgi.framework.ServiceReference;

/**
 * TraceProvider defines the single API a component must support as a Trace Provider.  
 *  
 * Using the Service Dependency Manager, other components which wish to be notified of 
 * all Framework service and bundle changes may register as a TraceProvider. 
 *
 */
public interface TraceProvider {
	/**
	 * SERVICETRACKER_ADD indicates a ServiceTracker is tracking a service.  Typically this
	 * is called for an OSGiServiceReference when a ServiceTracker is created with an
	 * OSGiServiceReference specified. anInfo will include a unique Id associated with the
	 * ServiceTracker instance.  anInfo may specify the service tracker class, a description
	 * of the service tracker and the bundle that contains the service tracker 
	 * (if relevant, i.e. when running outside of a Framework, bundle could be null). 
	 */
	public final static int SERVICETRACKER_ADD = 1;
    
	/**
	 *  SERVICETRACKER_REMOVE indicates a ServiceTracker is no longer tracking a service. 
	 * Typically this is called for an OSGiServiceReference when the ServiceTracker is closed.  
	 * anInfo will include a unique Id associated with the ServiceTracker instance.
	 */
	public final static int SERVICETRACKER_REMOVE = 2;

	/**
	 *  CONNECTION_ADD indicates a ServiceTracker has a connection to a service.  
	 */
	public final static int CONNECTION_ADD = 3;

	/**
	 *  CONNECTION_REMOVE indicates a ServiceTracker no longer has a connection to a service.  
	 */
	public final static int CONNECTION_REMOVE = 4;

	/**
	 * SERVICE_ADD indicates an OSGiService has been registered in the Framework.
	 */
    public final static int SERVICE_ADD = 5;
  
	/**
	 * SERVICE_MODIFIED indicates an OSGiService registered in the Framework has been 
	 * modified.
	 */
    public final static int SERVICE_MODIFIED = 6;
    
	/**
	 * SERVICE_REMOVE indicates an OSGiService registered in the Framework has been 
	 * removed.
	 */
  	public final static int SERVICE_REMOVE = 7;

	/**
	 * BUNDLE_INSTALLED indicates that a Bundle has been installed.
	 */
    public final static int BUNDLE_INSTALLED = 8;

	/**
	 * BUNDLE_RESOLVED indicates that a Bundle has been resolved.
	 */
    public final static int BUNDLE_RESOLVED = 9;

	/**
	 * BUNDLE_STARTED indicates that a Bundle has been started.
	 */
    public final static int BUNDLE_STARTED = 10;
 
	/**
	 * BUNDLE_STARTING indicates that a Bundle is starting.
	 */
	public final static int BUNDLE_STARTING = 11;
 
	/**
	 * BUNDLE_STOPPED indicates that a Bundle has been stopped.
	 */
    public final static int BUNDLE_STOPPED = 12;
 
	/**
	 * BUNDLE_STOPPING indicates that a Bundle is stopping.
	 */
	public final static int BUNDLE_STOPPING = 13;
   
	/**
	 * BUNDLE_UNINSTALLED indicates that a Bundle has been uninstalled.
	 */
    public final static int BUNDLE_UNINSTALLED = 14;
  
	/**
	 * BUNDLE_UNRESOLVED indicates that a Bundle has been unresolved.
	 */
	public final static int BUNDLE_UNRESOLVED = 15;
   
	/**
	 * BUNDLE_UPDATED indicates that a Bundle has been updated.
	 */
	public final static int BUNDLE_UPDATED = 16;
   
	/**
	 * BUNDLE_LAZY_ACTIVATION indicates that a Bundle has been lazily activated.
	 */
	public final static int BUNDLE_LAZY_ACTIVATION = 17;

	/**
	 * Report a trace operation to the TraceProvider
	 * 
	 * @param aDate the date when the event occurred
     * @param anOperation the operation that occurred
	 * @param anInfo trace information
     * @param aReference a ServiceReference
	 */
  	public void report(Date aDate, int anOperation, TraceInfo anInfo, ServiceReference aReference);
}
