/*
 * Dispatches an incoming platform Request to a JAX-RS resource and writes the result back to it.
 * The entry points execute, both process overloads and restProcess wrap the request in a
 * RESTRequestImpl, bind it to the context-aware proxies and to thread local storage, and run
 * _process. _process matches root classes and singletons against the path, walks sub-resource
 * locators, filters the candidate methods by HTTP method, content type, Accept and roles, and
 * invokes the best one. restProcess then negotiates the response media type, computes
 * Content-Length, and streams the entity either straight to the request or through the RESTCache,
 * which can also answer the request before any matching happens. Context is set before and cleared
 * in a finally block after each request, so the proxies only refer to a request while that call
 * runs on its thread.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.cache.CacheService;
import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.framework.util.CreateOnDemandCallback;
import com.ibm.form.platform.service.framework.util.ElementInfo;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.form.platform.service.rest.jaxrs.RESTApplication;
import com.ibm.form.platform.service.rest.jaxrs.RESTApplicationFactory;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderMultivaluedMap;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderName;
import com.ibm.form.platform.service.rest.jaxrs.RESTHttpHeaders;
import com.ibm.form.platform.service.rest.jaxrs.RESTRequest;
import com.ibm.form.platform.service.rest.jaxrs.RESTRequestMethod;
import com.ibm.form.platform.service.rest.jaxrs.RESTSecurityInjection;
import com.ibm.form.platform.service.rest.jaxrs.SurrogateControl;
import com.ibm.form.platform.service.rest.jaxrs.impl.nl.Messages;
import com.ibm.form.platform.service.rest.jaxrs.model.RESTClass;
import com.ibm.form.platform.service.rest.jaxrs.model.RESTMethod;
import com.ibm.form.platform.service.rest.jaxrs.model.RESTPathMatch;
import com.ibm.form.platform.service.rest.jaxrs.model.RESTRequestImpl;
import com.ibm.javax.ws.rs.WebApplicationException;
import com.ibm.javax.ws.rs.core.Application;
import com.ibm.javax.ws.rs.core.CacheControl;
import com.ibm.javax.ws.rs.core.GenericEntity;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.core.Response;
import com.ibm.javax.ws.rs.core.SecurityContext;
import com.ibm.javax.ws.rs.core.UriInfo;
import com.ibm.javax.ws.rs.ext.ExceptionMapper;
import com.ibm.javax.ws.rs.ext.MessageBodyWriter;
import com.ibm.javax.ws.rs.ext.Providers;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.transform.URIResolver;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.component.ComponentContext;
import org.osgi.util.tracker.ServiceTracker;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * Application Class containing most of the JAXRS code
 */
public class RESTApplicationImpl implements RESTApplication {

	/**
	 * Shared by all instances; the methods below read isDebugEnabled and isTraceEnabled once into
	 * locals and test those before building log strings.
	 */
	private static Log _log = LogFactory.getLog(RESTApplicationImpl.class);
	
	/**
	 * Copied into _overrideHeaders by every constructor, so each instance starts with these four
	 * names in this order.
	 */
	private static final String[] STANDARD_OVERRIDE_HEADERS = {"Accept","X-Method-Override","x-lfn-url-callback", "x-lfn-namespace"};
	
	/**
	 * Added in _process as Cache-Control to a returned Response that has an entity but no
	 * Cache-Control of its own. It carries the same directives as the CacheControl object built
	 * there for non-Response return values.
	 */
	private static final String HEADER_NOCACHE_DEFAULT = "private,no-cache,no-store,max-age=0,s-maxage=0";
	
	/**
	 * False in every constructor; it is passed into each RESTRequestImpl created here.
	 */
	private final boolean _runInStrictMode ;
	
	/**
	 * Cast from the given Application, so a caller that passes another Application type gets a
	 * ClassCastException. initOSGi gives it a bundle context only when it has none yet.
	 */
	private final OSGiApplication _application;
	
	/**
	 * Takes part at four points of restProcess: processCache before matching, skipCacheChecks to
	 * choose direct writing, validateResponseCaching to supply the output stream, and
	 * completeRequest at the end. setSharedCache, setUserCache and setURIResolver configure it.
	 */
	private final RESTCache _cacheEngine = new RESTCache();
	
	/**
	 * Lazily filled by getRESTClass, keyed by the Java class of a resource or sub-resource object;
	 * entries are never removed, so each class is modelled once per application instance.
	 */
	private final ConcurrentMap<Class<? extends Object>, RESTClass> _classMap = new ConcurrentHashMap<Class<? extends Object>, RESTClass>();
	
	/**
	 * Source of root resource classes, singletons, exception mappers and message body writers. The
	 * protected constructor leaves it null.
	 */
	private final RESTProviders _providers;

	/**
	 * Logged by the content-type filter in _process when the request has no Content-Type; it takes
	 * no part in the filtering itself.
	 */
	private final MediaType _noContentType = MediaType.valueOf("x-nocontent/x-nocontent");
	
	/**
	 * These four proxies are handed out by the getContextAware methods. setContextAware points
	 * them at the current RESTRequestImpl and clearContextAware nulls them, so objects that hold a
	 * proxy see whichever request is being processed at the moment.
	 */
	private final RESTContextAwareUriInfo _contextAwareUriInfo = new RESTContextAwareUriInfo();
	
	private final RESTContextAwareHttpHeaders _contextAwareHttpHeaders = new RESTContextAwareHttpHeaders();

	private final RESTContextAwareRequest _contextAwareRequest = new RESTContextAwareRequest();
	
	private final RESTContextAwareSecurityContext _contextAwareSecurityContext = new RESTContextAwareSecurityContext();

	/**
	 * Mutable copy-on-write list seeded from STANDARD_OVERRIDE_HEADERS and returned live by
	 * getOverrideHeaders, so callers can add names while other threads iterate it.
	 */
	private final Collection<String> _overrideHeaders;

	/**
	 * Every constructor creates a new RESTContextAwareFSPRequest here; getContextAwareFSPRequest
	 * returns it.
	 */
	private final Request _contextAwareFSPRequest;

	/**
	 * Volatile because initOSGi can write it from the activating thread while dispose may read it
	 * from another one.
	 */
	private volatile ServiceTracker _injectionServiceTracker;

	/**
	 * Filled and emptied by the service tracker callbacks in initOSGi. Copy-on-write lets callers
	 * of getSecurityInjectionList iterate while services come and go without a
	 * ConcurrentModificationException.
	 */
	private final CopyOnWriteArrayList<RESTSecurityInjection> _securityInjectionList = new CopyOnWriteArrayList<RESTSecurityInjection>();

	/**
	 * Header map handed to MessageBodyWriters. add and putSingle also push the value, as its
	 * toString, into the platform request's response headers, so headers a writer sets while
	 * streaming reach the response. put, putAll, remove and clear only change the delegate map.
	 */
	private static class WrappedHeaders implements MultivaluedMap<String, Object> {

		private MultivaluedMap<String, Object> mDelegate;
		private Request mFSPRequest;

		public WrappedHeaders(MultivaluedMap<String, Object> pDelegate,
				Request pFSPRequest) {
			mDelegate = pDelegate;
			mFSPRequest = pFSPRequest;
		}

		public void clear() {
			mDelegate.clear();
		}

		public boolean containsKey(Object pKey) {
			return mDelegate.containsKey(pKey);
		}

		public boolean containsValue(Object pValue) {
			return mDelegate.containsValue(pValue);
		}

		public Set<Map.Entry<String, List<Object>>> entrySet() {
			return mDelegate.entrySet();
		}

		public List<Object> get(Object pKey) {
			return mDelegate.get(pKey);
		}

		public boolean isEmpty() {
			return mDelegate.isEmpty();
		}

		public Set<String> keySet() {
			return mDelegate.keySet();
		}

		public List<Object> put(String pKey, List<Object> pValue) {
			return mDelegate.put(pKey, pValue);
		}

		public void putAll(Map<? extends String, ? extends List<Object>> pMap) {
			mDelegate.putAll(pMap);
		}

		public List<Object> remove(Object pKey) {
			return mDelegate.remove(pKey);
		}

		public int size() {
			return mDelegate.size();
		}

		public Collection<List<Object>> values() {
			return mDelegate.values();
		}

		/**
		 * The response header is set before the delegate map is updated, with the value's toString
		 * rather than a header-delegate form.
		 */
		public void add(String pKey, Object pValue) {
			mFSPRequest.setResponseHeader(pKey, pValue.toString());
			mDelegate.add(pKey, pValue);
		}

		public Object getFirst(String pKey) {
			return mDelegate.getFirst(pKey);
		}

		/**
		 * Same mirroring as add, for a single replacing value.
		 */
		public void putSingle(String pKey, Object pValue) {
			mFSPRequest.setResponseHeader(pKey, pValue.toString());
			mDelegate.putSingle(pKey, pValue);
		}

	}

