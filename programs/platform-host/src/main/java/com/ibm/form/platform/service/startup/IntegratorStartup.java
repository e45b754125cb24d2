package com.ibm.form.platform.service.startup;

import com.ibm.form.platform.front.access.external.worker.ExternalWorkerManager;
import com.ibm.form.platform.service.startup.nl.Messages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Main API class for use by integrators that wish to programmatically embed the forms server module into their
 * own application. This class provides access to a class loading scheme and methods to start and stop the forms server module.
 */
public abstract class IntegratorStartup
{
	/* The log for this class */
	private static Log	_log	= LogFactory.getLog(IntegratorStartup.class);

	/* The class that handles the starting of the module and instantiation of the integration. ***********************/	
	private static final String STARTUP_CLASS = "com.ibm.form.platform.impl.startup.standard.StartupImpl";
    /* The primary classloader for the module */
    private static IsolatingClassLoader thePrimaryClassLoader = null;
    /**
     * Set by start and used by stop.
     */
    private static Object theStartupObject = null;
    // used to store the OSGi bundle context for use by the service framework
    private static Object _bc = null;
    
    /*
     * Keys for startup property values.
     */
    /** Used to specify the fully-qualified classname of the OSGi framework class to use */
	public static final String FRAMEWORK_CLASS = "frameworkClass"; //$NON-NLS-1$
	/** Used to specify the directory from which to read framework and framework extensions */
	public static final String PLATFORM_DIR = "platformDir"; //$NON-NLS-1$
	/** Used to specify the name of the OSGi debug file from which to read debugging options */
	public static final String OSGI_DEBUG = "osgiDebugFile"; //$NON-NLS-1$
	/** Used to specify the directories to scan for jars placed in an extensions directory */
	public static final String EXTENSIONS_DIRS = "extensions"; //$NON-NLS-1$


	/** 
	 * Internal property for containing the information for all jars to be loaded automatically
	 * by the FSP framework. 
	 */ 
	public static final String FSPJARS = "FSPJARS.jar";

	/** 
	 * Internal property for containing the information for all OSGi bundles to be loaded
	 * by the FSP framework. 
	 */
	public static final String FSPBUNDLES = "FSPBUNDLES.jar";
	
	/** 
	 * Internal property specifying the Java Preferences path searched for preferences.  When
	 * looking for preferences, first the system preferences under this path are checked.  If none
	 * are found, the user preferences under this path are then checked.  The default value is
	 * "com/ibm/form/platform/8.0".
	 */ 
	public static final String IBM_FSP_PREFS_PATH = "ibm.fsp.prefs.path";
        
	/** 
	 * Internal system property containing the name of the current component.
	 */
	public static final String IBM_FSP_COMPONENT_NAME = "ibm.fsp.component.name"; 

	
	/** 
	 * Internal system property containing the version of the current FSP product.
	 */
	public static final String IBM_FSP_PRODUCT_VERSION = "ibm.fsp.product.version";
	
	
	/** 
	 * Internal system property containing the name of the current FSP family. 
	 */
	public static final String IBM_FSP_FAMILY_NAME = "ibm.fsp.family.name"; 

	
	/** 
	 * Internal system property containing the company name of the current FSP product.
	 */
	public static final String IBM_FSP_COMPANY_NAME = "ibm.fsp.company.name"; 

	
	/** 
	 * Internal system property containing the name of the current FSP product.
	 */
	public static final String IBM_FSP_PRODUCT_NAME = "ibm.fsp.product.name"; 

	/** 
	 * Internal system property containing the temp directory path for the current execution of the FSP.
	 */
	public static final String IBM_FSP_TEMP = "ibm.fsp.temp"; 

	
	/** 
	 * Internal system property which indicates whether or not the current service of the FSP
	 * is currently running in debug mode.
	 */
	public static final String IBM_FSP_RUN_AS_DEBUG = "ibm.fsp.run.debug"; 
	

	/** Internal property naming a directory whose contents are copied into the extracted FSPJARS directory */
	private static final String IBM_FSP_FSPJARS = "ibm.fsp.fspjars"; 

	
	/**
	 * Property key whose value indicates whether the class loader debugging is on or off. 
	 */
	public static final String IBM_FSP_DEBUG_CLASSLOADER = "ibm.fsp.debug.classloader";

	
	/** Comma-separated regular expressions to add to the class pass through list */
	public static final String REGEX_ADD = "ibm.fsp.startup.classloader.regex.add";
	/** Comma-separated regular expressions to remove from the class pass through list */
	public static final String REGEX_DEL = "ibm.fsp.startup.classloader.regex.remove";

	
	/** Internal startup property listing comma-separated JNDI names that are looked up and passed to the platform */
	private static final String JNDI_REFERENCES = "jndi.references";


	/** The platform version used in the default preferences path. */
	private static final String PLATFORM_VERSION = "8.0";
	/** The Java Preferences path used by this platform */
	private static final String PREFS_PATH_PREFIX = "com/ibm/form/platform";
	/** The preferences key for the Extensions Dir location */
	private static final String PREFS_EXTENSIONS_DIR_KEY = "extensionsLocation";
	/** The system property that may list the extension directories */
	private static final String SYSTEM_PROP_EXTENSIONS_DIRS = "fsp.extensions.dirs";
	/** The environment variable that may list the extension directories */
	private static final String ENV_EXTENSIONS_DIRS = "FSP_EXTENSIONS_DIRS";
	
	/** The property that holds the location of the exploded jar directory **/
	public static final String IBM_FSP_EXPLODED_JAR_DIRS = "ibm.fsp.fspexplodedjardirs";

	/** The WebContainer name for WAS Liberty 8.5. If a WAS environment returns this environment name
	 * then we will assume it is Liberty and will map it to a different environment name that
	 * we can do matching using multiple environment types on. */
	public static final String SERVER_INFO_LIBERTY = "SMF WebContainer";
	
	// The preserved copy of the startupProperties 
	private static Properties _startupProperties = null;
	// The environment we are running in 
	private static String _startupEnvironment = null;
	// The preserved original context class loader 
	private static ClassLoader _originalContextClassLoader = null;
	// used for duration of millis calculations
	private static final long millisPerMinute   = 60 * (long)1000;
	/**
	 * millisPerHour is 3,600,000 and millisPerDay is 86,400,000.
	 */
	private static final long millisPerHour     = 60 * millisPerMinute;
	private static final long millisPerDay      = 24 * millisPerHour;
    
    /**
     * Initializes the primary class loader to be used by the module.
     * @param theProperties The set of properties to be passed to the class loader (passed along to the underlying OSGi framework)
     * @param exactClassPassthrough The set of classes to permit the class loader to pass through directly to the primary classloader. A
     * map of class names to {@link Boolean} that is
     * <code>true</code> for any class name that should bypass any class cache on child class loaders, or <code>false</code> to
     * indicate that use of the cache is acceptable.
     * @param regExClassPassThrough the set of regular expression used to determine which classes to pass through to the primary classloader.
     * @param jarList the set of jars, jar resources, or jar paths to be used by this platform.
     */
    public static void initPrimaryClassLoader( Properties theProperties,
    		                                   Map<String, Boolean> exactClassPassthrough,
										  	   Collection<String> regExClassPassThrough,
										  	   Collection<String> jarList             )
    {
        // Each call replaces the previous loader; its parent is this class's own loader.
        thePrimaryClassLoader = new IsolatingClassLoader( exactClassPassthrough,
        		                                          regExClassPassThrough,
                                                          theProperties,
                                                          jarList,
                                                          IntegratorStartup.class.getClassLoader() );
    }
    
    /**
     * Returns the primary class loader that can be used to load classes and resources.
     * @return The primary class loader.
     */
    public static ClassLoader getPrimaryClassLoader()
    {
    	// Null until initPrimaryClassLoader has run.
    	return thePrimaryClassLoader;
    }
    
