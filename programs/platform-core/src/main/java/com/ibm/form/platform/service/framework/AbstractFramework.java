/*
 * Boots an OSGi framework and offers service lookup and event helpers on top of it. start
 * registers this object as bundle, framework and service listener and publishes the JNDI map
 * entries as services. It then installs bundles, either from the given jar streams or from the
 * bundles folder under the platformDir property, and starts them in ascending start level. Next it
 * blocks in waitForInitialize until the static counter fed by setInitialized reaches the number of
 * processes needed, and polls until the non-fragment bundles are active. Subclasses supply the
 * bundle context, start levels and shutdown, and stop undoes start only while running.
 */
package com.ibm.form.platform.service.framework;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.framework.nl.Messages;
import com.ibm.form.platform.service.framework.util.FrameworkUtils;
import com.ibm.form.platform.service.framework.util.TracingServiceTracker;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.packageadmin.PackageAdmin;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Abstract Framework Implementation<br>
 * <br>
 * 
 */
public abstract class AbstractFramework implements BundleListener, FrameworkListener, ServiceListener, Framework, OSGiService
{
    /**
     * Property key whose value is a directory; start scans its bundles subfolder for .jar files
     * only when no bundle streams were passed in.
     */
    public final static String PLATFORM_DIR = "platformDir";

    private Log _log;
    /**
     * Jar streams whose entries are bundle jars; start reads it by index through an ArrayList
     * cast, so it must be an ArrayList, and start closes each stream once read.
     */
    private Collection/*<JarInputStream>*/ _bundlesList;
    /**
     * Set only by start from getBundleContext; getService(ServiceReference) and addServiceTracker
     * use this field, so they rely on start having run.
     */
    private BundleContext _bc;
    private boolean _running = false;
    /**
     * Directories handed to the directory watcher; null or empty means no watcher is started and
     * no extra process is awaited.
     */
    private Collection<File> _watchDirs;
    private DirectoryWatcher _directoryWatcher;
    /**
     * Static, so the count of finished startup processes is shared by every instance loaded by the
     * same class loader; getInitialized, setInitialized and waitForInitialize touch it under the
     * class monitor.
     */
    private static int _initialized = 0;
    /**
     * Number of setInitialized(true) reports waitForInitialize needs; it starts at 1, start adds
     * one when a directory watcher runs, and start sets it to 0 when osgi.dev is set.
     */
    private static int _processesNeeded = 1;
    private Properties _props;

    /**
     * Name-to-object map that start publishes as services; entries with a null value are skipped.
     */
    private Map _jndiContext;
    
    public AbstractFramework(Properties aProperties, Collection /*<JarInputStream> */ aList, Map context)
    {
        _bundlesList = aList;
        // A null properties argument becomes an empty set, so the getProperty calls in start never
        // run on null.
        if (aProperties == null)
            _props = new Properties();
        else
            _props = aProperties;
        _jndiContext = context;
    }

    public Properties getProperties()
    {
        return _props;
    }

    public void setWatchDirs(Collection<File> bundleDirs)
    {
        _watchDirs = bundleDirs;
    }

    protected Log getLog()
    {
        if (_log == null)
        {
            _log = LogFactory.getLog(AbstractFramework.class);
        }
        return _log;
    }

    /**
     * Synchronized on the class like setInitialized, so it sees the latest count.
     */
    public synchronized static int getInitialized()
    {
        return _initialized;
    }

    /**
     * Counts one more finished process when aValue is true, never past _processesNeeded, and wakes
     * every waiter once the target is met. With 2 needed and 1 done, setInitialized(true) makes it
     * 2 and notifies; a further call leaves it at 2. setInitialized(false) changes nothing but
     * still notifies if the target is already met.
     */
    public synchronized static void setInitialized(boolean aValue)
    {
        if (aValue && (_initialized < _processesNeeded))
        _initialized++;

        if (_initialized >= _processesNeeded)
            AbstractFramework.class.notifyAll();
    }

