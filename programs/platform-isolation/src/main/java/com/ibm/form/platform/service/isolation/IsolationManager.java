/*
 * Keeps the startup class-passthrough lists in step with the registered IsolationProvider
 * services. The constructor makes this object the tracker customizer for providers. Each provider
 * that appears has its exact and regex class names added to IntegratorStartup, and each one that
 * leaves has them removed. The public add and remove methods pass caller-supplied collections to
 * the same IntegratorStartup lists.
 */
package com.ibm.form.platform.service.isolation;

import com.ibm.form.platform.service.framework.OSGiServiceImpl;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.isolation.nl.Messages;
import com.ibm.form.platform.service.startup.IntegratorStartup;

import java.util.Collection;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public class IsolationManager extends OSGiServiceImpl implements ServiceTrackerCustomizer
{

	public IsolationManager(BundleContext bc)
	{
		super(bc);
		addServiceTracker(IsolationProvider.class, this);
	}
	
	public void addExactClassPassthrough(Collection list)
	{
		IntegratorStartup.addExactClassPassthrough(list);
	}

	public void addRegexClassPassthrough(Collection list)
	{
		IntegratorStartup.addRegexClassPassthrough(list);
	}

	public void removeExactClassPassthrough(Collection list)
	{
		IntegratorStartup.removeExactClassPassthrough(list);
	}

	public void removeRegexClassPassthrough(Collection list)
	{
		IntegratorStartup.removeRegExClassPassthrough(list);
	}

	public Object addingService(ServiceReference reference)
	{
		// The provider returned from here becomes the tracked object that removedService receives,
		// so the same provider's lists are removed there.
		IsolationProvider aProvider = (IsolationProvider) getBundleContext().getService(reference);
		IntegratorStartup.addExactClassPassthrough(aProvider.getExactClassPassthrough());
		IntegratorStartup.addRegexClassPassthrough(aProvider.getRegexClassPassthrough());
		return aProvider;
	}

	public void modifiedService(ServiceReference reference, Object service)
	{
		// A change to a provider's service properties throws instead of re-reading its lists.
		throw new ServicesPlatformException(Messages.IsolationManager_NotYetImplemented);
	}

	public void removedService(ServiceReference reference, Object service)
	{
		IsolationProvider aProvider = (IsolationProvider) service;
		IntegratorStartup.removeExactClassPassthrough(aProvider.getExactClassPassthrough());
		IntegratorStartup.removeRegExClassPassthrough(aProvider.getRegexClassPassthrough());
		// Releases the service obtained in addingService, after its class names have been removed.
		getBundleContext().ungetService(reference);
	}

}