	/**
	 * First of two startup phases; phase2Start depends on the statics set here
	 * (_startupProperties, _startupEnvironment, the primary loader and the saved context loader).
	 * Order matters: properties are loaded before the extension search reads them. The temp
	 * directory exists before FSPJARS.jar contents are extracted into it, and the class loader is
	 * built last from the final property set. On return the thread's context class loader stays
	 * the primary loader until phase2Start runs.
	 */
	public static void phase1Start(String platformDir, Properties debugProperties, String environment)
	{
		System.out.println("************************************************************");
        System.out.println("Licensed Materials - Property of IBM");
        System.out.println("IBM(R) Forms Server - Forms Services Platform");
        System.out.println("");
        System.out.println("(C) Copyright IBM Corp. 2000, 2012");
        System.out.println("");
        System.out.println("US Government Users Restricted Rights - Use, duplication, or");
        System.out.println("disclosure restricted by GSA ADP Schedule Contract with IBM Corp.");
        System.out.println("************************************************************");
        
        _startupEnvironment = environment;

		// load the equinox properties
		_startupProperties = loadEquinoxProperies(platformDir, debugProperties);
		// fsp.properties is loaded into the same object after equinox.properties, so a key present
		// in both takes the fsp.properties value.
		_startupProperties = loadFspProperties(platformDir, _startupProperties);
		Collection<String> jarList = null;
		// With no platform directory, jarList stays null and PLATFORM_DIR is not set.
		if ( platformDir != null && !platformDir.equals("") )
		{
			_startupProperties.setProperty( IntegratorStartup.PLATFORM_DIR, platformDir );
			jarList = getDefaultJarList(platformDir);
		}

		
		// Figure out the extensionDirs
		String extensions = null;
		// Was an environment variable set?
		String envExtensions = null;
		// A SecurityException while reading either source is logged and the source treated as
		// unset.
		try{
		envExtensions = System.getenv(ENV_EXTENSIONS_DIRS);
		}catch(SecurityException e) { _log.error(e.getLocalizedMessage(), e); }		
		// Was an system property set?
		String sysPropExtensions = null;
		try{
		sysPropExtensions = System.getProperty(SYSTEM_PROP_EXTENSIONS_DIRS);
		}catch(SecurityException e) { _log.error(e.getLocalizedMessage(), e); }
		// If there is something set and it really exists then we will use it. Otherwise check the preferences.
		if (envExtensions != null && envExtensions.trim().length() > 0)
		{
			// Precedence is the environment variable, then the system property, then the value
			// from the property files, then preferences and the directory search. A source whose
			// directories all fail the filter leaves the property as loaded from the files.
			envExtensions = filterToActualDirs(envExtensions);
			if (envExtensions.length() > 0)
				_startupProperties.setProperty(IntegratorStartup.EXTENSIONS_DIRS, envExtensions);
		}
		// Was an system property set?
		else if (sysPropExtensions != null && sysPropExtensions.trim().length() > 0)
		{
			sysPropExtensions = filterToActualDirs(sysPropExtensions);
			if (sysPropExtensions.length() > 0)
				_startupProperties.setProperty(IntegratorStartup.EXTENSIONS_DIRS, sysPropExtensions);
		}
		// Remove any non-existent or unusable extension dirs
		extensions = _startupProperties.getProperty(IntegratorStartup.EXTENSIONS_DIRS);
		// Filtered again because a value from the property files has not been checked yet.
		// filterToActualDirs returns absolute paths, so a relative entry like "ext" is rewritten
		// even when it exists.
		if ( extensions != null && extensions.length() > 0)
		{
			String validExtensionDirs = filterToActualDirs(extensions);
			if ( !validExtensionDirs.equals(extensions) )
			{
				extensions = validExtensionDirs;
				// When nothing in the list survives, extensions becomes empty and the automatic
				// search below runs.
				if ( extensions.length() > 0 )
					_startupProperties.setProperty( IntegratorStartup.EXTENSIONS_DIRS, extensions );
			}
		}
		// Automatically find the correct list
		if ( extensions == null || extensions.equals("") )
		{
			extensions = getExtensionsDir();
			if ( extensions != null && !extensions.equals("") )
				_startupProperties.setProperty( IntegratorStartup.EXTENSIONS_DIRS, extensions );
			else
                _log.warn( Messages.getString("IntegratorStartup.ExtensionFolderNotFoundError") );
		}
		// Log the value
		_log.info( MessageFormat.format( Messages.getString("IntegratorStartup.ExtensionDirectory"), extensions ) );
		
		// set up the FSP temp structure
		String fspTempStr = getTempDir();
		// Made first because extractFSPJars writes into its "fspjars" subdirectory, and both
		// finish before the class loader is built from these properties.
		_startupProperties.setProperty( IBM_FSP_TEMP, fspTempStr );

		// extract the FSPJARS.jar into the temp 
		extractFSPJars(fspTempStr, _startupProperties, environment);

		// Set up the class loading rules
		Map<String,Boolean> exactClassPassthrough = getDefaultExactClassPassthrough();
		Collection<String> regExClassPassThrough = getDefaultRegExClassPassthrough(_startupProperties);
		// Added on top of the defaults; TRUE marks these as bypassing child class loader caches.
		exactClassPassthrough.put ( "com.ibm.form.platform.front.access.java2.PlatformJavaAccess", Boolean.TRUE );
		exactClassPassthrough.put ( "com.ibm.form.platform.front.access.java.WorkRequest", Boolean.TRUE );

		// Apply any regex add'l and deletions
		String addRegexList = _startupProperties.getProperty( REGEX_ADD );
		// Additions are applied before removals, so a pattern listed in both properties ends up
		// removed. Tokens are not trimmed, and removal needs an exact string match. remove() drops
		// only the first equal entry, so a pattern present twice in the defaults stays once.
		if ( addRegexList != null && addRegexList.length() > 0 )
		{
			Enumeration e = new StringTokenizer( addRegexList, "," );
			while ( e.hasMoreElements() )
			{
				String addRegex = (String)e.nextElement();
				regExClassPassThrough.add( addRegex );
			}
		}
		String delRegexList = _startupProperties.getProperty( REGEX_DEL );
		if ( delRegexList != null && delRegexList.length() > 0 )
		{
			Enumeration e = new StringTokenizer( delRegexList, "," );
			while ( e.hasMoreElements() )
			{
				String delRegex = (String)e.nextElement();
				regExClassPassThrough.remove( delRegex );
			}
		}
		initPrimaryClassLoader( _startupProperties, exactClassPassthrough, regExClassPassThrough, jarList );
		
        // Set the context class loader
		_originalContextClassLoader = Thread.currentThread().getContextClassLoader();
        // The original loader is saved so phase2Start can switch back to it.
        Thread.currentThread().setContextClassLoader(thePrimaryClassLoader);
        
	}
	
	/**
	 * Must follow phase1Start, since it reads _startupProperties and thePrimaryClassLoader set
	 * there. setExistingBundleContext has to be called before this for a bundle context to reach
	 * start.
	 */
	public static void phase2Start()
	{
		// Bundle discovery and JNDI lookups run under the thread's original context class loader,
		// not the primary one.
		Thread.currentThread().setContextClassLoader(_originalContextClassLoader);

		// get the list of bundle input streams needed by this environment
		Collection<JarInputStream> bundlesInputStreamList = getFSPBundles(_startupEnvironment);

		// Pass the JNDI references along
		Map<String, Object> context = new HashMap<String, Object>();
		String jndiProps = _startupProperties.getProperty(JNDI_REFERENCES);
		// Without JNDI_REFERENCES the context map is passed empty. A failure to create the
		// InitialContext aborts startup.
		if ( jndiProps != null )
		{
			InitialContext ic = null;
			try{
			ic = new InitialContext();
			}catch(NamingException ex){
				throw new RuntimeException(ex);	
			}
			Enumeration e = new StringTokenizer(jndiProps, ",");
			while ( e.hasMoreElements() )
			{
				// Names are trimmed and empty ones skipped, so "a, ,b" looks up "a" and "b".
				String jndiName = ((String)e.nextElement()).trim();
				if ( jndiName.length() > 0 )
				{
					Object value = null;
					try{
					// A failed lookup still records the name, with a null value.
					value = ic.lookup(jndiName);
					}catch(NamingException e2){ value = null; }

					context.put( jndiName, value );
				}
			}
			try{
			ic.close();
			}catch(NamingException ex){
				_log.debug("Could not close the naming context: "+ex.getLocalizedMessage());
			}
		}
		// The primary loader is the context loader only for the duration of start, although
		// phase1Start left it set.
		Thread.currentThread().setContextClassLoader(thePrimaryClassLoader);
		// start the platform
		IntegratorStartup.start(_startupProperties, bundlesInputStreamList, _bc, context);
        // External workers are registered only after start returns, with this class's own loader
        // rather than the primary one.
        Thread.currentThread().setContextClassLoader(_originalContextClassLoader);

        // After FSP is started, any external workers should be active and looking for requests
        ExternalWorkerManager.getInstance().registerAll(IntegratorStartup.class.getClassLoader());
	}
	
