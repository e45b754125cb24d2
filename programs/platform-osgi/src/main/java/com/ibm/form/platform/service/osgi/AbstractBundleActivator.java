/*
 * Adapts the OSGi bundle start callback: the final start stores the framework's BundleContext
 * first, then runs the subclass's no-argument start, which can rely on getBundleContext; stop does
 * nothing.
 */
package com.ibm.form.platform.service.osgi;

import com.ibm.form.platform.service.framework.OSGiServiceImpl;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public abstract class AbstractBundleActivator extends OSGiServiceImpl implements BundleActivator
{
    public final void start (BundleContext aContext) throws Exception
    {
        super.setBundleContext (aContext);

        start ();
    }

    public void stop (BundleContext aContext) throws Exception
    {
    }

    protected abstract void start ();
}
