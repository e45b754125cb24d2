package com.ibm.form.platform.service.osgi;

import org.osgi.framework.ServiceReference;

/**
 * aFilter is the filter string that was passed to NotifyingTracker.
 */
public interface TrackerNotification {
	
	/**
	 * Called when a service is added.
	 */
	void added(ServiceReference aRef,String aFilter,Object service);
		
	
	/**
	 * Called when a service is removed
	 */
	void removed(ServiceReference aRef,String aFilter,Object service);

}
