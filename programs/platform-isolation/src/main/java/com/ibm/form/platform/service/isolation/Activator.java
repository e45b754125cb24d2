/*
 * Starting the bundle publishes one IsolationManager as an OSGi service under its class name, then
 * tells the trace recorder that loading is past; stopping does nothing.
 */
package com.ibm.form.platform.service.isolation;

import com.ibm.form.platform.service.framework.trace.TraceRecorder;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator
{
	public Activator()
	{
		super();
	}

	public void start(BundleContext context) throws Exception
	{
		context.registerService(IsolationManager.class.getName(), new IsolationManager(context), null);
		TraceRecorder.INSTANCE.pastLoadTime();
	}

	public void stop(BundleContext context) throws Exception
	{
	}

}
