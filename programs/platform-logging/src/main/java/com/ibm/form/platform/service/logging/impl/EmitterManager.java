package com.ibm.form.platform.service.logging.impl;

import com.ibm.form.platform.service.logging.Emitter;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;

/**
 * Manages the broadcast of logging messages to Emitter implementations. Also
 * buffers logging messages for the first two minutes after the first event
 * so that emitters added later can catch up.
 */
public abstract class EmitterManager {

    /**
     * 2 * 60 * 1000 = 120,000 ms.
     */
    private static final long HOLD_TIME = (2*60*1000l); // 2 mins in millis

    /**
     * A copy-on-write list lets sendEvent iterate a snapshot outside the lock while emitters are
     * added or removed.
     */
    private static Collection<Emitter> _emitters;
    private static boolean _isFirstEvent = true;
    private static boolean _isStopped = false;
    private static long _delayTime;
    private static Collection<CommonBaseEvent> _holdQueue;
    private static ScheduledExecutorService _scheduler;
    private static ScheduledFuture<?> _schedule;

    /** The start method */
    public static synchronized void start() {

        // The hold window starts at the first event, not here.
        _emitters = new CopyOnWriteArrayList<Emitter>();
        _isStopped = false;
    }

    /** The timer to expire holding a message queue. */
    protected static void timerExpired() {
        synchronized (EmitterManager.class) {
	        // Dropping the queue ends buffering. Emitters added afterwards receive no earlier
	        // events.
	        _holdQueue = null;
	    }
    }

    /** The stop method */
    public static synchronized void stop() {

        if (_schedule != null) {
            // cancel(false) lets a timer that is already running finish instead of interrupting
            // it.
            _schedule.cancel(false);
        }

        _emitters = null;
        _holdQueue = null;
        // Once stopped, sendEvent ignores every event until start is called again.
        _isStopped = true;
    }

    /**
     * @return the Java scheduler
     */
    public static ScheduledExecutorService getScheduler() {
        return _scheduler;
    }

    /**
     * @param scheduler a new Java scheduler
     */
    public static void setScheduler(ScheduledExecutorService scheduler) {
        
        if (scheduler != null) {
            _scheduler = scheduler;
            // A scheduler arriving after the first event gets only the rest of the window. For
            // example, arriving 30 s in gives a 90,000 ms delay. A negative delay runs the timer
            // immediately.
            if (!_isFirstEvent && _holdQueue != null) {
                _schedule = _scheduler.schedule(new Runnable() {
                    public void run() {
                        timerExpired();
                    }
                }, _delayTime - (new Date()).getTime(), TimeUnit.MILLISECONDS);
            }
        } else {
            if (_schedule != null) {
                _schedule.cancel(false);
                _schedule = null;
            }
            _scheduler = null;
        }
    }

    /**
     * Emits the event to all of the implementations
     * @param event an event
     */
    public static void sendEvent(CommonBaseEvent event) {
        Iterator<Emitter> i;

        synchronized(EmitterManager.class) {
            if (_isStopped) {
                return;
            }

            if (_isFirstEvent) {
                // The window ends HOLD_TIME after the first event.
                _delayTime = (new Date()).getTime() + HOLD_TIME;
                _holdQueue = new LinkedList<CommonBaseEvent>();
                _isFirstEvent = false;
                
                if (_scheduler != null) {
                    _schedule = _scheduler.schedule(new Runnable() {
                        public void run() {
                            timerExpired();
                        }
                    }, _delayTime - (new Date()).getTime(), TimeUnit.MILLISECONDS);
                }

                if (_emitters == null) {
                    _emitters = new CopyOnWriteArrayList<Emitter>();
                }
            }

            if (_holdQueue != null) {
                _holdQueue.add(event);
                // Without a scheduler, expiry is checked on each send. The event that finds the
                // window over is still queued before the queue is dropped.
                if (_scheduler == null && (new Date()).getTime() > _delayTime) {
                    timerExpired();
                }
            }

            // The snapshot is taken under the lock but delivered outside it, so emitters do not
            // run while holding the class lock. An exception from one emitter stops delivery to
            // the rest.
            i = _emitters.iterator();
        }

        while (i.hasNext()) {
            Emitter emitter = i.next();
            emitter.sendEvent(event);
        }
    }

    /**
     * Adds an emitter to the list of emitters. Also sends any messages from the
     * HoldQueue to the emitter.
     * @param anEmitter an emitter
     */
    public static void addEmitter(Emitter anEmitter) {

        synchronized(EmitterManager.class) {
            // Replay and insertion happen under the same lock as sendEvent's queueing. A new
            // emitter therefore gets every held event once and in order.
            if (_holdQueue != null) {
                for (CommonBaseEvent cbe : _holdQueue) {
                    anEmitter.sendEvent(cbe);
                }
            }

            if (_emitters == null) {
                _emitters = new CopyOnWriteArrayList<Emitter>();
            }
            _emitters.add(anEmitter);
        }
    }

    /**
     * Removes an emitter.
     * @param anEmitter an emitter
     */
    public static void removeEmitter(Emitter anEmitter) {
        
        synchronized(EmitterManager.class) {
            if (_emitters != null) {
                _emitters.remove(anEmitter);
            }
        }
    }
}
