package com.ibm.form.webform.translator;

import com.ibm.form.webform.logging.VectorMap;
import com.ibm.form.webform.resources.ResourceManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Properties;

/**
 * Class used for printing debugging, error, and operational messages.
 */
public class Logger extends com.ibm.form.webform.logging.Logger {
	/**
	 * currrent Failure return code associated from a check of a UserInfo
	 * parameter and the current UserInfo parameter
	 */
	public static final String USERINFO_FAILURE_CODE = "UserInfoCheckFailure";

	/**
	 * Action for enclosuers when removing an enclosured parameter
	 */
	public static final String ENCLOSURE_REMOVE = "remove";
	/**
	 * Action for enclosuers when encolsing a parameter
	 */
	public static final String ENCLOSURE_ENCLOSE = "attach";
	/**
	 * Action for enclosuers when exacting a parameter
	 */
	public static final String ENCLOSURE_EXTRACT = "extract";
	/**
	 * Action for enclosuers when displaying a parameter
	 */
	public static final String ENCLOSURE_DISPLAY = "display";
	// the tags used to identify the formInstance, template, formName, userInfo,
	// and enclosureAction information
	// stored in a map that is later passed to the log message
	private static final String FORM_INSTANCE_TAG = "formInstance";
	private static final String TEMPLATE_TAG = "template";
	private static final String FORMNAME_TAG = "formName";
	/**
	 * USER_INFO_TAG and CURR_USERINFO_TAG are both "UserInfo", so user info from the failure log
	 * and from the operational logs lands in the same field name.
	 */
	private static final String USER_INFO_TAG = "UserInfo";
	private static final String ENCLOSURE_ACTION_TAG = "enclosureAction";
	// the tags used to identify the current user info, the http error code
	// and the timestamp for error logging
	private static final String CURR_USERINFO_TAG = "UserInfo";
	/**
	 * These keys are used only by the five-argument writeThrowableErrorLog. The HTTP code key is
	 * added only when a code other than -1 is given.
	 */
	private static final String EXCEPTION_TIMESTAMP = "ExceptionTimestamp";
	private static final String EXCEPTION_HTTP_ERROR_CODE = "ExceptionHTTPErrorCode";

	// log messages related to generic trace information
	// debugging mechanism
	private static final String TRACE_INFO_MESSAGE = "TraceInfo";
	// log messages related to enclosure operations
	private static final String ENCLOSURE_MESSAGE = "Enclosure";

	// log messages related to form/template creation and destruction operations
	// operational mechanism
	private static final String FORM_CREATION_MESSAGE = "NewFormRequested";
	/**
	 * These names are passed first to writeOperationalLog as the message type, so renaming one
	 * changes the event name readers of the log see.
	 */
	private static final String TEMPLATE_INSTANCE_CREATION_MESSAGE = "TemplateInstanceCreated";
	private static final String TEMPLATE_ASSIGNMENT_MESSAGE = "TemplateAssigned";
	private static final String FORM_DESTRUCTION_MESSAGE = "FormDestruction";
	private static final String FORM_PURGED_MESSAGE = "FormPurged";

	// milliseconds delay for a socket appender reconnection attempt
	private static final String RECONNECTION_DELAY = "5000";