    /**
     * Blocks the caller on the class monitor, the same one setInitialized notifies, until
     * _initialized reaches _processesNeeded.
     */
    private void waitForInitialize()
    {
        synchronized (AbstractFramework.class)
        {
            /*
             * Block until all startup processes have reported completion. If
             * "ibm.fsp.startup.wait.time" is set, give up once that many
             * milliseconds have passed.
             */

            long maxWaitTime = -1;
            String waitStr = this.getProperties().getProperty("ibm.fsp.startup.wait.time");
            if (waitStr != null)
            {
                // A non-numeric value throws NumberFormatException here; a value of 0 or below
                // acts as no limit, since only positive values take the timed branch.
                maxWaitTime = Long.valueOf(waitStr).longValue();
                this.getLog().debug("maxWaitTime = " + maxWaitTime);
            }

            long waitTimeSoFar = 0;
            final long startTime = System.currentTimeMillis();
            int i = 1;

            // Looping rather than waiting once covers early wakeups and notifies that arrive
            // before the target is met.
            while (_initialized < _processesNeeded)
            {
                getLog().debug(i++ + " waitForInitialize " + waitTimeSoFar + "(" + _initialized + " of " + _processesNeeded + " processes complete)");
                try
                {
                    if (maxWaitTime > 0)
                    {
                        // Each timed wait may last the full limit again, so the elapsed check
                        // below enforces the total: with 5000, a wakeup at 3000 ms that leaves the
                        // count short waits again, and the first wakeup after 5000 ms have passed
                        // since startTime throws.
                        AbstractFramework.class.wait(maxWaitTime);
                    }
                    else
                    {
                        AbstractFramework.class.wait();
                    }
                }
                catch (InterruptedException ex)
                {
                    _log.warn(ex);
                    // Restores the interrupt flag before stopping the watcher and turning the
                    // interruption into a ServicesPlatformException, so callers further up can
                    // still see it.
                    Thread.currentThread().interrupt();
                    if (_directoryWatcher != null)
                    {
                        _directoryWatcher.stop();
                    }
                    throw new ServicesPlatformException("Interrupted while waiting for startup", ex);
                }

                if (maxWaitTime > 0)
                {
                    waitTimeSoFar = System.currentTimeMillis() - startTime;
                    if (waitTimeSoFar > maxWaitTime)
                    {
                        if (_directoryWatcher != null)
                        {
                            _directoryWatcher.stop();
                        }
                        throw new ServicesPlatformException(Messages.AbstractFramework_MaxWaitTimeExceeded,
                                new Object[]{ waitStr });
                    }
                }
            }
        }
    }

    public boolean isRunning()
    {
        return _running;
    }

    protected void setRunning(boolean value)
    {
        _running = value;
    }

    /**
     * The lookup and event helpers treat a null result as no framework and do nothing.
     */
    abstract public BundleContext getBundleContext();

    public void setProperty(String name, String value)
    {
        this.getProperties().setProperty(name, value);
    }

    /**
     * Only the ordering of the returned values matters: start begins bundles with lower values
     * first.
     */
    protected abstract int getStartLevel(Bundle aBundle);

