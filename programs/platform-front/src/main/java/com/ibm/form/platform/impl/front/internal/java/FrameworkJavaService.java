/*
 * Lifecycle component that creates and initializes a FrameworkJavaAccess at startup. It publishes
 * that object and its performServletWork Method through static fields of PlatformJavaAccess, then
 * registers itself as a service. shutdown unregisters that service and clears the static fields
 * only while they still hold this instance's FrameworkJavaAccess. start and updated each call
 * finishedRegisteringTrackers after the superclass work.
 */
package com.ibm.form.platform.impl.front.internal.java;

import com.ibm.form.platform.front.access.java2.PlatformJavaAccess;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.osgi.AbstractTrackingService;

import java.util.Dictionary;

import org.osgi.framework.ServiceRegistration;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

/**
 * Enable <code>FrameworkJavaAccess</code> interface
 * 
 */
public class FrameworkJavaService extends AbstractTrackingService implements ManagedService {
	
	public static final String PROP_NAME = "name";

	private FrameworkJavaAccess jAccess;
	
	private String name;
	
	private ServiceRegistration _registerService;
	
	@Override
	protected void start() {
		super.start();

		finishedRegisteringTrackers();
	}
	
	@Override
	protected void startup() {
		super.startup();
		jAccess = new FrameworkJavaAccess(getBundleContext());
		jAccess.init();

		PlatformJavaAccess.internalJavaAccess = jAccess;
		// Store the performServletWork method for PlatformJavaAccess to invoke
		try {
			// Looked up by name and three Object parameters, so renaming performServletWork or
			// changing its signature makes startup fail with ServicesPlatformException.
			PlatformJavaAccess.performServletWork = jAccess.getClass().getMethod("performServletWork",
						new Class[] { Object.class, Object.class, Object.class });
		} catch (SecurityException ex) {
			throw new ServicesPlatformException(ex);
		} catch (NoSuchMethodException ex) {
			throw new ServicesPlatformException(ex);
		}
		
		
		_registerService = registerService(FrameworkJavaService.class, this);
	}

	@Override
	protected void shutdown() {
		super.shutdown();
		if (_registerService != null) {
			_registerService.unregister();
			_registerService = null;
		}
		// Leaves the statics alone if another instance has already replaced them.
		if (jAccess != null && PlatformJavaAccess.internalJavaAccess == jAccess) {
			PlatformJavaAccess.internalJavaAccess = null;
			PlatformJavaAccess.performServletWork = null;
		}
	}
	
	@Override
	public void updated(Dictionary properties) throws ConfigurationException {
		// A null dictionary, which a ManagedService receives when no configuration exists, is
		// ignored without calling the superclass.
		if (properties == null) {
			return;
		}

		super.updated(properties);

		finishedRegisteringTrackers();
	}
	
	public FrameworkJavaAccess getFrameworkJavaAccess() {
		return jAccess;
	}

	public String getName() {
		return name;
	}

	public void setName(String aName) {
		name = aName;
	}	

}