	/**
	 * Takes a set of environment strings (all that are supported) and a single environment
	 * string and determines if the second one matches any of the supported ones. If it does
	 * match any it indicates that the current FSPJARS.jar ought to be loaded into FSP, otherwise
	 * it indicates that it ought to ignored.
	 * @param supportedEnvironments a String containing a space-delimited set of environments to test against. 
	 * @param actualEnvironment the current environment String
	 * @return <code>true</code> if the FSPJARS should be loaded, <code>false</code> otherwise.
	 */
	private static boolean compareEnvironments( String supportedEnvironments, String actualEnvironment )
    {
		// A jar without a declaration, or an unknown current environment, counts as a match, so
		// such a jar is always used.
		if ( supportedEnvironments == null || actualEnvironment == null )
			// always load a FSPJARS.jar with no environment matching instructions
			return true;
		/*
		 * We need to test all of the supported environments that have been set up in this FSPJARS.jar against
		 * the current environment to determine whether or not we should use this FSPJARS.jar or ignore it
		 */
		// the actual name and (optionally later on) the name from a multi-part environment declaration 
		String actualName = null;
		// the name of a declared possible environment supported in the FSPJARS.jar
		String possibleName = null;
		// the version number of the current actual environment
		InternalVersion actualVersion = null;
		// the version string of the current actual environment
		String actualVersionStr = null;
		// the version range associated with a possible environment in the FSPJARS
		InternalVersionRange possibleVersion = null;
		// the version string of a possible environment in the FSPJARS
		String possibleVersionStr = null;
		
		/* 
		 * Start the process by evaluating the actual environment, if it is correctly set up, and then
		 * looping over all of the allowed environments to determine if there is a match.
		 */
		int SLASHOffset = -1;
		int BRACKETOFFSET = -1;
		int OTHEROffset = -1;
		int CLOSEBRACKETOffset = -1;		

		// First check to see if we're dealing with an old style Liberty moniker and convert if needed
		SLASHOffset = actualEnvironment.indexOf('/');
		// Without a slash there is no version to compare. Only the bare SERVER_INFO_LIBERTY value
		// is accepted; a bracketed name/version suffix is appended so it parses through the
		// secondary-environment branch below. Any other slash-less value is logged and treated as
		// a match.
		if (SLASHOffset == -1)
		{
			// Potentially an old style Liberty moniker which is SMF WebContainer - we'll allow that through
			if (actualEnvironment.equals( SERVER_INFO_LIBERTY ))
			{
				// replace with a combined new style version
				actualEnvironment += " (" + "WAS Liberty/8.5" + ")";
				SLASHOffset = actualEnvironment.indexOf('/');
			}
			else
			{
				_log.warn( MessageFormat.format( Messages.getString("IntegratorStartup.InvalidActualEnvironment"), actualEnvironment, supportedEnvironments ) );
				// By returning true we will behave as though there was no match string set and use the JAR file.
				return true;
			}
		}
		BRACKETOFFSET = actualEnvironment.indexOf('(');
		// The bracket only marks a secondary environment when it comes before the slash. Example:
		// "Server (Sub/1.2)" gives actualName "Server Sub" and version "1.2". The version ends at
		// the first ')' after the slash.
		if ( BRACKETOFFSET != -1 && BRACKETOFFSET < SLASHOffset )
		{
			// deal with a secondary environment
			actualName = actualEnvironment.substring(0,BRACKETOFFSET).trim() + " "+ actualEnvironment.substring(BRACKETOFFSET+1,SLASHOffset).trim();
			CLOSEBRACKETOffset = actualEnvironment.indexOf(')',SLASHOffset+1);
			if ( CLOSEBRACKETOffset == -1 )
			{
				_log.warn( MessageFormat.format( Messages.getString("IntegratorStartup.InvalidActualEnvironment"), actualEnvironment, supportedEnvironments ) );
				// By returning true we will behave as though there was no match string set and use the JAR file.
				return true;
			}
			actualVersionStr = actualEnvironment.substring(SLASHOffset+1,CLOSEBRACKETOffset);
		}
		else
		{
			// In the plain form the name is everything before the slash, and the version runs to
			// the first space after it. Example: "Server/1.2.3 extra" gives name "Server" and
			// version "1.2.3".
			actualName = actualEnvironment.substring(0,SLASHOffset);
			OTHEROffset = actualEnvironment.indexOf(' ',SLASHOffset);
			if ( OTHEROffset == -1 )
			{
				actualVersionStr = actualEnvironment.substring(SLASHOffset+1);
			}
			else			
				actualVersionStr = actualEnvironment.substring(SLASHOffset+1,OTHEROffset);
		}		
		
		// An unparsable version is only logged. actualVersion stays null and is still handed to
		// isIncluded for every name match.
		try{
		actualVersion = new InternalVersion(actualVersionStr);
		}catch(IllegalArgumentException ex){
			_log.warn( MessageFormat.format( Messages.getString("IntegratorStartup.InvalidActualEnvironment"), actualEnvironment, supportedEnvironments ) );
			actualVersion = null;
		}
		
		// Entries are split on spaces, so one entry cannot contain a literal space. A two-word
		// actual name such as "Server Sub" must be matched with a construct like "Server.Sub" or
		// "Server\\sSub".
		Enumeration e = new StringTokenizer(supportedEnvironments," ");
		String envString = null;
		int possSLASHOffset = -1;
		
		while ( e.hasMoreElements() )
		{
			// get this possible environment name and version range
			envString = ((String)e.nextElement()).trim();
			// Each entry must be "nameRegex/versionRange". An entry without a slash throws and
			// aborts startup instead of being skipped, and so does an unparsable range whose name
			// matched. The name part is a regular expression that must match the whole actual
			// name, not a prefix.
			possSLASHOffset = envString.indexOf('/');
			if ( possSLASHOffset == -1 )
			{
				throw new RuntimeException(MessageFormat.format( Messages.getString("IntegratorStartup.InvalidSupportedEnvironment"), envString ));
			}
			// get the name part of the environment
			possibleName = envString.substring(0,possSLASHOffset);
			// see if the current environment's name matches this one
			if ( Pattern.matches(possibleName, actualName) )
			{
				// we have a name match, so get the possible version range and check it against the actual version
				possibleVersionStr = envString.substring(possSLASHOffset+1);
				try{
				possibleVersion = new InternalVersionRange(possibleVersionStr);
				}catch(IllegalArgumentException ex){
					throw new RuntimeException(MessageFormat.format( Messages.getString("IntegratorStartup.InvalidSupportedEnvironment"), envString ));
				}
				if ( possibleVersion.isIncluded(actualVersion) )
				{
					// this environment matches, we have a match
					return true;
				}
			}
		}
		// Reached only when no entry matched both name and version range; the caller then skips
		// the jar.
		return false;
	}
	
	/**
	 * Walks through all the JAR files that contain the magic "FSPJARS.JAR" name and then expands
	 * the contents into the local temp directory as a series of JAR files that will automatically be loaded
	 * into FSP at startup time.
	 * @param tempDirStr a non-<code>null</code> String representing the absolute path of the location for
	 * loading the JARs into FSP.
	 */
	private static void extractFSPJars(String tempDirStr, Properties props, String environment)
	{
		try 
		{
			/*
			 * The directory into which the JARs found in the FSPJARS jar/jars inside file will be
			 * placed.
			 */
			File fspjarsDir = new File(tempDirStr,"fspjars");
			// Removed on every start so jars dropped or renamed since the last run are not picked
			// up. This matters when getTempDir falls back to java.io.tmpdir itself and the
			// directory is reused.
			if ( fspjarsDir.exists() )
			{
				// empty any previously cached JAR files, in case they are updated
				FileUtils.deleteDirectory(fspjarsDir);
			}
			// get the list of all JAR files from the platform directory that match the key names used by JARs to get plugged into FSP
			Enumeration resources = IntegratorStartup.class.getClassLoader().getResources(FSPJARS);
			while (resources.hasMoreElements() )
			{
				URL resource = (URL)resources.nextElement();
				URLConnection conn = resource.openConnection();
				InputStream in = conn.getInputStream();
				JarInputStream jarInputStream = new JarInputStream(in);
				
				Manifest manifest = jarInputStream.getManifest();
				if (manifest != null)
				{
			    	Attributes attributes = manifest.getMainAttributes();
					// A jar without a manifest or without FSP-ExecutionEnvironments is always
					// extracted. One whose declaration does not match the environment is closed
					// and skipped.
					String env = attributes.getValue("FSP-ExecutionEnvironments");
					// check if the environment declaration exists on this FSPJARS.jar
					if ( env != null )
					{
						// if there is a declaration of environment information then only plugin those JAR files that specifically notify FSP that they run in the
						// currently executing environement
						if ( !compareEnvironments( env, environment) )
						{
							_log.debug("Not loading the JAR from "+resource.toString()+" since the environment ("+environment+") does not match one of "+env);
							jarInputStream.close();
	    					continue;
						}
						_log.debug("Loading the JAR from "+resource.toString()+" since the environment ("+environment+") matches one of "+env);
					}
				}
    				
				JarEntry entry = null;
				while (( entry = jarInputStream.getNextJarEntry() ) != null) 
				{
					if (entry.isDirectory() ) 
						continue;
					
					// Created lazily, so the directory exists only if some entry was extracted.
					if (!fspjarsDir.exists()) 
					{
						fspjarsDir.mkdirs();
					}
					
					// The entry name is used as a relative path under fspjarsDir, and only
					// fspjarsDir itself is created, so entries are expected at the top level.
					// Same-named entries from different FSPJARS.jar files overwrite each other,
					// the last one winning.
					File outputFile = new File(fspjarsDir, entry.toString() );
					FileOutputStream out = new FileOutputStream(outputFile);
					// JarInputStream.read returns -1 at the end of the current entry, so this
					// copies one entry before the loop moves on.
					copyInputStream(jarInputStream, out);
					out.close();
				}
				
				jarInputStream.close();
			}
				
	    	// The ibm.fsp.fspjars directory is copied after extraction, so files with the same
	    	// name replace extracted ones. A missing directory is silently ignored.
	    	String FSPJarsDir = props.getProperty(IBM_FSP_FSPJARS);
	    	if ( FSPJarsDir != null )
	    	{
	    		File outdirDir = new File(FSPJarsDir);
	    		if ( outdirDir.exists() )
    			{
	        		FileUtils.copyDirectory( outdirDir, fspjarsDir );
    			}
	    	}
		}
		catch (IOException e) 
		{
		   // Any I/O failure aborts startup.
		   throw new RuntimeException(e);
		}
	}

	/**
	 * This method will return a list of InputStreams representing the manifest,class bundles
	 * inside the FSPBUNDLES bundles.
	 * @return Collection of JarInputStreams, or <code>null</code> if none match the environment
	 */
	private static Collection<JarInputStream> getFSPBundles(String environment)
	{
		// Stays null, not empty, when nothing is found or nothing matches; start receives that
		// null.
		Collection<JarInputStream> bundlesInputStreamList = null;
		try 
		{
			// get the list of all FSP bundles from the platform directory that match the key names used by bundles to get classloaded automatically by FSP
			Enumeration resources = IntegratorStartup.class.getClassLoader().getResources(FSPBUNDLES);
			while (resources.hasMoreElements() )
			{
				URL resource = (URL)resources.nextElement();
				URLConnection conn = resource.openConnection();
				InputStream in = conn.getInputStream();
				JarInputStream jarInputStream = new JarInputStream(in);
				
				Manifest manifest = jarInputStream.getManifest();
				if (manifest != null)
				{
			    	Attributes attributes = manifest.getMainAttributes();
					String env = attributes.getValue("FSP-ExecutionEnvironments");
					// check if the environment declaration exists on this FSPBUNDLES.jar
					if ( env != null )
					{
						// if there is a declaration of environment information then only plugin those JARs that specifically notify FSP that they run in the
						// currently executing environment
						if ( !compareEnvironments( env, environment) )
						{
							_log.debug("Not loading the JAR from "+resource.toString()+" since the environment ("+environment+") does not match one of "+env);
							jarInputStream.close();
	    					continue;
						}
						_log.debug("Loading the JAR from "+resource.toString()+" since the environment ("+environment+") matches one of "+env);
					}
				}
					
				if ( bundlesInputStreamList == null )
					bundlesInputStreamList = new ArrayList<JarInputStream>();
				// Matching streams stay open, with the manifest already consumed by the
				// constructor; they are handed to start and not closed here.
				bundlesInputStreamList.add(jarInputStream);
			}
		}
		catch ( IOException ex )
		{
			throw new RuntimeException(ex);
		}
		return bundlesInputStreamList;
	}