    public void start()
    {
        // A second start while running only logs a warning; _running becomes true late in start,
        // after the bundles were started.
        if (_running)
        {
            // Startup unnecessary.
            this.getLog().warn(Messages.AbstractFramework_StartupUnnecessaryMsg);
            return;
        }

        getLog().info("=====================================================");
        getLog().info(LocalizedStringFormat
                .bindAsApp(Messages.AbstractFramework_JavaVersionMsg, System.getProperty("java.specification.version")));
        getLog().debug("Framework packages: ");
        getLog().debug(getProperties().getProperty("org.osgi.framework.system.packages"));
        getLog().info(Messages.AbstractFramework_FrameworkStartingMsg);
        _bc = getBundleContext();

        // setup listeners for bundle events
        _bc.addBundleListener(this);
        _bc.addFrameworkListener(this);
        _bc.addServiceListener(this);

        if (_jndiContext != null)
        {
            Iterator i = _jndiContext.entrySet().iterator();
            while (i.hasNext())
            {
                Map.Entry pair = (Map.Entry) i.next();

                // Register proxy JNDI service
                if (pair.getValue() != null)
                {
                    Dictionary<String, Object> properties = new Hashtable<String, Object>();
                    properties.put("jndi", pair.getKey());
                    // Each entry becomes a service registered under java.lang.Object, with the map
                    // key in its jndi property, so consumers can find it by filtering on jndi.
                    _bc.registerService(Object.class.getName(), pair.getValue(), properties);
                }
            }
        }

        // keep track of the bundles as they are installed keyed by start level
        Map<Integer, List<Bundle>> bundles = new TreeMap<Integer, List<Bundle>>();

        // Defaults to false, so install and start failures are logged and skipped; when true, the
        // first failure aborts start with a ServicesPlatformException, and the directory watcher
        // gets the same setting.
        boolean throwOnBundleFailure = Boolean.valueOf(getProperties().getProperty("ibm.fsp.throw.on.bundle.failure", "false"));

        if (_bundlesList != null && !_bundlesList.isEmpty())
        { // Load Bundles from FSPBUNDLES.jar
            getLog().debug("===== Load Bundles from FSPBUNDLES.jar ===");
            for (int i = 0; i < _bundlesList.size(); i++)
            {
                JarInputStream jarInputStream = (JarInputStream) ((ArrayList) _bundlesList).get(i);
                JarEntry jarEntry = null;
                try
                {
                    while ((jarEntry = jarInputStream.getNextJarEntry()) != null)
                    {
                        // Directory entries carry no bundle bytes.
                        if (jarEntry.isDirectory())
                        {
                            continue;
                        }
                        try
                        {
                            getLog().info(LocalizedStringFormat
                                    .bindAsApp(Messages.AbstractFramework_LoadingBundlesMsg, jarEntry.toString()));
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            // IOUtils.copy reads only to the end of the current jar entry, so the
                            // buffer holds just this bundle's bytes; the entry name becomes the
                            // bundle location.
                            IOUtils.copy(jarInputStream, out);
                            Bundle b = _bc.installBundle(jarEntry.toString(), new ByteArrayInputStream(out.toByteArray()));
                            out.close();
                            if (b.getSymbolicName() != null)
                            {
                                getLog().debug(LocalizedStringFormat
                                        .bindAsApp(Messages.AbstractFramework_InstalledBundleNameMsg, b.getSymbolicName()));
                            }
                            else
                            {
                                getLog().debug(LocalizedStringFormat
                                        .bindAsApp(Messages.AbstractFramework_InstalledBundleFileMsg, jarEntry.toString()));
                            }

                            // Bundles are grouped in a TreeMap keyed by start level, whose
                            // ascending key order drives the start loop below; for example, levels
                            // 3, 1, 3 give a list for 1 and then one holding both level-3 bundles.
                            Integer startLevel = new Integer(getStartLevel(b));
                            List<Bundle> list = bundles.get(startLevel);
                            if (list == null)
                            {
                                list = new ArrayList<Bundle>();
                                bundles.put(startLevel, list);
                            }
                            list.add(b);
                        }
                        catch (Exception ex)
                        {
                            if (throwOnBundleFailure)
                            {
                                // Rethrown to the outer catch, which logs and wraps it; that ends
                                // this stream and, because the outer catch then throws, the
                                // remaining streams too.
                                throw ex;
                            }
                            getLog().error(LocalizedStringFormat.bindAsApp(Messages.AbstractFramework_InstallBundleError,
                                    jarEntry.toString()), ex);
                        }
                    }
                    jarInputStream.close();
                }
                catch (Exception ex)
                {
                    // jarEntry is still null if reading failed before the first entry, so
                    // String.valueOf puts the text null into the message instead of failing.
                    String errMsg = LocalizedStringFormat.bindAsApp(Messages.AbstractFramework_InstallBundleError,
                            String.valueOf(jarEntry));
                    getLog().error(errMsg, ex);
                    if (throwOnBundleFailure)
                    {
                        throw new ServicesPlatformException(errMsg, ex);
                    }
                }
                finally
                {
                    // Also closes the stream on failure paths; closeQuietly ignores errors,
                    // including those from a second close after the close above.
                    IOUtils.closeQuietly(jarInputStream);
                }
            }
        }
        else
        { // Load Bundles from platform/bundles folder
            getLog().debug("===== Load Bundles from platform/bundles folder ===");
            String platformDir = getProperties().getProperty(PLATFORM_DIR);
            if (platformDir != null)
            {
                File bundlesDir = new File(platformDir, "bundles");
                if (bundlesDir.exists())
                {
                    getLog().info(LocalizedStringFormat
                            .bindAsApp(Messages.AbstractFramework_LoadingBundlesMsg, bundlesDir.getAbsolutePath()));
                    // A null directory filter keeps the search to the bundles folder itself,
                    // without subfolders, and only names ending in .jar are taken.
                    Collection files = FileUtils.listFiles(bundlesDir, FileFilterUtils.suffixFileFilter(".jar"), null);
                    getLog().debug(LocalizedStringFormat
                            .bindAsApp(Messages.AbstractFramework_FoundBundlesMsg, Integer.toString(files.size())));
                    Iterator fileIterator = files.iterator();
                    while (fileIterator.hasNext())
                    {
                        File file = (File) fileIterator.next();
                        try
                        {
                            // Installed by file URL, so the framework reads the jar from that
                            // location on disk.
                            Bundle b = _bc.installBundle(file.toURL().toString());
                            if (b.getSymbolicName() != null)
                            {
                                getLog().debug(LocalizedStringFormat
                                        .bindAsApp(Messages.AbstractFramework_InstalledBundleNameMsg, b.getSymbolicName()));
                            }
                            else
                            {
                                getLog().debug(LocalizedStringFormat
                                        .bindAsApp(Messages.AbstractFramework_InstalledBundleFileMsg, file.getName()));
                            }
                            Integer startLevel = new Integer(getStartLevel(b));
                            List<Bundle> list = bundles.get(startLevel);
                            if (list == null)
                            {
                                list = new ArrayList<Bundle>();
                                bundles.put(startLevel, list);
                            }
                            list.add(b);
                        }
                        catch (Exception ex)
                        {
                            String errMsg = LocalizedStringFormat
                                    .bindAsApp(Messages.AbstractFramework_InstallBundleError, file.getName());
                            getLog().error(errMsg, ex);
                            if (throwOnBundleFailure)
                            {
                                throw new ServicesPlatformException(errMsg, ex);
                            }
                        }
                    }
                }
            }
        }

        getLog().debug(Messages.AbstractFramework_BundlesInstalledMsg);
        getLog().debug("=====================================================");

        ServiceReference ref = _bc.getServiceReference(PackageAdmin.class.getName());
        // PackageAdmin is looked up once so that the start loop below can tell fragments apart.
        PackageAdmin packageAdmin = ref == null ? null : (PackageAdmin) _bc.getService(ref);

        // Start the installed non-fragment bundles in start level order
        Iterator i = bundles.values().iterator();
        while (i.hasNext())
        {
            Iterator bundleIterator = ((List<Bundle>) i.next()).iterator();
            while (bundleIterator.hasNext())
            {
                Bundle b = (Bundle) bundleIterator.next();
                try
                {
                    // Skips bundles that are already ACTIVE and fragments, which attach to a host
                    // and cannot be started; a fragment's bundle type has the BUNDLE_TYPE_FRAGMENT
                    // bit set, so the AND is nonzero.
                    if ((b.getState() != Bundle.ACTIVE) && ((packageAdmin.getBundleType(b) & PackageAdmin.BUNDLE_TYPE_FRAGMENT) == 0))
                    {
                        if (b.getSymbolicName() != null)
                        {
                            getLog().info(LocalizedStringFormat
                                    .bindAsApp(Messages.AbstractFramework_StartingBundleNameMsg, b.getSymbolicName()));
                        }
                        else
                        {
                            getLog().info(LocalizedStringFormat
                                    .bindAsApp(Messages.AbstractFramework_StartingBundleLocMsg, b.getLocation()));
                        }
                        b.start();
                    }
                }
                catch (Exception ex)
                {
                    String errMsg = LocalizedStringFormat.bindAsApp(Messages.AbstractFramework_StartBundleError,
                            b.getSymbolicName());
                    getLog().error(errMsg, ex);
                    if (throwOnBundleFailure)
                    {
                        throw new ServicesPlatformException(errMsg, ex);
                    }
                }
            }
        }

        // Marked running before the watcher and the waits below, so stop still works if waiting
        // later throws.
        _running = true;

        // Start the deploy directory watcher.
        if (_watchDirs != null && _watchDirs.size() > 0)
        {
            // One more setInitialized(true) report is now needed before waitForInitialize returns;
            // the counter is static, so each start that runs a watcher adds one.
            _processesNeeded++;
            _directoryWatcher = new DirectoryWatcher(_bc, _watchDirs);
            _directoryWatcher.setThrowOnBundleFailure(throwOnBundleFailure);
            _directoryWatcher.start();
        }

        getLog().info(LocalizedStringFormat.bindAsApp(Messages.AbstractFramework_ProcessesStarted,
                Integer.toString(_processesNeeded)));
        getLog().info(LocalizedStringFormat.bindAsApp(Messages.AbstractFramework_ProcessesFinished,
                Integer.toString(_initialized)));
        getLog().info(Messages.AbstractFramework_FrameworkStartedMsg);
        getLog().info("=====================================================");

        getLog().info(Messages.AbstractFramework_WaitingForStartupMsg);
        // With osgi.dev set, the needed count drops to 0 so waitForInitialize returns at once, and
        // the bundle polling loop below is skipped.
        boolean isDev = (_props.getProperty("osgi.dev") != null);

        if (isDev)
        {
            _processesNeeded = 0; // service processes counter is no longer
                                    // needed.
        }

        this.waitForInitialize();

        // Poll until all non-fragment bundles are active.

        int count = 0;
        int failed = 0;
        // Polling makes at most 1001 passes with a 30 ms sleep each, about 30 seconds; bundles
        // still inactive are logged, and thrown when configured, only on the 1000th pass.
        int countTotal = 1000;
        boolean allActive;
        while (!isDev && count <= countTotal)
        {
            count++;
            failed = 0;
            allActive = true;
            // Checks every bundle the framework holds, not only those installed above, so bundles
            // from other sources count too.
            Bundle[] installedBundles = _bc.getBundles();
            for (int bundleIndex = 0; bundleIndex < installedBundles.length; bundleIndex++)
            {
                if (installedBundles[bundleIndex].getState() != Bundle.ACTIVE)
                {
                    // Fragments never become active, so they are skipped
                    Dictionary headers = installedBundles[bundleIndex].getHeaders();
                    // Here fragments are recognized by their Fragment-Host manifest header rather
                    // than through PackageAdmin.
                    if (headers.get("Fragment-Host") == null)

                    {
                        if (count == countTotal)
                        {
                            getLog()
                                    .debug("****** failed bundle  = " + installedBundles[bundleIndex].getSymbolicName());
                            if (throwOnBundleFailure)
                            {
                                throw new ServicesPlatformException(LocalizedStringFormat
                                        .bindAsApp(Messages.AbstractFramework_StartBundleError, installedBundles[bundleIndex].getSymbolicName()));
                            }
                        }

                        allActive = false;
                        failed++;
                    }
                }
            }

            try
            {
                Thread.sleep(30);
            }
            catch (InterruptedException ex)
            {
                // An interrupted sleep is only logged, and polling goes on.
                this.getLog().info(ex);
            }

            if (allActive)
            {
                break;
            }
        }

        if (!isDev)
        {
            getLog().debug("****** count  = " + count + " failed = " + failed);
            getLog().debug("****** installedBundles  = " + _bc.getBundles().length);
        }

        getLog().info(LocalizedStringFormat.bindAsApp(Messages.AbstractFramework_ProcessesFinished,
                Integer.toString(_initialized)));
        getLog().info(Messages.AbstractFramework_FrameworkStartupCompleteMsg);
        getLog().info("=====================================================");
    }

