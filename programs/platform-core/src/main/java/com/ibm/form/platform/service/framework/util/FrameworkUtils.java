/*
 * Maps the integer type codes of OSGi bundle, framework and service events to the names of their
 * constants, so a debug log line shows a word instead of a bare number. Each of the three public
 * methods switches over one event class's constants and hands any other code to the shared
 * fallback, so no input is rejected. Some names (STARTED, STOPPED) occur for both bundle and
 * framework events, so a logged name only means something next to the event's kind.
 */
package com.ibm.form.platform.service.framework.util;

import org.osgi.framework.BundleEvent;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.ServiceEvent;

/**
 * Readable names of the OSGi framework, bundle and service event types, for the framework's
 * debug log.
 */
public class FrameworkUtils {

    /**
     * Only static helpers here; the private constructor keeps the class from being instantiated.
     */
    private FrameworkUtils() {
    }

    public static String getBundleEventTypeName(int type) {
        switch (type) {
        case BundleEvent.INSTALLED: return "INSTALLED"; //$NON-NLS-1$
        case BundleEvent.STARTED: return "STARTED"; //$NON-NLS-1$
        case BundleEvent.STOPPED: return "STOPPED"; //$NON-NLS-1$
        case BundleEvent.UPDATED: return "UPDATED"; //$NON-NLS-1$
        case BundleEvent.UNINSTALLED: return "UNINSTALLED"; //$NON-NLS-1$
        case BundleEvent.RESOLVED: return "RESOLVED"; //$NON-NLS-1$
        case BundleEvent.UNRESOLVED: return "UNRESOLVED"; //$NON-NLS-1$
        case BundleEvent.STARTING: return "STARTING"; //$NON-NLS-1$
        case BundleEvent.STOPPING: return "STOPPING"; //$NON-NLS-1$
        case BundleEvent.LAZY_ACTIVATION: return "LAZY_ACTIVATION"; //$NON-NLS-1$
        default: return unknown(type);
        }
    }

    public static String getFrameworkEventTypeName(int type) {
        switch (type) {
        case FrameworkEvent.STARTED: return "STARTED"; //$NON-NLS-1$
        case FrameworkEvent.ERROR: return "ERROR"; //$NON-NLS-1$
        case FrameworkEvent.PACKAGES_REFRESHED: return "PACKAGES_REFRESHED"; //$NON-NLS-1$
        case FrameworkEvent.STARTLEVEL_CHANGED: return "STARTLEVEL_CHANGED"; //$NON-NLS-1$
        case FrameworkEvent.WARNING: return "WARNING"; //$NON-NLS-1$
        case FrameworkEvent.INFO: return "INFO"; //$NON-NLS-1$
        case FrameworkEvent.STOPPED: return "STOPPED"; //$NON-NLS-1$
        case FrameworkEvent.STOPPED_UPDATE: return "STOPPED_UPDATE"; //$NON-NLS-1$
        case FrameworkEvent.STOPPED_BOOTCLASSPATH_MODIFIED: return "STOPPED_BOOTCLASSPATH_MODIFIED"; //$NON-NLS-1$
        case FrameworkEvent.WAIT_TIMEDOUT: return "WAIT_TIMEDOUT"; //$NON-NLS-1$
        default: return unknown(type);
        }
    }

    /**
     * Only four service event types are named; any other value, including a combination of these
     * bits, goes to the fallback.
     */
    public static String getServiceEventTypeName(int type) {
        switch (type) {
        case ServiceEvent.REGISTERED: return "REGISTERED"; //$NON-NLS-1$
        case ServiceEvent.MODIFIED: return "MODIFIED"; //$NON-NLS-1$
        case ServiceEvent.UNREGISTERING: return "UNREGISTERING"; //$NON-NLS-1$
        case ServiceEvent.MODIFIED_ENDMATCH: return "MODIFIED_ENDMATCH"; //$NON-NLS-1$
        default: return unknown(type);
        }
    }

    /**
     * Fallback for codes with no case, keeping the number visible: a type of 12345 becomes
     * "UNKNOWN (12345)".
     */
    private static String unknown(int type) {
        return "UNKNOWN (" + type + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
