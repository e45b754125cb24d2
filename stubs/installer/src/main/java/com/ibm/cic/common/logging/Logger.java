// Stand-in for the installer agent's Logger (not served by any registry): the agent's global log,
// handed on to java.util.logging.
package com.ibm.cic.common.logging;

public class Logger {

	private static final Logger GLOBAL = new Logger(java.util.logging.Logger.getLogger("com.ibm.cic")); //$NON-NLS-1$

	private final java.util.logging.Logger log;

	private Logger(java.util.logging.Logger log) {
		this.log = log;
	}

	public static Logger getGlobalLogger() {
		return GLOBAL;
	}

	public void info(String message) {
		log.info(message);
	}
}