	/**
	 * Wraps the given application without any providers.
	 * @param application
	 */
	protected RESTApplicationImpl(final Application application) {
		// Sets up no provider registry and no service tracker, so this instance has neither
		// providers nor injection services unless they come from elsewhere.
		this._runInStrictMode = false;
		this._application = (OSGiApplication) application;
		this._overrideHeaders = new CopyOnWriteArrayList<String>();
		this._contextAwareFSPRequest = new RESTContextAwareFSPRequest();
		// Each instance gets its own list of override header names, starting from the standard
		// four.
		for ( String header : STANDARD_OVERRIDE_HEADERS ) {
			this._overrideHeaders.add(header);
		}
		_providers = null;
		_injectionServiceTracker = null;
		// The URI resolver is installed last, after the cache engine field has been initialised.
		this.setURIResolver( new RESTStackingURIResolver() );
	}

	/**
	 * For use internally, without OSGi
	 */
	public RESTApplicationImpl() {
		// Standalone instance: a new OSGiApplication with no bundle context and providers with a
		// null bundle context. No service tracker exists until initOSGi or activate runs.
		this._runInStrictMode = false;
		this._application = new OSGiApplication(null);
		this._providers = new RESTProviders(null,this);
		this._overrideHeaders = new CopyOnWriteArrayList<String>();
		this._contextAwareFSPRequest = new RESTContextAwareFSPRequest();
		for ( String header : STANDARD_OVERRIDE_HEADERS ) {
			this._overrideHeaders.add(header);
		}
		this.setURIResolver( new RESTStackingURIResolver() );
	}

	/**
	 * For use internally, with OSGi
	 */
	public RESTApplicationImpl(final Application application, final BundleContext bc) {
		// Because initOSGi runs inside the constructor, the tracker is open and this instance is
		// registered with the runtime delegate and thread local storage before the constructor
		// returns.
		this._runInStrictMode = false;;
		this._application = (OSGiApplication) application;
		this._providers = new RESTProviders(null,this);
		this._overrideHeaders = new CopyOnWriteArrayList<String>();
		this._contextAwareFSPRequest = new RESTContextAwareFSPRequest();
		for ( String header : STANDARD_OVERRIDE_HEADERS ) {
			this._overrideHeaders.add(header);
		}
		this.initOSGi(bc);
		this.setURIResolver( new RESTStackingURIResolver() );
	}

	/**
	 * Declarative Services activation hook; it does the same work as initOSGi, using the
	 * component's bundle context.
	 */
	public void activate(ComponentContext cc) {
		this.initOSGi(cc.getBundleContext());
	}

	public void setSharedCache(CacheService sharedCache) {
		this._cacheEngine.setSharedCache(sharedCache);
	}

	public void setUserCache(CacheService userCache) {
		this._cacheEngine.setUserCache(userCache);
	}

	/**
	 * Every public constructor passes a RESTStackingURIResolver here; later calls replace it in
	 * the cache engine.
	 */
	public void setURIResolver(URIResolver resolver) {
		this._cacheEngine.setURIResolver(resolver);
	}
	
	/**
	 * Order matters: the application and the providers get the bundle context, the providers are
	 * initialised, the security-injection tracker is opened, and then this instance is registered
	 * with the runtime delegate and with thread local storage. Calling it twice creates a second
	 * tracker and a second registration.
	 */
	public void initOSGi( final BundleContext bc ) {
		// An application that already has a bundle context keeps it.
		if ( this._application.getBundleContext() == null ) {
			this._application.setBundleContext(bc);
		}
		// The providers get the context before init runs.
		this._providers.setBundleContext(bc);
		this._providers.init();
		// Tracks RESTSecurityInjection services. Arriving services are fetched and added once to
		// _securityInjectionList through addIfAbsent. Departing ones are removed from it and
		// released with ungetService.
		this._injectionServiceTracker = new ServiceTracker( bc, RESTSecurityInjection.class.getName(), new ServiceTrackerCustomizer() {

			public void removedService(ServiceReference reference,
					Object service) {
				RESTApplicationImpl.this._securityInjectionList.remove( service );
				bc.ungetService( reference );
				
			}

			// Property changes on a tracked service leave the list unchanged.
			public void modifiedService(ServiceReference reference,
					Object service) {
				
			}

			public Object addingService(ServiceReference reference) {
				RESTSecurityInjection service = (RESTSecurityInjection) bc.getService( reference );
				RESTApplicationImpl.this._securityInjectionList.addIfAbsent( service );
				return service;
			}} );
		// Opening the tracker sends services that are already registered through addingService as
		// well as those that arrive later.
		this._injectionServiceTracker.open();
		((RESTRuntimeDelegateImpl)RuntimeDelegate.getInstance()).setRESTApplication(this);
		// Registers a factory that thread local storage can call for the three keys listed. The
		// application itself is returned for "JAXRSApplication". The UriInfo and HttpHeaders come
		// from the RESTRequestImpl given as pRequestObj, which must be non-null, otherwise the
		// factory returns null. All entries end at ON_REQUEST_COMPLETE.
		ThreadLocalStorage.addGlobalCreateOnDemand(new CreateOnDemandCallback() {

			public ElementInfo<?> create(String pKey, Object pRequestObj) {
				if ( pKey.equals("JAXRSApplication") ) {
					return new ElementInfo<RESTApplication>( RESTApplicationImpl.this, null, new Integer[] { ThreadLocalStorage.ON_REQUEST_COMPLETE}  );
				} else if ( pKey.equals("JAXRSUriInfo") && pRequestObj != null ) {
					return new ElementInfo<RESTUriInfo>( ((RESTRequestImpl)pRequestObj).getUriInfo(), null, new Integer[] { ThreadLocalStorage.ON_REQUEST_COMPLETE}  );
				} else if ( pKey.equals("JAXRSHttpHeaders") && pRequestObj != null ) {
					return new ElementInfo<RESTHttpHeaders>( ((RESTRequestImpl)pRequestObj).getHttpHeaders(), null, new Integer[] { ThreadLocalStorage.ON_REQUEST_COMPLETE}  );
				} else {
					return null;
				}
			}}, new String[] {"JAXRSApplication", "JAXRSUriInfo", "JAXRSHttpHeaders"}, "JAXRSRequest" );
	}

	/**
	 * Closing the tracker runs removedService for each tracked service, which empties
	 * _securityInjectionList and releases the services. It does nothing when no tracker was
	 * created.
	 */
	public void dispose() {
		if ( this._injectionServiceTracker != null ) {
			this._injectionServiceTracker.close();
		}
	}
	
	/**
	 * Matches and invokes a resource but writes nothing and bypasses the cache; the caller gets
	 * the Response stored on the request. Exceptions from _process propagate, and the finally
	 * block still clears the context.
	 */
	public Response execute( final Request fspRequest ) {
		try {
			final RESTRequestImpl restRequest = new RESTRequestImpl( this, fspRequest, this._runInStrictMode );
			this.setContextAware( restRequest );
	
			this._process(restRequest);
			return restRequest.getResponse();
		} finally {
			this.clearContextAware();
		}
	}
	
	/**
	 * Full pipeline entry: records this as the current application in the factory, then runs
	 * restProcess, which sets and clears the context itself.
	 */
	public void process( final Request fspRequest ) {
		RESTApplicationFactory.setCurrentRESTApplication(this);
		final RESTRequestImpl restRequest = new RESTRequestImpl( this, fspRequest, this._runInStrictMode );
		this.restProcess(restRequest);
	}
	
