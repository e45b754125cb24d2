// Stand-in for org.eclipse.hyades.logging.java.CommonBaseEventLogRecord of Eclipse TPTP event
// logging (not served by any registry): the members the platform's LogImpl calls.
package org.eclipse.hyades.logging.java;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.ExtendedDataElement;

/**
 * A java.util.logging record carrying an event. Its level, logger name and source class and
 * method come from the event's "CommonBaseEventLogRecord:*" extended data when present (the level
 * otherwise from the event's severity), its message from the event's msg and its time from the
 * event's creation time.
 */
public class CommonBaseEventLogRecord extends LogRecord {

	private static final long serialVersionUID = 1L;

	private static final String PREFIX = "CommonBaseEventLogRecord:";

	private final transient CommonBaseEvent commonBaseEvent;

	public CommonBaseEventLogRecord(CommonBaseEvent event) {
		super(levelOf(event), event.getMsg());
		commonBaseEvent = event;
		if (event.isSetCreationTime()) {
			setMillis(event.getCreationTimeAsLong());
		}
		String loggerName = value(event, "loggerName");
		if (loggerName != null) {
			setLoggerName(loggerName);
		}
		String sourceClass = value(event, "sourceClassName");
		if (sourceClass != null) {
			setSourceClassName(sourceClass);
		}
		String sourceMethod = value(event, "sourceMethodName");
		if (sourceMethod != null) {
			setSourceMethodName(sourceMethod);
		}
	}

	private static String value(CommonBaseEvent event, String name) {
		List<ExtendedDataElement> list = event.getExtendedDataElements(PREFIX + name);
		if (list.isEmpty()) {
			return null;
		}
		String[] values = list.get(0).getValuesAsStringArray();
		return values.length == 0 ? null : values[0];
	}

	private static Level levelOf(CommonBaseEvent event) {
		List<ExtendedDataElement> list = event.getExtendedDataElements(PREFIX + "level");
		if (!list.isEmpty()) {
			String name = null;
			String value = null;
			for (ExtendedDataElement child : list.get(0).getChildren()) {
				String[] v = child.getValuesAsStringArray();
				if (v.length == 0) {
					continue;
				}
				if ((PREFIX + "name").equals(child.getName())) {
					name = v[0];
				}
				else if ((PREFIX + "value").equals(child.getName())) {
					value = v[0];
				}
			}
			if (name != null) {
				try {
					return Level.parse(name);
				}
				catch (IllegalArgumentException e) {
					if (value != null) {
						try {
							return new EventLevel(name, Integer.parseInt(value));
						}
						catch (NumberFormatException ignored) {
							// fall through to the severity
						}
					}
				}
			}
		}
		return severityToLevel(event.isSetSeverity() ? event.getSeverity() : 0);
	}

	/** Severity bands (0..70) onto the standard levels. */
	private static Level severityToLevel(short severity) {
		if (severity >= 50) {
			return Level.SEVERE;
		}
		if (severity >= 30) {
			return Level.WARNING;
		}
		if (severity >= 10) {
			return Level.INFO;
		}
		if (severity >= 8) {
			return Level.CONFIG;
		}
		if (severity >= 6) {
			return Level.FINE;
		}
		if (severity >= 4) {
			return Level.FINER;
		}
		return Level.FINEST;
	}

	/** A level that java.util.logging does not know by name. */
	private static final class EventLevel extends Level {
		private static final long serialVersionUID = 1L;

		EventLevel(String name, int value) {
			super(name, value);
		}
	}
}
