package com.ibm.form.webform.translator.facilitylogging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Formats facility log records for the log files, one record per line:
 * "yyyy-MM-dd HH:mm:ss.SSS LEVEL [thread] logger: message", followed by the stack trace of a
 * thrown exception, if any.
 */
public class FileFormatter extends Formatter {

	private static final String LINE_SEPARATOR = System.getProperty("line.separator");

	public String format(LogRecord record) {
		StringBuffer buffer = new StringBuffer();
		synchronized (this) {
			buffer.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(record.getMillis())));
		}
		buffer.append(' ').append(record.getLevel().getName());
		buffer.append(" [").append(record.getThreadID()).append("] ");
		buffer.append(record.getLoggerName()).append(": ");
		buffer.append(formatMessage(record));
		buffer.append(LINE_SEPARATOR);
		if (record.getThrown() != null) {
			StringWriter trace = new StringWriter();
			PrintWriter writer = new PrintWriter(trace);
			record.getThrown().printStackTrace(writer);
			writer.flush();
			buffer.append(trace.toString());
		}
		return buffer.toString();
	}
}
