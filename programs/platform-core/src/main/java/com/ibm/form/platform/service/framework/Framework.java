/*
 * Contract for hosting an OSGi framework. Callers start and stop it, read its bundle context and
 * properties, and look up services by reference, class name or interface. They can also attach
 * service trackers, send or post events by topic, run named scripts and set the directories to
 * watch.
 */
package com.ibm.form.platform.service.framework;

import java.io.File;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Properties;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

public interface Framework {
    boolean isRunning();

    BundleContext getBundleContext();

    void start();

    void stop();

    Properties getProperties();

    void setProperty(String key, String value);

    ServiceTracker addServiceTracker(OSGiService service, Class filter, ServiceTrackerCustomizer customizer);

    Object getService(ServiceReference ref);

    Object getService(String className);

    Object getService(Class serviceInterface);

    void sendEvent(String topic);

    void sendEvent(String topic, Dictionary<String, Object> eventProperties);

    void postEvent(String topic);

    void postEvent(String topic, Dictionary eventProperties);

    void executeScript(String name);

    /**
     * The directories given here are the kind of list DirectoryWatcher scans for deployable files.
     */
    void setWatchDirs(Collection<File> dirs);
}
