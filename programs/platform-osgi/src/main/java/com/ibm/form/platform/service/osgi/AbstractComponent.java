package com.ibm.form.platform.service.osgi;

import com.ibm.form.platform.service.framework.OSGiServiceImpl;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.service.component.ComponentContext;

/**
 * 
 * An OSGi Declarative Services component.
 * 
 */
public abstract class AbstractComponent extends OSGiServiceImpl
{
    private volatile ComponentContext ctx;

    public AbstractComponent ()
    {
    }

    public AbstractComponent (BundleContext aContext)
    {
        super (aContext);
    }

    /**
     * The component context and its bundle context are both stored before start(), so start() can
     * read either one.
     */
    @SuppressWarnings("unchecked")
    protected void activate (ComponentContext aContext)
    {
        ctx = aContext;
        setBundleContext (aContext.getBundleContext ());
        start ();
    }

    protected ComponentContext getComponentContext ()
    {
        return ctx;
    }

    /**
     * stop() runs while both contexts are still set; they are cleared only afterwards.
     */
    @SuppressWarnings("unchecked")
    protected void deactivate (ComponentContext aContext)
    {
        stop ();
        ctx = null;
        setBundleContext (null);
    }

    /**
     * A null argument clears the component context but leaves the current bundle context in place.
     */
    public void setComponentContext (ComponentContext aContext)
    {
        ctx = aContext;
        if (aContext != null)
        {
            setBundleContext (aContext.getBundleContext ());
        }
    }

    protected abstract void start ();

    protected void stop ()
    {

    }

    /**
     * IMPORTANT: This method should _only_ be used for debugging purposes (and
     * these debugging purposes should only be determining if you get a non-null
     * value). The pid of a component isn't guaranteed across restarts.
     * 
     * @deprecated Use the Declarative Services component name if a pid is
     *             needed.
     */
    @Deprecated
    public String getPid ()
    {
        // This is used for debugging purposes.
        if (getComponentContext () != null
            && getComponentContext ().getServiceReference () != null)
        {
            return (String) getComponentContext ().getServiceReference ().getProperty (Constants.SERVICE_PID);
        }

        return null;
    }
}