	/**
	 * Helper for the extract method.
	 * Takes the given input stream and dumps its contents to a specified explicit output stream
	 * @param in the non-<code>null</code> InputStream from which to read
	 * @param out the non-<code>null</code> OutputStream to which to write
	 * @throws IOException if an issue occurs while reading or writing.
	 */
	private static void copyInputStream(InputStream in, OutputStream out) throws IOException
	{
	    byte[] buffer = new byte[1024];
	    int len;	
	    // Reads until -1; neither stream is closed here, the caller owns both.
	    while((len = in.read(buffer)) >= 0)
	    {
	    	out.write(buffer, 0, len);
	    }
	}

	/**
	 * Helper method for getting the Java Preferences path to use with the platform.
	 * This looks to see if there was user indication of an alternate location, it not
	 * then it will use the default settings for FSP.
	 * This method must not be called until loading the Startup Properties.
	 * @return the path used by the component to find preferences, such as the Extensions Directory setting.
	 */
	private static String getPrefsPath()
	{
		// Defaults to "com/ibm/form/platform/8.0". Throws NullPointerException if called before
		// phase1Start has loaded _startupProperties.
		return _startupProperties.getProperty(IBM_FSP_PREFS_PATH, PREFS_PATH_PREFIX + "/" + PLATFORM_VERSION);
	}

	/**
	 * Looks for any Extensions directory preferences and uses one if it is available.
	 * @return the Extensions directories location or <code>null</code> if no setting was available anywhere
	 */
	private static String getExtensionsDirFromPrefs()
	{
		// check system and user scopes for a reference
		String extensionsDirLocation = null;
		String prefsPath = getPrefsPath();
		
	    // If there is a system registry, get the extensions locations.
		try{
	    // System preferences come first. A missing, empty or whitespace-only value there falls
	    // back to user preferences, and BackingStoreException in either scope counts as no
	    // setting.
	    if ( Preferences.systemRoot().nodeExists(prefsPath))
	    {
	        Preferences systemPrefs = Preferences.systemRoot().node(prefsPath);
				extensionsDirLocation = systemPrefs.get(PREFS_EXTENSIONS_DIR_KEY, null);
	    }
		}catch(BackingStoreException e) {  /* ignored, fall back to the user preferences */ }
		// Did we find system wide setting? If not try and see if there is a user setting.	   
		if ( extensionsDirLocation == null || extensionsDirLocation.trim().length() == 0)
		{
		    // If there is a user registry, get the extensions locations.
			try{	    
		    if ( Preferences.userRoot().nodeExists(prefsPath) )
		    {
		        Preferences userPrefs = Preferences.userRoot().node(prefsPath);
					extensionsDirLocation = userPrefs.get(PREFS_EXTENSIONS_DIR_KEY, null);
		    }
			}catch(BackingStoreException e) {  /* ignored, no setting found */ }
		}
		// Return whatever we found or null for nothing
		return extensionsDirLocation;
	}
	
	/**
	 * Look through list of directories and return those that exist as a comma separated list of values
	 * @param dirPaths a non-<code>null</code> String containing comma separated directory names.
	 * @return a non-<code>null</code>, possibly empty String representing the set of all the directories that were valid.
	 */
	private static String filterToActualDirs(String dirPaths)
    {
		StringBuffer result = new StringBuffer();
		// Tokens are not trimmed, so a space after a comma becomes part of the path.
		Enumeration e = new StringTokenizer(dirPaths, ",");
		while ( e.hasMoreElements() )
		{
			String folderPath = (String)e.nextElement();
			File folder = new File(folderPath);
			// exists() is true for plain files too, so a readable file passes as well as a
			// directory.
			if ( folder.exists() && folder.canRead() )
			{
				if (result.length() > 0)
					result.append(',');
				// The output is absolute and comma-joined; e.g. "ext,missing" run in /app becomes
				// "/app/ext".
				result.append(folder.getAbsolutePath());
			}
		}

		String validExtensionDirs = result.toString();
		return validExtensionDirs;
    }

	/** 
	 * Returns operating system boot-time. This method invoke a system command to get OS boot-time in millisecs 
	 * (time in millisecs since January 1, 1970).
	 * If there is run-time exception occurrs during processing, this method will return zero instead. 
	 * @return representation of time-stamp of OS kernel boot-time 
	 * @throws Exception 
	 * @see System#currentTimeMillis()
	 */
	private static long getBootTime() throws Exception {

		
		// variables return value
		Long bootTime = 0L;
		// variables use for exec process and read input stream
		Process p = null;
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader r = null;
		
		// Anything not starting with "windows" after lowercasing takes the uptime branch.
		String os = System.getProperty("os.name").toLowerCase();

		try {

			// if OS is windows
			if(os.startsWith("windows"))
			{
				
				// set-up command
				String cmd = "cmd /c \"wmic os get lastbootuptime\"";
				
				// execute command
				p = Runtime.getRuntime().exec(cmd);
				
				// register process input/output stream
				is = p.getInputStream();
				
				// create stream to read input stream
				if(is != null) 
				{
					
					// create reader uses stream to read output buffer from system command
					isr = new InputStreamReader(is);
					r = new BufferedReader(isr);
										
					// define output processing format type
					SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss.SSS");
					
					// read output buffer and process uptime
					String line = r.readLine();
					while(line!=null)
					{
						try
						{
							// A line that does not begin with a timestamp in this pattern, such as
							// a heading, throws ParseException and the next line is tried. If no
							// line parses, the loop ends and 0 is returned.
							Date d = f.parse(line);
							bootTime = d.getTime();
							
							return bootTime;
						}
						catch(ParseException ex)
						{
							line = r.readLine();
						}						
					}
				}
			}
			
			// if OS is unix/linux/mac
			else
			{
				
				// reference value
				long uptime = 0;
				
				// execute command
				p = Runtime.getRuntime().exec("uptime");
								
				// register process input stream
				is = p.getInputStream();
								
				// create stream to read input stream
				if(is != null)
				{
					
					// create reader uses stream to read output buffer from system command
					isr = new InputStreamReader(is);
					// Worked example for a first line " 10:15:01 up 3 days,  4:05,  2 users".
					// Splitting on optional commas plus whitespace gives ["", "10:15:01", "up",
					// "3", "days", "4:05", ...]. At "up", 3 days add 259,200,000 ms, then "4:05"
					// adds 14,400,000 + 300,000, for an uptime of 273,900,000 ms. "up 5 min"
					// yields just 5 minutes through the single-part branch.
					r = new BufferedReader(isr);
					
					// read output buffer
					String[] parts = r.readLine().split(",*\\s+");
					
					// reformat output buffer
					for (int i = 0; i < parts.length; i++)
					{
						
						// process uptime
						if (parts[i].equals("up"))
						{
							// The day count is optional; i skips the count and "days" so the hh:mm
							// or minutes token is read next either way.
							if (i+2 < parts.length && parts[i+2].startsWith("day"))
							{
								uptime += Long.parseLong(parts[i+1]) * millisPerDay;
								i += 2;
							}
							if (i+1 < parts.length)
							{
								String[] hhmm = parts[i+1].split(":");
								if (hhmm.length > 1)
								{
									uptime += Long.parseLong(hhmm[0]) * millisPerHour + Long.parseLong(hhmm[1]) * millisPerMinute;
								}
								else if (hhmm.length > 0)
								{
									uptime += Long.parseLong(hhmm[0]) * millisPerMinute;
								}
							}
							
							// return boot time
							bootTime = System.currentTimeMillis() - uptime;
							// Boot time is now minus uptime, so it is only as precise as the
							// minute resolution of the command output.
							return bootTime;
						}
					}
				}				
			}
		}
		catch(Exception ex)
		{
			// Any failure, including a missing output line or a non-numeric field, is logged and 0
			// is returned. Only a failure while closing in finally escapes as an exception.
			_log.warn("Fail to determine last-OS-boot-time due to following exception: " + ex.getMessage());
		}
		finally
		{
			if(r != null)
			{
				r.close();
			}
			if(isr != null)
			{
				isr.close();
			}
			if(is != null)
			{
				is.close();
			}
			if(p != null)
			{
				p.getOutputStream().close();
				p.getErrorStream().close();
				p.destroy();
			}
		}
		
		// 0 means the boot time was not found; getTempDir then gets a negative threshold.
		return bootTime;
	}

