/*
 * Bridges Java callers into the platform dispatcher. init registers per-request values that
 * ThreadLocalStorage creates on demand, then opens OSGi trackers that keep the JavaToDispatcher,
 * servlet RequestFactory, PerformanceMonitor, UserLookup and Dispatcher references current.
 * processMessage and createRequest delegate to the tracked JavaToDispatcher. performServletWork
 * builds a Request through the tracked factory, stores it as the "request" thread-local and hands
 * it to the Dispatcher, then clears the request-scoped thread-locals and records timing. Tracker
 * callbacks set the fields that request threads read, with no locking, and each request path
 * checks its service for null before use.
 */
package com.ibm.form.platform.impl.front.internal.java;

import com.ibm.form.platform.front.access.java.WorkRequest;
import com.ibm.form.platform.front.access.java.internal.RequestMessage;
import com.ibm.form.platform.impl.front.internal.java.nl.Messages;
import com.ibm.form.platform.service.common.util.PerformanceMonitor;
import com.ibm.form.platform.service.dispatcher.Dispatcher;
import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.dispatcher.RequestFactory;
import com.ibm.form.platform.service.dispatcher.UserLookup;
import com.ibm.form.platform.service.framework.OSGiService;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocaleUtils;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.framework.util.CreateOnDemandCallback;
import com.ibm.form.platform.service.framework.util.ElementInfo;
import com.ibm.form.platform.service.framework.util.ServiceCounter;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.form.platform.service.framework.util.TracingServiceTracker;
import com.ibm.form.platform.service.osgi.BasicUser;

import java.security.Principal;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.service.useradmin.User;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Facilities for using the Platform Framework <code>JavaAccess</code> interface.
 * 
 */
public class FrameworkJavaAccess implements ServiceTrackerCustomizer, OSGiService {
	
	/**
	 * Keeps the callback registered with ThreadLocalStorage in init referenced by this object; it
	 * builds the locale, user and principal values for the current request.
	 */
	private CreateOnDemandCallback _onDemandCallback ;
	
	/**
	 * Set and cleared by this class's own addingService and removedService; while it is null,
	 * processMessage and createRequest only log an error.
	 */
	private JavaToDispatcher _javaToDispatcher;
	
	/**
	 * Set by the Dispatcher tracker opened in init or by setDispatcher; a later tracker removal
	 * resets it to null whichever of the two set it.
	 */
	private Dispatcher _dispatcher;
	    
    private BundleContext _bundleContext;

    /**
     * Unique id of this service.
     */
    private String _serviceID = ServiceCounter.generateUniqueServiceID();

    /**
     * Logger
     */
    private Log _log = LogFactory.getLog(FrameworkJavaAccess.class);

    /**
     * Tracked through a service.pid filter; while it is null, performServletWork logs and returns
     * without dispatching.
     */
    private RequestFactory _servletFactory;

    /**
     * Optional; when null, performServletWork takes no timing.
     */
    private PerformanceMonitor _performanceMonitor;

    /**
     * Filled and emptied by the UserLookup tracker; it stays null until init reaches its
     * assignment, which the on-demand callback guards against.
     */
    protected Collection<UserLookup> _userLookups;
    
    /**
     * Process handles returned by registerProcess in setPerformanceMonitor; each request's elapsed
     * time is recorded under both this key and the one below.
     */
    private int _requestProcessKey;
    
    private int _allRequestsProcessKey;
    
	public FrameworkJavaAccess(BundleContext bundleContext) {
    	_bundleContext = bundleContext;
    } 
	
    /** Passes the message to the JavaToDispatcher service and logs when it is unavailable or the message is not processed.
     *
     *@param message 	the request message 
     *@return boolean   true if the message was processed
     */

