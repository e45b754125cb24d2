package com.ibm.form.platform.service.framework.trace;

import com.ibm.form.platform.service.framework.OSGiService;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.nl.Messages;
import com.ibm.form.platform.service.framework.util.ServiceCounter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

/**
 * There is one Traceability Recorder for each Services Platform that collects data about 
 * what is currently loaded in the Framework. 
 *
 */
public class TraceRecorder {
	/**
	 * ADD indicates that a trace operation is an addition.
	 */
	public final static int ADD = 1;
	
	/**
	 * REMOVE indicates that a trace operation is a removal.
	 */
	public final static int REMOVE = 2;

	/**
	 * QueueInfo contains entry data for a trace.
	 */
	class QueueInfo {
		/**
		 * One report held back until a TraceProvider is found.
		 */
		public int theOperation;
		public TraceInfo theInfo;
		public ServiceReference theReference;
		public Date theDate;
		public QueueInfo(Date aDate, 
							int anOperation, 
							TraceInfo anInfo, 
							ServiceReference aReference) 
		{
			theDate = aDate;
			theOperation = anOperation;
			theInfo = anInfo;
			theReference = aReference;
		}
	}
	
	/**
	 * Singleton instance.
	 */
	public static TraceRecorder INSTANCE = new TraceRecorder();

	/**
	 * The trace map.
	 */
    private Map<Long,TraceInfo> _traceMap = new HashMap<Long,TraceInfo>();
    
    /**
     * Trace counter.
     */
    private long _counter = 0;

	/**
	 * TraceProvider reference.
	 */
	private TraceProvider _provider = null;

    /**
     * Set only by pastLoadTime and never cleared. Once true with no provider, every recording
     * method returns at once.
     */
    private boolean _pastLoadTime = false;
    
    /**
     * Reports made before any provider was found. tryLoad replays them in order once a provider
     * appears. pastLoadTime discards them if none does.
     */
    private Collection<QueueInfo> _queueList = new ArrayList<QueueInfo>();
    
    /**
     * May be null. tryLoad then finds nothing and reports keep queueing.
     */
    private BundleContext _bundleContext;
    
	/**
	 * Force the constructor private.
	 */
    private TraceRecorder() {
    }

	/**
	 * When an OSGiService explicitly creates a ServiceTracker, that ServiceTracker will
	 * call this method to get a trace id.
	 *   
	 * @param aService an OSGiService
	 * @param aClass a Class
	 * @param aContext a BundleContext
	 * @param aDesc a String
	 * @return a long trace id 
	 */
    public long addServiceTracker(OSGiService aService,
    								Class aClass,
									BundleContext aContext, 
									String aDesc)
    {
    	// ensure for before/after bundle context is set
    	if ( _pastLoadTime && _provider == null) {
    		// Read outside the lock. Returns 0, which no map entry has, because _counter starts at
    		// 0 and is incremented before use. Later updates for id 0 are ignored.
    		return 0;
    	}
    	
    	synchronized(this) {
    		
    		// See if we need to look for TraceProvider
    		if ( !_pastLoadTime && _provider == null) {
    			// Done before building this report, so queued reports replay ahead of it and order
    			// is kept.
    			tryLoad();
    		}
    	
    		TraceInfo anInfo = new TraceInfo();
    		anInfo.theClass = aClass;
    		anInfo.theServiceID = aService.getServiceUniqueID();
    		anInfo.theServiceDesc = aService.getServiceDescription();
    		// A null context is allowed. The bundle is then null and toString writes an empty
    		// field.
    		anInfo.theBundle = aContext == null ? null : aContext.getBundle();
    		anInfo.theDesc = aDesc;
    		// Service and bundle events use the same counter but are not stored in the map, so
    		// tracker ids are not consecutive.
    		_counter++;
    		anInfo.tracingID = _counter;  
       		// REMOVE connection updates don't take the entry out, so the same id can connect
       		// again.
       		_traceMap.put(new Long(anInfo.tracingID),anInfo); 		
       		reportToProvider(new Date(), TraceProvider.SERVICETRACKER_ADD, anInfo, null);
       		return _counter;
    	} // synchronized
    }

