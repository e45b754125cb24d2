package com.ibm.form.webform.resourcestore;

import com.ZenmeZa.IFSSingleton;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.util.IdentifierFactory;
import com.ibm.form.webform.logging.Logger;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.exceptions.InvalidCredentialsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceDoesNotExistException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceExistsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceSystemError;
import com.ibm.form.webform.resourcestore.exceptions.UnhandledResourceTypeException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

/**
 * Provides a FormTemplateProvider that creates FormDOM instances when a
 * FormTemplate_Stream enters the system. Calls to <code>get</code> return
 * instances taken from a pool of pre-generated FormDOM instances.
 */
public class FormTemplateProvider_DOMImpl implements FormTemplateProvider {

	/**
	 * The default number of FormInstances generated ahead of time for each template.
	 */
	public static final int DEFAULT_POOL_SIZE = 1;

	/**
	 * The name of the cache where the <code>FormTemplatePool</code> objects are stored.
	 */
	private static final String FORM_TEMPLATE_CACHE_NAME = "FormTemplateDOMCache";

	private final FormDOMFactory formDOMFactory;
	private final GlobalFormTemplateStore globalFormTemplateStore;
	private final String formCacheLocation;
	private final int poolSize;
	/**
	 * Read by the worker thread to log failures of commands.
	 */
	private Logger theLogger;
	
	/**
	 * Provides access to the <code>FormTemplatePool</code> objects 
	 * that are created.
	 */
	private final Ehcache resources;
	
	/**
	 * The thread that waits for work to appear in the <code>workQueue</code>
	 * and processes it. 
	 */
	private final CacheUpdateThread cacheUpdateThread = new CacheUpdateThread(this);

	
	
	/**
	 * Constructs a provider backed by a global object cache.
	 * @param formDOMFactory
	 *            Responsible for constructing FormInstanceDOM objects
	 *            and placing them into a locked state.
	 * @param cacheManager
	 *            The global cache manager that is used to access named caches.
	 * @param theLogger
	 *            For error reporting 
	 * @throws UWIException
	 */
	public FormTemplateProvider_DOMImpl(
			FormDOMFactory formDOMFactory, 
			GlobalFormTemplateStore globalFormTemplateStore, 
			String formCacheLocation, CacheManager cacheManager, Logger theLogger)
				throws UWIException {
		
		// Uses DEFAULT_POOL_SIZE, so each template keeps one pre-generated instance waiting.
		this(formDOMFactory, globalFormTemplateStore, formCacheLocation, cacheManager, DEFAULT_POOL_SIZE, theLogger);
	}

