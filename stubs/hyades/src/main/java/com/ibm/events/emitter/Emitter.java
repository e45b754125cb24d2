// Stand-in for com.ibm.events.emitter.Emitter of the event emitter API (not served by any
// registry): the members the platform's CEIEmitterImpl calls.
package com.ibm.events.emitter;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.ValidationException;
import org.eclipse.hyades.logging.events.cbe.util.EventFormatter;

/**
 * Sends events to the log: each event is validated and logged, in its XML form, at the level its
 * severity falls in. A closed emitter sends nothing.
 */
public class Emitter {

	private final Logger logger;
	private final String userName;
	private volatile boolean closed;

	Emitter(Logger logger, String userName) {
		this.logger = logger;
		this.userName = userName;
	}

	/**
	 * Validates and logs the event, and returns its global instance id.
	 */
	public String sendEvent(CommonBaseEvent event) throws EmitterException {
		if (closed) {
			throw new EmitterException("emitter is closed");
		}
		if (event == null) {
			throw new EmitterException("no event");
		}
		try {
			event.validate();
		}
		catch (ValidationException e) {
			throw new EmitterException("invalid event: " + e.getMessage(), e);
		}
		Level level = levelOf(event);
		if (logger.isLoggable(level)) {
			LogRecord record = new LogRecord(level, userName == null ? "{0}" : "{0} (user {1})");
			record.setParameters(userName == null ? new Object[]{EventFormatter.toCanonicalXMLString(event)}
					: new Object[]{EventFormatter.toCanonicalXMLString(event), userName});
			record.setLoggerName(logger.getName());
			if (event.isSetCreationTime()) {
				record.setMillis(event.getCreationTimeAsLong());
			}
			logger.log(record);
		}
		return event.getGlobalInstanceId();
	}

	public void close() throws EmitterException {
		closed = true;
	}

	private static Level levelOf(CommonBaseEvent event) {
		int severity = event.isSetSeverity() ? event.getSeverity() : 0;
		if (severity >= 50) {
			return Level.SEVERE;
		}
		if (severity >= 30) {
			return Level.WARNING;
		}
		if (severity >= 10) {
			return Level.INFO;
		}
		return Level.FINE;
	}
}