	/**
	 * The main processing engine.
	 * @param pRequest
	 */
	public void restProcess( final RESTRequestImpl pRequest ) {
		// Main flow: cache lookup, then matching and invocation, negotiation of Content-Type and
		// Content-Length, then writing either directly or through the cache. Runtime exceptions
		// are turned into error responses when a WebApplicationException response or an
		// ExceptionMapper exists.
		final boolean isDebug = _log.isDebugEnabled();
		if ( isDebug ) {
			_log.debug("START");
		}
		
		// A null result means the cache engine gave no details. A result whose isProcessRequest is
		// false means the cache has handled the request, so the method returns before any context
		// is set.
		RESTCacheDetails cacheDetails = this._cacheEngine.processCache( pRequest.getFSPRequest(), pRequest );
		
		if ( cacheDetails != null && !cacheDetails.isProcessRequest() ) {
			//we're done
			return;
		}
		
		//cleared when the response was written directly, without the cache
		boolean writeWithCaching = true;
		
		// writeWithCaching, declared just above, is cleared only by the direct branch below, so
		// that branch skips completeRequest.
		try {
			this.setContextAware( pRequest);

			Response response;
			try {
				this._process(pRequest);
	
				//great.. it passed.  Lets produce an output
				response = pRequest.getResponse();
				
				//figure out what method is needed to produce the output
				final RESTMethod responseMethod = pRequest.getResponseMethod();
				
				//get the meta data
				final MultivaluedMap<String,Object> metadata = response.getMetadata();
				
				//calculate the response media type
				this.calculateResponseMediaType(pRequest, response, responseMethod);
				
				//write the response type to the metadata header
				final MediaType responseMediaType = pRequest.getResponseMediaType();
				// Null when negotiation chose no type, as for a 304 response; the Content-Type
				// entry is then put with a null value.
				final String contentType = responseMediaType == null ? null : responseMediaType.toString();
				
				if ( isDebug ) {
					_log.debug("Content-Type: " + ( contentType == null ? "null" : contentType ));
				}
				// putSingle replaces any Content-Type the resource set. calculateResponseMediaType
				// takes such an explicit value as its first choice, so it comes back here in its
				// MediaType form.
				metadata.putSingle( "Content-Type", contentType );
				
				//figure out the length of the content and populate the meta data
				final long length = this.calculateContentLength(pRequest, response, responseMethod);
				// -1 means the length is unknown: there is no entity, no matching writer, or the
				// writer reported -1. In that case no Content-Length is added.
				if ( length != -1 ) {
					metadata.putSingle( "Content-Length", String.valueOf(length) );
				}
				
				//if the cache checks are skipped, write the headers and the body straight to the request
				final String surrogateDevice = cacheDetails == null ? null : cacheDetails.surrogateDevice;
				// When the cache engine says its checks can be skipped, status and headers are
				// written here through writeHeaders and the body goes to the request's own stream.
				// The surrogate device from the cache details, or null, decides the ESI handling.
				if ( this._cacheEngine.skipCacheChecks(pRequest.getFSPRequest(), response, metadata, surrogateDevice ) ) {
					final RuntimeDelegate delegate = RuntimeDelegate.getInstance();
					
					//write the headers to the response
					this.writeHeaders(response, metadata, pRequest.getFSPRequest(), delegate);
					
					// This overload may buffer the body to apply Surrogate-Control processing
					// before it reaches the request stream.
					this.writeToStream( pRequest, surrogateDevice, response, responseMethod, metadata, delegate );
					
					// Prevents completeRequest from running for a response the cache engine never
					// saw.
					writeWithCaching = false;
				} else {
					// Cached path: the cache engine supplies the stream, possibly capturing the
					// body. The explicit flush pushes buffered bytes through, and an IOException
					// is wrapped because this method declares no checked exceptions.
					final OutputStream stream = this._cacheEngine.validateResponseCaching( pRequest.getFSPRequest(), pRequest, response, cacheDetails );
					this.writeToStream( pRequest, stream, response, responseMethod, response.getMetadata() );
					try {
						stream.flush();
					} catch (IOException e) {
						throw new ServicesPlatformException(e);
					}
				}
			} catch ( RuntimeException ex ) {
				// Everything thrown by matching, invocation, negotiation or writing lands here,
				// including the 404, 405-free filters, 406, 415 and 403 WebApplicationExceptions
				// raised by _process.
				if ( _log.isTraceEnabled() ) {
					_log.trace( "An error has occurred. It may still be processsed successfully", ex );
				}
				//an IOException raised by the Domino XSP bridge is swallowed
				if ( ex != null && ex.getClass().getName().equals("com.ibm.form.platform.service.framework.exception.ServicesPlatformException") ) {
					if ( ex.getCause() != null && ex.getCause().getClass().getName().equals( "java.io.IOException" ) ) {
						if ( ex.getCause().getCause() != null && ex.getCause().getCause().getClass().getName().equals("com.ibm.domino.xsp.bridge.http.exception.XspCmdException") ) {
							return;
						}
					}
				}
				
				// The localized message names the requested URL and is used for every log line
				// below.
				String requestedURL = pRequest.getRequestUri().toString();
				String errMsg = LocalizedStringFormat.bind( Messages.RESTProcessException_CLFNI1447E_Rest_Exception, requestedURL );
				
				//maybe a web app exception
				Response exceptionResponse = null;
				// A WebApplicationException carries its own response. Statuses of 400 and above,
				// except 404, are logged as errors with the status prefixed, for example "[403]
				// ...". Responses below 400 and 404s are not logged, and no ExceptionMapper is
				// consulted when the response is non-null.
				if ( ex instanceof WebApplicationException) {
					exceptionResponse = ((WebApplicationException)ex).getResponse();
					if ( exceptionResponse != null && exceptionResponse.getStatus() >= 400 ) {
						if ( exceptionResponse.getStatus() != 404 ) {
							errMsg = "[" + exceptionResponse.getStatus() + "] " + errMsg;
							_log.error(errMsg, ex);
						}
					}
				}
				
				// Mappers are looked up by the exception's runtime class. A mapped exception is
				// logged without its stack trace; an unmapped one is logged with it.
				if ( exceptionResponse == null ) {
					//maybe an exception mapper
					ExceptionMapper<RuntimeException> mapper = _providers.getExceptionMapper( (Class<RuntimeException>) ex.getClass() );
					if ( mapper != null ) {
						_log.error( errMsg );
						exceptionResponse = mapper.toResponse(ex);
					} else {
						_log.error( errMsg, ex );
					}
				}
				
				// With neither a response nor a mapper, the original exception is rethrown; the
				// finally block still clears the context.
				if ( exceptionResponse == null ) {
					//don't know what to do with it
					throw ex;
				}
				
				
				//get the meta data
				final MultivaluedMap<String,Object> metadata = exceptionResponse.getMetadata();
				
				//calculate the response media type
				this.calculateResponseMediaType(pRequest, exceptionResponse, null);
				
				//write the response type to the metadata header
				final String contentType = pRequest.getResponseMediaType() == null ? null : pRequest.getResponseMediaType().toString();
				if ( isDebug ) {
					_log.debug("Content-Type: " + ( contentType == null ? "null" : contentType ));
				}
				// Negotiation just above ran without a resource method, so no @Produces applies
				// and only the entity's writers and the Accept header decide the type. A 406
				// thrown there, or by writing below, escapes this catch block uncaught.
				metadata.putSingle( "Content-Type", contentType );
				
				//figure out the length of the content and populate the meta data
				final long length = this.calculateContentLength(pRequest, exceptionResponse, null);
				if ( length != -1 ) {
					metadata.putSingle( "Content-Length", String.valueOf(length) );
				}
				
				// Error responses are never written through writeHeaders here; they always go
				// through validateResponseCaching, and completeRequest runs afterwards because
				// writeWithCaching is still true.
				response = exceptionResponse;
				RESTMethod responseMethod = null;
				
				final OutputStream stream = this._cacheEngine.validateResponseCaching( pRequest.getFSPRequest(), pRequest, response, cacheDetails );
				this.writeToStream( pRequest, stream, response, responseMethod, response.getMetadata() );
				try {
					stream.flush();
				} catch (IOException ex2) {
					throw new ServicesPlatformException(ex2);
				}
			}
	
			// Runs for the cached path and for handled errors, but not for the direct path or for
			// an exception that propagated.
			if ( writeWithCaching ) {
				this._cacheEngine.completeRequest( pRequest.getFSPRequest(), pRequest, response, cacheDetails );
			}
		} finally {
			// Clears the proxies and the "JAXRSRequest" thread local even when an exception
			// propagates; the END debug line is then skipped.
			this.clearContextAware();
		}
		if ( isDebug ) {
			_log.debug("END");
		}
	}

