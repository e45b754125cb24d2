/*
 * Thin wrapper over java.util.logging, created through willLog with a logger named after the given
 * class. info, debug, warn and error write at INFO, FINE, WARNING and SEVERE, and each one writes
 * nothing when its level is not loggable.
 */
package com.ibm.form.api.dsig.internal;

import java.io.Serializable;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class LogService implements Serializable {
	private static final long serialVersionUID = 3022820843875529308L;
	
	/**
	 * Logger of this instance, named after the class given to willLog.
	 */
	private transient Logger log;

	private LogService(Class<?> classLogged) {
		log = Logger.getLogger(classLogged.getName());
	}

	public static LogService willLog(Class<?> classLogged) {
		return new LogService(classLogged);
	}

	/**
	 * True only when FINE, the level debug uses, is loggable. The log field is transient and
	 * nothing here restores it, so on a deserialized instance this returns false and every logging
	 * method does nothing.
	 */
	public boolean isEnabled() {
		return log != null && log.isLoggable(Level.FINE);
	}

	public void info(String message) {
		if (log != null && log.isLoggable(Level.INFO))
			log.info(message);
	}

	public void debug(String message) {
		if (log != null && log.isLoggable(Level.FINE))
			log.fine(message);
	}

	public void warn(String message) {
		if (log != null && log.isLoggable(Level.WARNING))
			log.warning(message);
	}

	public void error(String message) {
		if (log != null && log.isLoggable(Level.SEVERE))
			log.severe(message);
	}

}
