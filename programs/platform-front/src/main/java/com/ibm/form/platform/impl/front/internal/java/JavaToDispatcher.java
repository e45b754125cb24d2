package com.ibm.form.platform.impl.front.internal.java;

import com.ibm.form.platform.front.access.java.internal.RequestMessage;
import com.ibm.form.platform.impl.front.internal.java.nl.Messages;
import com.ibm.form.platform.service.dispatcher.Dispatcher;
import com.ibm.form.platform.service.dispatcher.InternalRequest;
import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.dispatcher.UserLookup;
import com.ibm.form.platform.service.dispatcher.ViewResolver;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocaleUtils;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.form.platform.service.osgi.AbstractComponent;
import com.ibm.form.platform.service.osgi.BasicUser;
import com.ibm.form.platform.service.view.ModelAndView;
import com.ibm.form.platform.service.view.View;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.service.useradmin.User;

/**
 * Bridges messages from the Java front end to the dispatcher. Each request arrives as an "action",
 * then a "view", then a "render" message, all sharing thread-local entries until render completes.
 */
public class JavaToDispatcher extends AbstractComponent
{
	/**
	 * May be null while no dispatcher is available; every entry point checks it before use.
	 */
	Dispatcher _dispatcher;
	
	private Collection<ViewResolver> _viewResolvers;
	private Collection<UserLookup> _userLookups;

	Log _log = LogFactory.getLog(JavaToDispatcher.class);
	
	/**
	 * Prepares the thread local storage with specific entries for this request
	 * @param theRequest the current request
	 */
	private void preProcessRequest(Request theRequest)
	{
		// Verify if a special locale is defined for the request
		Object formLocale = theRequest.getAttribute("formLocale");
		if(formLocale != null && formLocale instanceof String && new StringTokenizer((String)formLocale, "_-").hasMoreTokens())
		{
			String language = "", country="", variant="";
			// Accepts "_" or "-" as separator, so "en_US_POSIX" or "en-US-POSIX" gives language
			// en, country US and variant POSIX.
			StringTokenizer tokenizer = new StringTokenizer((String)formLocale, "_-");
			
			language = tokenizer.nextToken();
			// countTokens counts only what remains after the language token has been consumed.
			if(tokenizer.countTokens() == 1)
				country = tokenizer.nextToken();
			else if(tokenizer.countTokens() == 2)
			{
				country = tokenizer.nextToken();
				variant = tokenizer.nextToken();
			}

			// Put the specific locale into the thread local storage
			ThreadLocalStorage.setThreadLocal("Locale_Form", LocaleUtils.filterLocale(new Locale(language, country, variant)), null, 
					new Integer[] {ThreadLocalStorage.ON_REQUEST_COMPLETE});
		}
		
		// Verify if the request contains user credentials to define the user
		User aUser = null;
		
		
		// The first lookup returning a user wins, so the order of the tracked lookups sets their
		// priority.
		for (Iterator<UserLookup> i = _userLookups.iterator(); i.hasNext();)
		{
			UserLookup aLookup = i.next();
			
			if((aUser = aLookup.lookupUser(theRequest)) != null)
				break;
		}
		
		// Falls back to an anonymous user so that a "user" entry is always stored for the rest of
		// the request.
		if(aUser == null)
			aUser = new BasicUser("user.anyone");

		// Put the user into the local storage
		ThreadLocalStorage.setThreadLocal("user", aUser, null,
				new Integer[] {ThreadLocalStorage.ON_REQUEST_COMPLETE});
	}
	
