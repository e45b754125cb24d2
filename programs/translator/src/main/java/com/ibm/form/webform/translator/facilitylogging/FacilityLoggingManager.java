package com.ibm.form.webform.translator.facilitylogging;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Manages loggers to log debug messages into log files. If there is some problem finding or opening log files, the class will work
 * but silently squelch all log messages. This class kicks off a background thread that determines the logging state of log messages
 * by looking for a property file called "facility-logging.properties" in the folder named by the system property
 * "translator.property.path". If the property file appears, disappears, or changes, the change is applied to all registered
 * loggers. In each record of the property file is the name of a logger followed by ".level", an equals sign, and a logging level.
 * This will set the logging level for the given logger and any of its children. See java.util.logging.Level for the names of log
 * levels, e.g. "com.ibm.form.webform.translator.fom.level=FINEST".
 * 
 * Log files are written to the folder "facility-logs" in the same folder as the property file.
 * 
 * Thread-safe via synchronized methods
 */
public class FacilityLoggingManager {

	/**
	 * Created on the first call to getLoggingManager and shared afterwards.
	 */
	private static FacilityLoggingManager theLoggingManager = null;

	/**
	 * Set of loggers which register with this manager
	 */
	private Map registeredLoggers;

	private File loggingFolder;

	private boolean loggingFolderCreated;

	private File propertiesFile;

	private Properties currentPropertySet;

	private SortedSet sortedPropertyNames;

	/**
	 * Handles updating the logger levels if the properties file appears, changes or goes away
	 */
	private ConfigurationWatcherThread configurationWatcherThread;

	public static FacilityLoggingManager getLoggingManager() {
		if (theLoggingManager == null) {
			theLoggingManager = new FacilityLoggingManager();
		}
		return theLoggingManager;
	}

	private FacilityLoggingManager() {
		registeredLoggers = new HashMap();
		loggingFolderCreated = false;
		currentPropertySet = null;
		String translatorPropertyPath = null;

		translatorPropertyPath = System.getProperty("translator.property.path");

		// Without the system property, no watcher starts and no properties are ever read, so every
		// logger stays OFF.
		if (translatorPropertyPath == null) {
			return;
		}

		propertiesFile = new File(translatorPropertyPath, "facility-logging.properties");
		loggingFolder = new File(translatorPropertyPath, "facility-logs");

		if (loggingFolder.exists()) {
			// A plain file named "facility-logs" also prevents the watcher from starting.
			if (!loggingFolder.isDirectory()) {
				return;
			}
		}

		configurationWatcherThread = new ConfigurationWatcherThread(this);
		configurationWatcherThread.start();
	}

	public synchronized File getLoggingFolder() throws IOException {
		// The folder is created on the first successful call. If it cannot be created, the
		// IOException makes FacilityLogger.setLevel fall back to OFF.
		if (!loggingFolderCreated) {
			if (loggingFolder.exists() || loggingFolder.mkdirs()) {
				loggingFolderCreated = true;
			}
			else {
				throw new IOException();
			}
		}
		return loggingFolder;
	}

	public synchronized void addLogger(Logger logger) {
		// Keyed by logger name, so re-adding a name replaces the entry; the current configuration
		// is applied immediately.
		registeredLoggers.put(logger.getName(), logger);
		setLoggerLevel(logger);
	}

	private synchronized void updateConfiguration() {
		InputStream is = null;
		try {
			is = new FileInputStream(propertiesFile);
			currentPropertySet = new Properties();
			currentPropertySet.load(is);

			// Keeps the text before ".level". Sorting puts a prefix before every longer name it
			// begins, so in setLoggerLevel the most specific match is applied last and wins.
			sortedPropertyNames = new TreeSet();
			for (Iterator i=currentPropertySet.keySet().iterator(); i.hasNext();) {
				String key = (String)i.next();
				int dotLevelPos = key.length() - ".level".length();
				if (key.endsWith(".level")) {
					sortedPropertyNames.add(key.substring(0, dotLevelPos));
				}
			}

			for (Iterator registeredLoggerIterator = registeredLoggers.keySet().iterator(); registeredLoggerIterator.hasNext();) {
				String loggerName = (String)registeredLoggerIterator.next();
				Logger registeredLogger = (Logger)registeredLoggers.get(loggerName);
				setLoggerLevel(registeredLogger);
			}

		}
		catch (FileNotFoundException e) {
			// A deleted properties file turns every registered logger off.
			resetConfiguration();
		}
		catch (IOException e) {
			resetConfiguration();
		}
		finally {
			try {
				if (is != null) {
					is.close();
				}
			}
			catch (IOException e) {
			}
		}
	}

	/**
	 * Turns the logger off, then applies every configured level whose logger name prefix matches, in sorted order
	 * 
	 * @param logger
	 */
	private void setLoggerLevel(Logger logger) {
		// Starts from OFF so that a logger no entry matches stays off. Matching is by plain string
		// prefix, not by dot-separated segments.
		logger.setLevel(Level.OFF);
		if (currentPropertySet != null) {
			for (Iterator sortedKeyIterator = sortedPropertyNames.iterator(); sortedKeyIterator.hasNext();) {
				String loggerNamePrefix = (String)sortedKeyIterator.next();
				Level newLevel = null;
				try {
					newLevel = Level.parse((String)currentPropertySet.get(loggerNamePrefix + ".level"));
				}
				catch (IllegalArgumentException e) {
					// An unparseable level skips only that entry.
					continue;
				}

				if (logger.getName().startsWith(loggerNamePrefix)) {
					logger.setLevel(newLevel);
				}
			}
		}
	}

	private synchronized void resetConfiguration() {
		currentPropertySet = null;
		for (Iterator i = registeredLoggers.keySet().iterator(); i.hasNext();) {
			Logger logger = (Logger)registeredLoggers.get(i.next());
			logger.setLevel(Level.OFF);
		}
	}

	private static class ConfigurationWatcherThread extends Thread {

		private final int QUERY_INTERVAL_S;

		private boolean doStop;

		private long expectedLastModifiedTime;

		private final FacilityLoggingManager outer;

		public ConfigurationWatcherThread(FacilityLoggingManager outer) {
			this.outer = outer;
			QUERY_INTERVAL_S = 10;
			doStop = false;
			// File.lastModified returns 0 for a missing file, so -1 forces an update on the first
			// poll whether or not the file exists.
			expectedLastModifiedTime = -1;
			// Daemon, so the watcher never keeps the JVM alive.
			setDaemon(true);
			setName("Facility Logging Properties Watcher");
			FacilityLoggingManager.ConfigurationWatcherThread.this.expectedLastModifiedTime = -1;
		}

		public synchronized void doStop() {
			doStop = true;
		}

		public void run() {
			while (!doStop) {
				try {
					try {
						// The first check happens after 10 seconds, and all loggers stay OFF until
						// then.
						Thread.sleep(10 * 1000);
					}
					catch (InterruptedException e) {
						doStop = true;
						return;
					}
					long lastModifiedTime = this.outer.propertiesFile.lastModified();
					if (lastModifiedTime != this.expectedLastModifiedTime) {
						outer.updateConfiguration();
						// Recorded only after the update, so a file that disappears (time 0)
						// triggers one reset and is then left alone.
						this.expectedLastModifiedTime = lastModifiedTime;
					}
				}
				catch (Throwable t) {
				}
			}
		}
	}

}
