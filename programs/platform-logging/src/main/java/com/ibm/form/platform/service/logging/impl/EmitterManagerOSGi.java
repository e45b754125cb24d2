/*
 * Connects EmitterManager to the OSGi service registry. start resets the manager and opens two
 * trackers: one supplies the first ScheduledExecutorService with pid ibm.JavaScheduler as the
 * manager's hold-queue timer, the other adds and removes every registered Emitter service. stop
 * closes both trackers and then stops the manager.
 */
package com.ibm.form.platform.service.logging.impl;

import com.ibm.form.platform.service.logging.Emitter;

import java.util.concurrent.ScheduledExecutorService;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * An OSGi version of the EmitterManager.
 */
public abstract class EmitterManagerOSGi {

    private static ServiceTracker _emitterTracker;
    private static ServiceTracker _schedulerTracker;

    /** The start method */
    public static void start(final BundleContext bc) {
        // Reset first so the emitter list exists before the emitter tracker starts adding to it.
        EmitterManager.start();

        Filter filter;
        try {
            filter = bc.createFilter("(&(service.pid=ibm.JavaScheduler)(objectClass="
                    + ScheduledExecutorService.class.getName() + "))");
        }
        catch (InvalidSyntaxException ex) {
            // Should never happen
            throw new RuntimeException(ex);
        }

        _schedulerTracker = new ServiceTracker(bc, filter, new ServiceTrackerCustomizer() {
            public Object addingService(ServiceReference reference) {
                // Returning null tells the tracker not to track this reference, so a second
                // matching scheduler is ignored while one is set.
                if (EmitterManager.getScheduler() != null) {
                    return null;
                }
                ScheduledExecutorService aService = (ScheduledExecutorService) bc.getService(reference);
                EmitterManager.setScheduler(aService);
                return aService;
            }

            public void modifiedService(ServiceReference reference, Object service) {
            }

            public void removedService(ServiceReference reference, Object service) {
                // Clearing the scheduler also cancels any pending hold-queue timer in
                // EmitterManager.
                EmitterManager.setScheduler(null);
                bc.ungetService(reference);
            }
        });
        _schedulerTracker.open();

        _emitterTracker = new ServiceTracker(bc, Emitter.class.getName(), new ServiceTrackerCustomizer() {
            public Object addingService(ServiceReference reference) {
                Emitter anEmitter = (Emitter) bc.getService(reference);
                // addEmitter first replays any events still in the hold queue to the new emitter.
                EmitterManager.addEmitter(anEmitter);
                return anEmitter;
            }

            public void modifiedService(ServiceReference reference, Object service) {
            }

            public void removedService(ServiceReference reference, Object service) {
                EmitterManager.removeEmitter((Emitter) service);
                bc.ungetService(reference);
            }
        });
        _emitterTracker.open();
    }

    /** The stop method */
    public static void stop() {
        
        // Closing a tracker calls removedService for each tracked service, so emitters are removed
        // and services released before the manager is stopped.
        if(_emitterTracker != null){
            _emitterTracker.close();
        }
        
        if(_schedulerTracker != null){
            _schedulerTracker.close();
        }

        EmitterManager.stop();
    }
}
