/*
 * Bundle activator whose start hook does nothing when the bundle starts.
 */
package com.ibm.form.platform.impl.dispatcher.simple;

import com.ibm.form.platform.service.osgi.AbstractBundleActivator;

public class DispatcherActivator extends AbstractBundleActivator
{
    protected void start()
    {
    }
}
