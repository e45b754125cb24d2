package com.ibm.form.platform.service.osgi;

import com.ibm.form.platform.service.common.util.PropertyUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.TracingServiceTracker;
import com.ibm.form.platform.service.osgi.nl.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;
import org.osgi.util.tracker.ServiceTracker;

/**
 * This is the class that should be used as the core of any service that has
 * some basic awareness of things it is tracking.
 * 
 * Several key ideas: 1) The AbstractTrackingService will stick around and take
 * no action (so other components can latch onto the service) as long as it is
 * not ready, yet it has a valid configuration. 2) The ready state is used to
 * signify it is ready for a client to work with it. Fundamentally, it is false
 * if things it requires aren't really there. 3) If a tracked service is
 * removed, the service stays around but is no longer ready until the tracked
 * service comes back. 4) The service is only unregistered if it has a valid
 * configuration and it isn't ready.
 */

public abstract class AbstractTrackingService extends AbstractComponent
	implements ManagedService
{
    /**
     * The values index LIFECYCLE_FLOW rows and columns and must stay 0 to 5. Example: going from
     * RUNNING (4) to NO_MONITORS (0), row 4 gives 5, so shutdown runs first. From AWAITING_READY
     * (2), row 2 then gives 0.
     */
    private static final int LIFECYCLE_NO_MONITORS = 0;
    private static final int LIFECYCLE_REGISTERING_MONITORS = 1;
    private static final int LIFECYCLE_AWAITING_READY = 2;
    private static final int LIFECYCLE_STARTING_UP = 3;
    private static final int LIFECYCLE_RUNNING = 4;
    private static final int LIFECYCLE_SHUTING_DOWN = 5;

    // The following defines the basic flow of lifecycle state transitions. You
    // should always only go to the next step in the chain. The arrays should
    // be read to say the following
    // if we are in state X (the first index), and we are trying to get to state
    // Y (the second index), then our next action should be behave like state Z
    // (which is the value contained in the element)
    private static final int[][] LIFECYCLE_FLOW = {
		{ 0, 1, 2, 2, 2, 2 },
		{ 0, 1, 2, 2, 2, 2 },
		{ 0, 1, 2, 3, 3, 2 },
		{ 5, 5, 5, 3, 4, 5 },
		{ 5, 5, 5, 4, 4, 5 },
		{ 0, 0, 0, 0, 0, 5 }
	};

    /**
     * Guarded by this. Emptied, with every tracker closed, when the state reaches NO_MONITORS.
     */
    private final Collection<ServiceTracker> _trackers = new ArrayList<> ();

    /**
     * One counter per complete filter string. A filter is satisfied while its counter is above
     * zero.
     */
    private final ConcurrentMap<String, AtomicInteger> _trackerCountMap =
	new ConcurrentHashMap<> ();

    /**
     * This is the field defining the service registration.
     */
    protected ServiceRegistration _serviceRegistration;
    /**
     * This is the property set to apply.
     */
    protected final Hashtable<String, Object> _registrationProps =
	new Hashtable<> ();
    /**
     * This is the class this delegate exports.
     */
    protected Class[] _registerClasses;

    /**
     * This will contain the pid of the service.
     */
    protected String _servicepid;
    /**
     * This will contain the fsp pid of the service. This will be set in the
     * setter for a bean property.
     */
    protected String _fsppid;
    /**
     * This is designed to be used for putting in a PropertyCreator for applying
     * into the PropertyUtils.updateProperties method.
     */
    protected volatile PropertyUtils.PropertyCreator _propertyCreator;

    /**
     * Represents our current lifecycle state.
     */
    private final AtomicInteger _lifecycle = new AtomicInteger(
	LIFECYCLE_NO_MONITORS);
    /**
     * This is the state that we are going towards.
     */
    private volatile int _destinationLifecycle = LIFECYCLE_NO_MONITORS;

    /**
     * Serialises the isReady() check with the destination change that follows from it.
     */
    private final Object _readyLock = new Object();

    /**
     * This is an object that is designed to ensure that only one startup or
     * shutdown executes at any one time.
     */
    private final Object _startupShutdownLock = new Object();
    /**
     * Guarded by _startupShutdownLock.
     */
    private boolean _inStartupShutdown = false;

    public AbstractTrackingService()
    {
	super();
    }

    public AbstractTrackingService(BundleContext aDefaultContext)
    {
	super(aDefaultContext);
    }

    /**
     * This is a notification method that exists to be notified when a certain
     * service becomes available.
     * 
     * The tracked filter matches services registered under the given class
     * whose property filterKey has the value filterValue.
     * 
     * @param serviceClass
     *            - The service we want to monitor.
     * @param filterKey
     *            - The service property to match.
     * @param filterValue
     *            - The value the service property must have.
     * @param propertyName
     *            - This is the property to bind when calling the
     *            TrackerNotification.
     */
    protected void monitoredTracker(final Class serviceClass,
	final String filterKey, final String filterValue,
	final String propertyName)
    {
	// Values are concatenated without escaping. Example: key "fsp.pid", value "x", class Foo gives
	// "(&(fsp.pid=x)(objectClass=Foo))". A syntax error surfaces as RuntimeException.
	final String filter = "(&(" + filterKey + "=" + filterValue + ")("
	    + Constants.OBJECTCLASS + "="
	    + serviceClass.getName() + "))";

	ServiceTracker st;
	try
	{
	    // NOTE: We cannot start - this method starts up with nothing in the
	    // cache and gets things built up. Basically, we would instantly go
	    // to ready and back to not ready before we've even hit the
	    // finishedRegisteringTrackers call.
	    st = new TracingServiceTracker(this, getBundleContext(),
		getBundleContext().createFilter(filter),
		new NotifyingTracker(this, new TrackerNotification()
		{
		    public void added(ServiceReference ref, String aFilter,
			Object aService)
		    {
			internalAdded(ref, aFilter, aService);
		    }

		    public void removed(ServiceReference ref, String aFilter,
			Object aService)
		    {
			internalRemoved(ref, aFilter, aService);
		    }
		}, filter, propertyName));
	}
	catch (InvalidSyntaxException ex)
	{
	    throw new RuntimeException(ex);
	}

	// Trackers may only be added in NO_MONITORS or REGISTERING_MONITORS. Once
	// finishedRegisteringTrackers has moved the state on, this throws. The counter exists before
	// open(), so the first added callbacks find it.
	synchronized (this)
	{
	    _destinationLifecycle = LIFECYCLE_REGISTERING_MONITORS;
	    _lifecycle.compareAndSet(LIFECYCLE_NO_MONITORS,
		LIFECYCLE_REGISTERING_MONITORS);
	    if (_lifecycle.get() != LIFECYCLE_REGISTERING_MONITORS)
	    {
		throw new ServicesPlatformException(
		    Messages.AbstractTrackingService_InvalidRegistrationAfterFinish);
	    }

	    _trackerCountMap.put(filter, new AtomicInteger(0));
	    _trackers.add(st);
	}
	// Opened outside the lock because open() can call added() at once and re-enter
	// performLifecycleCheck. isReady() stays false while in REGISTERING_MONITORS.
	st.open();
    }

    /**
     * This is just a convenience method for creating a monitored tracker. You
     * specify the service that you are interested in monitoring. The service
     * tracker will be created that will allow you to be notified in case a
     * service comes or goes away.
     * 
     * If both of the service are non-null, it includes the objectClass filter
     * at the end.
     */
    protected void monitoredTracker(final Class serviceClass,
	final String filter, final String propertyName)
    {
	// Examples: class only gives "(objectClass=Foo)". Filter only is used as given. Both gives
	// "(&" + filter + "(objectClass=Foo))".
	String completeFilter;
	if (serviceClass == null)
	{
	    if (filter == null)
	    {
		throw new ServicesPlatformException(
		    Messages.AbstractTrackingService_EitherServiceClassOrFilterRequired);
	    }
	    completeFilter = filter;
	}
	else
	{
	    if (filter == null)
	    {
		completeFilter = "(" + Constants.OBJECTCLASS + "="
		    + serviceClass.getName() + ")";
	    }
	    else
	    {
		completeFilter = "(&" + filter + "(" + Constants.OBJECTCLASS
		    + "="
		    + serviceClass.getName() + "))";
	    }
	}

	ServiceTracker st;
	try
	{
	    // NOTE: We cannot start - this method starts up with nothing in the
	    // cache and gets things built up. Basically, we would instantly go
	    // to ready and back to not ready before we've even hit the
	    // finishedRegisteringTrackers call.
	    st = new TracingServiceTracker(this, getBundleContext(),
		getBundleContext().createFilter(completeFilter),
		new NotifyingTracker(this, new TrackerNotification()
		{
		    public void added(ServiceReference ref, String aFilter,
			Object aService)
		    {
			internalAdded(ref, aFilter, aService);
		    }

		    public void removed(ServiceReference ref, String aFilter,
			Object aService)
		    {
			internalRemoved(ref, aFilter, aService);
		    }
		}, completeFilter, propertyName));
	}
	catch (InvalidSyntaxException ex)
	{
	    throw new RuntimeException(ex);
	}
	synchronized (this)
	{
	    _destinationLifecycle = LIFECYCLE_REGISTERING_MONITORS;
	    _lifecycle.compareAndSet(LIFECYCLE_NO_MONITORS,
		LIFECYCLE_REGISTERING_MONITORS);
	    if (_lifecycle.get() != LIFECYCLE_REGISTERING_MONITORS)
	    {
		throw new ServicesPlatformException(
		    Messages.AbstractTrackingService_InvalidRegistrationAfterFinish);
	    }

	    _trackerCountMap.put(completeFilter, new AtomicInteger(0));
	    _trackers.add(st);
	}
	st.open();
    }

    /**
     * This method should be called _after_ all the service tracking is
     * complete.
     */
    protected void finishedRegisteringTrackers()
    {
	// Allowed once per registration round; a second call throws. Called without any trackers,
	// isReady() has no counters to check and can become true.
	if (!(_lifecycle.get() == LIFECYCLE_NO_MONITORS || _lifecycle.get() == LIFECYCLE_REGISTERING_MONITORS))
	{
	    throw new ServicesPlatformException(
		Messages.AbstractTrackingService_DuplicateCallToFinish);
	}

	_destinationLifecycle = LIFECYCLE_AWAITING_READY;
	performLifecycleCheck();
    }

    /**
     * Acts for the current state, then moves one step along LIFECYCLE_FLOW toward
     * _destinationLifecycle and recurses until both match. REGISTERING_MONITORS has no action of
     * its own.
     */
    protected void performLifecycleCheck()
    {
	switch (_lifecycle.get())
	{
	case LIFECYCLE_NO_MONITORS:
	    // Wipe away the trackers. This is subtle in the sense that our
	    // transition to "no monitor state" is asynchronous in the sense
	    // that if we need to get into a start/stop/start pattern, to allow
	    // for consistency, we need to immediately clear out all monitors
	    // (TBD - we could just stay registered. Not exactly sure on how to
	    // best handle it).
	    Collection<ServiceTracker> oldTrackers;
	    synchronized (this)
	    {
		// Copied under the lock and closed outside it, because close() fires removed callbacks
		// that re-enter performLifecycleCheck.
		oldTrackers = new ArrayList<> (_trackers);
		_trackers.clear();
		_trackerCountMap.clear();
	    }

	    for (ServiceTracker t : oldTrackers)
	    {
		t.close();
	    }

	    // Note - don't bother saying it is ready to close. This is a
	    // transient state.
	    break;

	case LIFECYCLE_AWAITING_READY:
	    // Let's move to ready. Yes, this is checked in both the
	    // LIFECYCLE_RUNNING and the
	    // LIFECYCLE_AWAITING_READY.
	    synchronized (_readyLock)
	    {
		// Heads for RUNNING only once every tracked filter has a service. The flow passes through
		// STARTING_UP, which performs the registration.
		if (isReady())
		{
		    _destinationLifecycle = LIFECYCLE_RUNNING;
		}
	    }
	    break;

	case LIFECYCLE_STARTING_UP:
	    performStartup();
	    break;

	case LIFECYCLE_RUNNING:
	    synchronized (_readyLock)
	    {
		// Steps back only while heading for RUNNING. A destination set by stop() or
		// clearMonitoredTrackers() is left alone.
		if ((_destinationLifecycle == LIFECYCLE_RUNNING)
			&& !isReady())
		{
		    _destinationLifecycle = LIFECYCLE_AWAITING_READY;
		}
	    }
	    break;

	case LIFECYCLE_SHUTING_DOWN:
	    performShutdown();
	    break;
	}

	// Example: AWAITING_READY heading to RUNNING gives LIFECYCLE_FLOW[2][4] = 3. The recursive
	// call runs performStartup, which sets RUNNING and ends the loop.
	if (_destinationLifecycle != _lifecycle.get())
	{
	    // There is some state that we have to move to...
	    _lifecycle
		.set(LIFECYCLE_FLOW[_lifecycle.get()][_destinationLifecycle]);
	    performLifecycleCheck();
	}

    }

    protected void start()
    {
	performLifecycleCheck();
    }

    /*
     * This performs the startup of the tracker. It attempts to ensure that ONLY ONE 
     * is running at startup and in the shutdown call at a time.
     */
    private void performStartup()
    {
	// This is a call of performing the startup. However, since we may not 
	// be protected by the actual underlying locks, we do a second check 
	// here to make sure we actually should be in starting. If so, we make
	// sure we are in startup to avoid multiple calls.
		
	synchronized (_startupShutdownLock)
	{
	    // Double-check sort of thing here.
	    if (_lifecycle.get() != LIFECYCLE_STARTING_UP)
	    {
		// Another thread already moved the state on; nothing to do.
		return;
	    }
				
	    // Other threads are blocked by the lock, so this only catches the same thread re-entering
	    // from inside startup() or shutdown().
	    if (_inStartupShutdown)
	    {
		// This is already processing. Just ignore it.
		return;
	    }
	    try
	    {
		_inStartupShutdown = true;
		startup();
	    }
	    finally
	    {
		_inStartupShutdown = false;
	    }
	    // Reached only when startup() returns normally. An exception leaves the state at
	    // STARTING_UP.
	    _lifecycle.set(LIFECYCLE_RUNNING);
	}
    }

    /*
     * This performs the shutdown of the tracker. It attempts to ensure that ONLY ONE 
     * is running at startup and in the shutdown call at a time.
     */
    private void performShutdown()
    {
	// Note that this callback isn't waiting for startup to complete, but
	// performs
	// something similar to it. At any time, we may or may not have made
	// the change to the desired lifecycle state if the shutdown call comes
	// in. Therefore, since the check is the same for both the startup call
	// and
	// the shutdown call, we just check for that and then call shutdown.
		
	synchronized (_startupShutdownLock)
	{
	    // Double-check sort of thing here.
	    if (_lifecycle.get() != LIFECYCLE_SHUTING_DOWN)
	    {
		return;
	    }
				
	    if (_inStartupShutdown)
	    {
		// This is already processing. Just ignore it.
		return;
	    }
	    try
	    {
		_inStartupShutdown = true;
		shutdown();
	    }
	    finally
	    {
		_inStartupShutdown = false;
	    }
	    // Returns to AWAITING_READY, from which the flow continues to the destination, such as
	    // NO_MONITORS.
	    _lifecycle.set(LIFECYCLE_AWAITING_READY);
	}
    }
    
    /**
     * From RUNNING this shuts down first, then closes all trackers.
     */
    protected void clearMonitoredTrackers()
    {
	_destinationLifecycle = LIFECYCLE_NO_MONITORS;
	performLifecycleCheck();
    }

    /*
     * Note that as long as we don't start the service tracker, there is no point
     * of tearing it down.
     * 
     * (non-Javadoc)
     * @see org.osgi.service.cm.ManagedService#updated(java.util.Dictionary)
     */
    public void updated(Dictionary properties) throws ConfigurationException
    {
	// A null dictionary, which a ManagedService receives when no configuration exists, is ignored
	// and leaves the current state.
	if (properties == null)
	{
	    return;
	}

	// If it is a pid or fsppid that it refers to, then we'd wipe it away
	// and start it up again. In most cases, we will get notification of
	// this kind of thing happening in the PropertyUpdator. However, this
	// may not be the case as they may just apply as part of the context,
	// which happens often with PID.
	//
	// We just issue a clear on any call of updated, whether we need to
	// or not.
	clearMonitoredTrackers();

	PropertyUtils.updateProperties(this, properties,
	    PropertyUtils.DEFAULT_SKIP_PROPERTIES_NOT_PID, _propertyCreator);

	// need to redefine certain properties after this call.
	if ((getFsppid() != null) || (getServicepid() != null))
	{
	    // fsppid takes precedence over servicepid as the registered service.pid.
	    _registrationProps.put(Constants.SERVICE_PID,
		getFsppid() != null ? getFsppid() : getServicepid());
	}
    }

    /**
     * This is designed to be called whenever we decide to shut down the
     * particular service.
     * 
     * Potential Problem - We have a hidden complexity here. What happens if we
     * are in the update loop and we are registered. We first unregister
     * ourselves from the trackers and then we register as ready. What is to
     * keep it generating an update? Nothing, which means that someone else in
     * the OSGi framework may have made the assumption that startup was called
     * again. The issue is most evident with the delegate pattern - we would be
     * pushing off our startup call to the delegate object. What happens if the
     * shutdown call doesn't happen before the startup call (in other words,
     * there could be startup/startup/shutdown/shutdown in terms of patterns) ?
     * 
     * The fix is to make sure that we don't call startup within a shutdown and
     * we don't call shutdown within a startup. This is done by the use of the
     * LIFECYCLE... states.
     */
    protected void shutdown()
    {
	// Swapped under the lock and unregistered outside it. A concurrent second shutdown sees null
	// and does nothing.
	ServiceRegistration oldRegistration;
	synchronized (this)
	{
	    oldRegistration = _serviceRegistration; // There's something in our
						    // base object.
	    _serviceRegistration = null; // We aren't registered anymore.
	}

	if (oldRegistration != null)
	{
	    oldRegistration.unregister();
	}
    }

    /**
     * This contains the main hook for deciding if everything is ready for what
     * it needs to do. By default, this will activate the registration so it
     * shows up and the server knows and makes sure the component can be
     * assigned to sites. The issue, the implementer of this class must figure
     * out if this object is deemed ready.
     */
    protected boolean isReady()
    {
	// In some cases, the isReady() call may be called as part of the
	// deactivation lifecycle chain. When the shutdown call is made, the
	// bundle may already have been deactivated and the BundleContext has
	// gone away. Therefore, if you call isReady at that point, you can get
	// an exception from the runtime.
	//
	// It is therefore a good idea to check for something that is
	// associated with a null BundleContext. This would be one easy way to
	// do it.
	//
	// Whenever the most-derived class overrides the method, before it does
	// anything with any sort of call to the system, it should do something
	// like the following:
	//
	// if (getBundleContext() == null) return false;
	//
	// We also do it here for cases when clearing the trackers at the
	// beginning of a lifecycle operation.

	if ((_lifecycle.get() == LIFECYCLE_NO_MONITORS)
	    || (_lifecycle.get() == LIFECYCLE_REGISTERING_MONITORS))
	{
	    return false; // Can't be ready in this context.
	}
	if (getBundleContext() == null)
	{
	    return false; // This is the exact case mentioned above.
	}
	// With no trackers registered the loop is empty and the service counts as ready.
	for (AtomicInteger countObj : _trackerCountMap.values())
	{
	    if (countObj.get() <= 0)
	    {
		return false;
	    }
	}
	return true;
    }

    /**
     * This registers a component for the service to be made available. This
     * will only happen if the service has a non-null registration class.
     */
    protected void startup()
    {
	String[] regClasses = null;
	Dictionary regProps = null;
	synchronized (this)
	{
	    // Registers at most once; an existing registration is kept. With no _registerClasses
	    // nothing is registered.
	    if ((_registerClasses != null) && (_serviceRegistration == null))
	    {
		regClasses = new String[_registerClasses.length];
		for (int i = 0; i < _registerClasses.length; i++)
		{
		    regClasses[i] = _registerClasses[i].getName();
		}

		// Registration happens outside of the sync block, so keep a
		// reference to the properties here.
		regProps = _registrationProps;
	    }
	}

	// regProps is the shared _registrationProps table itself, not a snapshot.
	if (regClasses != null)
	{
	    // Registration just takes too long to really hold the lock for it.
	    ServiceRegistration newRegistration = getBundleContext()
		.registerService(
		    regClasses, this, regProps);
	    synchronized (this)
	    {
		_serviceRegistration = newRegistration;
	    }
	}
    }

    /**
     * This should only be called when container-specific services go away
     * (i.e. you lose the bundle context).
     */
    @Override
    protected void stop()
    {
	// From RUNNING the flow goes through SHUTING_DOWN and AWAITING_READY to NO_MONITORS,
	// unregistering and closing the trackers.
	_destinationLifecycle = LIFECYCLE_NO_MONITORS;
	performLifecycleCheck();
    }

    private void internalAdded (ServiceReference ref, String filter,
	    Object aService)
    {
        // The filter is the string the tracker was created with, which is the key used in
        // monitoredTracker.
        AtomicInteger countObj = _trackerCountMap.get (filter);
        if (countObj == null)
        {
            // Cannot happen in the framework, but you never know.
            return;
        }

        countObj.incrementAndGet();
        performLifecycleCheck();
    }

    private void internalRemoved(ServiceReference ref, String filter,
	Object aService) {
	AtomicInteger countObj = _trackerCountMap.get(filter);
	if (countObj == null) {
	    // Cannot happen in the framework, but you never know.
	    return;
	}
	// Reaching zero makes isReady() false. A running service then steps back through SHUTING_DOWN
	// and stays unregistered until a matching service returns.
	countObj.decrementAndGet();
	performLifecycleCheck();
    }

    /**
     * Pid accessors lock this, the same monitor that guards the registration and the tracker list.
     */
    public String getServicepid()
    {
	synchronized (this)
	{
	    return _servicepid;
	}
    }

    public void setServicepid(String aServicepid)
    {
	synchronized (this)
	{
	    this._servicepid = aServicepid;
	}
    }

    public String getFsppid()
    {
	synchronized (this)
	{
	    return _fsppid;
	}
    }

    public void setFsppid(String fsppid)
    {
	synchronized (this)
	{
	    this._fsppid = fsppid;
	}
    }
}
