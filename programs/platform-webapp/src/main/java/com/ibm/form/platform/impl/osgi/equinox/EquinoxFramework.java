package com.ibm.form.platform.impl.osgi.equinox;

import com.ibm.form.platform.service.framework.AbstractFramework;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.nl.Messages;
import com.ibm.form.platform.service.framework.util.ServiceCounter;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.osgi.launch.Equinox;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.startlevel.BundleStartLevel;

/**
 * The platform's framework on Equinox: launches an Equinox instance configured with the startup
 * properties (or uses a BundleContext the host already has) and shuts it down again.
 */
public class EquinoxFramework extends AbstractFramework
{
    /** Milliseconds shutdown waits for Equinox to stop. */
    private static final long STOP_WAIT = 30000;

    private final String _serviceID = ServiceCounter.generateUniqueServiceID();
    private Equinox _equinox;
    private BundleContext _bc;
    private boolean _shutdown = false;
    private boolean _reported = false;

    public EquinoxFramework(Properties aProperties, Collection aList, Map context)
    {
        super(aProperties, aList, context);
    }

    /**
     * Runs on a framework the host started itself; shutdown leaves that framework running.
     */
    public EquinoxFramework(Properties aProperties, Collection aList, Map context, BundleContext existing)
    {
        super(aProperties, aList, context);
        _bc = existing;
    }

    /**
     * Launches Equinox on first use. Every startup property is handed to it; the bundle storage
     * goes under the platform's temp folder unless the properties place it.
     */
    public synchronized BundleContext getBundleContext()
    {
        if (_bc == null && !_shutdown)
        {
            Map<String, String> config = new HashMap<String, String>();
            for (String key : getProperties().stringPropertyNames())
            {
                config.put(key, getProperties().getProperty(key));
            }
            if (!config.containsKey(Constants.FRAMEWORK_STORAGE))
            {
                String temp = getProperties().getProperty("ibm.fsp.temp", System.getProperty("java.io.tmpdir")); //$NON-NLS-1$ //$NON-NLS-2$
                config.put(Constants.FRAMEWORK_STORAGE, new File(temp, "osgi").getAbsolutePath()); //$NON-NLS-1$
            }
            try
            {
                Equinox equinox = new Equinox(config);
                equinox.start();
                _equinox = equinox;
                _bc = equinox.getBundleContext();
            }
            catch (BundleException ex)
            {
                throw new ServicesPlatformException(Messages.AbstractFramework_CannotStartFrameworkError, ex);
            }
        }
        if (_bc != null && !_reported)
        {
            // The running framework is the first of the start-up processes AbstractFramework
            // waits for; the directory watcher's first scan is the other.
            _reported = true;
            setInitialized(true);
        }
        return _bc;
    }

    public String getServiceUniqueID()
    {
        return _serviceID;
    }

    public String getServiceDescription()
    {
        return getClass().getName();
    }

    protected int getStartLevel(Bundle aBundle)
    {
        BundleStartLevel startLevel = aBundle.adapt(BundleStartLevel.class);
        return startLevel == null ? 1 : startLevel.getStartLevel();
    }

    protected synchronized void shutdown()
    {
        _shutdown = true;
        if (_equinox != null)
        {
            try
            {
                _equinox.stop();
                _equinox.waitForStop(STOP_WAIT);
                getLog().info("The OSGi framework has stopped."); //$NON-NLS-1$
            }
            catch (BundleException ex)
            {
                throw new ServicesPlatformException(ex);
            }
            catch (InterruptedException ex)
            {
                Thread.currentThread().interrupt();
            }
            _equinox = null;
        }
        _bc = null;
    }
}
