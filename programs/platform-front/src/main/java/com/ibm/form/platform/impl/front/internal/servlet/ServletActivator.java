/*
 * Bundle activator that registers the servlet converter and the HTTP service factory on start. On
 * stop, it unregisters the factory before the superclass stop runs.
 */
package com.ibm.form.platform.impl.front.internal.servlet;

import com.ibm.form.platform.impl.front.internal.servlet.httpservice.HttpServiceFactory;
import com.ibm.form.platform.service.osgi.AbstractBundleActivator;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

public class ServletActivator extends AbstractBundleActivator
{
	private volatile ServiceRegistration _factoryReg;
	
	protected void start()
	{
		ServletConverter.register(getBundleContext());
		_factoryReg = HttpServiceFactory.register(getBundleContext());
	}

	public void stop(final BundleContext bc) throws Exception
	{
		// Skipped when start never set the registration.
		if (_factoryReg != null)
		{
			_factoryReg.unregister();
		}
		
		super.stop(bc);
	}	
}
