/*
 * Holds one shared instance each of the form cache, access control connector, logger, XFDL,
 * OMUtils, metadata manager, DOM factory and temp file manager, building each lazily on its first
 * request, and also tracks a per-thread current form instance. setState picks deployment or
 * testing mode, drops every cached object and records optional builder overrides. Each accessor
 * then uses its builder if one was given, and otherwise a default that may depend on the mode.
 * Builders are read only when an object is first built, so setState must run before the accessor
 * it is meant to override.
 */
package com.ibm.form.webform.translator.singletons;

import com.ZenmeZa.IFSSingleton;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.error.UWIRuntimeException;
import com.ZenmeZa.fom.OMUtils;
import com.ZenmeZa.xfdl.XFDL;
import com.ibm.form.webform.accesscontrol.AccessControlClientFactory;
import com.ibm.form.webform.accesscontrol.connectors.AccessControlConnector;
import com.ibm.form.webform.accesscontrol.test.UnitTestAccessController;
import com.ibm.form.webform.config.AppConfig;
import com.ibm.form.webform.config.SharedConfig;
import com.ibm.form.webform.db.DatabaseException;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.FormDOMFactory;
import com.ibm.form.webform.translator.FormDOMFactoryImpl;
import com.ibm.form.webform.translator.Logger;
import com.ibm.form.webform.translator.TempFileManager;
import com.ibm.form.webform.translator.attachments.AttachmentManager;
import com.ibm.form.webform.translator.fom.FOMFacilityLogger;
import com.ibm.form.webform.translator.font.FontFileManager;
import com.ibm.form.webform.translator.formCache.FormCache;
import com.ibm.form.webform.translator.formCache.FormInstance;
import com.ibm.form.webform.translator.formCache.FormInstanceWithMetadata;
import com.ibm.form.webform.translator.metadata.FormMetaData;
import com.ibm.form.webform.translator.metadata.FormMetaDataManager;
import com.ibm.form.webform.translator.metadata.FormMetaDataManagerFactory;
import com.ibm.form.webform.translator.metadata.UnitTestFormMetaDataStore;

/**
 * This class provides access to singletons
 */
public class Singletons
{
	/**
	 * Only these two values are accepted by setState; any other throws IllegalArgumentException.
	 */
	public static final int DEPLOYMENT_MODE = 1;
	public static final int TESTING_MODE = 2;

	/**
	 * Read by formMetaDataManager, accessControlConnector and logger to choose their default when
	 * no builder is registered.
	 */
	private static int mode;

	/**
	 * Builder overrides, set only by setState; null means the accessor falls back to its default
	 * construction.
	 */
	private static FormCacheBuilder formCacheBuilder;
	private static AccessControlConnectorBuilder accessControlConnectorBuilder;
	private static LoggerBuilder loggerBuilder;
	private static XFDLBuilder XFDLBuilder;
	private static OMUtilsBuilder OMUtilsBuilder;
	private static FormMetaDataManagerBuilder formMetaDataManagerBuilder;
	private static FormDOMFactoryBuilder formDOMFactoryBuilder;
	private static TempFileManagerBuilder tempFileManagerBuilder;

	/**
	 * Cached instances; volatile so the unlocked null check in each accessor sees a fully built
	 * object published by another thread.
	 */
	private static volatile FormCache theFormCache;
	private static volatile AccessControlConnector theAccessControlConnector;
	private static volatile Logger theLogger;
	private static volatile XFDL xfdl;
	private static volatile OMUtils omUtils;
	private static volatile FormMetaDataManager theFormMetaDataManager;
	private static volatile FormDOMFactory formDOMFactory;
	private static volatile TempFileManager tempFileManager;
	/**
	 * Traces setting and resetting of the per-thread form instance.
	 */
	private static FOMFacilityLogger fomLogger = FOMFacilityLogger.getFacilityLogger("formInstances");

	static
	{
		// Gives deployment mode with no overrides, so accessors work without any explicit setup
		// call.
		setState( DEPLOYMENT_MODE );
	}
	