	/** 
	 * Delete files older than the time-stamp, descending recursively into sub-directories.
	 * @param directory representation of directory to be searched for files to be deleted
	 * @param timeStamp time marker when compared against the last modification time of the file being accessed
	 */
	private static void deleteOldFiles(File directory, long timeStamp)
	{	
		try {
	
			// is directory exist?
			File[] files = directory.listFiles();
			// listFiles returns null for a missing path or a plain file, which is why it is
			// checked before the existence test. A negative timeStamp makes the call a no-op.
			if(files == null || timeStamp < 0 || !directory.exists())
			{
				_log.debug("Call: deleteOldFiles(\""+directory+"\","+timeStamp+") is a NO-OP.");			
				return;
			}
			_log.debug("Deleting old files: deleteOldFiles("+directory+","+timeStamp+").");
			
			// loop directory
			for (int i = 0; i < files.length; i++)
			{
				
				// is it a file
				if(files[i].isFile())
				{
					
					// older then timestamp
					if (files[i].lastModified() < timeStamp)
					{					
						// Only plain files are compared by modification time; directories are
						// handled by recursion.
						if(FileUtils.deleteQuietly(files[i]))
						{
						    _log.debug(files[i].getName()+" - deleted successfully.");
						}
						else
						{
						    _log.debug(files[i].getName()+" - delete failed.");							
						}
					}
				}
				// check sub-directory (up-to descending file node)
				else if (files[i].isDirectory())
				{
					deleteOldFiles(files[i], timeStamp);
				}				
			}

			// delete what we can (necessary cleanup of remaining orphan directories)
			if (directory.isDirectory() || directory.lastModified() < timeStamp)
			{
				// Reached for every directory visited, but File.delete removes only empty
				// directories, so one still holding newer files is kept. The starting directory is
				// also deleted once empty.
				directory.delete();
			}
					
		} catch(Exception ex) {
			
			_log.warn(ex);			
		}
	}

	/** 
	 * Creates a time-stamped "ibm.fsp.temp." sub-directory under the <code>java.io.tmpdir</code>
	 * location, containing a lock file, and cleans up stale directories left over from earlier runs.
	 * The path of the new directory is also stored in the "ibm.fsp.temp" system property.
	 *
	 * @return pointer to current ibm.fsp.temp location, or the temp directory itself if setup fails.  
	 */
	private static String getTempDir()
	{
		long time = System.currentTimeMillis();
		final String timeStamp = Long.toString(time);
		String tempDirPath = System.getProperty("java.io.tmpdir");
		File tempDir = new File(tempDirPath);
		File fspTemp = tempDir;
		final String fspTempPrefix = "ibm.fsp.temp.";
		try {
			if (!tempDir.exists()) {

				// get fsp_temp directory in place
				tempDir.mkdirs();
			}
			else {

				// The threshold is boot time minus one day (86,400,000 ms). With a boot time of 0
				// it is -86,400,000, which makes deleteOldFiles a no-op and keeps every locked
				// directory; unlocked ones are still removed.
				long oldEnoughToDelete = getBootTime() - millisPerDay; // 24 hrs.
	
				// is temp dir old enough for delete?
				if (tempDirPath.endsWith("ibm.fsp.temp") && tempDir.lastModified() < oldEnoughToDelete) {
					// The whole tree is pruned only when java.io.tmpdir itself ends in
					// "ibm.fsp.temp" and is older than the threshold. mkdirs recreates it, since
					// deleteOldFiles may delete the emptied top directory too.
					deleteOldFiles(tempDir, oldEnoughToDelete);
					tempDir.mkdirs();
				}
				else {					

					// identify oldest directories that we can remove
					FilenameFilter filter = new FilenameFilter() {

						public boolean accept(File dir, String name) {

							// Matches plain files as well; non-directories are skipped below.
							return name.startsWith(fspTempPrefix);
						}
					};
					String tempList[] = tempDir.list(filter);
					// define which lock files are allowed to prevent immediate purging of related directory
					filter = new FilenameFilter() {

						public boolean accept(File dir, String name) {

							return name.startsWith("lock");
						}
					};
					for (int i = 0; i < tempList.length; i++) {

						File fspDir = new File(tempDir, tempList[i]);
						if (fspDir.isDirectory()) {
	
							// anything in directory ?
							String[] lockList = fspDir.list(filter);
							// A directory with no "lock*" entry is deleted whatever its age.
							if (lockList == null || lockList.length == 0) {

								// no lock in it, donate it back to the system
								FileUtils.deleteDirectory(fspDir);
							}
							else {								

								// is it really too old or just in use?
								long tmpTimeStamp = Long.parseLong(tempList[i].substring(fspTempPrefix.length()));
								// The suffix after "ibm.fsp.temp." is parsed as creation millis. A
								// non-numeric suffix throws NumberFormatException, which ends the
								// cleanup and skips creating the new directory, so java.io.tmpdir
								// is returned. A locked directory newer than the threshold is
								// kept, with only its older files pruned.
								if (tmpTimeStamp < oldEnoughToDelete) {

									// too old, donate it back to the system
									FileUtils.deleteDirectory(fspDir);
								}
								else {
		
									// still in use, see what we can get rid off of the sub-level
									deleteOldFiles(fspDir, oldEnoughToDelete);
								}
							}
						}
					}
				}
			}
			// fspTemp is reassigned before the directory and lock file are made. A failure from
			// here on still returns the new path, without the system property being set.
			fspTemp = new File(tempDir, fspTempPrefix+timeStamp);
			fspTemp.mkdir();
			// create lock file inside self which prevents immediate deletion
			File lock = File.createTempFile("lock", ".tmp", fspTemp);
			// The lock is removed on normal JVM exit, after which the next startup deletes the
			// directory. After an abnormal exit the lock stays, and the directory survives until
			// its timestamp falls before the threshold.
			lock.deleteOnExit();
	
			// Set the ibm.fsp.temp property in the system properties
			System.setProperty(IBM_FSP_TEMP, fspTemp.getAbsolutePath());
  
		} catch(Exception ex) {

			// Only the message is logged. The returned path is java.io.tmpdir if the failure came
			// before the new directory was named.
			_log.warn(ex.getMessage());
		} 

		// if fails, use current temp otherwise.
		return fspTemp.getAbsolutePath();
	}	
	
	/**
	 * Load the equinox startup properties. If a platform directory is available the
	 * path will be searched to see if there's a new version of the "equinox.properties"
	 * file available there before the original properties file is
	 * loaded. 
	 * @param platformDir the optional location to read equinox.properties
	 * @param debugProperties optional debugging switches 
	 */
	private static Properties loadEquinoxProperies(String platformDir, Properties debugProperties)
	{
        _log.info(Messages.getString("IntegratorStartup.StartLoadingEquinoxProperties"));
		Properties equinox = new Properties();
		
		// load the optionally debugging properties
		if ( debugProperties != null )
		{
			// Debug properties go in first, so equinox.properties entries override the same keys.
			equinox.putAll ( debugProperties );
		}
		
		// look in the standard conf area, allow it to override as the corresponding location in the JAR file
		boolean loaded = false;
		if ( platformDir != null )
		{
			File equinoxFile = new File( platformDir, "/configuration/equinox.properties" );
			// A file under the platform directory wins; the class path copy is read only if no
			// file was loaded. With neither, only the debug properties are returned. Read failures
			// abort startup.
			if ( equinoxFile.exists() )
			{
				InputStream is = null;
				try{
					is = new FileInputStream( equinoxFile );
					_log.info(MessageFormat.format( Messages.getString("IntegratorStartup.FoundEquinoxPropertiesFromFile"),
												  equinoxFile.getCanonicalPath()));
					equinox.load( is );
					loaded = true;
					}
				catch( IOException ex )
				{
					throw new RuntimeException(ex);
				}
				finally
				{
					if ( is != null )
					{
						try{
							is.close();
						}catch(IOException ex)
						 {
							_log.debug("Could not close stream to "+equinoxFile.getAbsolutePath()+": "+ex.getLocalizedMessage());
						 }
					}
				} // finally
			} // if
		} // if 
		if (!loaded)
		{
			URL propUrl = IntegratorStartup.class.getClassLoader().getResource("equinox.properties");
			if (propUrl != null)
			{
			InputStream propStream = null;
			try{
				propStream = IntegratorStartup.class.getClassLoader().getResourceAsStream( "equinox.properties" );
				_log.info( MessageFormat.format( Messages.getString("IntegratorStartup.FoundEquinoxPropertiesFromClasspath"), propUrl.toString() ) );
				equinox.load(propStream);
				loaded = true;
				}
			catch( IOException ex )
			{
				throw new RuntimeException(ex);
			}
			finally
			{
				if ( propStream != null )
					{
					try{
						propStream.close();
						}
					catch( IOException ex )
					{
						_log.debug( "Could not close stream to " + propUrl + ": " + ex.getLocalizedMessage() );
					}
				}
			} // finally
			} // if
		} // if
		
		return equinox;
	}

	/**
	 * Load the platform startup properties. This looks for
	 * the "fsp.properties" file in the platform configuration directory,
	 * falling back to the class path.
	 * @param platformDir the optional location to read fsp.properties
	 * @param aProperties the Properties object to populate with data, a
	 * non-<code>null</code> but potentially empty Properties object.
	 */
	private static Properties loadFspProperties(String platformDir, Properties aProperties)
	{
        _log.info(Messages.getString("IntegratorStartup.StartLoadingFspProperties"));
		
		// Check to see if there is an provided override to fsp.properties
		boolean loaded = false;
		// Unlike loadEquinoxProperies, an empty platformDir is also ignored here. Loaded values
		// overwrite same keys already in aProperties.
		if ( platformDir != null && !platformDir.equals("") )
		{
			// First location to search is within the configuration subdirectory
			File fspFile = new File( platformDir, "/configuration/fsp.properties" );
			if ( fspFile.exists() )
			{
				FileInputStream fis = null;
				try{
					fis = new FileInputStream( fspFile );
					_log.info( MessageFormat.format( Messages.getString("IntegratorStartup.FoundFspPropertiesFromFile"), fspFile.getCanonicalPath() ) );
					aProperties.load(fis);
					loaded = true;
				}catch( IOException ex )
				{
					throw new RuntimeException(ex);
				}finally{
					if ( fis != null )
						try{
							fis.close();
						} catch( IOException e )
						{
							_log.debug("Could not close stream to "+fspFile.getAbsolutePath()+": "+e.getLocalizedMessage());
						}
				}
			}
		}
		// Fall back use the default
		if ( !loaded )
		{
			URL propUrl = IntegratorStartup.class.getClassLoader().getResource("fsp.properties");			
			if (propUrl != null)
			{
			InputStream propStream = null;
			try{
			propStream = IntegratorStartup.class.getClassLoader().getResourceAsStream("fsp.properties");
				_log.info( MessageFormat.format( Messages.getString("IntegratorStartup.FoundFspPropertiesFromClasspath"), propUrl.toString() ) );
				aProperties.load(propStream);
			}catch( IOException ex ){
				throw new RuntimeException(ex);
			}finally{
			 if ( propStream != null )
				try{
					propStream.close();
				}catch( IOException ex )
				{ 
					_log.debug( "Could not close stream to " + propUrl + ": " + ex.getLocalizedMessage() );
				}
			}
			}
		}
		return aProperties;
	}
	