	/**
	 * Constructs a provider backed by a global object cache.
	 * @param formDOMFactory
	 *            Responsible for constructing FormInstanceDOM objects
	 *            and placing them into a locked state.
	 * @param cacheManager
	 *            The global cache manager that is used to access named caches.
	 * @param poolSize
	 *            The number of form instances to generate ahead of time
	 * @param theLogger
	 * 			For error reporting			
	 * @throws UWIException
	 */
	public FormTemplateProvider_DOMImpl(
			FormDOMFactory formDOMFactory, 
			GlobalFormTemplateStore globalFormTemplateStore, 
			String formCacheLocation, CacheManager cacheManager, int poolSize, Logger theLogger)
			throws UWIException {

		this.formDOMFactory = formDOMFactory;
		this.globalFormTemplateStore = globalFormTemplateStore;
		this.formCacheLocation = formCacheLocation;
		this.poolSize = poolSize;
		this.theLogger = theLogger;
		
		// The cache must already be configured under this name; a missing cache stops construction
		// before the worker starts.
		resources = cacheManager.getCache(FORM_TEMPLATE_CACHE_NAME);
		if (resources == null) {
			throw new IllegalStateException(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/RESOURCESTORE_ERROR_UNABLE_TO_OPEN_CACHE"), new String[]{FORM_TEMPLATE_CACHE_NAME}));
		}
		
		// Started last so no work runs before the cache has been found. The thread runs until
		// destroy interrupts it.
		cacheUpdateThread.start();
		
		return;
	}


	/*
	 * Ensure that the background thread is stopped.
	 */
	public void finalize() {
		// Stops and joins the worker thread; see destroy.
		destroy();
	}
	
	
	public void destroy() {
		// The interrupt wakes the worker from wait() so run() returns. Join is retried if this
		// caller is interrupted, so destroy blocks until any running command finishes.
		cacheUpdateThread.interrupt();
		boolean interrupted = false;
		do {
			try {
				cacheUpdateThread.join();
				interrupted = false;
			} catch (InterruptedException e) {
				interrupted = true;
			}
		} while (interrupted);
	}
	

	/**
	 * @see com.ibm.form.webform.resourcestore.SpecificResourceProvider#doesHandleResourceType(java.lang.String)
	 */
	public boolean doesHandleResourceType(String scheme) {
		// Only the formtemplate scheme is handled; a null scheme throws NullPointerException.
		return scheme.equals(FormTemplate.SCHEME_NAME);
	}

	/**
	 * @see com.ibm.form.webform.resourcestore.SpecificResourceProvider#doesExist(java.net.URI, com.ibm.form.webform.resourcestore.ResourceAccessCredentials)
	 */
	public boolean doesExist(URI id, ResourceAccessCredentials userCredentials) throws ResourceSystemError, UnhandledResourceTypeException, InvalidCredentialsException {
		// Credentials are checked before the scheme; only null credentials pass.
		validateUserCredentials(userCredentials);
		if (!doesHandleResourceType(id.getScheme())) {
			throw new UnhandledResourceTypeException();
		}
		// Existence is decided by the global store using the scheme-specific part, not by the pool
		// cache.
		return globalFormTemplateStore.doesExist(id.getSchemeSpecificPart());
	}

	/**
	 * Returns the requested <code>FormTemplate</code> object. If a
	 * <code>FormTemplatePool</code> is already contained within the 
	 * <code>resources</code> cache then a <code>FormTemplate_DOM</code> 
	 * instance is taken from it. Otherwise an attempt is made to load the 
	 * resource from the <code>globalFormTemplateStore</code>. If the
	 * resource has changed then a new pool is created for it.
	 * 
	 * @see com.ibm.form.webform.resourcestore.SpecificResourceProvider#get(java.net.URI, com.ibm.form.webform.resourcestore.ResourceAccessCredentials)
	 */
	public StoredResource get(URI id, ResourceAccessCredentials userCredentials) throws InvalidCredentialsException, ResourceSystemError {
		
		validateUserCredentials(userCredentials);
		
		FormTemplatePool pool = null;
		FormTemplate_DOM ft;
		// Lookup, refresh and replacement run under the cache lock so two callers never build
		// separate pools for the same template.
		synchronized (resources) {			
			FormTemplate_Stream ftStream = null;
			// The cache is keyed by the full URI, while the store is keyed by the scheme-specific
			// part.
			Element element = resources.get(id);
			if (element == null) {
				try {
					// No pool yet, so the template is read in full; a missing template yields null
					// rather than an exception.
					ftStream = globalFormTemplateStore.read(id.getSchemeSpecificPart());
				} catch (ResourceDoesNotExistException e) {
					return null; // resource does not exist
				}
				
			} else {
				pool = (FormTemplatePool) element.getValue();
				try {
					// returns a new FormTemplate_Stream only if required to avoid reading unnecessarily
					ftStream = globalFormTemplateStore.readIfNecessary(id.getSchemeSpecificPart(), pool.getRevision());
				} catch (ResourceDoesNotExistException e) {
					// The template was removed from the store, so the stale pool is dropped and
					// its queued work halted.
					resources.remove(id);
					pool.destroy(); // clean up
					return null; // resource does not exist
				}
			}
			
			if (ftStream != null) {
				// resource newly read or existing pool is out of date
				if (pool != null) {
					resources.remove(id);
					pool.destroy(); // clean up
				}
				// The new pool queues enclosure extraction and poolSize instance generations from
				// its constructor.
				pool = new FormTemplatePool(ftStream, poolSize);
				resources.put(new Element(id, pool));
			}			
			try {
				// Taken under the cache lock so the pool cannot be removed or replaced first;
				// waiting for generation stays outside the lock so other templates are not
				// blocked. An installation failure is rethrown as ResourceSystemError.
				ft = pool.assignInstance();
			} catch (UWIException e) {
				throw new ResourceSystemError(e);
			}
		}
		
		// wait for generation to complete
		ft.awaitGeneration();
		// Generation errors are stored on the returned instance by the worker rather than thrown
		// here.
		return ft;
	}

	/**
	 * Returns true if the the supplied stream was installed, false otherwise.
	 * 
	 * @see com.ibm.form.webform.resourcestore.SpecificResourceProvider#put(java.net.URI, com.ibm.form.webform.resourcestore.StoredResource, int, com.ibm.form.webform.resourcestore.ResourceAccessCredentials)
	 */
	public boolean put(URI id, StoredResource xfdlStream, int replacePolicy, ResourceAccessCredentials userCredentials) 
			throws InvalidCredentialsException, UnhandledResourceTypeException, ResourceExistsException, ResourceSystemError {
		// Credentials are checked before the stream type.
		validateUserCredentials(userCredentials);
		
		if (!(xfdlStream instanceof FormTemplate_Stream)) {
			throw new UnhandledResourceTypeException();
		}
		
		// Held so the existence check and the install form one step with respect to get and
		// remove.
		synchronized (resources) {
			
			// Check if object already exists.
			if (doesExist(id, userCredentials)) {
				// Replace policy: 1 replaces, 2 keeps the existing template and returns false, 3
				// throws ResourceExistsException. Any other value throws IllegalStateException,
				// but only when the template already exists.
				switch (replacePolicy) {
				case 1:
					// replace if exists
					break;
				case 2:
					// replacee exists, don't install
					return false;
				case 3:
					// fail if exists
					throw new ResourceExistsException();
				default:
					throw new IllegalStateException(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNKNOWN_REPLACE_POLICY_OUT_OF_RANGE"), new String[]{""+replacePolicy}));
				}
			}

			// Install the new object into the resource store.
			FormTemplate_Stream ft = (FormTemplate_Stream) xfdlStream;
			// The store assigns the revision; get later passes it to readIfNecessary to decide
			// whether the pool is stale.
			ft.setRevision(globalFormTemplateStore.write(ft));
			Element element = resources.get(id);
			if (element != null) {
				resources.remove(id);
				((FormTemplatePool) element.getValue()).destroy(); // clean up
			}
			FormTemplatePool pool = new FormTemplatePool(ft, poolSize);
			resources.put(new Element(id, pool));
	
			return true;
		}
	}

	public boolean remove(URI uri,
			ResourceAccessCredentials userCredentials)
			throws InvalidCredentialsException, ResourceSystemError {
		validateUserCredentials(userCredentials);

		Element element = null;
		synchronized (resources) {
			// The pool is destroyed under the cache lock, halting its queued work, before the
			// store entry is removed.
			element = resources.get(uri);
			if (element != null) {
				resources.remove(uri);
				FormTemplatePool pool = (FormTemplatePool)element.getValue();
				pool.destroy();
			}
		}
		// Store removal happens even if no pool was cached, and its result is returned.
		return globalFormTemplateStore.remove(uri.getSchemeSpecificPart());
	}

	/**
	 * Returns a unique form instance Id in string format.
	 * @throws UWIException Is thrown to signal errors  
	 * @return String the unique form instance id.
	 */
	public static String createFormInstanceId() throws UWIException {
		IdentifierFactory theIDFactory = null;
		
		// The identifier factory must be initialised before IDs can be created.
		if ((theIDFactory = IFSSingleton.getIdentifierFactory()) == null) {
			throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_IDFACTORY_NOT_AVAILABE"));
		}
		
		// Retrieve and clean up the UUID
		String uuid = theIDFactory.getUUID(true).replaceAll("-","");
		// A UUID without hyphens has 32 hex characters. Reversed and with a 1 to 3 digit
		// translator ID appended, it gives 33 to 35 characters, the range isValidFormInstanceId
		// accepts.
		StringBuffer uuidText = new StringBuffer(uuid);
				
		// Reverse the character order and append the translator.id
		uuidText = uuidText.reverse();
		// The translator ID must be 1 to 3 hex digits and is appended unpadded, so "7" adds one
		// character and "000" adds three.
		String translatorID = System.getProperty("translator.id"); // 000 is a valid setting.
		if (translatorID == null) {
			// Allow 000 if not explicitly set.
			translatorID = "000";
		} else if (!Pattern.matches("^[0-9a-fA-F]{1,3}$", translatorID)) {
			throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_INVALID_TRANSLATOR_ID"));
		} 
		uuidText.append(translatorID);
		
		return uuidText.toString();
	}	

	public static boolean isValidFormInstanceId(String formInstanceId) {
		// Accepts 33 to 35 hex digits. A null ID throws NullPointerException.
		return Pattern.matches("^[0-9a-fA-F]{33,35}$", formInstanceId);
	}

	
	/**
	 * Builds the full path to the form instance directory by prefixing 
	 * an <code>formInstanceId</code> with the provided root location ID
	 * and file system separators.
	 * 
	 * @param rootLocation
	 * 			The root location path.
	 * @param formInstanceId
	 * 			The formInstance path.
	 * 
	 * @return The full path the form instance directory.
	 */
	public static String buildFormInstanceLocation(String rootLocation, String formInstanceId) {
		// Example: root "/cache" and ID "abc" give "/cache/abc/" on Unix; the trailing separator
		// is part of the result.
		return rootLocation + File.separator + formInstanceId + File.separator;
	}
	
	
	private void validateUserCredentials(ResourceAccessCredentials userCredentials) throws InvalidCredentialsException {
		// only access without credentials is accepted
		if (userCredentials != null) {
			throw new InvalidCredentialsException();
		}
	}

	/**
	 * Represents a parameterised command that may be applied to a 
	 * <code>BackgroundGeneratedResourceContainer</code> or a subclass.
	 */
	private abstract class CacheUpdateCommand {

		/** 
		 * Stored reference to a resource that is a 
		 * <code>BackgroundGeneratedResourceContainer</code> or a subclass.
		 */
		protected final BackgroundGeneratedResourceContainer resource;

		/**
		 * Constructs a <code>CacheUpdateCommand</code> using the the
		 * provided parameter.
		 * 
		 * @param resource 
		 * 		A reference to a resource that is generated in the background.
		 */
		CacheUpdateCommand(BackgroundGeneratedResourceContainer resource) {
			this.resource = resource;
		}

		
		/** 
		 * Returns the ID of the contained object.
		 * 
		 * @return
		 * 		The contained object's ID.
		 */
		public String getId() {
			// The template ID of the contained object.
			return resource.getId();
		}

		/**
		 * Returns the contained object.
		 * @return
		 * 		The contained object.
		 */
		public BackgroundGeneratedResourceContainer getResource() {
			return resource;
		}

		/**
		 * Is called to initiate the work associated with the command.
		 */
		public abstract void execute();

	}

	/**
	 * Concrete implementation of the <code>CacheUpdateCommand</code> abstract
	 * class that generates a new Form Instance.
	 */
	private class GenerateFormInstanceCommand extends CacheUpdateCommand {

		/** 
		 * Constructs a <code>GenerateFormInstanceCommand</code> using the the
		 * provided parameter.
		 * 
		 * @param formTemplate 
		 * 		Is of type <code>FormTemplate_DOM</code>.
		 */
		public GenerateFormInstanceCommand(FormTemplate_DOM formTemplate) {
			super(formTemplate);
		}

		/**
		 * Generates a new Form Instance.
		 */
		public void execute() {
			// Runs on the worker thread.
			FormTemplate_DOM formTemplate = (FormTemplate_DOM) resource;
			try {
				String templateId = formTemplate.getId();
				String formInstanceId = createFormInstanceId();
				String formInstanceLocation = buildFormInstanceLocation(formCacheLocation, formInstanceId);
				String userInfo = FormTemplateProvider.INITIAL_TEMPLATE_INSTANCE_OWNER;
				// Pre-generated instances are opened with the initial template owner, since no
				// user has claimed them yet.
				String action = "open";

				// instantiate the new form instance
				DOMFactoryParams params = new DOMFactoryParamsImpl(templateId, formInstanceId, formInstanceLocation, userInfo, action);			
				// createForm runs outside the template's monitor, which is taken only to publish
				// the result.
				formDOMFactory.createForm(new ByteArrayInputStream(formTemplate.getXFDLStream()), params);
				// Content is set and waiters are notified under the template's monitor so a thread
				// waiting on it sees the result.
				synchronized (formTemplate) {
					formTemplate.setContent(params);
					// notify the waiting threads
					formTemplate.notify();
				}
			} catch (UWIException e) {
				synchronized (formTemplate) {
					// The failure is stored on the instance so the thread that takes it gets the
					// error.
					formTemplate.setException(e);
					// notify the waiting threads
					formTemplate.notify();
				}
			} catch (Exception e) {
				synchronized (formTemplate) {
					// Other exceptions are wrapped so the instance only holds UWIException.
					formTemplate.setException(new UWIException(e));
					// notify the waiting threads
					formTemplate.notify();
				}
			}
		}
	}
	
	/**
	 * Concrete implementation of the <code>CacheUpdateCommand</code> abstract
	 * class that extracts the direct enclosures contained with the 
	 * FormTemplate_Stream.
	 */
	private class InstallTemplateCommand extends CacheUpdateCommand {

		/** 
		 * Constructs an <code>InstallTemplateCommand</code>.
		 * @param pool
		 *        A <code>FormTemplatePool</code> that takes 
		 *        responsibility for the encapsulated 
		 *        FormTemplate_Stream.
		 */
		public InstallTemplateCommand(FormTemplatePool pool) {
			super(pool);
		}

		/**
		 * Extracts the enclosures contained within the 
		 * encapsulated FormTemplate_Stream.
		 */
		public void execute() {
			FormTemplatePool pool = (FormTemplatePool)resource;
			try {
				// A fresh stream is built from the pool's URI and bytes. An extraction failure is
				// kept on the pool and rethrown by assignInstance.
				globalFormTemplateStore.extractEnclosures(new FormTemplate_Stream(pool.getURI(),pool.getXFDLStream()));
			} catch (ResourceSystemError e) {
				pool.setException(new UWIException(e));
			}
		}
	}

	/**
	 * Worker thread that is responsible for all cache updates.
	 */
	private static class CacheUpdateThread extends Thread {

		/**
		 * Guarded by its own monitor; every access is inside synchronized (workQueue).
		 */
		private LinkedList workQueue;

		private final FormTemplateProvider_DOMImpl provider;
		
		/**
		 * Constructs a CacheUpdateThread object.
		 */
		public CacheUpdateThread(FormTemplateProvider_DOMImpl provider) {
			super(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/DOM_FORM_TEMPLATE_UPDATE_THREAD"));
			this.provider = provider;
			workQueue = new LinkedList();
			// Daemon, so it does not keep the JVM alive; the lower priority keeps request threads
			// ahead of background generation.
			setDaemon(true);
			setPriority(Thread.NORM_PRIORITY - 1);
		}

		/**
		 * Enqueues an instance generation driven off the specified <code>FormTemplate_DOM</code>
		 * @param resource
		 * 			The instance generation source.
		 */
		public void enqueueForInstanceGeneration(FormTemplate_DOM resource) {
			// Command classes are inner classes, so they need the provider as their outer
			// instance.
			enqueueCommand(provider.new GenerateFormInstanceCommand(resource));
		}
		
		/**
		 * Enqueues an enclosure extraction for the supplied FormTemplatePool
		 * @param pool
		 * 			The pool encapsulates the FormTemplate data used as the extraction source. 
		 */
		public void enqueueForInstallation(FormTemplatePool pool) {
			enqueueCommand(provider.new InstallTemplateCommand(pool));
		}
		
		/**
		 * Enqueues a general command.
		 * @param command
		 */
		private void enqueueCommand(CacheUpdateCommand command) {
			synchronized (workQueue) {
				// Commands run first in, first out, so a pool's installation runs before the
				// generation of its instances.
				workQueue.addLast(command);
				// Wakes the worker if it is waiting on an empty queue.
				workQueue.notify();
			}
		}
		
		/**
		 * Removes all work found in the <code>workQueue</code>
		 * for the specified pool and the instances it still holds
		 * 
		 * @param pool
		 */		
		private void dequeueAllWork(FormTemplatePool pool) {
			synchronized (workQueue) {
				LinkedList newWorkQueue = new LinkedList();
				// Matching commands are marked halted and dropped; the remaining commands keep
				// their order. An instance already assigned keeps its generation, as its caller
				// awaits it.
				for (int i = 0; i < workQueue.size(); i++) {
					CacheUpdateCommand command = (CacheUpdateCommand)workQueue.get(i);
					if (command.resource != pool && !pool.instances.contains(command.resource)) {
						newWorkQueue.add(command);
					} else {
						command.resource.setIsHalted();
					}
				}
				// keep the same monitor object so a waiting worker is still notified
				workQueue.clear();
				workQueue.addAll(newWorkQueue);
			}
		}
		
		/**
		 * Implements the asynchronous work monitor and redirects
		 * each command object to the correct worker method.
		 */
		public void run() {		
			while (!isInterrupted()) {
				CacheUpdateCommand command = null;
				synchronized (workQueue) {
					while (workQueue.isEmpty()) {
						try {
							// An interrupt while waiting ends the thread; destroy relies on this.
							workQueue.wait();
						} catch (InterruptedException e) {
							return; // exit the loop
						}
					}
					command = (CacheUpdateCommand) workQueue.removeFirst(); // get the work
					// call yield to allow others to continue
					Thread.yield();
				}
				
				// State changes and execution happen outside the queue lock so enqueuing is not
				// blocked while a command runs.
				command.getResource().setIsBeingGenerated();
				try {
					command.execute();
				} catch (Throwable t) {
					// Any throwable is logged so one failing command does not stop the worker.
					provider.theLogger.writeThrowableErrorLog(t);
				} finally {
					// Always marks generated, even on failure, so threads in awaitGeneration are
					// released.
					command.getResource().setIsGenerated(); // work is done
				}
			}
		}
	}
	
	/**
	 * A collection of FormTemplate_DOM objects.
	 */	
	private class FormTemplatePool implements BackgroundGeneratedResourceContainer, Serializable {
		
		private static final long serialVersionUID = -6763175461379348060L;
		/** The ID of the pool. */
		private final URI uri;
		
		/** The XFDL content associated with the pool. */
		private final byte[] xfdlStream;
		
		/** The revision of the pool. */
		private final int revision;
		
		/** An exception that occurred during installation on the background thread. */
		private UWIException exception;
		
		/** The instances in the pool. */
		private List instances;
		
		/** The state of the pool.*/
		private int generationState;

		/**
		 * @param ft
		 *            contains the data used to create instances in the pool.
		 * @param poolSize
		 *            the size of the pool
		 * @throws ResourceSystemError
		 */
		public FormTemplatePool(FormTemplate_Stream ft, int poolSize) throws ResourceSystemError {
			uri = ft.getURI();
			xfdlStream = ft.getXFDLStream();
			revision = ft.getRevision();
			exception = null;
			generationState = IS_QUEUED_FOR_GENERATION;			
			
			// Installation is queued before the instances, so enclosures are extracted before the
			// first instance is generated.
			cacheUpdateThread.enqueueForInstallation(this);		
			instances = new LinkedList();
			// Queues poolSize instances, e.g. one with DEFAULT_POOL_SIZE. Each assignment queues a
			// replacement, so the count stays constant.
			for (int i = 0; i < poolSize; i++) {
				createInstance(uri, xfdlStream);
			}
		}

		
		/**
		 * Cleans up resources associated with this object and removes any
		 * work from the workQueue associated with it.
		 * 
		 * @throws ResourceSystemError 
		 */
		synchronized public void destroy() throws ResourceSystemError { 
			// Queued work for this template is halted first so the worker does not start
			// generating instances that are being destroyed.
			cacheUpdateThread.dequeueAllWork(this);
			for (int i = 0; i < instances.size(); i++) {
				FormTemplate_DOM ft = (FormTemplate_DOM) instances.get(i);
				try {
					ft.destroy(formDOMFactory);
				} catch (UWIException e) {
					// ignored; the instance may not have been created.
				}
			}
			if (isQueuedForGeneration()) {
				throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_DESTROY_FORM_TEMPLATE_POOL"));
			}
			
			// If the worker is still installing this pool, wait so destruction completes after
			// installation.
			if (isBeingGenerated()) {
				awaitGeneration();
			}
		}


		/**
		 * Removes a FormTemplateInstance from the pool and enqueues the 
		 * generation of its replacement.
		 * 
		 * @return
		 * 			The FormTemplate_DOM obtained from the pool.
		 * @throws UWIException
		 * 			Is thrown if the installation of the pool's
		 * 			template failed.
		 */
		synchronized public FormTemplate_DOM assignInstance() throws UWIException {
			// check if the installation had an unrecoverable error
			if (exception != null) {
				throw exception;
			}
			//	create a new instance to replace the one that is about to be removed
			FormTemplate_DOM ft = (FormTemplate_DOM) instances.remove(0);
			// The replacement is queued before the taken instance is returned, so the pool stays
			// at its configured size.
			createInstance(ft.getURI(), ft.getXFDLStream());
			return ft;
		}
		
		
		/**
		 * Creates a new <code>FormTemplate_DOM</code> object, adds 
		 * it to list of available FormTemplate instances and enqueues
		 * its generation.
		 * <P>
		 * This method is called when the pool is constructed and 
		 * each time an instance is assigned in order to guarantee that the 
		 * pool always has a fresh instance waiting.
		 * 
		 * @param id
		 * 		The ID of the new instance.
		 * @param xfdlStream
		 * 		The data to use to build the new instance.
		 */
		private void createInstance(URI id, byte[] xfdlStream) {
			
			FormTemplate_DOM ft = new FormTemplate_DOM(id, xfdlStream);
			instances.add(ft);
			cacheUpdateThread.enqueueForInstanceGeneration(ft);
		}

		/**
		 * Returns the value of <code>id</code>.
		 * @return 
		 * 		The value of <code>id</code>.
		 */
		public String getId() {
			// Matches the store key.
			return uri.getSchemeSpecificPart();
		}

		/**
		 * Returns the value of <code>xfdlStream</code>.
		 * @return 
		 * 		The value of <code>xfdlStream</code>.
		 */
		public byte[] getXFDLStream() {
			// The array is returned directly, not copied.
			return xfdlStream;
		}

		/**
		 * Returns the URI associated with this pool.
		 * @return The <code>URI</code> associated with this pool.
		 */
		public URI getURI() {
			return uri;
		}

		/**
		 * Returns the revision value associated with this pool.
		 * @return The revision value associated with this pool.
		 */
		public int getRevision() {
			return revision;
		}

		/**
		 * Set by the worker and read by assignInstance under the same lock.
		 */
		public synchronized void setException(UWIException exception) {
			this.exception = exception;
		}
		

		public synchronized boolean isBeingGenerated() {
			return generationState == IS_BEING_GENERATED;
		}

		public synchronized boolean isGenerated() {
			return generationState == IS_GENERATED;
		}
		
		public boolean isHalted() {
			return generationState == IS_HALTED;
		}

		public synchronized boolean isQueuedForGeneration() {
			return generationState == IS_QUEUED_FOR_GENERATION;
		}

		public synchronized void setIsGenerated() {
			generationState = IS_GENERATED;
			// Wakes a thread blocked in awaitGeneration, including one called from destroy.
			notify();
		}

		public synchronized void setIsBeingGenerated() {
			generationState = IS_BEING_GENERATED;
		}
		
		public synchronized void setIsHalted() {
			generationState = IS_HALTED;
		}

		public synchronized void awaitGeneration() {
			// The loop guards against spurious wakeups. Interrupts are swallowed, so only
			// setIsGenerated ends the wait.
			while (!isGenerated()) {
				try {
					wait();
				} catch (InterruptedException e) {
					// keep waiting
				}
			}
		}
	}
}
