package com.ibm.form.platform.service.osgi;

import com.ibm.form.platform.service.framework.DefaultTrackerCustomizer;
import com.ibm.form.platform.service.framework.OSGiServiceImpl;

import org.osgi.framework.ServiceReference;

/**
 * Implements a <code>TrackerCustomizer</code> that calls a notification object when an
 * event occurs. 
 */
public class NotifyingTracker extends DefaultTrackerCustomizer {

	private TrackerNotification _notifier;
	private String _filter;
	
	public NotifyingTracker(OSGiServiceImpl service, TrackerNotification notifyObj, String filter, String aPropertyName) {
		super(service, aPropertyName);
		_notifier = notifyObj;
		_filter = filter;
	}
	
	/**
	 * Called when a service is added.
	 */
	public Object addingService(ServiceReference aRef) {

	    Object result = super.addingService(aRef);
	    // A null result means the service is not tracked, so listeners get no added call and later
	    // no removed call.
	    if(result != null)
	       	_notifier.added(aRef, _filter, result);
	    return result;
	    
	}
	
	/**
	 * Called when an service is modified.
	 */
	@Override
	public void modifiedService(ServiceReference aRef, Object aService) {
		super.modifiedService(aRef, aService);
		// A modification is reported as a removal followed by an addition of the same service
		// object, so listeners can re-read its properties.
		_notifier.removed(aRef, _filter, aService);
		_notifier.added(aRef, _filter, aService);
	}

	
	/**
	 * Called when an service is removed.
	 */
	@Override
	public void removedService(ServiceReference aRef, Object aService) {
		super.removedService(aRef, aService);
		_notifier.removed(aRef, _filter, aService);
	}
}
