package com.ibm.form.webform.framework.servlet;

import com.ibm.form.webform.logging.Logger;
import com.ibm.form.webform.logging.VectorMap;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * The WebformServletLogger class contains the logic necessary to
 * access and
 * modify the output of debug information produced by the WebformServlet.
 */

public class WebformServletLogger extends Logger {

	//	The tag used to represent exception logging messages
	public static final String EXCEPTION_CODE = "Exception";

	//The tag used to represent the user Info
	private static final String USERINFO_TAG = "UserInfo";

	//The tag used to represent the timestamp of the throwable
	private static final String EXCEPTION_TIMESTAMP = "ExceptionTimestamp";

	//The tag used to represent the URL  for the log
	private static final String URL_TAG = "URL";

	//The tag used to represent the socket appender's reconnect delay
	private static final String RECONNECTION_DELAY = "5000";

	/**
	 * Each method has a threshold on this value: writeLog_0 needs 0 or more, writeLog_1 needs 1,
	 * writeLog_2 needs 2 and writeLog_3 needs 3. configure enables the debug category only above
	 * 1.
	 */
	private int logLevel;

	/**
	 * Creates a <code>WebformServletLogger</code> object with the specified log level.
	 * 
	 * @param logLevelToUse the log level to use
	 */
	public WebformServletLogger(int logLevelToUse) {
		super("servlet");
		String hostName = null;
		logLevel = logLevelToUse;

		//Get the host name of the local machine
		try {
			// InetAddress.toString gives "name/address", so the context carries both parts.
			hostName = InetAddress.getLocalHost().toString();		
		} catch (UnknownHostException UHEex) {
			// This runs before setContext, so the failure is logged without the host context.
			writeLog_0("Failed to get hostname", null);
			//return a default name
			hostName = "unknownHostName";
		}

		super.setContext(hostName);

	}

	/**
	 * Configures the servlet logger.
	 * 
	 * @param logServerHostname the remote hostname
	 * @param logServerPort the remote port to connect to
	 */
	public void configure(String logServerHostname, String logServerPort) {

		// Debug output is either fully on or fully off. The error and operational categories are
		// always ALL.
		final boolean isDebugEnabled = (logLevel > 1);
		final String debugLevelStr = isDebugEnabled ? "ALL" : "OFF";
		Properties p = new Properties();

		// set the appender properties
		p.setProperty("log4j.appender.A1", "org.apache.log4j.net.SocketAppender");
		// All three categories go to the socket appender A1 at this host and port. The port is
		// passed through as text without being checked.
		p.setProperty("log4j.appender.A1.RemoteHost", logServerHostname);
		p.setProperty("log4j.appender.A1.Port", logServerPort);
		// log4j reads this delay in milliseconds, so the appender retries the connection every 5
		// seconds.
		p.setProperty("log4j.appender.A1.ReconnectionDelay", RECONNECTION_DELAY);

		// set up the various levels
		p.setProperty("log4j.category.servlet_debug", debugLevelStr
			+ "#com.ibm.form.webform.logging.PELevel, A1");
		// Non-additive, so these events do not also reach the root logger's appenders.
		p.setProperty("log4j.additivity.servlet_debug", "false");

		p.setProperty("log4j.category.servlet_error", "ALL"
			+ "#com.ibm.form.webform.logging.PELevel, A1");
		p.setProperty("log4j.additivity.servlet_error", "false");

		p.setProperty("log4j.category.servlet_operational", "ALL"
			+ "#com.ibm.form.webform.logging.PELevel, A1");
		p.setProperty("log4j.additivity.servlet_operational", "false");

		super.configure(p);

	}

	/**
	 * Dump the throwable
	 * 
	 * @param thrown the Throwable object
	 * @param userInfo the user info associated with the error
	 */
	public void writeThrowableErrorLog(Throwable thrown, String userInfo) {

		if (isLoggable(3)) {

			String thrownString = ""; //the throwable String

			if (null != thrown) {
				thrownString = thrown.toString();
			}

			VectorMap map = new VectorMap();
			// A null userInfo is stored as an empty string, so the map never holds null.
			map.put(USERINFO_TAG, userInfo == null ? "" : userInfo);
			super.writeErrorLog(
				thrownString,
				stackTraceToString(thrown),
				"",
				EXCEPTION_CODE,
				map);

		}

	}

	/**
	 * Dump the throwable
	 * 
	 * @param thrown the Throwable object
	 * @param userInfo the user info associated with the error
	 * @param timestamp the timestamp associated with the throwable
	 */
	public void writeThrowableErrorLog(Throwable thrown, String userInfo, long timestamp) {

		if (isLoggable(3)) {

			String thrownString = ""; //the throwable String

			if (null != thrown) {
				thrownString = thrown.toString();
			}

			VectorMap map = new VectorMap();
			map.put(USERINFO_TAG, userInfo == null ? "" : userInfo);
			// The timestamp is stored as decimal text, for example "1200".
			map.put(EXCEPTION_TIMESTAMP, "" + timestamp);

			super.writeErrorLog(
				thrownString,
				stackTraceToString(thrown),
				"",
				EXCEPTION_CODE,
				map);

		}

	}

	/**
	 * Prints trace information to the error log
	 * 
	 * @param traceMsg Message to print
	 * @param userInfo the user info
	 */
	public void writeLog_0(String traceMsg, String userInfo) {

		VectorMap map = new VectorMap();
		map.put(USERINFO_TAG, userInfo == null ? "" : userInfo);
		// The map is built even when the level filters the message out.
		if (logLevel >= 0)
			super.writeErrorLog(traceMsg, "", "", "", map);

	}

	/**
	 * Prints trace information at the OPERATIONAL level
	 * 
	 * @param traceMsg Message to print
	 * @param userInfo Additional optional information
	 * @param url URL associated with the trace
	 */
	public void writeLog_1(String traceMsg, String userInfo, String url) {

		VectorMap map = new VectorMap();
		map.put(USERINFO_TAG, userInfo == null ? "" : userInfo);
		map.put(URL_TAG, url == null ? "" : url);

		if (logLevel >= 1)
			super.writeOperationalLog(traceMsg, "", map);

	}

	/**
	 * writeLog_1 writes a message to the operational log
	 * 
	 * @param strToPrint The message to print.
	 */
	public void writeLog_1(String strToPrint) {

		writeLog_1(strToPrint, null, null);

	}

	/**
	 * Prints trace information at the DEBUG level
	 * 
	 * @param traceMsg Message to print
	 * @param userInfo Additional optional information
	 * @param data Data to print
	 */
	public void writeLog_2(String traceMsg, String userInfo, String data) {

		VectorMap map = new VectorMap();
		map.put(USERINFO_TAG, userInfo == null ? "" : userInfo);
		if (logLevel >= 2)
			super.writeDebugLog(traceMsg, data, map);

	}

	/**
	 * writeLog_3 writes a message to the debug log.
	 * 
	 * @param strToPrint The message to print.
	 * @param data Data to print
	 */
	public void writeLog_3(String strToPrint, String data) {

		// Unlike the other writers, this passes no map, so no UserInfo tag is attached.
		if (logLevel >= 3)
			super.writeDebugLog(strToPrint, data, null);

	}

	/**
	 * writeLog_3 writes a message to the debug log.
	 * 
	 * @param strToPrint The message to print.
	 */
	public void writeLog_3(String strToPrint) {

		writeLog_3(strToPrint, null);

	}

}
