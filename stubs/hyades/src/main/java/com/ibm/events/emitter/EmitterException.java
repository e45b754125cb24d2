// Stand-in for the event emitter API com.ibm.events.emitter (not served by any registry): the
// checked failure of EmitterFactory and Emitter.
package com.ibm.events.emitter;

/**
 * An event could not be sent, or no emitter could be had.
 */
public class EmitterException extends Exception {

	private static final long serialVersionUID = 1L;

	public EmitterException(String message) {
		super(message);
	}

	public EmitterException(String message, Throwable cause) {
		super(message, cause);
	}
}