	/**
	 * Locate the extension dir. This first checks to see if one was set up in the preferences first. If
	 * one was not found it tries to construct the physical file system locations.
	 * @return the String form of the "extensions" folder. If there are multiple folders detected this
	 * will be a comma separated list of all the folders. This will be an empty String if the "extensions"
	 * folder cannot be found.
	 */
	private static String getExtensionsDir()
	{
		// Figure out what locations are OK
		StringBuffer theBuffer = new StringBuffer();

		// Get the current user / system preferences. If one was defined and it exists in the filesystem then use it
		String extensionsDirLocation = getExtensionsDirFromPrefs();
		// The preference value is tested as a single path and used unchanged when it exists.
		if ( extensionsDirLocation != null && new File(extensionsDirLocation).exists() )
		{
			// Use this if we have it
			theBuffer.append(extensionsDirLocation);
		}
		else
		{
			// Didn't find it in the preferences, so attempt to construct it based upon operating system rules
			boolean isWindows = System.getProperty("os.name").indexOf("Windows") != -1;
			// Setup some combinations for line searching
			String possibleParentDirs[];
			String possibleFamilyNames[];
			String possibleProductNames[];
			String possibleExtensionDirs[];
			String shortProductVersion = null; 
			
			// get information for the host operating system
			String windowsSuffix = (isWindows ? ".windows" : "");
			// On Windows a key with the ".windows" suffix wins, e.g. ibm.fsp.company.name.windows
			// over ibm.fsp.company.name. Otherwise the plain key is used, then the built-in
			// default.
			String companyName = _startupProperties.getProperty( IntegratorStartup.IBM_FSP_COMPANY_NAME + windowsSuffix, _startupProperties.getProperty( IntegratorStartup.IBM_FSP_COMPANY_NAME, "IBM") );
			String familyName = _startupProperties.getProperty( IntegratorStartup.IBM_FSP_FAMILY_NAME + windowsSuffix, _startupProperties.getProperty(IntegratorStartup.IBM_FSP_FAMILY_NAME, null) );
			String aProductName = _startupProperties.getProperty( IntegratorStartup.IBM_FSP_PRODUCT_NAME + windowsSuffix, _startupProperties.getProperty(IntegratorStartup.IBM_FSP_PRODUCT_NAME, null) );
			if ( aProductName == null )
				possibleProductNames = new String[]{ "Forms Server", "FormsServer" };
			else
				possibleProductNames = new String[]{ aProductName };
			String productVersion = _startupProperties.getProperty( IntegratorStartup.IBM_FSP_PRODUCT_VERSION + windowsSuffix, _startupProperties.getProperty(IntegratorStartup.IBM_FSP_PRODUCT_VERSION, "8.0") );
			
			if ( productVersion != null )
			{
				// The short version keeps the first two components: "8.0.1" gives "8.0", while
				// "8.0" has one dot and gives null.
				int firstDotOffset = productVersion.indexOf('.');
				if ( firstDotOffset != -1 )
				{
					int secondDotOffset = productVersion.indexOf('.',firstDotOffset+1);
					if ( secondDotOffset != -1 )
						shortProductVersion = productVersion.substring( 0, secondDotOffset );
				}
			}		
			// A null or empty name in a level makes recursiveTest skip that level. So
			// {productVersion, null} searches both with and without a version folder, and a null
			// familyName drops the family level.
			if ( shortProductVersion != null && shortProductVersion.equals( productVersion ) )
				shortProductVersion = null;

			String componentName = _startupProperties.getProperty( IntegratorStartup.IBM_FSP_COMPONENT_NAME + windowsSuffix, _startupProperties.getProperty(IntegratorStartup.IBM_FSP_COMPONENT_NAME, (isWindows ? "Services Platform" : "ServicesPlatform")) );
			// Set up the names of possible extention families
			if ( isWindows )
			{
				possibleFamilyNames = new String[]{"Lotus Forms", "Forms"};
			}
			else
			{
				possibleFamilyNames = new String[]{"LotusForms","Forms","Lotus Forms"};
			}
			// Set up the possible parent paths to those for the OS
			if ( isWindows )
			{
				// On Windows the family-level list starts with "", so that search is
				// root/company/family/extensions.
				possibleParentDirs = new String[]{"Program Files", "Program Files (x86)"};
				// set up extension specific paths
				possibleExtensionDirs = new String[]{""};
			}
			else
			{
				possibleParentDirs = new String[]{"opt"};
				// set up extension specific paths
				possibleExtensionDirs = new String[]{"opt"};
			}
			// Set up a standard and an OS/400 specific search pattern
			String[][] standardList = new String[][]{ possibleParentDirs,
						{companyName},
						{familyName},
						possibleProductNames,
						{productVersion, shortProductVersion},
						{componentName},
						{"extensions"}};
			String[][] OS400List = null;
			// This extra search runs only off Windows and only when the company name equals the
			// built-in default. Otherwise the entry stays null and recursiveTest ignores it.
			if ( !isWindows && companyName.equals("IBM") )
			{
				OS400List = new String[][]{ {"qibm"},
						{"UserData"},
						{familyName},
						possibleProductNames,
						{productVersion, shortProductVersion},
						{componentName},
						{"extensions"}};
			}
            // Add allowance for a family level extensions folder
			String[][] extFolderList = new String[][]{ possibleExtensionDirs,
            	    {companyName},
            	    possibleFamilyNames,
            	    {"extensions"} };
			String[][][] completeList = new String[][][]{standardList, OS400List, extFolderList};
			
			File[] roots = File.listRoots();
			// use "Set" to allow for case where we inadvertently find the same "extensions" directory more than once
			Set<File> matches = new TreeSet<File>();
			// Every filesystem root is searched, each drive on Windows. The TreeSet removes
			// duplicates and orders results by path, so the returned list is sorted rather than in
			// search order.
			for (File root : roots)
            {
	            for (String[][] possiblePaths : completeList)
	            {
    				if ( root != null )
    				{
					    int pathOffset = 0;
					    recursiveTest( possiblePaths, pathOffset, root, matches );
				    }
	            }
            }
			boolean first = true;
			for ( File match : matches )
			{
				if ( first )
				{
					first = false;
				}
				else
				{
					theBuffer.append(',');
				}
				theBuffer.append(match.getAbsolutePath() );
			}
		}
		return theBuffer.toString();
	}
	
    /**
     * Searches depth first for folders matching a series of possible folder names, one set of
     * names per level. Every folder that matches the complete series is added to the provided Set.
     * 
     * @param pPossiblePaths the possible folder names for each level, may be <code>null</code>
     * @param pCurrentPathOffset the level currently being matched
     * @param pFolder the folder in which to look for the current level
     * @param pMatches the set to which matching folders are added
     */
        private static void recursiveTest( String[][] pPossiblePaths,
                int pCurrentPathOffset,
                File pFolder,
                Set<File> pMatches )
    {
        // A null pattern list means that search is not enabled.
        if ( pPossiblePaths == null )
            return;
        
        // See if we're at the end of the path. If so we found it.
        if ( pCurrentPathOffset >= pPossiblePaths.length )
        {
            // All levels matched; this folder is a result.
            pMatches.add(pFolder);
        }
        else
        {
            // We're not there yet, so try lower and lower, push on
            String[] folderNames = pPossiblePaths[pCurrentPathOffset];
            for (String testName : folderNames)
            {
                // Skip over a null or empty name and continue in the same folder.
                if ( testName == null || testName.length() == 0 )
                {
                    // Recurses into the same folder at the next level, so an empty name makes the
                    // level optional.
                    recursiveTest( pPossiblePaths, pCurrentPathOffset + 1, pFolder, pMatches );
                }
                else
                {
                File[] possibleFiles = pFolder.listFiles(new FileFilter()
                    {
                        public boolean accept(File pathname)
                        {
                            return pathname.isDirectory();
                        }
                    } );
                if (possibleFiles != null)
                {
                    for ( File possibleFile : possibleFiles )
                    {
                        // Names match case-insensitively, so "forms server" matches "Forms
                        // Server".
                        if ( testName.equalsIgnoreCase( possibleFile.getName() ) )
                        {
                            recursiveTest( pPossiblePaths, pCurrentPathOffset + 1, possibleFile, pMatches );
                        }
                    }
                }
                }
            }
        }
    }
    	
