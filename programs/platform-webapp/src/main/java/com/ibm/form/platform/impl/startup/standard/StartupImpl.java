package com.ibm.form.platform.impl.startup.standard;

import com.ibm.form.platform.service.framework.AbstractFramework;
import com.ibm.form.platform.service.framework.Framework;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.framework.nl.Messages;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.framework.BundleContext;

/**
 * Starts and stops the platform for IntegratorStartup, which loads this class by name in its
 * isolating class loader: it creates the OSGi framework named by the "frameworkClass" property
 * (Equinox by default), hands it the bundles of FSPBUNDLES.jar and the JNDI objects, and lets it
 * watch the extension folders of the "extensions" property.
 */
public class StartupImpl
{
    /** The framework used when the properties name none. */
    public static final String DEFAULT_FRAMEWORK_CLASS = "com.ibm.form.platform.impl.osgi.equinox.EquinoxFramework"; //$NON-NLS-1$

    private static Log _log = LogFactory.getLog(StartupImpl.class);

    private Framework _framework;

    public StartupImpl()
    {
        super();
    }

    /**
     * @param theProperties the merged equinox.properties and fsp.properties
     * @param bundles the open streams of the FSPBUNDLES.jar files, or null to use
     *            &lt;platformDir&gt;/bundles
     * @param existingBundleContext the BundleContext of an OSGi framework that is already running,
     *            or null to launch one
     * @param jndi JNDI names and the objects found for them
     */
    public void start(Properties theProperties, Collection bundles, Object existingBundleContext, Map jndi)
    {
        if (_framework != null && _framework.isRunning())
        {
            return;
        }
        // AbstractFramework reads the bundle streams as an ArrayList.
        Collection bundleList = bundles == null ? null : new ArrayList(bundles);
        String className = theProperties.getProperty("frameworkClass", DEFAULT_FRAMEWORK_CLASS); //$NON-NLS-1$
        try
        {
            Class frameworkClass = getClass().getClassLoader().loadClass(className);
            if (existingBundleContext instanceof BundleContext)
            {
                Constructor ctor = frameworkClass.getConstructor(Properties.class, Collection.class, Map.class, BundleContext.class);
                _framework = (Framework) ctor.newInstance(theProperties, bundleList, jndi, existingBundleContext);
            }
            else
            {
                Constructor ctor = frameworkClass.getConstructor(Properties.class, Collection.class, Map.class);
                _framework = (Framework) ctor.newInstance(theProperties, bundleList, jndi);
            }
        }
        catch (Exception ex)
        {
            throw new ServicesPlatformException(Messages.AbstractFramework_CouldNotStartFrameworkError, ex);
        }
        _log.info(LocalizedStringFormat.bindAsApp(Messages.AbstractFramework_PlatformDirMsg,
                String.valueOf(theProperties.getProperty(AbstractFramework.PLATFORM_DIR))));
        String extensions = theProperties.getProperty("extensions"); //$NON-NLS-1$
        if (extensions != null)
        {
            // EnvUtils.getFrameworkProperty reads the framework's properties from the system properties.
            System.setProperty("extensions", extensions); //$NON-NLS-1$
        }
        _framework.setWatchDirs(getExtensionDirs(extensions));
        _framework.start();
    }

    /**
     * Stops the framework and with it every bundle; a second call does nothing.
     */
    public void stop()
    {
        if (_framework != null)
        {
            _framework.stop();
            _framework = null;
        }
    }

    public Framework getFramework()
    {
        return _framework;
    }

    /**
     * The comma separated folder list as files; empty entries are skipped.
     */
    static Collection<File> getExtensionDirs(String extensions)
    {
        Collection<File> dirs = new ArrayList<File>();
        if (extensions != null)
        {
            StringTokenizer tokens = new StringTokenizer(extensions, ","); //$NON-NLS-1$
            while (tokens.hasMoreTokens())
            {
                String dir = tokens.nextToken().trim();
                if (dir.length() > 0)
                {
                    dirs.add(new File(dir));
                }
            }
        }
        return dirs;
    }
}