    /**
	 * After a ServiceTracker has a connection to a  some Service, that ServiceTracker 
     * should call this method with a TraceId.  When the ServiceTracker no longer has 
     * the connection, it should call this a second time with the same tracingId and 
     * operation set to REMOVE.
     * 
     * @param tracingID a long trace id
     * @param operation an int operation
     * @param reference a ServiceReference
     */
    public void updateServiceTrackerConnection(long tracingID, int operation, ServiceReference reference) {
 
    	// ensure for before/after bundle context it set
    	if ( _pastLoadTime && _provider == null) {
    		return;
    	}
    	
    	synchronized (this) {
    		
    		// See if we need to look for TraceProvider
    		if ( !_pastLoadTime && _provider == null) {
    			tryLoad();
    		}
    		
    		// Unknown ids are ignored before the operation is checked, so a bad operation on an
    		// unknown id does not throw.
    		TraceInfo anInfo = _traceMap.get(new Long(tracingID));
    		if ( anInfo == null ) {
    			// Not in Map
    			return;
    		}
    		
    		int tpOperation;
    		if ( operation == ADD ) {
    			tpOperation = TraceProvider.CONNECTION_ADD;
    		} else if ( operation == REMOVE ) {
    			tpOperation = TraceProvider.CONNECTION_REMOVE;
    		} else {
    			// Any operation other than ADD or REMOVE throws to the caller.
    			throw new ServicesPlatformException(Messages.TraceRecorder_UnsupportedOperationNumber, 
    				new Object[] {new Integer(operation) });
    		}
    		
    		reportToProvider(new Date(), tpOperation, anInfo, reference);
    	} // synchronized
    }

	/**
	 * Looks for a TraceProvider in the environment.
	 */
    private void tryLoad() {
    	if ( _bundleContext != null ) {
    		ServiceReference serviceReference = _bundleContext.getServiceReference(TraceProvider.class.getName());
			if ( serviceReference != null ) {
				// getService can return null. The queue is then kept, and lookup is tried again on
				// the next call before load time.
				_provider = (TraceProvider)_bundleContext.getService(serviceReference);	
				if ( _provider != null ) {
					Iterator i = _queueList.iterator();
					while( i.hasNext() ) {
						QueueInfo anInfo = (QueueInfo)i.next();
						_provider.report(anInfo.theDate, anInfo.theOperation, 
								anInfo.theInfo, anInfo.theReference);
					}
					// Cleared after replay so no report is delivered twice.
					_queueList.clear();
				}
			} 
    	}
    }
    
	/**
	 * Method to report an entry to a TraceProvider.
	 * 
	 * @param aDate the date when the event occurred
	 * @param operation an int operation
	 * @param anInfo a TraceInfo
	 * @param aReference a ServiceReference
	 */
    private void reportToProvider(Date aDate, int operation, TraceInfo anInfo, ServiceReference aReference) {
    	// Every caller holds the lock, which guards _provider and _queueList.
    	if ( _provider == null ) {
    		QueueInfo anQInfo = new QueueInfo(aDate, operation, anInfo, aReference);
    		_queueList.add(anQInfo);
    	} else {
    		_provider.report(aDate, operation, anInfo, aReference);
    	}
    }

	/**
	 * Set the platform bundle context for the platform bundle in the framework.
	 * May be null to indicate that framework is not available.
	 * @param aContext
	 */
    public void setBundleContext( BundleContext aContext ) {
        // Not synchronized. It takes effect at the next tryLoad.
        _bundleContext = aContext;
    }
    
    /**
     * Last chance to find a provider. With none found, queued reports are dropped and recording
     * stops for good. With one, later reports go straight to it.
     */
    public void pastLoadTime() {
    	synchronized(this) {
    		_pastLoadTime = true;
	    	// One last act to see if a TraceProvider is in the Dependency Manager
	    	if ( _provider == null ) {
	    		tryLoad();
	    		if ( _provider == null ) {
	    			_queueList.clear();
	    		}	
	    	}   		
    	}
    }

