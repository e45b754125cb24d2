package com.ibm.form.webform.translator.facilitylogging;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Usage:
 * 
 * To get an instance of a logger:
 * FacilityLogger.getRegisteredLogger(String)
 * or:
 * FacilityLogger.getFacilityLogger(String) (subclasses only)
 */
public class FacilityLogger extends Logger {

	/**
	 * Bytes in one megabyte; 10*MB = 10485760 bytes caps each rotated log file.
	 */
	private static final int MB = 1048576;

	/**
	 * Used to create loggers and to find the log folder
	 */
	protected static FacilityLoggingManager theLoggingManager;

	/**
	 * Prefix for naming this instance's files, e.g. 'fom' for fom-*.log
	 */
	private String prefix;

	/**
	 * Category for naming this instance's files, e.g. "itemSelection" for [prefix]-itemSelection-[number].log"
	 */
	private String categoryName;

	/**
	 * Flag set to true once initialize has been attempted. Once set, remains true
	 */
	private boolean initialized = false;

	/**
	 * Flag set iff initialize was called and no exception was thrown
	 */
	private boolean initializationSucceeded;

	/**
	 * Map of "category name" -> logger
	 */
	private static Map<Object, FacilityLogger> theLoggers;

	static {
		theLoggingManager = FacilityLoggingManager.getLoggingManager();
		theLoggers = new HashMap<Object, FacilityLogger>();
	}

	protected FacilityLogger(String prefix, String categoryName) {
		// The name is "com.ibm.form.webform.translator.<prefix>.<categoryName>", e.g.
		// "com.ibm.form.webform.translator.fom.general", and property-file prefixes are matched
		// against it.
		super("com.ibm.form.webform.translator." + prefix + "." + categoryName, null); // no resource bundle
		this.prefix = prefix;
		this.categoryName = categoryName;
		// Must stay after the field assignments: registering can call setLevel, and initialize
		// builds the file name from prefix and categoryName.
		theLoggingManager.addLogger(this);
	}

	/**
	 * <p>
	 * Creates the FileHandler for this logger. We make this lazy because if logging is not turned on, then we shouldn't spend
	 * effort creating a log file
	 * </p>
	 * <p>
	 * This method is only called the first time the level is set to something other than OFF
	 * </p>
	 * 
	 * @throws IOException
	 * @throws SecurityException
	 */
	protected void initialize() throws SecurityException, IOException {
		String pattern = theLoggingManager.getLoggingFolder().getPath() + "/" + prefix + "-" + categoryName + "-%g."
				+ "log";
		// Keeps up to 10 generations of 10 MB each; %g becomes 0 to 9, e.g. "fom-general-0.log".
		FileHandler fileHandler = new FileHandler(pattern, 10*MB, 10);
		fileHandler.setFormatter(new FileFormatter());
		this.addHandler(fileHandler);
	}

	protected static void registerLogger(FacilityLogger logger) {
		// Keyed by category name, so a second logger with the same category replaces the first
		// here.
		theLoggers.put(logger.getCategoryName(), logger);
		theLoggingManager.addLogger(logger);
	}

	protected static FacilityLogger getRegisteredLogger(String categoryName) {
		return theLoggers.get(categoryName);
	}

	public Object getCategoryName() {
		return categoryName;
	}

	/**
	 * <p>
	 * Sets the level of the log. 
	 * 
	 * The first time a level other than OFF is set, the log file is created. In the case that the initialization of
	 * the logger fails for some reason, we simply set the logger off
	 * 
	 * </p>
	 * 
	 * @see java.util.logging.Logger#setLevel(java.util.logging.Level)
	 */
	public void setLevel(Level newLevel) throws SecurityException {
		// Initialization is tried once only; after a failure initializationSucceeded stays false
		// and the logger can never leave OFF.
		if (!initialized && newLevel != Level.OFF) {
			initialized = true;
			try {
				initialize();
				initializationSucceeded = true;
			}
			catch (Exception e) {
				initializationSucceeded = false;
				newLevel = Level.OFF;
			}
		}
		// Without a file handler, any level other than OFF is dropped.
		if (newLevel == Level.OFF || initializationSucceeded) {
			super.setLevel(newLevel);
		}
	}

}
