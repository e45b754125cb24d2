package com.ibm.form.api.internal.utilities;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Logger utility class that turns on logging in the current package.
 * Log records are written to debug log files in the user's home directory.
 */

public class FormLogger {

	private static Logger logger = null;


	static {
		// Handlers added to this logger also receive records from loggers whose names start with
		// "com.ibm.form.api.", because those pass records up to this one.
		logger = Logger.getLogger("com.ibm.form.api");

		// Stays null if the log file cannot be opened; the level is still set below, but no
		// handler is added.
		FileHandler fileHandler = null;
		try {
			// Set up log handler
			// logging will go to %h where %h is directory specified by user.home system property
			// %u is replaced by a unique number, so debug[0-9]*.log files will be created
			fileHandler = new FileHandler("%h/debug%u.log", true);
		} catch (IOException ex) {
			// No logging for you.
		}
		if (null != fileHandler) {
			fileHandler.setFormatter(new Formatter() {
				public String format(LogRecord rec) {
					// A new SimpleDateFormat per record because SimpleDateFormat is not
					// thread-safe and records can come from several threads.
					DateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSSZ");
					String ts = format.format( new Date( rec.getMillis() ) );
					String clazz = rec.getSourceClassName();
					String method = rec.getSourceMethodName();
					// Uses the raw message, so placeholders such as {0} are written as they are,
					// without parameter values.
					return ts + " " + rec.getThreadID()+ " " + clazz + " " + method + " " + rec.getMessage() + "\n";
				}
			});
		}

		logger.setLevel( getLoggingLevel() );
		// Records do not reach the root console handler, so if the file handler failed, nothing is
		// output at all.
		logger.setUseParentHandlers( false );
		if (null != fileHandler) {
			logger.addHandler( fileHandler );
		}
	}
	
	/**
	 * Returns the logger associated with this entry point class.
	 * @return logger named com.ibm.form.api
	 */
	public static Logger getLogger(){
		return logger;
	}


	
	/**
	 * Enables fine logging if any of the following files exist:
	 *   c:\PureEdge.pel
	 *   c:\wpf.pel
	 *   c:\debug.pel
	 *   ZenmeZa.pel (current directory)
	 *   wpf.pel (current directory)
	 *   /etc/wpf.pel
	 *   /etc/ZenmeZa.pel
	 * Existing log files are opened in append mode.
	 */
	private static java.util.logging.Level getLoggingLevel(){
		// Log at INFO level by default
		java.util.logging.Level level = Level.INFO;

		// Array size must equal the number of entries below; an eighth entry would throw
		// ArrayIndexOutOfBoundsException.
		String [] enablePaths = new String[7];
		int enablePathsCount = 0;
		enablePaths[enablePathsCount++] = "c:\\ZenmeZa.pel";
		enablePaths[enablePathsCount++] = "c:\\wpf.pel";
		enablePaths[enablePathsCount++] = "c:\\debug.pel";  
		enablePaths[enablePathsCount++] = "ZenmeZa.pel";
		enablePaths[enablePathsCount++] = "wpf.pel";
		enablePaths[enablePathsCount++] = "/etc/wpf.pel";  
		enablePaths[enablePathsCount++] = "/etc/ZenmeZa.pel";

		// Enable fine logging if any of the files exists
		for (int i=0; i<enablePathsCount; i++){
			File file = new File(enablePaths[i]);
			if (file.exists()){
				// Turn on logging if any of the debug files exist
				level = Level.FINE;
				// All paths give the same level, so their order only decides how many files are
				// probed.
				break;
			}

		}
		return level;
	}


}