	/**
	 * Instantiates a new instance of Logger
	 */
	public Logger() {
		// make call to super constructor, passing the units category prefix
		// expected by the translator
		super("translator");

		// attempt to obtain a unique host name for logging purposes
		String hostName = null;

		// getLocalHost throws UnknownHostException when the local name cannot be resolved. The
		// logger then falls back to a fixed placeholder, so construction never fails and the
		// context is never null.
		try {
			// InetAddress.toString yields "hostname/address", so the context carries both the name
			// and the literal IP.
			hostName = InetAddress.getLocalHost().toString();
		} catch (UnknownHostException UHEex) {
			// not able to obtain host name
			// print debug error
			writeDebugTraceLog(ResourceManager
					.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_FAILED_TO_OBTAIN_HOST_NAME"));
			// use sample host name
			hostName = "unknownHostName";
		}
		// set the host name as the context for this logger
		super.setContext(hostName);
	}

	/**
	 * Convenience method to disable all logging output by the formTranslator.
	 * All translator categories are directed to a null appender and debug
	 * messages are turned off.
	 */
	public void configure() {
		// create a set of logging properties for no output
		Properties p = new Properties();
		// Only the appender is swapped. The private configure still turns the error and
		// operational categories on, but every category writes to A1, so with a NullAppender
		// nothing is output. Debug is forced off as well.
		p.setProperty("log4j.appender.A1", "org.apache.log4j.varia.NullAppender");
		// log debug and trace info
		configure(false, p);
	}

	/**
	 * Convenience method to direct all log message types to a socket
	 * appender configured to send log messages to the passed log server host
	 * name on the passed log server port.
	 * 
	 * @param isDebugEnabled
	 *            true if traceInfo log messages shoud be logged
	 * @param logServerHostname
	 *            the host name where the log server is located
	 * @param logServerPort
	 *            the port number on the log server hostname where the
	 *            socket server is listening for connections.
	 */
	public void configure(boolean isDebugEnabled, String logServerHostname,
			String logServerPort) {
		// create a set of logging properties for remote logging
		Properties p = new Properties();
		// Host and port are passed through unchecked; log4j parses the port string when the
		// properties are applied.
		p.setProperty("log4j.appender.A1",
				"org.apache.log4j.net.SocketAppender");
		p.setProperty("log4j.appender.A1.RemoteHost", logServerHostname);
		p.setProperty("log4j.appender.A1.Port", logServerPort);
		// With a 5000 ms delay, after the log server drops or cannot be reached, the appender
		// retries every five seconds.
		p.setProperty("log4j.appender.A1.ReconnectionDelay", RECONNECTION_DELAY);
		// log debug and trace info
		configure(isDebugEnabled, p);
	}

	/**
	 * Adds the translator category settings to the passed property list and
	 * initializes the logging system with it. If debugging is not enabled the
	 * debug category is turned off; the error and operational categories
	 * always log.
	 * 
	 * @param isDebugEnabled
	 *            true if traceInfo log messages shoud be logged
	 * @param p
	 *            the appender properties to extend
	 */
	private void configure(boolean isDebugEnabled, Properties p) {
		// determine the desired level for the debug messages in the translator
		String debugLevelStr = isDebugEnabled ? "ALL" : "OFF";

		// the debug category set to the logging level determined above
		p.setProperty("log4j.category.translator_debug", debugLevelStr
				+ "#com.ibm.form.webform.logging.PELevel, A1");
		// debug additivity turned off
		p.setProperty("log4j.additivity.translator_debug", "false");
		// the error category and additivity set to always log
		p.setProperty("log4j.category.translator_error", "ALL"
				+ "#com.ibm.form.webform.logging.PELevel, A1");
		// Additivity false stops events in a translator category from also going up to the root
		// category's appender, so each message reaches A1 once rather than twice. The
		// "level#class" form makes log4j resolve ALL and OFF through PELevel.
		p.setProperty("log4j.additivity.translator_error", "false");
		// the operational category and additivity set to always log
		p.setProperty("log4j.category.translator_operational",
				"ALL"
						+ "#com.ibm.form.webform.logging.PELevel, A1");
		// Root is OFF, so any category other than the three translator ones, which share the
		// "translator" prefix passed to the base constructor, produces nothing.
		p.setProperty("log4j.additivity.translator_operational", "false");
		// the root category to not be used since all messages have a category
		// name
		p.setProperty("log4j.rootCategory", "OFF"
				+ "#com.ibm.form.webform.logging.PELevel, A1");

		// pass the parameters to the initialization of the log4j system
		super.configure(p);
	}

	/**
	 * Writes an operational log entry for a new form instance creation
	 * 
	 * @param formInstanceId
	 *            form instance ID for the instance that was created
	 * @param userInfo
	 *            current user info
	 */
	public void writeFormCreationLog(String formInstanceId, String userInfo) {

		// create a map to hold the formInstance and userInfo information
		VectorMap map = new VectorMap();

		// put the formInstance and userInfo information into the map
		// if null put empty string into map
		map.put(FORM_INSTANCE_TAG, formInstanceId == null ? "" : formInstanceId);
		// Null arguments are stored as empty strings, so every map entry written by these methods
		// has a non-null value.
		map.put(USER_INFO_TAG, userInfo == null ? "" : userInfo);
		// write a log message and pass in the formInstance and userInfo data
		// via the map
		// since this is an operational log message, the payload field (the 2nd
		// parameter) is an empty string
		super.writeOperationalLog(FORM_CREATION_MESSAGE, "", map);
	}

	/**
	 * Prints out a log message that indicates that the translator has created
	 * a template instance for a form instance
	 * 
	 * @param formInstanceId
	 *            a GUID representing the form instance
	 * @param templateId
	 *            a GUID representing the template
	 */
	public void writeTemplateInstanceCreationLog(String formInstanceId, String templateId) {

		// create a map to hold the formInstance and template information
		VectorMap map = new VectorMap();

		// put the template and formInstance information into the map
		// if null put empty string into map
		map.put(TEMPLATE_TAG, templateId == null ? "" : templateId);
		map.put(FORM_INSTANCE_TAG, formInstanceId == null ? "" : formInstanceId);

		// write a log message and pass in the formInstance and template data
		// via the map
		// since this is an operational log message, the payload field (the
		// 2nd parameter) is an empty string
		super.writeOperationalLog(TEMPLATE_INSTANCE_CREATION_MESSAGE, "", map);
	}

	/**
	 * Prints out a log message that indicates that the translator has assigned
	 * a template GUID to a newly created form instance
	 * 
	 * @param formInstanceId
	 *            a GUID representing the form instance
	 * @param templateId
	 *            a GUID representing the template
	 * @param userInfo
	 *            current user info
	 */
	public void writeTemplateAssignmentLog(String formInstanceId, String templateId,
			String userInfo) {

		// create a map to hold the formInstance and template information
		VectorMap map = new VectorMap();

		// put the template and formInstance information into the map
		// if null put empty string into map
		map.put(TEMPLATE_TAG, templateId == null ? "" : templateId);
		map.put(FORM_INSTANCE_TAG, formInstanceId == null ? "" : formInstanceId);
		map.put(USER_INFO_TAG, userInfo == null ? "" : userInfo);

		// write a log message and pass in the formInstance and template data
		// via the map
		// since this is an operational log message, the payload field (the 2nd
		// parameter in this case) is an empty string
		super.writeOperationalLog(TEMPLATE_ASSIGNMENT_MESSAGE, "", map);
	}

	/**
	 * Writes an operational log entry for a destroyed form
	 * 
	 * @param GUID
	 *            The guid representing the destroyed form
	 */
	public void writeFormDestructionLog(String GUID) {

		// create a map to hold the formInstance information
		VectorMap map = new VectorMap();

		// set the formInstance tag to the guid information
		// if null put empty string into map
		map.put(FORM_INSTANCE_TAG, GUID == null ? "" : GUID);

		// write a log message and pass in the formInstance data via the map
		// since this is an operational log message, the payload field (the 2nd
		// parameter in this case) is an empty string
		super.writeOperationalLog(FORM_DESTRUCTION_MESSAGE, "", map);
	}

	/**
	 * Writes an operational log entry for a purged cache
	 * 
	 * @param GUID
	 *            The guid representing the purged form
	 */
	public void writeCachePurgeLog(String GUID) {
		// create a map to hold the formInstance information
		VectorMap map = new VectorMap();

		// set the formInstance tag to the guid information
		// if null put empty string into map
		map.put(FORM_INSTANCE_TAG, GUID == null ? "" : GUID);

		// write a log message and pass in the formInstance data via the map
		// since this is an operational log message, the payload field (the 2nd
		// parameter) is an empty string
		super.writeOperationalLog(FORM_PURGED_MESSAGE, "", map);
	}

	/**
	 * Writes an operational log entry for the passed throwable. The
	 * formInstance map entry is set with passed formInstance parameter.
	 * 
	 * @param t
	 *            the throwable generating the error
	 * @param GUID
	 *            The guid representing the form if there is one.
	 * @see Logger#writeThrowableErrorLog(Throwable)
	 */
	public void writeThrowableOperationalLog(Throwable t, String GUID) {
		// create a map to hold the formInstance information
		Map map = new VectorMap();

		// load the map with the formInstance information
		// if null put empty string into map
		map.put(FORM_INSTANCE_TAG, GUID == null ? "" : GUID);

		// use the super method to add throwable information to the operational
		// log
		super.writeThrowableOperationalLog(t, map);
	}

	/**
	 * Writes an operational log entry for a performed enclosure action
	 * 
	 * @param enclosureAction
	 *            The action performed on the enclosure parameter
	 * @param enclosureName
	 *            The name of the enclosure parameter
	 * @param GUID
	 *            The GUID of the form containing the enclosure
	 * @param UserInfo
	 *            Lotus forms specific information associated with the user and
	 *            attempting to perform the enclosure operation
	 */
	public void writeEnclosureLog(String enclosureAction, String enclosureName,
			String GUID, String UserInfo) {
		// create a map to hold the enclosureAction, formInstance, and userInfo
		// information
		VectorMap map = new VectorMap();

		// put the enclosureAction, formInstance, and userInfo information into
		// the map
		// if null put empty string into map
		map.put(ENCLOSURE_ACTION_TAG, enclosureAction == null ? "" : enclosureAction);
		// The enclosure name goes in the payload rather than the map, passed as given, null
		// included.
		map.put(FORM_INSTANCE_TAG, GUID == null ? "" : GUID);
		map.put(USER_INFO_TAG, UserInfo == null ? "" : UserInfo);

		// write a log message and pass in the enclosureAction, formInstance and
		// userInfo data
		// the actual enclosure parameter name is passed via the payload portion
		// of the log message
		super.writeOperationalLog(ENCLOSURE_MESSAGE, enclosureName, map);
	}

	/**
	 * Writes a debug log containing high level trace info messages
	 * 
	 * @param traceMsg
	 *            a trace info message
	 */
	public void writeDebugTraceLog(String traceMsg) {
		// print out a debug log message
		// the message type is traceInfo, the actual trace message is passed via
		// the payload of the log message
		// no map information is passed
		super.writeDebugLog(TRACE_INFO_MESSAGE, traceMsg, null);
	}

	/**
	 * Writes a log entry with the detail message string of the passed throwable
	 * as the error/exception (or subclass) hint, the stack trace string as the
	 * details, and the event type as the event category. This method does not
	 * send any additional GUID information field.
	 * 
	 * @param thrown
	 *            a throwable or exception
	 * @see #writeThrowableErrorLog(Throwable, String, String, long, int)
	 */
	public void writeThrowableErrorLog(Throwable thrown) {
		// The null GUID and form name become empty strings in the map, so this logs the same
		// fields as the three-argument overload with both left blank.
		this.writeThrowableErrorLog(thrown, null, null);

	}

	/**
	 * Writes a log entry with the detail message string of the passed throwable
	 * as the error/exception (or subclass) hint, the stack trace string as the
	 * details, and the event type as the event category. The form instance,
	 * form name, timestamp and (if not -1) the http error code are added to
	 * the error message.
	 * 
	 * @param thrown
	 *            a throwable or exception
	 * @see #writeThrowableErrorLog(Throwable, String, String)
	 */
	public void writeThrowableErrorLog(Throwable thrown, String GUID, String formName, long timestamp, int httpErrorCode) {
		// Nothing is built unless the base logger reports 3 as loggable, so toString and stack
		// trace formatting cost nothing when that level is off.
		if (super.isLoggable(3)) {

			// thrown may be null; the hint then stays an empty string.
			String thrownString = "";
			if (null != thrown) {
				thrownString = thrown.toString();
			}

			// create a map to hold the httpErrorCode and timestamp related
			// information
			VectorMap map = new VectorMap();

			// put the httpErrorCode into the map only if one is specified
			// (-1 means no code)
			if (httpErrorCode != -1) {
				// pass this data into the vector map for the error log message
				map.put(EXCEPTION_HTTP_ERROR_CODE, "" + httpErrorCode);
			}
			// put the form instance, form name and timestamp information into
			// the map
			map.put(FORM_INSTANCE_TAG, GUID == null ? "" : GUID);
			map.put(FORMNAME_TAG, formName == null ? "" : formName);
			// The timestamp is written as plain decimal digits, for example 1000 becomes "1000".
			// The -1 sentinel applies only to the HTTP code, so a timestamp of -1 is still logged.
			map.put(EXCEPTION_TIMESTAMP, "" + timestamp);

			// write a log message and pass in the timestamp and HttpErrorCode
			// data passed via the map
			// the description field (the 3rd parameter) is an empty string
			super.writeErrorLog(thrownString, stackTraceToString(thrown), "", // description
					"Exception", // source
					map);
		}
	}

	/**
	 * Writes a log entry with the detail message string of the passed throwable
	 * as the error/exception (or subclass) hint, the stack trace string as the
	 * details, and the event type as the event category. The form instance and
	 * form name are added to the error message.
	 * 
	 * @param thrown
	 *            a throwable or exception
	 * @see #writeThrowableErrorLog(Throwable, String, String, long, int)
	 */
	public void writeThrowableErrorLog(Throwable thrown, String GUID, String formName) {
		// Same level-3 guard as the five-argument overload; this variant adds no timestamp or HTTP
		// code entry.
		if (super.isLoggable(3)) {

			String thrownString = "";
			if (null != thrown) {
				thrownString = thrown.toString();
			}

			// create a map to hold the form instance and form name
			// information
			VectorMap map = new VectorMap();
			map.put(FORM_INSTANCE_TAG, GUID == null ? "" : GUID);
			map.put(FORMNAME_TAG, formName == null ? "" : formName);

			// the description field (the 3rd parameter) is an empty string
			super.writeErrorLog(thrownString, stackTraceToString(thrown), "", // description
					"Exception", // source
					map);
		}
	}

	/**
	 * Logs an error message indicating a UserInfo parameter check was requested
	 * and failed.
	 * 
	 * @param GUID
	 *            the GUID of the form
	 * @param formName
	 *            the name of the form
	 * @param currentUserInfo
	 *            the userInfo parameter passed in by the current user
	 * @see #USERINFO_FAILURE_CODE
	 */
	public void writeUserInfoFailureErrorLog(String GUID, String formName, String currentUserInfo) {
		// create a map to hold the user info, form instance and form name
		// information
		VectorMap map = new VectorMap();

		// put the currentUserInfo, form instance and form name into the map
		map.put(CURR_USERINFO_TAG, currentUserInfo == null ? "" : currentUserInfo);
		map.put(FORM_INSTANCE_TAG, GUID == null ? "" : GUID);
		map.put(FORMNAME_TAG, formName == null ? "" : formName);

		// This method has no isLoggable guard, so the message is looked up on every call.
		// USERINFO_FAILURE_CODE takes the source slot where the throwable variants pass
		// "Exception".
		String message = ResourceManager
				.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_FAILED_TO_AUTHORIZE_USER");

		// write an error log message and pass in the userParameter check data
		// via the map
		// the details and description are empty strings
		super.writeErrorLog(message, "", "", USERINFO_FAILURE_CODE, map);
	}

	/**
	 * Converts a stack trace into a string format. Used to help compose log
	 * messages.
	 * 
	 * @param thrown
	 *            a throwable with a stack trace
	 * @return a String containing the stack trace.
	 */
	public static String stackTraceToString(Throwable thrown) {
		// Static, so it works without any Logger instance or configuration.
		return com.ibm.form.webform.logging.Logger.stackTraceToString(thrown);
	}
}
