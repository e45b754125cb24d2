// Stand-in for com.ibm.events.emitter.EmitterFactory of the event emitter API (not served by any
// registry): the members the platform's CEIEmitterImpl calls. An instance is what gets bound in
// JNDI under the name the platform is configured with.
package com.ibm.events.emitter;

import java.util.logging.Logger;

/**
 * Hands out emitters that pass events to a java.util.logging logger (by default
 * "com.ibm.events.emitter").
 */
public class EmitterFactory {

	public static final String DEFAULT_LOGGER_NAME = "com.ibm.events.emitter";

	private final String loggerName;

	public EmitterFactory() {
		this(DEFAULT_LOGGER_NAME);
	}

	/** A factory whose emitters log to the named logger. */
	public EmitterFactory(String loggerName) {
		this.loggerName = loggerName;
	}

	public Emitter getEmitter() throws EmitterException {
		return new Emitter(Logger.getLogger(loggerName), null);
	}

	/**
	 * An emitter acting for the user: the user name goes with every event it sends. The stand-in
	 * has no user registry, so the password is not checked; a missing user name is refused.
	 */
	public Emitter getEmitter(String userName, String password) throws EmitterException {
		if (userName == null || userName.length() == 0) {
			throw new EmitterException("user name required");
		}
		return new Emitter(Logger.getLogger(loggerName), userName);
	}
}