   /**
	* Primary API method for starting the module and handing in all the appropriate startup properties, OSGi bundles, and the OSGi BundleContext extracted from
     * the already-running framework. 
     * @param theProperties The set of properties to be passed to the underlying OSGi framework.
     * @param bundlesInputStreamList The collection of input streams of the bundle jars.
     * @param existingBundleContext the already-running {@link org.osgi.framework.BundleContext} extracted OSGi framework.
     * @param context The collection of JNDI entries.
     */
   public static void start( Properties theProperties,
		   					 Collection<JarInputStream> bundlesInputStreamList,
		   					 Object existingBundleContext,
		   					 Map<String, Object> context )
   {
	   try{
	   // Requires initPrimaryClassLoader first. The implementation is loaded through the primary
	   // loader and called by reflection, so it needs a public no-argument constructor and a
	   // public start(Properties, Collection, Object, Map).
	   Class startupClass = thePrimaryClassLoader.loadClass( STARTUP_CLASS, true );
	   // Each call replaces theStartupObject; stop acts on the most recent one.
	   theStartupObject = startupClass.newInstance();
       
       Method method = startupClass.getMethod( "start", new Class[] { Properties.class, Collection.class, Object.class, Map.class } );
       method.invoke( theStartupObject, new Object[] { theProperties, bundlesInputStreamList, existingBundleContext, context } );
	   } catch (ClassNotFoundException ex) {
		  throw new RuntimeException(ex);
		  } catch (InstantiationException ex) {
			  throw new RuntimeException(ex);
		  } catch (IllegalAccessException ex )  {
			  throw new RuntimeException(ex);
		  } catch (SecurityException ex )  {
			  throw new RuntimeException(ex);		  
		  } catch (NoSuchMethodException ex )  {
			  throw new RuntimeException(ex);	  
		  } catch (IllegalArgumentException ex )  {
			  throw new RuntimeException(ex);
		  } catch (InvocationTargetException ex )  {
			  // The exception thrown by start is the cause of this exception's cause.
			  throw new RuntimeException(ex);
	  }  
   }
   
   /**
    * Primary API method for shutting down the module.
    */
    public static void stop()
    {
    	// need to activate the primary class loading context and remember the original activated one for later resumption
    	ClassLoader origContextClassLoader = Thread.currentThread().getContextClassLoader();
    	try{
    	Thread.currentThread().setContextClassLoader( thePrimaryClassLoader );
    	// Needs a successful start; with theStartupObject still null this throws
    	// NullPointerException, though finally still restores the context loader. The
    	// implementation needs a public no-argument stop.
    	Method theMethod = theStartupObject.getClass().getMethod("stop", (Class[])null);
    	theMethod.invoke(theStartupObject, (Object[])null);
    
      } catch (SecurityException ex ) {
          throw new RuntimeException(ex);
      } catch (NoSuchMethodException ex ) {
          throw new RuntimeException(ex);
      } catch (IllegalArgumentException ex ) {
          throw new RuntimeException(ex);
      } catch (IllegalAccessException ex ) {
          throw new RuntimeException(ex);
      } catch (InvocationTargetException ex )  {
          throw new RuntimeException(ex);
      } finally {
        	// reset the current thread to its previous ContextClassLoader
        	Thread.currentThread().setContextClassLoader(origContextClassLoader);
      }
        
    }
   
   
   /**
    * This method returns the default map of exact class and resource names that will be passed through
    * the class loader to the primary class loader.
    * @return a non-<code>null</code> mapping of names to Boolean "cache flags". */
   public static Map<String,Boolean> getDefaultExactClassPassthrough()
   {
	   // A fresh mutable map each call, since phase1Start adds entries to it.
	   Map<String,Boolean> theMap = new HashMap<String,Boolean>();
       // A resource name, not a class name, goes through the exact list too.
       theMap.put( "log4j.properties", Boolean.TRUE );
       theMap.put( "com.ibm.form.platform.service.startup.IntegratorStartup", Boolean.TRUE );      

	   return theMap;
   }


   /**
    * Regular expressions of the classes passed through to the primary class loader
    * @param theProperties current configuration
    * @return collection of regular expressions of classes to pass through
    */
   public static Collection<String> getDefaultRegExClassPassthrough(Properties theProperties)
   {
	   // Entries are regular expressions with escaped dots; the list may hold duplicates.
	   Collection<String> theList = new ArrayList<String>();
	   // ************* Typical Java language libraries *************
       theList.add( "org\\.apache\\.commons\\.io\\..*" );
       theList.add( "org\\.apache\\.commons\\.logging\\..*" );
       theList.add( "org\\.apache\\.log4j\\..*" );
       theList.add( "org\\.apache\\.derby\\..*" );

       theList.add( "java\\..*" );
       theList.add( "javax\\..*" );
       theList.add( "sun\\..*" );
       // Java 9 and later load their reflection accessors from jdk.internal.reflect.
       theList.add( "jdk\\..*" );
       theList.add( "com\\.sun\\..*" );

       theList.add( "com\\.ZenmeZa\\..*" );
       theList.add( "org\\.ietf\\.jgss\\..*" );
       theList.add( "org\\.omg\\..*" );
       theList.add( "org\\.w3c\\.dom\\..*" );
       theList.add( "org\\.xml\\.sax\\..*" );
       theList.add( "com\\.ibm\\.xml\\..*" );
       
       // ************* Startup classes and interfaces *************
       theList.add( "com\\.ibm\\.form\\.platform\\.service\\.view\\..*" );
       theList.add( "com\\.ibm\\.form\\.platform\\.service\\.framework\\.i18n\\..*" );       
       theList.add( "com\\.ibm\\.form\\.platform\\.front\\.access\\.java\\.internal\\..*" );
       theList.add( "com\\.ibm\\.form\\.platform\\.front\\.access\\.java\\..*" );
       theList.add( "com\\.ibm\\.form\\.platform\\.front\\.access\\.java\\.remote\\..*" );
       theList.add( "com\\.ibm\\.websphere\\.naming\\..*" );
       theList.add( "com\\.ibm\\.websphere\\.ssl\\.protocol\\..*" );
       
       theList.add( "org\\.w3c\\.dom\\.css\\..*" );

       // ************** External Worker classes and interfaces shared between FSP and the worker **************
       theList.add( "com\\.ibm\\.form\\.platform\\.front\\.access\\.external\\.worker\\..*" );
       
       // ************** WebForms specific **************
       theList.add( "Rational\\..*" );
       theList.add( "org\\.mortbay\\.naming\\..*" );
       theList.add( "com\\.ibm\\.ejs\\.j2c\\..*" );
       theList.add( "com\\.ibm\\.ws\\.rsadapter\\.spi\\..*" );
	   theList.add( "com\\.ibm\\.websphere\\.rsadapter\\..*" );
	   theList.add( "com\\.ibm\\.db2\\..*" );

       theList.add( "com\\.ibm\\.form\\.webform\\.framework\\.servlet\\.WebformServletSessionBean" );
       theList.add( "com\\.ibm\\.form\\.platform\\.impl\\.dispatcher\\.simple\\.external\\.ExecutionStackInfo" );
   
  	   theList.add( "weblogic\\..*" );
  	   
  	   // ************** HTTP client libraries **************
  	   theList.add( "org\\.apache\\.http\\..*" );
       theList.add( "org\\.apache\\.http\\.annotation\\..*" );
       theList.add( "org\\.apache\\.http\\.auth\\..*" );
       theList.add( "org\\.apache\\.http\\.auth\\.params\\..*" );
       theList.add( "org\\.apache\\.http\\.client\\..*" );
       theList.add( "org\\.apache\\.http\\.client\\.config\\..*" );
       theList.add( "org\\.apache\\.http\\.client\\.entity\\..*" );
       theList.add( "org\\.apache\\.http\\.client\\.methods\\..*" );
       theList.add( "org\\.apache\\.http\\.client\\.params\\..*" );
       theList.add( "org\\.apache\\.http\\.client\\.protocol\\..*" );
       theList.add( "org\\.apache\\.http\\.client\\.utils\\..*" );
       theList.add( "org\\.apache\\.http\\.concurrent\\..*" );
       theList.add( "org\\.apache\\.http\\.config\\..*" );
       theList.add( "org\\.apache\\.http\\.conn\\..*" );
       theList.add( "org\\.apache\\.http\\.conn\\.params\\..*" );
       theList.add( "org\\.apache\\.http\\.conn\\.routing\\..*" );
       theList.add( "org\\.apache\\.http\\.conn\\.scheme\\..*" );
       theList.add( "org\\.apache\\.http\\.conn\\.socket\\..*" );
       theList.add( "org\\.apache\\.http\\.conn\\.ssl\\..*" );
       theList.add( "org\\.apache\\.http\\.conn\\.util\\..*" );
       theList.add( "org\\.apache\\.http\\.cookie\\..*" );
       theList.add( "org\\.apache\\.http\\.cookie\\.params\\..*" );
       theList.add( "org\\.apache\\.http\\.entity\\..*" );
       theList.add( "org\\.apache\\.http\\.impl\\..*" );
       theList.add( "org\\.apache\\.http\\.impl\\.auth\\..*" );
       theList.add( "org\\.apache\\.http\\.impl\\.client\\..*" );
       theList.add( "org\\.apache\\.http\\.impl\\.conn\\..*" );
       theList.add( "org\\.apache\\.http\\.impl\\.conn\\.tsccm\\..*" );
       theList.add( "org\\.apache\\.http\\.impl\\.cookie\\..*" );
       theList.add( "org\\.apache\\.http\\.impl\\.entity\\..*" );
       theList.add( "org\\.apache\\.http\\.impl\\.execchain\\..*" );
       theList.add( "org\\.apache\\.http\\.impl\\.io\\..*" );
       theList.add( "org\\.apache\\.http\\.impl\\.pool\\..*" );
       theList.add( "org\\.apache\\.http\\.io\\..*" );
       theList.add( "org\\.apache\\.http\\.message\\..*" );
       theList.add( "org\\.apache\\.http\\.params\\..*" );
       theList.add( "org\\.apache\\.http\\.pool\\..*" );
       theList.add( "org\\.apache\\.http\\.protocol\\..*" );
       theList.add( "org\\.apache\\.http\\.util\\..*" );

       // Only the presence of osgi.dev counts; any value, even empty, selects the development
       // list.
       boolean isDev = theProperties.getProperty("osgi.dev") != null;
// OSGi classes, only passed through in development mode
  	   if ( isDev )
  	   {
		   theList.add( "org\\.osgi\\.framework\\..*" );
		   theList.add( "org\\.osgi\\.service\\.condpermadmin\\..*" );
		   theList.add( "org\\.osgi\\.service\\.framework\\..*" );
		   theList.add( "org\\.osgi\\.service\\.packageadmin\\..*" );
		   theList.add( "org\\.osgi\\.service\\.permissionadmin\\..*" );
		   theList.add( "org\\.osgi\\.service\\.startlevel\\..*" );
		   theList.add( "org\\.osgi\\.service\\.url\\..*" );
		   theList.add( "org\\.osgi\\.util\\.tracker\\..*" );
		   theList.add( "org\\.eclipse\\.core\\.runtime\\.internal\\.tracker\\..*" );
	
		   theList.add( "org\\.eclipse\\.osgi\\.framework\\.debug\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.framework\\.internal\\.core\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.framework\\.internal\\.reliablefile\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.framework\\.log\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.framework\\.util\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.service\\.datalocation\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.service\\.debug\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.service\\.environment\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.service\\.localization\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.service\\.runnable\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.service\\.urlconversion\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.storagemanager\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.util\\..*" );
	
		   theList.add( "org\\.eclipse\\.osgi\\.framework\\.adaptor\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.framework\\.util\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.service\\.resolver\\..*" );
		   
		   theList.add( "org\\.eclipse\\.osgi\\.event\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.framework\\.console\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.framework\\.eventmgr\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.framework\\.internal\\.core\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.framework\\.internal\\.protocol\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.internal\\.loader\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.internal\\.loader\\.buddy\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.internal\\.permadmin\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.internal\\.profile\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.internal\\.serviceregistry\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.launch\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.internal\\.composite\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.service\\.internal\\.composite\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.internal\\.module\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.internal\\.resolver\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.baseadaptor\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.baseadaptor\\.bundlefile\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.baseadaptor\\.hooks\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.baseadaptor\\.loader\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.framework\\.internal\\.core\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.framework\\.internal\\.protocol\\.bundleentry\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.framework\\.internal\\.protocol\\.bundleresource\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.framework\\.internal\\.protocol\\.reference\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.internal\\.baseadaptor\\..*" );
		   theList.add( "org\\.eclipse\\.core\\.runtime\\.adapator\\..*" );
		   theList.add( "org\\.eclipse\\.core\\.runtime\\.internal\\.adaptor\\..*" );
		   theList.add( "org\\.eclipse\\.core\\.runtime\\.internal\\.stats\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.service\\.pluginconversion\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.internal\\.provisional\\.service\\.security\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.internal\\.provisional\\.verifier\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.internal\\.service\\.security\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.internal\\.signedcontent\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.service\\.security\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.signedcontent\\..*" );
		   theList.add( "org\\.eclipse\\.osgi\\.framework\\.internal\\.core\\..*" );
  	   }
  	   else
  	   {
  		   theList.add( "org\\.eclipse\\.hyades\\.internal\\.logging\\.core\\..*" );
  		   theList.add( "org\\.eclipse\\.hyades\\.internal\\.logging\\.core\\.internationalization\\..*" );
		   theList.add( "org\\.eclipse\\.hyades\\.logging\\.core\\..*" );
		   theList.add( "org\\.eclipse\\.hyades\\.logging\\.java\\..*" );
  		   theList.add( "org\\.eclipse\\.hyades\\.logging\\.events\\.cbe\\..*" );
		   theList.add( "org\\.eclipse\\.hyades\\.logging\\.events\\.cbe\\.impl\\..*" );
  		   theList.add( "org\\.eclipse\\.hyades\\.logging\\.events\\.cbe\\.util\\..*" );
  	   }	   
	
	   return theList;
   }
 
