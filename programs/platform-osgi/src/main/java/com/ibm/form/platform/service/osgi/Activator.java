package com.ibm.form.platform.service.osgi;

/**
 * 
 * The Platform Services activator that registers itself as an OSGi LogListener
 * so platform services can harness the log information that is gathered in the
 * OSGi log service.
 */
public class Activator extends AbstractBundleActivator
{
    @Override
    protected void start ()
    {
        // No reference to the listener is kept here.
        new OSGiLogListener(getBundleContext ());
    }
}