    /**
     * Records a service event.
     */
    public void serviceChanged(ServiceEvent event) {
    	// ensure for before/after bundle context is set
    	if ( _pastLoadTime && _provider == null) {
    		return;
    	}
    	
    	synchronized(this) {

    		// See if we need to look for TraceProvider
    		if ( !_pastLoadTime && _provider == null) {
    			tryLoad();
    		}

    		TraceInfo theInfo = new TraceInfo();
    		theInfo.theClass = ServiceListener.class;
    		theInfo.theBundle = event.getServiceReference().getBundle();
    		Object service = null;
    		if (service instanceof OSGiService) {
    			theInfo.theServiceID = ((OSGiService)service).getServiceUniqueID();
    			theInfo.theServiceDesc = ((OSGiService)service).getServiceDescription();
    		}
    		else {
    			theInfo.theServiceID = "UNKNOWN:" + ServiceCounter.generateUniqueServiceID();
    			theInfo.theServiceDesc = "UNKNOWN: " + (service == null ? "(NULL)" : service.getClass().getName());
    		}
    		theInfo.theDesc = "N/A";
    		_counter++;
    		theInfo.tracingID = _counter;  
    		int tpOperation;
    		switch (event.getType()) {
    		case ServiceEvent.MODIFIED : 
    			tpOperation = TraceProvider.SERVICE_MODIFIED;
        		break;	
    		case ServiceEvent.REGISTERED :
    			tpOperation = TraceProvider.SERVICE_ADD;
        		break;
    		case ServiceEvent.UNREGISTERING :
    			tpOperation = TraceProvider.SERVICE_REMOVE;
        		break;		
    		default:
    			// Service event types other than these three throw to the caller.
    			throw new ServicesPlatformException(Messages.TraceRecorder_UnsupportedOperationNumber, 
    					new Object[] {new Integer(event.getType()) });
    		}
    		reportToProvider(new Date(), tpOperation, theInfo, null);
    	} // synchronized
    }

    /**
     * Records a bundle event.
     */
    public void bundleChanged(BundleEvent event) {
    	// ensure for before/after bundle context is set
    	if ( _pastLoadTime && _provider == null) {
    		return;
    	}
    	
    	synchronized(this) {
    		
    		// See if we need to look for TraceProvider
    		if ( !_pastLoadTime && _provider == null) {
    			tryLoad();
    		}
    							    		
    		TraceInfo theInfo = new TraceInfo();
    		theInfo.theClass = BundleListener.class;
    		theInfo.theBundle = event.getBundle();
    		theInfo.theDesc = "N/A";
    		theInfo.theServiceID = "N/A";
    		theInfo.theServiceDesc = "N/A";
    		_counter++;
    		theInfo.tracingID = _counter;  
    		int tpOperation;
    		switch (event.getType()) {
    		case BundleEvent.INSTALLED : 
    			tpOperation = TraceProvider.BUNDLE_INSTALLED;
        		break;	
        		
    		case BundleEvent.LAZY_ACTIVATION :
    			tpOperation = TraceProvider.BUNDLE_LAZY_ACTIVATION;
        		break;
        		
    		case BundleEvent.RESOLVED :
    			tpOperation = TraceProvider.BUNDLE_RESOLVED;
        		break;	
        		
    		case BundleEvent.STARTED :
    			tpOperation = TraceProvider.BUNDLE_STARTED;
        		break;
        		
    		case BundleEvent.STARTING :
    			tpOperation = TraceProvider.BUNDLE_STARTING;
        		break;	
        		
    		case BundleEvent.STOPPED :
    			tpOperation = TraceProvider.BUNDLE_STOPPED;
        		break;	
        		
    		case BundleEvent.STOPPING :
    			tpOperation = TraceProvider.BUNDLE_STOPPING;
        		break;
        		
    		case BundleEvent.UNINSTALLED :
    			tpOperation = TraceProvider.BUNDLE_UNINSTALLED;
        		break;	
        		
    		case BundleEvent.UNRESOLVED :
    			tpOperation = TraceProvider.BUNDLE_UNRESOLVED;
        		break;	
        		
    		case BundleEvent.UPDATED :
    			tpOperation = TraceProvider.BUNDLE_UPDATED;
        		break;	
        		    
    		default:
    			ServicesPlatformException anException = 
    				new ServicesPlatformException(Messages.TraceRecorder_UnsupportedOperationNumber, 
    					new Object[] {new Integer(event.getType()) });
    			// Unlike serviceChanged, an unknown bundle event type does not throw. It is
    			// printed and reported with operation -1, which matches no TraceProvider constant.
    			System.err.println(anException);
    			tpOperation = -1;
    		}
    		reportToProvider(new Date(), tpOperation, theInfo, null);
    	} // synchronized
    }

}