    abstract protected void shutdown();

    /**
     * Shutdown the framework.
     */
    public void stop()
    {
        // Does nothing but warn unless start has set _running.
        if (!_running)
        {
            // shutdown is unnecessary, we are already shutdown
            getLog().warn(Messages.AbstractFramework_ShutdownUnnecessaryMsg);
            return;
        }

        try
        {
            // The watcher stops before the subclass shutdown, and _running is cleared only if
            // shutdown completes; exceptions are logged as warnings and not passed on, so a failed
            // stop can be called again.
            if (_directoryWatcher != null)
            {
                _directoryWatcher.stop();
            }
            shutdown();
            _running = false;
        }
        catch (Exception ex)
        {
            getLog().warn(ex);
        }
    }

    /************************************************************************************
     * BundleListener implementation
     ***********************************************************************************/
    /*
     * (non-Javadoc)
     * @see
     * org.osgi.framework.BundleListener#bundleChanged(org.osgi.framework.BundleEvent
     * )
     */
    public void bundleChanged(BundleEvent event)
    {
        // The message is built only when debug logging is on, so events cost little otherwise.
        if (getLog().isDebugEnabled())
        {
            if (event.getBundle().getSymbolicName() == null)
            {
                getLog().debug("NULL symbolic name detected");
            }
            getLog().debug(FrameworkUtils.getBundleEventTypeName(event.getType())
                    + " : " + event.getBundle().getSymbolicName() + " "
                    + event.getBundle().getHeaders().get("Bundle-Version"));
        }
    }