	/**
	 * Processes a message received on the OSGi messaging system
	 * 
	 * @param message the message received from the messaging system
	 * @return true if the message has been handled successfully
	 */
	public boolean processMessage(RequestMessage message)
	{
		// Stored before pre-processing; like the locale and user, it stays until the render phase
		// clears the request-complete scope.
		Request theRequest = (Request)message.get("request");
		
		// Put the request into the local storage
		ThreadLocalStorage.setThreadLocal("request", theRequest, null,
				new Integer[] {ThreadLocalStorage.ON_REQUEST_COMPLETE});
		
		// pre-processes the request, prepares context specific entries into the thread local storage
		preProcessRequest(theRequest);

		String messageName = (String)message.get("name");
		
		try
		{
			/*******************************************************************
			 * ------------------------- DISPATCHER --------------------------
			 */

			if(_dispatcher == null)
			{
				_log.error(Messages.JavaToDispatcher_DispatcherNotAvailableError);
				return false;
			}
			else if("action".equals(messageName))
			{
				try
				{
					if(_dispatcher.performAction(theRequest))
						return true;
					else
						return false;
				}
				catch(Exception ex)
				{
					// The failure is kept on the request and true is returned, so the following
					// view message renders the error page instead.
					_log.error(Messages.JavaToDispatcher_RequestProcessingError, ex);
					((InternalRequest)theRequest).setExceptionForView(ex);
					
					return true;
				}
			}
			else if("view".equals(messageName))
			{
				try
				{
					Throwable anError;
					ModelAndView MAndV;
					
					// An exception left by the action phase takes precedence over the normal view.
					if((anError = ((InternalRequest)theRequest).getExceptionForView()) != null)
						MAndV = _dispatcher.performError(theRequest, anError);
					else
						MAndV = _dispatcher.performView(theRequest);
					
					message.put("modelandview", MAndV);
					return true;
				}
				catch(Exception ex)
				{
					_log.error(Messages.JavaToDispatcher_RequestProcessingError, ex);
					
					// Falls back to the error view; if that also fails, the error is rethrown and
					// wrapped below.
					try
					{
						ModelAndView MAndV = _dispatcher.performError(theRequest, ex);
						
						// put the model and view result on the message
						message.put("modelandview", MAndV);
							
						return true;
					}
					catch(Exception ex1)
					{
						_log.error(Messages.JavaToDispatcher_ErrorWhileHandlingError, ex1);
						throw ex1;
					}
				}
			}
			else if("render".equals(messageName))
			{
				try
				{
					// Expects the model and view put on the message by the earlier view phase.
					ModelAndView MAndV = (ModelAndView)message.get("modelandview");
					
					renderView(theRequest, MAndV);
					
					return true;
				}
				catch(Exception ex)
				{
					_log.error(Messages.JavaToDispatcher_RequestProcessingError, ex);
								
					try
					{
						ModelAndView MAndV = _dispatcher.performError(theRequest, ex);
								
						// Renders the view
						renderView(theRequest, MAndV);
								
						return true;
					}
					catch(Exception ex1)
					{
						_log.error(Messages.JavaToDispatcher_ErrorWhileHandlingError, ex1);
						throw ex1;
					}
				}
			}
			else
			{
				_log.error(LocalizedStringFormat.bind(Messages.JavaToDispatcher_MessageNameNotSupported, new Object[] {messageName}));
				
				return false;
			}
		}
		catch(Throwable t)
		{
			// Callers only ever see a ServicesPlatformException; the early false returns do not
			// pass through here.
			throw new ServicesPlatformException(t);
		}
		finally
		{
			// Runs on every return and exception: error-scoped entries first, then the per-phase
			// entries, and the request-scoped entries only once render ends the request.
			if(theRequest.isErrorStatus())
				ThreadLocalStorage.clear(ThreadLocalStorage.ON_REQUEST_ERROR);
			
			ThreadLocalStorage.clear(ThreadLocalStorage.ON_ACTION_VIEW_OR_RENDER_COMPLETE);

			if("render".equals(messageName))
				ThreadLocalStorage.clear(ThreadLocalStorage.ON_REQUEST_COMPLETE);
		}
	}

	/**
	 * Creates a dispatcher request 
	 * 
	 * @param requestObject an object describing the request to be created (HttpSerlvetRequest, Request, etc.)
	 * @param responseObject an object describing the response associated to the request
	 * @param context an object describing the context
	 * @param containerObject an object describing the service container
	 * @return the created request
	 */
	public Request createRequest(Object requestObject, Object responseObject,
			Object context, Object containerObject)
	{
		if(_dispatcher == null)
		{
			_log.error(Messages.JavaToDispatcher_DispatcherNotAvailableError);
			// Callers must handle null when no dispatcher is available.
			return null;
		}
		else
			return _dispatcher.createRequest(requestObject, responseObject, context, containerObject);
	}
	
	/**
	 * Renders a view
	 * 
	 * @param theRequest the current request
	 * @param theModelAndView the model and view result
	 */
	private void renderView(Request theRequest, ModelAndView theModelAndView)
	{
		// A null result usually means an earlier phase produced nothing, hence the debug hint
		// before failing.
		if(theModelAndView == null)
		{
			_log.debug(Messages.JavaToDispatcher_VerifyLastPipeWarn);
			throw new ServicesPlatformException(Messages.JavaToDispatcher_NoModelAndViewError);
		}

		// Find view
		View theView = theModelAndView.getView();
		// An explicit view wins; otherwise resolvers are asked in order and the first non-null one
		// is used.
		if(theView == null)
		{
			for (Iterator<ViewResolver> i = _viewResolvers.iterator(); i.hasNext();)
			{
				ViewResolver theResolver = i.next();
				
				if((theView = theResolver.resolveViewName(theModelAndView.getViewName()))!= null)
					break;
			}
		}
		
		if(theView == null)
			throw new ServicesPlatformException(Messages.JavaToDispatcher_UnableToResolveViewError, new Object[] {theModelAndView.getViewName()});
		theView.render(theRequest, theModelAndView.getModel());
	}

	/**
	 * Component start
	 */
	@Override
	protected void start()
	{
		// collect view resolvers
		_viewResolvers = addServiceTracker(ViewResolver.class);
		
		// get the dispatcher
		addServiceTracker(Dispatcher.class, "dispatcher");	
		
		// get the user lookup
		_userLookups = addServiceTracker(UserLookup.class);
	}

	/**
	 * Gets the configured dispatcher
	 * @return the dispatcher
	 */
	public Dispatcher getDispatcher()
	{
		return _dispatcher;
	}

	/**
	 * Sets the configured dispatcher
	 * @param dispatcher the dispatcher to set
	 */
	public void setDispatcher(Dispatcher dispatcher)
	{
		_dispatcher = dispatcher;
	}
}