   /**
    * Returns the absolute class path patterns
    * for those jars loaded automatically by the platform.
    * @param platformDir the platform location
    * @return the list of default jars to try and load, will be <code>null</code> if the platform location is
    * empty or has no "startup" directory.
    */
   public static Collection<String> getDefaultJarList(String platformDir)
   {
	   if ( platformDir == null || platformDir.equals("") )
		   return null;
	   
	   // Null, not empty, when there is no "startup" subdirectory.
	   File thePlatform = new File( new File(platformDir), "startup" );
	   if ( !thePlatform.exists() )
		   return null;
	   
	   Collection<String> theList = new ArrayList<String>();
	   // Entries are absolute wildcard patterns such as
	   // <platformDir>/startup/org.eclipse.osgi-*.jar, passed on unexpanded.
	   theList.add( new File(thePlatform, "ibm.fsp.core.startup.standard-*.jar").getAbsolutePath() );
	   theList.add( new File(thePlatform, "ibm.fsp.core.service.framework-*.jar").getAbsolutePath() );
	   theList.add( new File(thePlatform, "ibm.fsp.core.osgi.equinox-*.jar").getAbsolutePath() );
	   theList.add( new File(thePlatform, "org.eclipse.osgi-*.jar").getAbsolutePath() );
	   theList.add( new File(thePlatform, "org.eclipse.osgi.services-*.jar").getAbsolutePath() );
	   theList.add( new File(thePlatform, "ibm.fsp.integration.filenet.isolation.packaging-*.jar").getAbsolutePath() );
	   return theList;
   }
   
   /**
    * This method is called before every macro-level entry into the module to activate the classes therein
    * properly. This sets up the "primary" class loader to always be the active context class
    * loader. This method must therefore be called every time any integrator calls into the module.
    * @return the current activated context class loader before entering the module
    */
   public static Object beginCall()
   {
       final ClassLoader origContextClassLoader = Thread.currentThread().getContextClassLoader();       

       // With a security manager the switch runs as a privileged action. Each call should be
       // paired with endCall, usually in a finally block, passing back the returned value.
       if (System.getSecurityManager() == null)
       {
           Thread.currentThread().setContextClassLoader( thePrimaryClassLoader );
       }
       else
       {
           AccessController.doPrivileged( new PrivilegedAction<Object>()
           {
               public Object run()
               {
            	   Thread.currentThread().setContextClassLoader( thePrimaryClassLoader );
                return null;
               }
           } );
       }
       // The returned loader may be null if the thread had no context loader.
       return origContextClassLoader;
   }
   /**
    * This does the reverse of the {@link #beginCall()} method
    * @param theData the non-<code>null</code> value form returned form {@link #beginCall()}
    */
   public static void endCall(final Object theData)
   {
	   // With a security manager this must be done through a privileged action
       if (System.getSecurityManager() == null)
       {
           // The argument must be the value from beginCall. Anything not a ClassLoader fails the
           // cast, and null sets a null context loader.
           Thread.currentThread().setContextClassLoader( (ClassLoader)theData );
       }
       else
       {
           AccessController.doPrivileged( new PrivilegedAction<Object>()
           {
               public Object run()
               {
            	   Thread.currentThread().setContextClassLoader( (ClassLoader)theData );
                    return null;
               }
           } );
       }
   }
   
   /**
    * Adds a collection of fully qualified (dotted) classes, or those with a slash prefix, 
    * with or without a ".class" extension, to be the set of exact class pass through permitted.
    * @param exactClassPassthrough
    */
   public static void addExactClassPassthrough( Collection<String> exactClassPassthrough )
   {
	   // This and the other three pass-through methods need initPrimaryClassLoader to have run.
	   thePrimaryClassLoader.addExactClassPassthrough( exactClassPassthrough );
   }

   /**
    * Removes a collection of fully qualified (dotted) classes, or those with a slash prefix, 
    * with or without a ".class" extension, from the set of exact class pass through permitted.
    * @param exactClassPassthrough
    */
   public static void removeExactClassPassthrough( Collection<String> exactClassPassthrough )
   {
	   thePrimaryClassLoader.removeExactClassPassthrough( exactClassPassthrough );
   }

   /**
    * Adds a collection of regular expressions to match on classes.
    * @param regexClassPassthrough
    */
   public static void addRegexClassPassthrough( Collection<String> regexClassPassthrough )
   {
	   thePrimaryClassLoader.addRegexClassPassthrough( regexClassPassthrough );
   }

   /**
    * Removes a collection of regular expressions to match on classes.
    * @param regexClassPassthrough
    */
   public static void removeRegExClassPassthrough( Collection<String> regexClassPassthrough )
   {
       thePrimaryClassLoader.removeRegExClassPassthrough( regexClassPassthrough );
   }
   
   /**
    * Returns the bundle context stored for use by the service framework implementation classes.
    * @return The stored OSGi BundleContext instance, or <code>null</code> if none was set.
    */
   public static Object getExistingBundleContext()
   {
	   return _bc;
   }

   /**
    * This method should be called from OSGi framework host that uses a pre-existing instance of the module so that proper binding can occur.
    * @param bundleContext The currently running OSGi BundleContext instance.
    */
   public static void setExistingBundleContext(Object bundleContext)
   {	   
	   // Only stored here; it reaches the platform when phase2Start calls start.
	   _bc = bundleContext;
   }
}