    /************************************************************************************
     * FrameworkListener implementation
     ***********************************************************************************/
    /*
     * (non-Javadoc)
     * @see
     * org.osgi.framework.FrameworkListener#frameworkEvent(org.osgi.framework.
     * FrameworkEvent)
     */
    public void frameworkEvent(FrameworkEvent event)
    {
        // Errors whose message contains returned a null service object are dropped, debug line
        // included; other errors are logged and then, like every other event, also traced at debug
        // level.
        if (event.getType() == FrameworkEvent.ERROR)
        {
            // ignore and suppress error messages if service returned null object
            String message = event.getThrowable().getMessage();
            if (message != null && message.indexOf("returned a null service object") != -1)
                return;
            getLog().error(Messages.AbstractFramework_FrameworkError, event.getThrowable());
        }

        if (getLog().isDebugEnabled())
        {
            getLog().debug(FrameworkUtils.getFrameworkEventTypeName(event.getType())
                    + " : " + event.getBundle().getSymbolicName() + " "
                    + event.getBundle().getHeaders().get("Bundle-Version"));
        }
    }

    /************************************************************************************
     * ServiceListener implementation
     ***********************************************************************************/
    public void serviceChanged(ServiceEvent event)
    {
        if (getLog().isDebugEnabled())
        {
            getLog().debug(FrameworkUtils.getServiceEventTypeName(event.getType()) + " : "
                    + event.getServiceReference());
        }
    }