	public boolean processMessage(RequestMessage message) {
	      boolean processed = false;
	        if (_javaToDispatcher != null) {
	                processed = _javaToDispatcher.processMessage(message);                      
	            // A false result from the dispatcher is logged with the path info of the
	            // WorkRequest read from the message's "request" entry.
	            if (!processed) {
	                WorkRequest request = (WorkRequest)message.get("request");
	                String path = request.getPathInfo();
	                _log.error(LocalizedStringFormat.bindAsApp(Messages.FrameworkJavaAccess_MessageNotProcessed, path));
	                }
	        } else {
	                _log.error(Messages.FrameworkJavaAccess_RequestProcessorNotAvailable);
	            }
	   return processed;
	}
	
	public WorkRequest createRequest(){
		// Delegates with empty strings as the request and response objects, so it also returns
		// null when no JavaToDispatcher is tracked.
		return createRequest("", "");
	}
	
	public WorkRequest createRequest(Object request, Object response) {
		if (_javaToDispatcher == null) {
            _log.error(Messages.FrameworkJavaAccess_RequestProcessorNotAvailable);
            return null;
        }
        // Context and container are passed as null.
        return _javaToDispatcher.createRequest(request, response, null, null);
	}

	public void init(){

		_onDemandCallback = new CreateOnDemandCallback() {

			public ElementInfo<?> create(String key, Object data) {
				if ("Locale_Form".equals(key)) {
					// No value is created for Locale_Form, so the RFC1766 branch below yields
					// nothing until a Locale_Form value has been set on the thread.
					return null;
				} else if ("Locale_Form_RFC1766".equals(key)) {
					Locale locale = ThreadLocalStorage.getThreadLocal(
							"Locale_Form", Locale.class);
					// With no form locale set, control falls through to the final return null.
					if (locale != null) {
						return new ElementInfo(LocaleUtils.toRFC1766(locale), null,
								new Integer[] { ThreadLocalStorage.ON_REQUEST_COMPLETE });
					}
				} else if ("Locale_Request".equals(key)) {
					// create a new one based on the current request object's locale if it exists
					if (data != null) {
						// The request's locale goes through filterLocale here, as it does in the
						// RFC1766 branch below.
						Locale locale = LocaleUtils.filterLocale(
								((Request) data).getLocale());
						// Each created value is tagged ON_REQUEST_COMPLETE, so the finally block
						// in performServletWork clears it after the request.
						return new ElementInfo(locale, null, new Integer[] { ThreadLocalStorage.ON_REQUEST_COMPLETE });
					}
				} else if ("Locale_Request_RFC1766".equals(key)) {
					// create a new one based on the current request object's locale if it exists
					if (data != null) {
						Locale aLocale = LocaleUtils.filterLocale(((Request)data).getLocale());
						return new ElementInfo(LocaleUtils.toRFC1766(aLocale), null, new Integer[] {ThreadLocalStorage.ON_REQUEST_COMPLETE});
					}
				} else if ("userPrincipal".equals(key)) {
					User user = ThreadLocalStorage.getThreadLocal("user", User.class);
					// The principal is built from the "user" thread-local, itself created on
					// demand below; the anonymous "user.anyone" user yields an entry with a null
					// value instead of a principal.
					if (user != null && !"user.anyone".equals(user.getName())) {
						final User theUser = user;
						// Wraps the captured User so that getName returns that user's name.
						Principal p = new Principal() {
							public String getName() {
								return theUser.getName();
							}
						};
						return new ElementInfo(p, null, new Integer[] { ThreadLocalStorage.ON_REQUEST_COMPLETE });
						
					} else {
						return new ElementInfo(null, null, new Integer[] { ThreadLocalStorage.ON_REQUEST_COMPLETE });
					}
				} else if ("user".equals(key)) {
					// The first lookup that finds a user wins; otherwise the anonymous user is used.
					User aUser = null;
					if (_userLookups != null) {
						for (Iterator<UserLookup> i = _userLookups.iterator(); i.hasNext();) {
							UserLookup aLookup = i.next();
							// Lookups are tried in list order. The list is a CopyOnWriteArrayList,
							// so iterating here while a tracker adds or removes a lookup does not
							// throw.
							aUser = aLookup.lookupUser((Request)data);
							if (aUser != null) {
								break;
							}
						}
					}
					if (aUser == null) {
						aUser = BasicUser.USER_ANYBODY;
					}
					return new ElementInfo(aUser, null, new Integer[] {ThreadLocalStorage.ON_REQUEST_COMPLETE});
				} else if ("userAuthenticationScheme".equals(key)) {
					String aScheme = null;
					if (_userLookups != null) {
						for (Iterator<UserLookup> i = _userLookups.iterator(); i.hasNext();) {
							UserLookup aLookup = i.next();
							// Follows the same first-non-null rule as the user branch, but there
							// is no default, so an unmatched request stores a null scheme.
							aScheme = aLookup.lookupAuthenticationScheme((Request)data);
							if (aScheme != null) {
								break;
							}
						}
					}
					return new ElementInfo(aScheme, null, new Integer[] {ThreadLocalStorage.ON_REQUEST_COMPLETE});
				}

				// Unlisted keys, and listed keys whose inputs are missing, produce no value.
				return null;
			}

		};

		// The seven keys are registered with "request" as the data name, the key under which
		// performServletWork stores its Request; the branches above cast data to Request.
		ThreadLocalStorage.addGlobalCreateOnDemand(_onDemandCallback,
	            new String[] {"Locale_Form", "Locale_Form_RFC1766", "Locale_Request",
						"Locale_Request_RFC1766", "userPrincipal", "user", "userAuthenticationScheme" },
	            "request");

		// This object is its own customizer here, so its addingService and removedService below
		// track the JavaToDispatcher.
		new TracingServiceTracker(this, _bundleContext,
				JavaToDispatcher.class.getName(), this).open(true);

		try {
			// Only createFilter can throw InvalidSyntaxException. It is rethrown as
			// ServicesPlatformException, which aborts init and leaves the later trackers unopened.
			new TracingServiceTracker(this, _bundleContext, _bundleContext
					.createFilter("(service.pid="
							+ "ibm.java.servlet.SimplifiedJavaServletDispatcherRequestFactory"	+ ")"), new ServiceTrackerCustomizer() {

				public Object addingService(ServiceReference ref) {
					RequestFactory factory = (RequestFactory) _bundleContext.getService(ref);
					setServletFactory(factory);
					return factory;
				}

				public void modifiedService(ServiceReference ref, Object service) {
					setServletFactory((RequestFactory) service);
				}

				public void removedService(ServiceReference ref, Object service) {
					setServletFactory(null);
				}
			}).open();
			
			new TracingServiceTracker(this, _bundleContext, PerformanceMonitor.class.getName(),
			       new ServiceTrackerCustomizer() {
						public Object addingService(ServiceReference ref) {
							PerformanceMonitor monitor = (PerformanceMonitor)_bundleContext.getService(ref);
							setPerformanceMonitor(monitor);
							return monitor;
						}

						public void modifiedService(ServiceReference ref, Object service) {
							setPerformanceMonitor((PerformanceMonitor)service);
						}
						
						public void removedService(ServiceReference ref, Object service) {

							setPerformanceMonitor(null);
						}
				}).open();


	            // The list must exist before the UserLookup tracker opens, because opening can
	            // call addingService for services that are already registered.
	            _userLookups = new CopyOnWriteArrayList<UserLookup>();

	          
				new TracingServiceTracker(this, _bundleContext, UserLookup.class.getName(),
				    new ServiceTrackerCustomizer() {
							public Object addingService(ServiceReference ref) {
								UserLookup lookup = (UserLookup)_bundleContext.getService(ref);
								_userLookups.add(lookup);
								return lookup;
							}

							public void modifiedService(ServiceReference ref, Object service) {
							}
							
							public void removedService(ServiceReference ref, Object service) {
								// Removes the same service object that addingService added.
								_userLookups.remove(service);
							}
					}).open();


		    new TracingServiceTracker(this, _bundleContext,
					Dispatcher.class.getName(),

			new ServiceTrackerCustomizer() {
				public void removedService(ServiceReference ref, Object service) {
					_dispatcher = null;
				}

				public void modifiedService(ServiceReference ref, Object service) {
				}

				public Object addingService(ServiceReference ref) {
					Dispatcher dispatcher = (Dispatcher) _bundleContext
							.getService(ref);
					_dispatcher = dispatcher;               	
					return dispatcher;
				}
			}).open();

		} catch (InvalidSyntaxException ex) {

			throw new ServicesPlatformException(ex);
		}

		// Use the JVM default locale as the application locale.
		LocaleUtils.setAppLocale(Locale.getDefault());
	}