	public static void setState( int mode )
	{
		// Passing no builders clears every override that was registered earlier.
		setState( mode, null );
	}
	
	
	public static void setState( int mode, SingletonBuilder[] args )
	{
		// Validation runs before anything is cleared, so a bad mode leaves the current state
		// untouched.
		if( mode != DEPLOYMENT_MODE && mode != TESTING_MODE )
		{
			throw new IllegalArgumentException();
		}
		
		Singletons.mode = mode;
		
		// Clearing the caches makes the next accessor call rebuild with the new mode and builders.
		theFormCache = null;
		theAccessControlConnector = null;
		theLogger = null;
		xfdl = null;
		omUtils = null;
		theFormMetaDataManager = null;
		formDOMFactory = null;
		tempFileManager = null;

		formCacheBuilder = null;
		accessControlConnectorBuilder = null;
		loggerBuilder = null;
		XFDLBuilder = null;
		OMUtilsBuilder = null;
		formMetaDataManagerBuilder = null;
		formDOMFactoryBuilder = null;
		tempFileManagerBuilder = null;
		
		// Entries are matched by interface in this order, so a builder implementing two of them is
		// stored only under the first match; a later entry of the same type replaces an earlier
		// one.
		if( args != null )
		{
			for( int i=0; i<args.length; i++ )
			{
				if( args[i] instanceof FormCacheBuilder )
				{
					formCacheBuilder = (FormCacheBuilder)args[i];
				}
				else if(args[i] instanceof AccessControlConnectorBuilder)
				{
					accessControlConnectorBuilder = (AccessControlConnectorBuilder)args[i];
				}
				else if(args[i] instanceof LoggerBuilder)
				{
					loggerBuilder = (LoggerBuilder)args[i];
				}
				else if(args[i] instanceof XFDLBuilder)
				{
					XFDLBuilder = (XFDLBuilder)args[i];
				}
				else if(args[i] instanceof OMUtilsBuilder)
				{
					OMUtilsBuilder = (OMUtilsBuilder)args[i];
				}
				else if(args[i] instanceof FormMetaDataManagerBuilder)
				{
					formMetaDataManagerBuilder = (FormMetaDataManagerBuilder)args[i];
				}
				else if(args[i] instanceof FormDOMFactoryBuilder)
				{
					formDOMFactoryBuilder = (FormDOMFactoryBuilder)args[i];
				}
				else if(args[i] instanceof TempFileManagerBuilder)
				{
					tempFileManagerBuilder = (TempFileManagerBuilder)args[i];
				}
				else
				{
					// A null entry or unknown type also lands here, after earlier entries have
					// already been stored and the caches cleared.
					throw new IllegalStateException( ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION") );
				}
			}
		}
	}


	/**
	 * Lock object for building the DOM factory, loaded by name on first use.
	 */
	static Class formDOMFactoryClass;
	public static FormDOMFactory formDOMFactory()
	{
		// Fast path without locking once the instance exists.
		if( formDOMFactory == null )
		{
			// Two threads may both load here, but they get the same Class object, so both lock on
			// one monitor.
			if (formDOMFactoryClass == null)
				formDOMFactoryClass = loadClass("com.ibm.form.webform.resourcestore.FormDOMFactory");
			
			synchronized( formDOMFactoryClass )
			{
				// Re-checked under the lock so only the first thread to enter builds the instance.
				if( formDOMFactory == null )
				{
					if( formDOMFactoryBuilder != null )
					{
						formDOMFactory = formDOMFactoryBuilder.buildObject();
					}
					else
					{
						formDOMFactory = new FormDOMFactoryImpl();
					}
				}
			}
		}
		
		return formDOMFactory;
	}

	static Class formMetaDataManagerClass;
	public static FormMetaDataManager formMetaDataManager()
	{
		if( theFormMetaDataManager == null )
		{
			if (formMetaDataManagerClass == null)
				formMetaDataManagerClass = loadClass("com.ibm.form.webform.translator.metadata.FormMetaDataManager");
				
			synchronized( formMetaDataManagerClass )
			{
				if( theFormMetaDataManager == null )
				{
					if( formMetaDataManagerBuilder != null )
					{
						theFormMetaDataManager = formMetaDataManagerBuilder.buildObject();
					}
					else if( mode == DEPLOYMENT_MODE )
					{
						try
						{
							// In deployment mode the metadata manager comes from the factory; a
							// DatabaseException becomes an unchecked IllegalStateException
							// carrying the database message.
							theFormMetaDataManager = FormMetaDataManagerFactory.buildMetaDataManager();
						}
						catch (DatabaseException e)
						{
							throw new IllegalStateException(ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION_WITH_REASON", e.getMessage()));
						}
					}
					else
					{
						// Testing mode backs the manager with a UnitTestFormMetaDataStore instead
						// of the database.
						theFormMetaDataManager = FormMetaDataManagerFactory.newMetaDataManager(new UnitTestFormMetaDataStore());
					}
				}
			}
		}
		
		return theFormMetaDataManager;
	}

	static Class accessControlConnectorClass;
	public static AccessControlConnector accessControlConnector()
	{
		if( theAccessControlConnector == null )
		{
			if (accessControlConnectorClass == null)
				accessControlConnectorClass = loadClass("com.ibm.form.webform.accesscontrol.connectors.AccessControlConnector");
				
			synchronized( accessControlConnectorClass )
			{
				if( theAccessControlConnector == null )
				{
					if( accessControlConnectorBuilder != null )
					{
						theAccessControlConnector = accessControlConnectorBuilder.buildObject();
					}
					else if( mode == DEPLOYMENT_MODE )
					{
						try
						{
							// Calls logger() while holding this lock, so the logger lock is taken
							// inside the connector lock; logger() takes no other accessor lock.
							theAccessControlConnector = AccessControlClientFactory.buildClient(logger());
						}
						catch( UWIException e )
						{
							throw new IllegalStateException(ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION_WITH_REASON", e.getMessage()));
						}
					}
					else
					{
						// Testing mode uses UnitTestAccessController rather than a real client.
						theAccessControlConnector = new UnitTestAccessController();
					}
				}
			}
		}
		
		return theAccessControlConnector;
	}


	static Class loggerClass;
	public static Logger logger()
	{
		if( theLogger == null )
		{
			if (loggerClass == null)
				loggerClass = loadClass("com.ibm.form.webform.translator.Logger");
				
			synchronized( loggerClass )
			{
				if( theLogger == null )
				{
					if( loggerBuilder != null )
					{
						theLogger = loggerBuilder.buildObject();
					}
					else
					{
						// In deployment mode the default logger is returned without calling
						// configure here.
						theLogger = new Logger();
						
						if( mode == TESTING_MODE )
						{
							// With enableUnitTestLogging set, output goes to the configured log
							// server, defaulting to localhost and port 4560; otherwise the
							// no-argument configure is used.
							if (AppConfig.getConfig().getBooleanProperty("enableUnitTestLogging", false))
							{
								boolean disableLogger = false;
								String host = AppConfig.getConfig().getProperty("logServerHostname", "localhost");
								String port = AppConfig.getConfig().getProperty("logServerPort", "4560");
								theLogger.configure(disableLogger, host, port);
							}
							else
							{
								theLogger.configure();
							}
						}
					}
				}
			}
		}
		
		return theLogger;
	}


	static Class formCacheClass;
	public static FormCache formCache()
	{
		if( theFormCache == null )
		{
			if (formCacheClass == null)
				formCacheClass = loadClass("com.ibm.form.webform.translator.formCache.FormCache");
				
			synchronized( formCacheClass )
			{
				if( theFormCache == null )
				{
					if( formCacheBuilder != null )
					{
						theFormCache = formCacheBuilder.buildObject();
					}
					else
					{
						try
						{
							// The FormCache constructor can throw UWIException, which is wrapped
							// so callers need not handle a checked exception.
							theFormCache = new FormCache();
						}
						catch (UWIException e)
						{
							throw new IllegalStateException(ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION_WITH_REASON", e.getMessage()));
						}
					}
				}
			}
		}
		
		return theFormCache;
	}


	static Class xfdlClass;
	public static XFDL xfdl()
	{
		if( xfdl == null )
		{
			if (xfdlClass == null)
				xfdlClass = loadClass("com.ZenmeZa.xfdl.XFDL");
				
			synchronized( xfdlClass )
			{
				if( xfdl == null )
				{
					if( XFDLBuilder != null )
					{
						xfdl = XFDLBuilder.buildObject();
					}
					else
					{
						try
						{
							xfdl = IFSSingleton.getXFDL();

							// A null from IFSSingleton is turned into an error so this accessor
							// never caches or returns null.
							if( xfdl == null ) throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_XFDL_NOT_AVAILABE"));
						}
						catch( UWIException e )
						{
							// Wrapped in an unchecked exception so the accessor keeps a signature
							// without throws.
							throw new UWIRuntimeException(e);		
						}
					}
				}
			}
		}
		
		return xfdl;
	}


	static Class omUtilsClass;
	public static OMUtils omUtils()
	{
		if( omUtils == null )
		{
			if (omUtilsClass == null)
				omUtilsClass = loadClass("com.ZenmeZa.fom.OMUtils");
			
			synchronized( omUtilsClass )
			{
				if( omUtils == null )
				{
					if( OMUtilsBuilder != null )
					{
						omUtils = OMUtilsBuilder.buildObject();
					}
					else
					{
						try
						{
							// A null result is not checked here; the field stays null and the next
							// call tries to build again.
							omUtils = IFSSingleton.getOMUtils();
						}
						catch( UWIException e )
						{
							throw new UWIRuntimeException(e);		
						}
					}
				}
			}
		}
		
		return omUtils;
	}

	
	/**
	 * Lock object shared by attachmentManager and fontFileManager, which return the same
	 * TempFileManager.
	 */
	static Class tempFileManagerClass;
	public static AttachmentManager attachmentManager()
	{
		// The same object serves as both attachment and font file manager, so both views share one
		// instance.
		return tempFileManager();
	}

	public static FontFileManager fontFileManager()
	{
		return tempFileManager();
	}
	
	private static TempFileManager tempFileManager()
	{
		if( tempFileManager == null )
		{
			if (tempFileManagerClass == null)
				tempFileManagerClass = loadClass("com.ibm.form.webform.translator.TempFileManager");
				
			synchronized( tempFileManagerClass )
			{
				if( tempFileManager == null )
				{
					if( tempFileManagerBuilder != null )
					{
						tempFileManager = tempFileManagerBuilder.buildObject();
					}
					else
					{
						// Font and attachment temp folders are taken from SharedConfig at first
						// use.
						tempFileManager = new TempFileManager( SharedConfig.getTempFontFolderName(), SharedConfig.getTempAttachmentFolderName() );
					}
				}
			}
		}
		
		return tempFileManager;
	}

	/**
	 * Each thread sees only its own form instance; a value set on one thread is invisible to
	 * others.
	 */
	private static ThreadLocal formInstance = new ThreadLocal();

	public static void setFormInstance(final FormInstance formInstance)
	{
		if (formInstance == null)
		{
			// Null is rejected because a null slot means no instance is set.
			throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/INVALID_ARGUMENT_SEEN"));
		}
		fomLogger.finest("Setting form instance to "+formInstance.getId());
		if (formInstance() != null)
		{
			// A second set without a reset clears the slot and throws, so the thread ends with no
			// instance rather than either one.
			fomLogger.warning("Forced reset of form instance. Currently "+formInstance().getId());
			Singletons.formInstance.set(null);
			throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
		}
		Singletons.formInstance.set(formInstance);
	}

	/**
	 * Removes the current form instance. Use with caution.
	 * Throws an IllegalStateException if the form instance has not been set
	 */
	public static void resetFormInstance()
	{
		// Reset requires an instance; calling it twice in a row throws on the second call.
		if (formInstance() == null)
		{
			throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ILLEGAL_STATE_EXCEPTION"));
		}
		fomLogger.finest("Resetting form instance. Currently "+formInstance().getId());
		formInstance.set(null);
	}


	public static FormInstance formInstance()
	{
		// Returns null when nothing is set on the calling thread.
		return (FormInstance)formInstance.get();
	}
	
	public static FormMetaData formMetadata() throws UWIException
	{
		// Yields metadata only for instances that carry it; when no instance is set, instanceof is
		// false and null is returned.
		if (formInstance() instanceof FormInstanceWithMetadata)
			return ((FormInstanceWithMetadata)formInstance()).getMetaData();
		
		return null;
	}

	/** loadClass shouldn't need to get called more than 8 times over the life of your application */
	static Class loadClass(String className)
    {
        try {
			// Class.forName also initializes the named class if it has not been initialized yet.
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// Converted to an Error so accessors need not declare a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
    }

	
}