	/**
	 * Use this method to write to the output stream, using the caching context and the response
	 * @param pRestRequest
	 * @param pSurrogateDevice
	 * @param pResponse the Response for streaming.
	 * @param pResponseMethod the method processing the request
	 * @param pMetaData the metadata to pass around.
	 * @param pDelegate the runtime delegate for the serialization of headers
	 */
	private void writeToStream(final RESTRequestImpl pRestRequest,
			final String pSurrogateDevice, final Response pResponse,
			final RESTMethod pResponseMethod,
			final MultivaluedMap<String, Object> pMetaData,
			final RuntimeDelegate pDelegate) {
		//now this is the magic bit.  If the surrogate control header is set
		//we want to stream the data to a temporary buffer, then process
		//it before it hits the wire. 
		Object surrogateControlObj = pMetaData.getFirst( "Surrogate-Control" );
		// Surrogate-Control can be a SurrogateControl object or any other value, which is parsed
		// from its toString by the runtime delegate's header delegate.
		SurrogateControl surrogateControl = surrogateControlObj == null 
												? null 
												: (( surrogateControlObj instanceof SurrogateControl )
														? (SurrogateControl) surrogateControlObj
														: pDelegate.createHeaderDelegate( SurrogateControl.class ).fromString(surrogateControlObj.toString()) );
		// With Surrogate-Control present, the whole body is written into memory first.
		// processESIIfNeeded may return a new byte array, in which case the content length is
		// reset to its size and those bytes are sent instead; a null result sends the original
		// bytes unchanged.
		if ( surrogateControl != null ) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The WrappedHeaders wrapper lets headers added by the writer reach the platform
			// response even though the body goes to a buffer.
			this.writeToStream(pRestRequest, bos, pResponse, pResponseMethod, new WrappedHeaders( pMetaData, pRestRequest.getFSPRequest() ));
			byte[] bytes = bos.toByteArray();
			byte[] newByteArray = this._cacheEngine.processESIIfNeeded(bytes, pSurrogateDevice, surrogateControl, pRestRequest.getFSPRequest(), pRestRequest );
			if ( newByteArray != null ) {
				// The Content-Length set earlier from the writer's getSize no longer matches after
				// the rewrite, so it is replaced with the new array's length.
				pRestRequest.getFSPRequest().setContentLength(newByteArray.length);
				bytes = newByteArray;
			}
			try {
				// The buffered bytes go out in one write; nothing is flushed here.
				pRestRequest.getFSPRequest().getOutputStream().write(bytes);
			} catch (IOException ex) {
				throw new ServicesPlatformException(ex);
			}
		} else {
			//not surrogate.. just stream direct
			this.writeToStream(pRestRequest, pRestRequest.getFSPRequest().getOutputStream(), pResponse, pResponseMethod, new WrappedHeaders( pMetaData, pRestRequest.getFSPRequest() ));
		}
		
	}

	/**
	 * Write the headers to the output stream
	 * @param response
	 * @param metadata
	 * @param fspRequest
	 * @param delegate
	 */
	private void writeHeaders(final Response response,
			final MultivaluedMap<String, Object> metadata,
			final Request fspRequest, final RuntimeDelegate delegate) {
		// Status -1 leaves the request's status untouched.
		final int status = response.getStatus();
		if ( status != -1 ) {
			fspRequest.setStatus(status);
		}
		// Null or empty value lists are skipped. Several values are joined with commas and no
		// spaces, each one converted as a String, through a header delegate, or with toString; for
		// example ["a", "b"] becomes "a,b". A single value is set without joining.
		for ( Map.Entry<String,List<Object>> header : metadata.entrySet() ) {
			String key = header.getKey();
			List<Object> values = header.getValue();
			if ( values != null && values.size() > 0 ) {
				if ( values.size() > 1 ) {
					StringBuilder sb = new StringBuilder();
					boolean doneFirst = false;
					for ( Object obj : values ) {
						if ( !doneFirst ) {
							doneFirst = true;
						} else {
							sb.append(',');
						}
						if ( obj instanceof String ) {
							sb.append( (String) obj );
						} else {
							// A header delegate is looked up per value class; when none exists,
							// toString is used.
							RuntimeDelegate.HeaderDelegate headerDelegate = delegate.createHeaderDelegate( obj.getClass() );
							if ( headerDelegate != null ) {
								String tempStr = headerDelegate.toString( obj );
								sb.append( tempStr );
							} else {
								sb.append( obj.toString() );
							}
						}
					}
					fspRequest.setResponseHeader( key, sb.toString() );
				} else {
					// A single value takes the same conversion order: String as is, then header
					// delegate, then toString.
					Object obj = values.get(0);
					if ( obj instanceof String ) {
						fspRequest.setResponseHeader( key, (String) obj );
					} else {
						//see if we have a runtime delegate
						RuntimeDelegate.HeaderDelegate headerDelegate = delegate.createHeaderDelegate( obj.getClass() );
						if ( headerDelegate != null ) {
							String tempStr = headerDelegate.toString( obj );
							fspRequest.setResponseHeader( key, tempStr );
						} else {
							fspRequest.setResponseHeader( key, obj.toString() );
						}
					}
				}
			}
		}
		
		//Set the IE compatibility header depending on the requested page.
		if (fspRequest.getPathInfo() != null &&
				fspRequest.getPathInfo().indexOf("IECompatMode_") == -1 &&
				fspRequest.getPathInfo().indexOf("TestComposerEmbedded.html") == -1){
								
			// Paths containing neither "IECompatMode_" nor "TestComposerEmbedded.html" get the IE8
			// to IE11 emulation list. The two named IECompatMode pages and
			// TestComposerEmbedded.html get EmulateIE7. Any other IECompatMode_ path, such as
			// "IECompatMode_other.html", and a null path info get no header.
			fspRequest.setResponseHeader("X-UA-Compatible", "IE=EmulateIE8;IE=EmulateIE9;IE=EmulateIE10;IE=EmulateIE11");
		}
		else if (fspRequest.getPathInfo() != null &&
				(fspRequest.getPathInfo().indexOf("IECompatMode_xhtml10transitional.html") != -1 ||
				 fspRequest.getPathInfo().indexOf("IECompatMode_html4loose.html") != -1 ||
				 fspRequest.getPathInfo().indexOf("TestComposerEmbedded.html") != -1)){
						
				fspRequest.setResponseHeader("X-UA-Compatible", "IE=EmulateIE7");
		}
		
		//add the extra headers that any JAXRS service may have put in thread local storage
		RESTHeaderMultivaluedMap map = ThreadLocalStorage.getThreadLocal("REST-Extra-Headers", RESTHeaderMultivaluedMap.class);
		// Extra headers that services left under "REST-Extra-Headers" in thread local storage are
		// applied last, after the metadata and X-UA-Compatible, one setResponseHeader call per
		// value.
		if (map != null){
			for (Map.Entry<String,List<String>> pair : map.entrySet()){
				for (String obj : pair.getValue()){
					fspRequest.setResponseHeader(pair.getKey(), obj);
				}
			}
		}
	}

	/**
	 * Runs only matching and invocation inside a bound context. The Response stays on the given
	 * request and nothing is written or cached.
	 */
	public void process( final RESTRequestImpl restRequest ) {
		try {
			this.setContextAware(restRequest);
			this._process(restRequest);
		} finally {
			this.clearContextAware();
		}
	}
	
	/**
	 * Nulls all four proxies and stores null under "JAXRSRequest", so later lookups on this thread
	 * find no request.
	 */
	public void clearContextAware() {
		this._contextAwareHttpHeaders.setContext(null);
		this._contextAwareRequest.setContext(null);
		this._contextAwareSecurityContext.setContext(null);
		this._contextAwareUriInfo.setContext(null);
		ThreadLocalStorage.setThreadLocal("JAXRSRequest", (RESTRequestImpl)null, null, new Integer[] { ThreadLocalStorage.ON_REQUEST_COMPLETE });
	}

	/**
	 * The request object is also stored under "JAXRSRequest", the key named as the request key in
	 * the create-on-demand registration made by initOSGi. Both are tied to ON_REQUEST_COMPLETE.
	 */
	public void setContextAware(final RESTRequestImpl r) {
		this._contextAwareRequest.setContext(r);
		this._contextAwareSecurityContext.setContext(r);
		this._contextAwareUriInfo.setContext(r);
		this._contextAwareHttpHeaders.setContext(r);

		ThreadLocalStorage.setThreadLocal("JAXRSRequest", r, null, new Integer[] { ThreadLocalStorage.ON_REQUEST_COMPLETE });
	}

	/**
	 * Resolves the request to one resource method and stores its result on pRequest. Failures are
	 * thrown as WebApplicationException: 404 for no matching path or methods, 415 for content
	 * type, 406 for Accept, 403 for roles. An unsupported HTTP method instead stores a 405
	 * response and returns.
	 */
	private void _process(final RESTRequestImpl pRequest) {
		final boolean isDebug = _log.isDebugEnabled();
		final boolean isTrace = _log.isTraceEnabled();
		if ( isDebug ) {
			_log.debug( "START" );
		}
		
		final RESTUriInfo uriInfo = pRequest.getUriInfo();

		// The comparator orders matches so that first() is the best one. Matches that compare
		// equal collapse in the TreeSet, and since classes are added before singletons, a class
		// wins such a tie.
		final SortedSet<RESTPathMatch> pathMatches = new TreeSet<RESTPathMatch>( new RESTPathMatchComparator() );
		String requestPath = uriInfo.getPath(false);

		if ( isDebug ) {
			_log.debug( "3.7.2: 1. a) Starting path=\"" + ( requestPath == null ? "null" : requestPath ) + "\"" );
		}
		
		//
		// 1. a)
		//		Root resource classes are looked at first, then the singletons.
		//
		for ( final Class<?> objClass : this._providers.getPathClasses() ) {
			final RESTClass rClass = this.getRESTClass( objClass );
			if ( rClass != null ) {
				//
				// 1. c)
				//		Match the class level path pattern against the request path.
				//
				final RESTPathMatch match = rClass.getClassLevelMatch();
				if ( match != null ) {
					if ( isTrace ) {
						_log.trace("3.7.2: 1. c) Attempting match against pattern=\"" + ( match.getPattern() == null ? "null" : match.getPattern().pattern() == null ? "null" : match.getPattern().pattern() ) + "\" for " + ( rClass.getRESTClass() == null ? "null" : rClass.getRESTClass().getName() ));
					}
					// tryMatch records the capture groups on the match object that later steps
					// read. checkRoles may throw rather than return false.
					if ( match.tryMatch( requestPath ) ) {
						if ( isTrace ) {
							_log.trace("Matched. Checking roles...");
						}
						//also check roles. FYI: this can throw an exception
						if ( rClass.checkRoles( pRequest ) ) {
							if ( isTrace ) {
								_log.trace( "Roles matched. Adding to pathMatches" );
							}
							pathMatches.add( match );
						}
					}
				}
			}
		}
		
		for ( final Object obj : this._providers.getPathSingletons() ) {
			final RESTClass rClass = this.getRESTClass( obj.getClass() );
			if ( rClass != null ) {
				//
				// 1. c)
				//		Match the class level path pattern against the request path.
				//
				final RESTPathMatch match = rClass.getClassLevelMatch();
				if ( match != null ) {
					if ( isTrace ) {
						_log.trace("3.7.2: 1. c) Attempting match against pattern=\"" + ( match.getPattern() == null ? "null" : match.getPattern().pattern() == null ? "null" : match.getPattern().pattern() ) + "\" for " + ( rClass.getRESTClass() == null ? "null" : rClass.getRESTClass().getName() ));
					}
					if ( match.tryMatch( requestPath ) ) {
						if ( isTrace ) {
							_log.trace("Matched. Checking roles...");
						}
						//also check roles. FYI: this can throw an exception
						if ( rClass.checkRoles( pRequest ) ) {
							if ( isTrace ) {
								_log.trace( "Roles matched. Adding to pathMatches" );
							}
							//set the matched object
							match.setMatchedObj(obj);
							pathMatches.add( match );
						}
					}
				}
			}
		}
		
		// No root class or singleton matched, or every match was denied by roles: a 404 with a
		// plain-text message is thrown.
		if ( pathMatches.isEmpty() ) {
			if ( isTrace ) {
				_log.trace("No REST application found at url " + pRequest.getRequestUri().toString());
			}
			Response.ResponseBuilder responseBuilder = Response.status( Response.Status.NOT_FOUND );

			String errMsg = Messages.RESTStackingURIResolver_CLFNI1446E_InvalidApplicationLocation.toStringAsRequest();
			responseBuilder.entity(errMsg);
			responseBuilder.type("text/plain");

			throw new WebApplicationException( responseBuilder.build() );
		}

		//
		// 1. d)
		//		The best matching class is taken, the matched part is removed from the path
		//		and the rest of the path is resolved in step 2 using this class as the "current class".
		//
		final RESTPathMatch rMatch = pathMatches.first();
		// The last capturing group is the part of the path the class pattern left over. It must
		// start with '/', which is stripped: a remainder of "/42/items" becomes "42/items". A null
		// remainder means the class consumed the whole path.
		requestPath = rMatch.getLastCapturingGroup();
		if ( requestPath != null ) {
			if ( requestPath.charAt(0) != '/' ) {
				throw new ServicesPlatformException();
			}
			requestPath = requestPath.substring(1);
		}
		
		// The class template's named groups become path parameters before the resource object is
		// created, so they are available to newInstance.
		uriInfo.addPathParameters( rMatch.getCapturingGroupsMap() );
		Object matchedObj = rMatch.getMatchedObj();
		// Root classes are instantiated for each request, while singletons reuse the attached
		// object.
		if ( matchedObj == null ) {
			RESTClass rClass = rMatch.getRESTClass();
			matchedObj = rClass.newInstance( this, pRequest, uriInfo, true );
		}

		// Matched resources and matched URIs are kept newest first by adding at the front.
		uriInfo.getModifiableMatchedResources().addFirst( matchedObj );

		if ( isDebug ) {
			_log.debug("3.7.2: 1. e) Resolving requestPath=\"" + ( requestPath == null ? "null" : requestPath ) + "\" with context " + ( matchedObj == null ? "null" : matchedObj.getClass().getName() ));
		}
		
		//matched URIs
		final String path = uriInfo.getPath(false);
		final String matchedString;
		if ( requestPath == null ) {
			matchedString = path;
		} else {
			// The matched part is the full path minus the remainder. For a path of
			// "orders/42/items" with a remainder of "42/items" it is "orders/", stored as "orders"
			// once the trailing slash is removed. A path that does not end with the remainder is
			// treated as an internal error.
			if ( !path.endsWith(requestPath) ) {
				throw new ServicesPlatformException();
			}
			matchedString = path.substring(0,path.length()-requestPath.length());
		}
		
		if ( matchedString.endsWith("/") ) {
			uriInfo.getModifiableMatchedURIs().addFirst( matchedString.substring(0,matchedString.length()-1) );
		} else {
			uriInfo.getModifiableMatchedURIs().addFirst( matchedString );
		}
		//2. Once a suitable class is determined, a process analogous to step 1 begins.
		
		//
		//	2. a)
		//		We find the resource methods for the current class and add them to the list of possible methods to invoke
		//
		final Collection<RESTMethod> restMethods = new ArrayList<RESTMethod>();
		// Each pass consumes part of requestPath with the current object's sub-resource methods or
		// locators. The loop ends on an empty remainder, a sub-resource method, no usable match,
		// or a null locator result.
		while ( true ) {
			// An empty remainder, or just "/", selects the plain resource methods of the current
			// object's class.
			if ( requestPath == null || requestPath.length() == 0 || requestPath.equals("/") ) {
				final RESTClass rClass = this.getRESTClass( matchedObj.getClass() );
				final Collection<RESTMethod> resourceMethods = rClass.getResourceMethods();
				if ( isTrace ) {
					_log.trace("3.7.2: 2. a) There are " + ( resourceMethods == null ? "null" : String.valueOf( resourceMethods.size() ) ) + " resource methods for " + ( rClass == null ? "null" : rClass.getRESTClass().getName() ));
				}
				
				restMethods.addAll( resourceMethods );
				
				// now exit the loop
				break;
			} else {

				//Set the current class
				final RESTClass currentClass = this.getRESTClass( matchedObj.getClass() );

				// The sorted set from step 1 is reused, emptied, to rank this class's sub-resource
				// method and locator templates.
				pathMatches.clear();
				
				final Collection<RESTPathMatch> subResourceMethodMatches = currentClass.getSubResourceMethodMatches();
				final Collection<RESTPathMatch> subResourceLocatorMatches = currentClass.getSubResourceLocatorMatches();
					
				if ( isTrace ) {
					_log.trace("3.7.2: 2. c) There are "+ ( subResourceMethodMatches == null ? "null" : String.valueOf( subResourceMethodMatches.size() ) ) + " sub resource method matches and " + ( subResourceLocatorMatches == null ? "null" : String.valueOf( subResourceLocatorMatches.size() ) ) + " sub resource locator matches for " + ( currentClass == null ? "null" : currentClass.getRESTClass().getName() ));
				}
				
				pathMatches.addAll( subResourceMethodMatches );
				pathMatches.addAll( subResourceLocatorMatches );
				final Iterator<RESTPathMatch> pathMatchIter = pathMatches.iterator();
				while ( pathMatchIter.hasNext() ) {
					final RESTPathMatch pathMatch = pathMatchIter.next();
					if ( isTrace) {
						_log.trace( "3.7.2: 2. d) Attempting match of " + ( pathMatch.getPattern() == null ? "null" : pathMatch.getPattern().pattern() == null ? "null2" : pathMatch.getPattern().pattern() ));
					}
					// Templates that do not match the remainder are dropped. Sub-resource methods
					// must also consume the whole path, so a match whose last group is anything
					// other than null, "" or "/" is dropped as well.
					if ( !pathMatch.tryMatch(requestPath)) {
						if ( isTrace ) {
							_log.trace( "No match. Removing" );
						}
						pathMatchIter.remove();
					} else {
						//Method path templates must always terminate at the END of the path.
						if ( pathMatch.isSubResourceMethod() ) {
							String lastCapturingGroup = pathMatch.getLastCapturingGroup();
							if ( lastCapturingGroup != null && lastCapturingGroup.length() != 0 && !lastCapturingGroup.equals("/") ) {
								if ( isTrace ) {
									_log.trace( "More path information available. Removing" );
								}
								pathMatchIter.remove();
							}
						}
					}
				}
				
				if ( isTrace ) {
					_log.trace( "3.7.2: 2. e) There are " + String.valueOf( pathMatches.size() )  + " elements in pathMatches" );
				}
				
				// No template matched; restMethods stays empty and the 404 below follows.
				if ( pathMatches.isEmpty() ) {
					break;
				} else {
				
					//choose the longest, which will be 1st
					RESTMethod subResourceLocator = null;
					Collection<RESTMethod> subResourceMethods = null;
					RESTPathMatch rCurrentMatch = null;
	
					// Tries the best-ranked match first. If all its sub-resource methods are
					// role-denied, or its locator is, that match is removed and the next one is
					// tried, until one survives or the set is empty.
					while ( !pathMatches.isEmpty() && rCurrentMatch == null ) {
						rCurrentMatch = pathMatches.first();
					
						if ( rCurrentMatch.isSubResourceMethod() ) {
							subResourceMethods = currentClass.getSubResourceMethods(rCurrentMatch);
						
							//check roles for each.  Essentially, if they're all denied, then we just ignore it.
							final Collection<RESTMethod> methodCheckCollection = subResourceMethods;
							// Role-denied methods are removed through the iterator of the
							// collection getSubResourceMethods returned.
							final Iterator<RESTMethod> subMethodIter = methodCheckCollection.iterator();
							while ( subMethodIter.hasNext() ) {
								RESTMethod method = subMethodIter.next();
								if ( isTrace ) {
									_log.trace( "Checking role of " + ( method == null ? "null" : method.getMethod().getName() ) + "..." );
								}
								if ( !method.checkRoles( pRequest ) ) {
									if ( isTrace ) {
										_log.trace( "Role didn't match. Removing" );
									}
									subMethodIter.remove();
								}
							}
							if ( methodCheckCollection.size() == 0 ) {
								//null it out
								if ( isTrace ) {
									_log.trace( "There are no sub resources that match, removing the path" );
								}
								pathMatches.remove(rCurrentMatch);
								rCurrentMatch = null;
							}
						} else {
							subResourceLocator= currentClass.getSubResourceLocator(rCurrentMatch);
							if ( isTrace ) {
								_log.trace( "Checking role of " + ( subResourceLocator == null ? "null" : subResourceLocator.getMethod().getName() ) + "..." );
							}
							// A denied locator is skipped rather than raising an error, so a
							// lower-ranked template may still apply.
							if ( !subResourceLocator.checkRoles( pRequest ) ) {
								if ( isTrace ) {
									_log.trace( "Role didn't match. Removing" );
								}
								//ignore this resolver
								pathMatches.remove( rCurrentMatch );
								rCurrentMatch = null;
							}
						}
					}
				
					if ( rCurrentMatch == null ) {
						if ( isTrace ) {
							_log.trace("No match has been found");
						}
						break;
					}
					
					// Path parameters from the chosen template are added on top of those from
					// earlier levels.
					uriInfo.addPathParameters( rCurrentMatch.getCapturingGroupsMap() );
					if ( rCurrentMatch.isSubResourceMethod() ) {
						if ( isDebug ) {
							_log.debug("3.7.2: 2. h)");
						}
						// Sub-resource method reached: the remaining path is appended to the
						// previous matched URI without its trailing slash. A previous "orders"
						// with a requestPath of "42/" gives "orders/42". Matching then stops.
						restMethods.addAll(subResourceMethods);
						if ( requestPath.endsWith("/") ) {
							uriInfo.getModifiableMatchedURIs().addFirst( uriInfo.getModifiableMatchedURIs().getFirst() + "/" + requestPath.substring(0,requestPath.length()-1) );
						} else {
							uriInfo.getModifiableMatchedURIs().addFirst( uriInfo.getModifiableMatchedURIs().getFirst() + "/" + requestPath );
						}
						break;
					} else {
						//	i)
						//		The last capturing group becomes the remaining path, the part before it is
						//		added to the matched URIs and the sub resource locator supplies the next current object.
								
						final String previousPath = requestPath;
						// Locator: the same remainder rule as step 1 d). The consumed part,
						// previousPath minus the new remainder, is appended to the last matched
						// URI.
						requestPath = rCurrentMatch.getLastCapturingGroup();
						if ( requestPath != null ) {
							if ( requestPath.charAt(0) != '/' ) {
								throw new ServicesPlatformException();
							}
							requestPath = requestPath.substring(1);
						}
							
						final String matchedPath;
						// Nothing left after the locator's template means the whole previous path
						// was consumed.
						if ( requestPath == null || requestPath.length() == 0 ) {
							matchedPath = previousPath;
						} else {
							if ( !previousPath.endsWith( requestPath ) ) {
								throw new ServicesPlatformException();
							}
							matchedPath = previousPath.substring( 0, previousPath.length() - requestPath.length() );
						}
								
						if ( matchedPath.endsWith("/") ) {
							uriInfo.getModifiableMatchedURIs().addFirst( uriInfo.getModifiableMatchedURIs().getFirst() + "/" + matchedPath.substring(0,matchedPath.length()-1) );
						} else {
							uriInfo.getModifiableMatchedURIs().addFirst( uriInfo.getModifiableMatchedURIs().getFirst() + "/" + matchedPath  );
						}
						// The locator is invoked on the current object, and its return value
						// becomes the current object for the next pass. A null return ends the
						// loop with no methods, which leads to a 404.
						matchedObj = subResourceLocator.invoke( matchedObj, pRequest, uriInfo );
						if ( isDebug ) {
							_log.debug("3.7.2: 2. i) Resolving requestPath=\"" + ( requestPath == null ? "null" : requestPath ) + "\" with context " + ( matchedObj == null ? "null" : matchedObj.getClass().getName() ));
						}
							
						if ( matchedObj == null ) {
							break;
						}

						uriInfo.getModifiableMatchedResources().addFirst(matchedObj);
					}
				}
			}
		}

//			3.7.2: 3. a) Filter out the methods that don't support the HTTP method and the request content type
		
		if ( restMethods.isEmpty() ) {
			// No resource or sub-resource methods were collected, either at the end of the path or
			// through a failed sub-resource walk.
			throw new WebApplicationException(Response.Status.NOT_FOUND);
		}

		RESTMethod matchMethod;

		RESTRequestMethod requestMethod = pRequest.getRequestMethod();
		Iterator<RESTMethod> restMethodIter = restMethods.iterator();
		while ( restMethodIter.hasNext() ) {
			RESTMethod method = restMethodIter.next();
			if ( isTrace ) {
				_log.trace( "3.7.2: 3. a) 1 Seeing if the request method " + ( requestMethod == null ? "null" : requestMethod.toString() ) + " is supported by " + ( method == null ? "null" : method.getName() ) );
			}
			// Methods that do not support the request's HTTP method are dropped first. If none is
			// left, a 405 response with no entity is stored instead of being thrown, so
			// restProcess writes it as a normal result.
			if ( !method.isRequestMethodSupported(requestMethod) ) {
				if ( isTrace ) {
					_log.trace( "Not supported. Removing" );
				}
				restMethodIter.remove();
			}
		}
		
		if ( restMethods.isEmpty() ) {
			pRequest.setResponse( Response.status(405).build() );
			return;
		}
		
		
		Iterator<RESTMethod> mediaTypeIter = restMethods.iterator();
		while ( mediaTypeIter.hasNext() ) {
			RESTMethod method = mediaTypeIter.next();
			if ( isTrace ) {
				// The request media type is looked up only for the trace message; the filter
				// itself passes the whole request to isRequestMediaTypeSupported.
				MediaType requestMediaType = pRequest.getHttpHeaders().getMediaType();
				if ( requestMediaType == null ) {
					requestMediaType = this._noContentType;
				}
				_log.trace( "3.7.2: 3. a) 2 Seeing if the request type " + ( requestMediaType == null ? "null" : requestMediaType.toString() ) + " is supported by " + ( method == null ? "null" : method.getName() ) );
			}
			if ( !method.isRequestMediaTypeSupported(pRequest) ) {
				if ( isTrace ) {
					_log.trace( "Not supported. Removing" );
				}
				mediaTypeIter.remove();
			}
		}
		
		// No remaining method accepts the request body's media type.
		if ( restMethods.isEmpty() ) {
			throw new WebApplicationException(Response.Status.UNSUPPORTED_MEDIA_TYPE);
		}

//			Filter out the methods that can't produce any of the Accept types.
//			If none is left, a 406 is returned to the client.
		Iterator<RESTMethod> acceptTypeIter = restMethods.iterator();
		while ( acceptTypeIter.hasNext() ) {
			RESTMethod method = acceptTypeIter.next();
			if ( isTrace ) {
				SortedSet<MediaType> acceptTypes = pRequest.getHttpHeaders().getAs( RESTHeaderName.ACCEPT, false );
				_log.trace( "3.7.2: 3. a) 3 Seeing if the response type " + RESTImplUtils.dumpAcceptTypes(acceptTypes) + " is supported by " + ( method == null ? "null" : method.getName() ) );
			}
			if ( !method.isResponseTypeSupported(pRequest) ) {
				if ( isTrace ) {
					_log.trace( "Not supported. Removing" );
				}
				acceptTypeIter.remove();
			}
		}

		if ( restMethods.isEmpty() ) {
			throw new WebApplicationException(Response.Status.NOT_ACCEPTABLE);
		}

		//	Resource methods filtered by security roles.
		//	If all the remaining methods are denied, a 403 is returned to the client.

		Iterator<RESTMethod> roleIter = restMethods.iterator();
		while ( roleIter.hasNext() ) {
			RESTMethod method = roleIter.next();
			if ( isTrace ) {
				_log.trace("Checking to see if the user roles are valid for " + ( method == null ? "null" : method.getName() ) + "...");
			}
			// Role checks run again on every remaining candidate, including plain resource methods
			// that step 2 never checked.
			if ( !method.checkRoles( pRequest ) ) {
				if ( isTrace ) {
					_log.trace( "Role not supported. Removing" );
				}
				roleIter.remove();
			}
		}

		if ( restMethods.isEmpty() ) {
			throw new WebApplicationException(Response.Status.FORBIDDEN);
		} else {
			
			// Several survivors are ranked by RESTMethodComparator, which takes the request into
			// account, and the first is chosen. Methods that compare equal collapse to one in the
			// TreeSet.
			if ( restMethods.size() > 1 ) {
				final SortedSet<RESTMethod> sortedM = new TreeSet<RESTMethod>( new RESTMethodComparator( pRequest ) );
				sortedM.addAll(restMethods);
				if ( isTrace ) {
					_log.trace( "3.7.2: 3. b) The sorted list of methods are: " + RESTImplUtils.dumpRESTMethods(sortedM) );
				}
				matchMethod = sortedM.first();
			} else {
				matchMethod = restMethods.iterator().next();
			}
			if ( isTrace ) {
				_log.trace( "3.7.2: 3. c) Choosen method is " + ( matchMethod == null ? "null" : matchMethod.getName() ) );
			}
			
			// The chosen method runs on the resolved resource object, either a root instance, a
			// singleton, or the last locator result.
			Object methodResult = matchMethod.invoke( matchedObj, pRequest, uriInfo );
			
			if ( isDebug ) {
				_log.debug("3.7.2: 3. c) Final result is " + ( methodResult == null ? "null" : methodResult.getClass().getName() ));
			}
			// A returned Response is used as is, except that one with an entity and no
			// Cache-Control gets the no-cache default. Any other value, including null, is wrapped
			// in a 200 response whose CacheControl is private, no-cache, no-store, max-age 0 and
			// s-maxage 0.
			if ( methodResult instanceof Response ) {
				Response response = (Response) methodResult;
				if ( response.getEntity() != null ) {
					if ( !response.getMetadata().containsKey("Cache-Control") ) {
						response.getMetadata().add("Cache-Control", HEADER_NOCACHE_DEFAULT );
					}
				}
				pRequest.setResponse( (Response) methodResult );
			} else {
				Response.ResponseBuilder builder = Response.ok(methodResult);
				CacheControl cacheControl = new CacheControl();
				cacheControl.setSMaxAge(0);
				cacheControl.setMaxAge(0);
				cacheControl.setNoCache(true);
				cacheControl.setNoStore(true);
				cacheControl.setPrivate(true);
				builder.cacheControl(cacheControl);
				pRequest.setResponse( builder.build() );
			}
					
			// The chosen method is recorded so that negotiation and writing can use its @Produces,
			// return type and annotations.
			pRequest.setResponseMethod(matchMethod);
		}
	}

	/**
	 * Double-checked creation: the lock on this is taken only on a cache miss, and the second get
	 * inside it keeps two threads from building different models for one class. It never returns
	 * null.
	 */
	public RESTClass getRESTClass(final Class<? extends Object> objClass) {
		RESTClass rClass = this._classMap.get(objClass);
		if ( rClass != null ) {
			return rClass;
		} else {
			synchronized (this) {
				rClass = this._classMap.get(objClass);
				if ( rClass == null ) {
					rClass = new RESTClass(objClass);
					this._classMap.put(objClass, rClass);
				}
				return rClass;
			}
		}
	}

	public Providers getProviders() {
		return this._providers;
	}


	/**
	 * Returns the live copy-on-write list, not a snapshot, so it reflects later tracker changes.
	 */
	public Collection<RESTSecurityInjection> getSecurityInjectionList() {
		return this._securityInjectionList;
	}

	/**
	 * A) Choose a MessageBodyWriter that matches the entity object and Content-Type. Generics, annotations, and more general types can be selected where the MediaType
	Content-Type (e.g., wild card selection).
	o The Content-Type may be set explicitly by the application, e.g., in the HTTP response headers.
	o If no application-specified Content-Type is present, derive the Content-Type from the document target Java type (e.g.,image media types for Java type
	java.awt.Image) and the @Produces annotation of the resource method invoked.
	o	If no derivation can be made, then use the request’s Accept media type for the most specific type (i.e., goodness of each with regard to target Java type).
	Implementations MUST be able to use pass-by-value semantics when invoking MessageBodyWriter providers (i.e., a provider must not modify the inputs of other providers).
	B) A client error (HTTP code 406) is returned if an appropriately matching MessageBodyWriter is not available.
	
	this method will calculate the metadata mime type and place it in the request as a side effect.
	@param request
	@param response
	@param responseMethod
	*/

	@SuppressWarnings("unused")
	public void calculateResponseMediaType( final RESTRequestImpl request, final Response response, final RESTMethod responseMethod ) {
		// Stores its result on the request rather than returning it. A 304 yields null, no
		// compatible pair yields a 406, and an explicit Content-Type is used without negotiation.
		final boolean isTrace = _log.isTraceEnabled();
		final MultivaluedMap<String,Object> metadata = response.getMetadata();
		// An explicit Content-Type wins. A non-MediaType value is parsed from its toString, and
		// its parameters, q included, are kept.
		final Object possibleResult = metadata.getFirst("Content-Type");
		if ( possibleResult != null ) {
			if ( possibleResult instanceof MediaType ) {
				request.setResponseMediaType((MediaType) possibleResult);
			} else {
				request.setResponseMediaType( MediaType.valueOf(possibleResult.toString()) );
			}
			return;
		}
		
		//a not modified response has no media type
		final int statusCode = response.getStatus();
		// 304 responses carry no body, so no media type is chosen.
		if ( statusCode == 304 /*NOT_MODIFIED*/) {
			request.setResponseMediaType(null);
			return;
		}
		
		//ok, lets work handle as normal

		//figure out what it actually produces
		final Collection<MediaType> outputMediaTypes = new ArrayList<MediaType>();
		if ( responseMethod != null && responseMethod.isAnnotatedWithProduces() ) {
			outputMediaTypes.addAll(responseMethod.getProduces());
		}
		if ( outputMediaTypes.size() == 0 && responseMethod != null ) {
			//go up to the resource for the produces
			final RESTClass clazz = responseMethod.getRESTClass();
			if ( clazz.isAnnotatedWithProduces() ) {
				outputMediaTypes.addAll( clazz.getProduces() );
			}
		}
		
		if ( outputMediaTypes.size() == 0 ) {
			//last ditch attempt.  look to see if one provider supports it
			Type genericType;
			Class<?> type;
			Object entity = response.getEntity();
			if ( entity != null ) {
				if ( entity instanceof GenericEntity<?> ) {
					genericType = ((GenericEntity<?>)entity).getType();
					entity = ((GenericEntity<?>)entity).getEntity();
				} else {
					if ( responseMethod == null ) {
						genericType = null;
					} else {
						genericType = responseMethod.getReturnType();
						// A method declared to return Response says nothing about the entity, so
						// the entity's own class is used as the generic type for the writer
						// lookup.
						if ( genericType instanceof Class ) {
							if ( Response.class.isAssignableFrom((Class)genericType) ) {
								genericType = entity.getClass();
							}
						}
					}
				}
				type = entity == null ? null : entity.getClass();
				Annotation[] annotations = responseMethod == null ? null : responseMethod.getAllAnnotations();
	
				// Types of all writers able to handle the entity are pooled, so an entity with a
				// JSON writer and an XML writer offers both types.
				final Collection<MessageBodyWriter<?>> messageBodyWriters = this._providers.getMessageBodyWriters( type, genericType, annotations );
				for ( MessageBodyWriter<?> writer : messageBodyWriters ) {
					outputMediaTypes.addAll(RESTImplUtils.getProduces(writer.getClass()) );
				}
			}
		}
		
		if ( outputMediaTypes.size() == 0 ) {
			outputMediaTypes.add( MediaType.WILDCARD_TYPE );
		}

		if ( isTrace ) {
			StringBuilder sb = new StringBuilder();
			boolean isFirst = true;
			for ( MediaType mediaType : outputMediaTypes ) {
				if ( isFirst ) {
					isFirst = false;
				} else {
					sb.append(',');
				}
				sb.append( mediaType.toString() );
			}
			_log.trace("outpute media types = " + sb.toString());
		}
		
		// getAs is called with true here, where _process's trace used false.
		final Collection<MediaType> acceptedTypes = request.getHttpHeaders().getAs( RESTHeaderName.ACCEPT, true);

		if ( isTrace ) {
			StringBuilder sb = new StringBuilder();
			boolean isFirst = true;
			for ( MediaType mediaType : acceptedTypes ) {
				if ( isFirst ) {
					isFirst = false;
				} else {
					sb.append(',');
				}
				sb.append( mediaType.toString() );
			}
			_log.trace("acceptedTypes = " + sb.toString());
		}

		MediaType mSelected;
		
		
		// Each compatible pair of accepted and output types goes into this set, ranked by the
		// comparator; pairs it treats as equal collapse to one entry.
		final SortedSet<RESTQualityPairSpecificMediaTypeComparator.RESTQualityPair> matchedTypes = new TreeSet<RESTQualityPairSpecificMediaTypeComparator.RESTQualityPair>( RESTQualityPairSpecificMediaTypeComparator.SINGLETON );
		for ( MediaType acceptedType : acceptedTypes ) {
			for ( MediaType outputMediaType : outputMediaTypes ) {
				if ( acceptedType.isCompatible(outputMediaType) ) {
					// A missing or unparsable q on the Accept side counts as 1.0.
					String qAStr = acceptedType.getParameters().get("q");
					
					double qA;
					if ( qAStr == null ) {
						qA = 1.0;
					} else {
						try {
							qA = Double.valueOf(qAStr);
						} catch (NumberFormatException e) {
							qA = 1.0;
						}
					}
					
					String qPStr = outputMediaType.getParameters().get("q");
					double qP;
					if ( qPStr == null ) {
						qP = 1.0;
					} else {
						// Unlike the Accept side, a malformed q on an output type is not caught
						// and throws NumberFormatException.
						qP = Double.valueOf(qPStr);
					}
					// The Accept quality dominates and the output quality only breaks near-ties.
					// Accept q=0.8 with an output q=0.5 gives 0.8 + 0.00005 = 0.80005.
					double q = qA + (qP/10000.0);
					
					MediaType mostSpecific;
					if ( acceptedType.isWildcardType()) {
						if ( outputMediaType.isWildcardType() ) {
							if ( acceptedType.isWildcardSubtype() ) {
								mostSpecific = outputMediaType;
							} else if ( outputMediaType.isWildcardSubtype() ) {
								mostSpecific = acceptedType;
							} else {
								mostSpecific = outputMediaType;
							}
						} else {
							mostSpecific = outputMediaType;
						}
					} else {
						if ( outputMediaType.isWildcardType() ) {
							mostSpecific = acceptedType;
						} else if ( acceptedType.isWildcardSubtype() ) {
							mostSpecific = outputMediaType;
						} else if ( outputMediaType.isWildcardSubtype() ) {
							mostSpecific = acceptedType;
						} else {
							mostSpecific = outputMediaType;
						}
					}
					matchedTypes.add( new RESTQualityPairSpecificMediaTypeComparator.RESTQualityPair( q, mostSpecific ) );
				}
			}
		}
		
		if ( matchedTypes.size() == 0 ) {
			throw new WebApplicationException( Response.Status.NOT_ACCEPTABLE );
		}

		mSelected = null;
		// The highest-ranked pair that is fully concrete is chosen, skipping anything with a
		// wildcard type or subtype.
		for ( RESTQualityPairSpecificMediaTypeComparator.RESTQualityPair mediaType : matchedTypes ) {
			if ( mediaType.mMediaType.isWildcardType() || mediaType.mMediaType.isWildcardSubtype() ) {
				//continue
			} else {
				mSelected = mediaType.mMediaType;
				break;
			}
		}
		
		if ( mSelected == null && matchedTypes.size() > 0 ) {
			mSelected = MediaType.APPLICATION_OCTET_STREAM_TYPE;
		}
		
		if ( mSelected == null ) {
			throw new WebApplicationException( Response.Status.NOT_ACCEPTABLE );
		}
		
		// A q parameter is removed from the chosen type so it does not appear in Content-Type:
		// "text/html;q=0.9" becomes "text/html".
		if ( mSelected.getParameters().containsKey("q") ) {
			Map<String,String> params = new HashMap<String, String>( mSelected.getParameters() );
			params.remove("q");
			MediaType mNew = new RESTMediaType( mSelected.getType(), mSelected.getSubtype(), params );
			mSelected = mNew;
		}

		request.setResponseMediaType(mSelected);
	}

	/**
	 * Writes the entity of the response to the given stream with the matching MessageBodyWriter
	 * @param request
	 * @param outputStream
	 * @param response
	 * @param responseMethod
	 * @param pMetaData 
	 */
	@SuppressWarnings({ "unused", "rawtypes", "unchecked" }) //generic types - no way to do this without casting or suppressing
	public void writeToStream( RESTRequestImpl request, OutputStream outputStream, Response response, RESTMethod responseMethod, MultivaluedMap<String, Object> pMetaData ) {
		// A null response or a null entity writes nothing; the stream is neither flushed nor
		// closed here.
		if ( response == null ) {
			return;
		}
		
		Type genericType;
		Class<?> type;
		Object entity = response.getEntity();
		
		if ( entity == null ) {
			return;
		}
		// A GenericEntity is unwrapped and supplies the generic type. For a plain entity, the
		// method's return type is used, replaced by the entity's class when that return type is
		// Response; with no method the generic type is null.
		if ( entity instanceof GenericEntity<?> ) {
			genericType = ((GenericEntity<?>)entity).getType();
			entity = ((GenericEntity<?>)entity).getEntity();
		} else if ( responseMethod != null ) {
			genericType = responseMethod.getReturnType();
			if ( genericType instanceof Class ) {
				if ( Response.class.isAssignableFrom((Class)genericType) ) {
					genericType = entity.getClass();
				}
			}
		} else {
			genericType = null;
		}

		type = entity.getClass();
		Annotation[] annotations = responseMethod == null ? null : responseMethod.getAllAnnotations();
		MediaType mediaType = request.getResponseMediaType();
		// The writer is chosen for the media type calculateResponseMediaType stored earlier, so
		// that must run first. No writer gives a 406.
		final MessageBodyWriter messageBodyWriter = this._providers.getMessageBodyWriter( type, genericType, annotations, mediaType );
		if ( messageBodyWriter == null ) {
			throw new WebApplicationException(Response.Status.NOT_ACCEPTABLE);
		}

		try {
			// pMetaData is what the writer sees and may add headers to; on the paths in this class
			// it is either a WrappedHeaders or the response metadata.
			messageBodyWriter.writeTo(entity, type, genericType, annotations, mediaType, pMetaData, outputStream );
		} catch (IOException ex) {
			throw new ServicesPlatformException(ex);
		}
	}

	@SuppressWarnings("rawtypes") //generic types - no way to do this without casting or suppressing
	public long calculateContentLength(final RESTRequestImpl request, final Response response, final RESTMethod responseMethod) {
		// Uses the same writer lookup as writeToStream but asks only for getSize. Any missing
		// piece (response, entity or writer) yields -1, which restProcess treats as unknown.
		if ( response == null ) {
			return -1;
		}
		Type genericType;
		Class<?> type;
		Object entity = response.getEntity();
		
		if ( entity == null ) {
			return -1;
		}
		if ( entity instanceof GenericEntity<?> ) {
			genericType = ((GenericEntity<?>)entity).getType();
			entity = ((GenericEntity<?>)entity).getEntity();
		} else if ( responseMethod != null ) {
			genericType = responseMethod.getReturnType();
			if ( genericType instanceof Class ) {
				if ( Response.class.isAssignableFrom((Class)genericType) ) {
					genericType = entity.getClass();
				}
			}
		} else {
			genericType = null;
		}

		type = entity.getClass();
		Annotation[] annotations = responseMethod == null ? null : responseMethod.getAllAnnotations();
		MediaType mediaType = request.getResponseMediaType();
		final MessageBodyWriter messageBodyWriter = this._providers.getMessageBodyWriter( type, genericType, annotations, mediaType );
		if ( messageBodyWriter == null ) {
			return -1;
		}

		// The writer's own estimate is returned as is, including -1 when the writer cannot tell in
		// advance.
		long size = messageBodyWriter.getSize(entity, type, genericType, annotations, mediaType);

		return size;
	}

	public Application getApplication() {
		return this._application;
	}
	
	/**
	 * Listeners are registered on the wrapped application, which decides when they fire.
	 */
	public void addOnApplicationChange(final PropertyChangeListener listener) {
		this._application.addOnApplicationChange(listener);
	}

	/**
	 * The returned proxies are shared by all requests and resolve to a request only between
	 * setContextAware and clearContextAware.
	 */
	public UriInfo getContextAwareUriInfo() {
		return this._contextAwareUriInfo;
	}

	public RESTHttpHeaders getContextAwareHttpHeaders() {
		return this._contextAwareHttpHeaders;
	}

	public RESTRequest getContextAwareRequest() {
		return this._contextAwareRequest;
	}

	public SecurityContext getContextAwareSecurityContext() {
		return this._contextAwareSecurityContext;
	}

	/**
	 * The same live list the constructors seeded, not a copy.
	 */
	public Collection<String> getOverrideHeaders() {
		return this._overrideHeaders;
	}

	public Request getContextAwareFSPRequest() {
		return this._contextAwareFSPRequest;
	}

}