	public void setDispatcher(Dispatcher dispatcher) {		
		_dispatcher = dispatcher;
	}

	
    public void setServletFactory(RequestFactory factory) {
        _servletFactory = factory;
    }	
    
    protected void setPerformanceMonitor(PerformanceMonitor performanceMonitor) {
    	_performanceMonitor = performanceMonitor;
        if (_performanceMonitor != null) {
			// Registers two processes with fixed identifiers each time a non-null monitor arrives,
			// including through modifiedService; the returned keys replace any earlier ones.
			_requestProcessKey = _performanceMonitor.registerProcess(
					"eb8949bc-680c-41aa-9302-a1e29409ae42", Messages.FrameworkJavaAccess_Generic_Request, Messages.FrameworkJavaAccess_Request_Time,	true,	0);
			_allRequestsProcessKey = _performanceMonitor.registerProcess(
					"d6a8c7f5-eafd-4aa1-938d-618ba252535e", Messages.FrameworkJavaAccess_All_Requests,Messages.FrameworkJavaAccess_Request_Time,true,0);
        } 	
    }
    
	public void performServletWork(Object request, Object response, Object servlet) {
        long startTimeToken;
        if (_performanceMonitor != null) {
            startTimeToken = _performanceMonitor.getStartTimeToken();   
        } else {
            startTimeToken = 0;
        }    
		// Read once into a local, so a concurrent removal between the null check and create cannot
		// turn into a NullPointerException.
		RequestFactory servletFactory = _servletFactory;
		// This return happens before the try, so no thread-locals are cleared and no time is
		// recorded.
		if (servletFactory == null) {
			_log.error(Messages.FrameworkJavaAccess_RequestProcessorNotAvailable);
			return;
		}
		Request workRequest = servletFactory.create(request, response, null, servlet);
        // Stored so the on-demand callback receives it as its data, and tagged for clearing when
        // the request completes.
        ThreadLocalStorage.setThreadLocal("request", workRequest, null, new Integer[] {ThreadLocalStorage.ON_REQUEST_COMPLETE});
		try {
            if (_dispatcher == null) {
                _log.error(Messages.FrameworkJavaAccess_RequestProcessorNotAvailable);
                // Returning inside the try still runs the finally, so cleanup and timing happen
                // even without a dispatcher.
                return;
            }
            _dispatcher.performServletWork(workRequest);

        } finally {
            // Error-scoped values are cleared only when the request ends in error status;
            // completion-scoped values are cleared on every path through the try.
            if (workRequest.isErrorStatus()) {
                ThreadLocalStorage.clear(ThreadLocalStorage.ON_REQUEST_ERROR);
            } 
            ThreadLocalStorage.clear(ThreadLocalStorage.ON_REQUEST_COMPLETE);
            if (_performanceMonitor != null) {
                // The same start token is recorded against both registered processes.
                _performanceMonitor.recordElapsedTime(startTimeToken, _requestProcessKey);
                _performanceMonitor.recordElapsedTime(startTimeToken, _allRequestsProcessKey);
            }
        }
	}

	public Object addingService(ServiceReference ref) {
		Object service = _bundleContext.getService(ref);		
		_javaToDispatcher = (JavaToDispatcher)service;		
		// The tracked object is the reference, not the service.
		return ref;
	}

	public void modifiedService(ServiceReference ref, Object service) {
		// Don't need to know about changes in service properties
		
	}

	public void removedService(ServiceReference ref, Object service) {	
		_javaToDispatcher = null;
		
	}

	public String getServiceDescription() {
		return getClass().getName();
	}

	/**
	 * Fixed at construction by ServiceCounter.
	 */
	public String getServiceUniqueID() {
		return _serviceID;
	}
}