    /***************************************************************************************
     * OSGiService implementation
     **************************************************************************************/
    public ServiceTracker addServiceTracker(OSGiService aService, Class clazz, ServiceTrackerCustomizer customizer)
    {
        // open(true) tracks all services under the class name, even those whose class space may
        // not match this bundle's; the tracker is returned open, so the caller must close it.
        ServiceTracker tracker = new TracingServiceTracker(aService, _bc, clazz.getName(), customizer);

        tracker.open(true);
        return tracker;
    }

    /**
     * A null reference yields null without asking the bundle context.
     */
    public Object getService(ServiceReference ref)
    {
        Object result = null;
        if (ref != null)
        {
            result = _bc.getService(ref);
        }
        return result;
    }

    public Object getService(String name)
    {
        // Uses getBundleContext rather than the field, and returns null when there is no context
        // or no service under the name.
        if (getBundleContext() != null)
        {
            return getService(getBundleContext().getServiceReference(name));
        }
        return null;
    }

    public Object getService(Class clazz)
    {
        return getService(clazz.getName());
    }

    /**
     * Delivered synchronously on topic groovy, so a failure a handler reports comes back to the
     * caller as a RuntimeException.
     */
    public void executeScript(String resource)
    {
        Dictionary<String, Object> scriptProps = new Hashtable<String, Object>();
        scriptProps.put("script", resource);
        sendEvent("groovy", scriptProps);
    }

    public void postEvent(String topic)
    {
        postEvent(topic, null);
    }

    /**
     * Asynchronous delivery returns before handlers run, so failures cannot be reported back; with
     * no context it does nothing, and with no EventAdmin it logs an error.
     */
    public void postEvent(String topic, Dictionary properties)
    {
        if (getBundleContext() != null)
        {
            // All components can post events
            EventAdmin eventAdmin = (EventAdmin) getService(EventAdmin.class);
            if (eventAdmin != null)
            {
                eventAdmin.postEvent(new Event(topic, properties));
            }
            else
            {
                getLog().error(Messages.AbstractFramework_EventAdminServiceError);
            }
        }
    }

    public void sendEvent(String topic)
    {
        sendEvent(topic, null);
    }

    public void sendEvent(String topic, Dictionary<String, Object> properties)
    {
        if (getBundleContext() != null)
        {
            // All components can send events
            EventAdmin eventAdmin = (EventAdmin) getService(EventAdmin.class);
            if (eventAdmin != null)
            {
                // A caller's dictionary is used as is, so it gains the ThreadLocal entry.
                Dictionary<String, Object> props = properties;
                if (props == null)
                {
                    props = new Hashtable<String, Object>();
                }
                // handlers may store a Throwable here to report a failure back to the sender
                ThreadLocal error = new ThreadLocal();
                // Handlers find it under the key java.lang.ThreadLocal; ThreadLocal values are per
                // thread, so the check after the synchronous sendEvent sees only a value set on
                // the sending thread.
                props.put(ThreadLocal.class.getName(), error);
                getLog().debug("Sending event: " + topic);
                eventAdmin.sendEvent(new Event(topic, props));
                if (error.get() != null)
                    throw new RuntimeException((Throwable) error.get());
            }
            else
            {
                getLog().error(Messages.AbstractFramework_EventAdminServiceError);
            }
        }
        else
        {
            getLog().error(Messages.AbstractFramework_56);
        }
    }

}
