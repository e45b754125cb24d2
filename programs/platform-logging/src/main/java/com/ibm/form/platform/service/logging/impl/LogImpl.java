/*
 * Turns each logging call into a Common Base Event that is both sent to EmitterManager and written
 * through a per-class delegate, either a Log4J logger reached by reflection or a java.util.logging
 * Logger. Public methods test isLoggable first and then pass a fixed CBE severity, reasoning scope
 * and disposition to private builders. Each builder picks a localized situation phrase, calls
 * baseHandle to create the event with its message and caller, attaches a Situation and ends in
 * baseHandleEnd, which adds level, logger and per-thread context data, validates, emits and logs.
 * Messages over 1024 characters are shortened on the event with a localized notice, and the full
 * text is kept in chunked extended data and used as the logged message. The Log4J probe result,
 * the reflected methods, the level objects and the host name are static and shared by all
 * instances, while the event factory is built lazily per instance.
 */
package com.ibm.form.platform.service.logging.impl;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocaleUtils;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.form.platform.service.logging.AvailabilityDisposition;
import com.ibm.form.platform.service.logging.AvailableOperationDisposition;
import com.ibm.form.platform.service.logging.AvailableProcessingDisposition;
import com.ibm.form.platform.service.logging.ConnectSituationQualifier;
import com.ibm.form.platform.service.logging.DependencyDisposition;
import com.ibm.form.platform.service.logging.Disposition;
import com.ibm.form.platform.service.logging.FeatureDisposition;
import com.ibm.form.platform.service.logging.LocaleScope;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.ReasoningScope;
import com.ibm.form.platform.service.logging.ReportCategory;
import com.ibm.form.platform.service.logging.RequestSituationQualifier;
import com.ibm.form.platform.service.logging.StartSituationQualifier;
import com.ibm.form.platform.service.logging.StopSituationQualifier;
import com.ibm.form.platform.service.logging.nl.Messages;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.hyades.logging.core.Guid;
import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.EventFactory;
import org.eclipse.hyades.logging.events.cbe.EventFactoryHome;
import org.eclipse.hyades.logging.events.cbe.ExtendedDataElement;
import org.eclipse.hyades.logging.events.cbe.MsgCatalogToken;
import org.eclipse.hyades.logging.events.cbe.Situation;
import org.eclipse.hyades.logging.events.cbe.ValidationException;
import org.eclipse.hyades.logging.java.CommonBaseEventLogRecord;

/**
 * Implementation of the Service's logger.
 *
 */
public class LogImpl implements Log {

	/**
	 * CBE severity boundaries. Each constant is the highest severity that maps to its JUL level,
	 * so the ranges are 0–2 FINEST, 3–4 FINER, 5–6 FINE, 7–8 CONFIG, 9–10 INFO, 11–30 WARNING and
	 * 31 upward SEVERE. The public wrappers also use these values as the event severity, and the
	 * fatal variants use TOP_ERROR_LEVEL + 10, which is 60.
	 */
	private static final int TOP_FINEST_LEVEL = 2;
	private static final int TOP_FINER_LEVEL = 4;
	private static final int TOP_FINE_LEVEL = 6;
	private static final int TOP_CONFIG_LEVEL = 8;
	private static final int TOP_INFO_LEVEL = 10;
	private static final int TOP_WARN_LEVEL = 30;
	private static final int TOP_ERROR_LEVEL = 50;

	/**
	 * Key under which setThreadContext stores, clearThreadContext edits and baseHandleEnd reads
	 * the per-thread context map in ThreadLocalStorage.
	 */
	private static final String CONTEXT_KEY = LogImpl.class.getName();

	/** The max message length before we need to split it up */
	private static final int MAX_MSG_LENGTH = 1024;

	/** The extended data key entry name for split, full messages */
	private static final String FULL_MSG_KEY = "fullMsg";

	/** Delegate logger */
	private Object delegate; // either a java.util.logging.Logger or a Log4J Logger
	
	/** The class on which this logger was requested. */
	private final Class clazz;

	/** Factory for the creation of events to be emitted. */
	private EventFactory factory;
	
	/** Name of the host for caller information */
	private static String hostName;

	/** Whether the static logging setup has been done */
	private static volatile boolean initComplete = false;

	/** Whether to use Log4J or to use JUL defaults */
	private static boolean useLog4j;

	/**
	 * Reflected Log4J members filled by the constructor's probe: Logger.getLogger(Class),
	 * Logger.getEffectiveLevel(), Logger.setLevel(Level), Logger.log(Priority, Object, Throwable)
	 * and Priority.isGreaterOrEqual(Priority). They are only invoked on paths guarded by useLog4j
	 * being true.
	 */
	private static Method log4j_loggerMethod;
	private static Method log4j_getLevelMethod;
	private static Method log4j_setLevelMethod;
	private static Method log4j_logMethod;
	private static Method log4j_isGreaterOrEqual;

	/**
	 * Log4J level objects built through Level.toLevel(int) and handed out by
	 * convertLevelToLog4JLevel. FINEST and FINER share 5000 and CONFIG and INFO share 20000, so
	 * each pair collapses onto one Log4J level and cannot be told apart once set or read back.
	 * They stay null when Log4J is not in use.
	 */
	private static Object LOG4J_FINEST_LEVEL;
	private static Object LOG4J_FINER_LEVEL;
	private static Object LOG4J_FINE_LEVEL;
	private static Object LOG4J_CONFIG_LEVEL;
	private static Object LOG4J_INFO_LEVEL;
	private static Object LOG4J_WARN_LEVEL;
	private static Object LOG4J_ERROR_LEVEL;
	private static Object LOG4J_FATAL_LEVEL;

	/**
	 * Creates a logger for the given class.
	 */
	public LogImpl(Class aClazz){
		// Double-checked start-up: initComplete is set once the probe has finished, so the Log4J
		// probe runs once per loaded LogImpl class. A failed probe is not retried by later instances.
		if (!initComplete){
			synchronized (LogImpl.class) {
				if (!initComplete){

					// Check to see if we can load Log4J and if we can we should use it.
					try {
						// Setting the environment variable FSP_useJUL to a value that, once
						// trimmed, parses as true under Boolean.parseBoolean (so "TRUE" and " true
						// " both count) skips the probe and forces java.util.logging.
						String useJUL = System.getenv("FSP_useJUL");
						if (useJUL != null && Boolean.parseBoolean(useJUL.trim())) {
							useLog4j = false;
						} else {
							// useLog4j is cleared before probing so that it only becomes true at
							// the very end, after every class, method and level lookup has
							// succeeded; any of the caught exceptions leaves it false and the JUL
							// path is used.
							useLog4j = false;
							// The three Log4J classes are loaded and initialized through LogImpl's
							// own class loader; if any is missing, ClassNotFoundException ends the
							// probe and falls through to the catch blocks below.
							Class<?> log4jClass = Class.forName("org.apache.log4j.Logger", true, getClass().getClassLoader());
							Class<?> log4jPriorityClass = Class.forName("org.apache.log4j.Priority", true, getClass().getClassLoader());
							Class<?> log4jLevelClass = Class.forName("org.apache.log4j.Level", true, getClass().getClassLoader());

							if (log4jClass != null && log4jPriorityClass != null && log4jLevelClass != null){
								log4j_loggerMethod = log4jClass.getMethod("getLogger",new Class[]{Class.class});
								log4j_getLevelMethod = log4jClass.getMethod("getEffectiveLevel",(Class[])null);
								log4j_setLevelMethod = log4jClass.getMethod("setLevel",new Class[]{log4jLevelClass});
								log4j_logMethod = log4jClass.getMethod("log",new Class[]{log4jPriorityClass, Object.class, Throwable.class});
								log4j_isGreaterOrEqual = log4jPriorityClass.getMethod("isGreaterOrEqual",new Class[]{log4jPriorityClass});
								// toLevel(int) is static on the Level class, so it is invoked with
								// a null target when the level objects are built.
								Method getLevelMethod = log4jLevelClass.getMethod("toLevel",new Class[]{int.class});
								if (log4j_loggerMethod != null
									&& log4j_getLevelMethod != null
									&& log4j_logMethod != null
									&& log4j_isGreaterOrEqual != null
									&& log4j_setLevelMethod != null
									&& getLevelMethod != null){

									// FATAL_LEVEL, built from 50000, is not paired with any
									// standard JUL level; convertLevelToLog4JLevel returns it only
									// for levels other than the seven standard ones, such as ALL,
									// OFF or a custom Level.
									LOG4J_FINEST_LEVEL = getLevelMethod.invoke(null, new Object[]{5000});
									LOG4J_FINER_LEVEL = getLevelMethod.invoke(null, new Object[]{5000});
									LOG4J_FINE_LEVEL = getLevelMethod.invoke(null, new Object[]{10000});
									LOG4J_CONFIG_LEVEL = getLevelMethod.invoke(null, new Object[]{20000});
									LOG4J_INFO_LEVEL = getLevelMethod.invoke(null, new Object[]{20000});
									LOG4J_WARN_LEVEL = getLevelMethod.invoke(null, new Object[]{30000});
									LOG4J_ERROR_LEVEL = getLevelMethod.invoke(null, new Object[]{40000});
									LOG4J_FATAL_LEVEL = getLevelMethod.invoke(null, new Object[]{50000});

									// Reached only when all three classes, all five reflected
									// Logger and Priority methods and toLevel were found and every
									// level object was built without an exception.
									useLog4j = true;
								}
							}
						}
					}
					catch (ClassNotFoundException e){
						// no op
					}
					catch (SecurityException e)
					{
						// no op
					}
					catch (NoSuchMethodException e)
					{
						// no op
					}
					catch (IllegalArgumentException e)
					{
						// no op
					}
					catch (IllegalAccessException e)
					{
						// no op
					}
					catch (InvocationTargetException e)
					{
						// no op
					}
					// Because initComplete is volatile and is written after the probe has stored
					// useLog4j and the reflected fields, a thread that reads it as true outside
					// the lock also sees those stored values.
					initComplete = true;
				}
			}
		}

		// Each instance still chooses its own delegate; only the decision between Log4J and JUL is
		// shared through the static useLog4j.
		if (!useLog4j){
			// The JUL delegate is the Logger named by the class's fully qualified name, so JUL
			// configuration for that name or its parent names governs what is logged.
			delegate = Logger.getLogger(aClazz.getName());
		}
		else {
			try {
				// getLogger(Class) is static, so the target is null and the logged class is the
				// only argument.
				delegate = log4j_loggerMethod.invoke(null, new Object[]{aClazz});
			}
			catch (IllegalArgumentException e)
			{
				// no op
			}
			catch (IllegalAccessException e)
			{
				// no op
			}
			catch (InvocationTargetException e)
			{
				// no op
			}

			// If the reflective getLogger call threw one of the caught exceptions, delegate is
			// still null here and a JUL Logger for the class is used in its place.
			if (delegate == null)
				delegate = Logger.getLogger(aClazz.getName());
		}
		
		// clazz names the JUL delegate, selects the event factory in generateEvent and is written
		// as the loggerName extended data on every event.
		this.clazz = aClazz;
	}


    /**
     * Generates a new CBE event.
     */
	private CommonBaseEvent generateEvent(final boolean autoConfigure){
		
		// Locking on this instance makes the factory be built once per LogImpl even when several
		// threads log at the same time; the first logging call on an instance pays for the lookup.
		synchronized (this) {
			if (factory == null){
				
				AccessController.doPrivileged(new PrivilegedAction<String>() {
					
					public String run() {

						EventFactoryHome home = new PackagedEventXMLFileEventFactoryHomeImpl();
						
						// The current thread's context class loader is saved here, replaced by the
						// loader of the logged class for the factory lookup, and put back right
						// after it.
						ClassLoader loader = Thread.currentThread().getContextClassLoader();
						
						Thread.currentThread().setContextClassLoader(clazz.getClassLoader());

						// The factory is looked up by the class name with dots turned into
						// slashes, for example com.example.Foo becomes com/example/Foo.
						factory = home.getEventFactory(clazz.getName().replace('.','/'));
						
						Thread.currentThread().setContextClassLoader(loader);
						
						return null;
					}
				});
			}
		}

		// Event creation also runs inside doPrivileged, outside the lock, using the factory stored
		// on this instance.
		CommonBaseEvent cbe = AccessController.doPrivileged(new PrivilegedAction<CommonBaseEvent>() {
			
			public CommonBaseEvent run() {

			    CommonBaseEvent aCBE = factory.createCommonBaseEvent();
			    
			    // With autoConfigure set, each event gets a freshly generated GUID as its global
			    // instance id and the current time in milliseconds as its creation time;
			    // baseHandle always passes true.
			    if (autoConfigure)
			    {
				    aCBE.setGlobalInstanceId(Guid.generate());
				    aCBE.setCreationTimeAsLong(System.currentTimeMillis());
			    }
			    return aCBE;
			}
		});
		return cbe;
	}
	
	/**
	 * Builds the common part of every event in a fixed order: create it, set the CBE severity,
	 * fill msg through handleMessage, then record the caller through handleCaller. preMessage is
	 * the localized situation phrase chosen by the private builders, and sourceClass, sourceMethod
	 * and extraDepth decide how the caller is found.
	 */
	private CommonBaseEvent baseHandle(short level, Level jdkLevel, String preMessage, LocalizedString msg, String nonLocalizedMsg, String[] tokens, Throwable ex, LocaleScope localeScope, String sourceClass, String sourceMethod, int extraDepth){
        // Create the event.
        final CommonBaseEvent event = generateEvent(true);

        // Set severity.
        event.setSeverity(level);

        // generateEvent has set factory by this point, which handleMessage needs for catalog
        // tokens and handleCaller needs for its extended data elements.
        handleMessage(event, preMessage, msg, nonLocalizedMsg, tokens, localeScope);
        // handleCaller counts this method as one stack frame, so inserting or removing a method
        // between a public logging method and this call shifts which frame is reported as the
        // caller.
        handleCaller(event, sourceClass, sourceMethod, extraDepth);

        return event;
	}

	/**
	 * Finishes an event that baseHandle built and the caller gave a Situation: adds level and
	 * logger-name data, wraps the event in a CommonBaseEventLogRecord, attaches the thread's
	 * context data, validates, sends it to EmitterManager and only then logs through the delegate.
	 * jdkLevel is the level the delegate logs at and ex is the throwable for the record or the
	 * Log4J call.
	 */
	private void baseHandleEnd(CommonBaseEvent event, Throwable ex, Level jdkLevel){
		// Create extended data element 'Level'
		ExtendedDataElement levelNameElem = factory.createExtendedDataElement();
		// The level is stored as a parent element holding two children, the JUL level's name and
		// its integer value; for example WARNING gives the name WARNING and the value 900.
		levelNameElem.setName("CommonBaseEventLogRecord:name");
		levelNameElem.setTypeAsInt(7);
		levelNameElem.setValues(new String[]{jdkLevel.getName()});
		
		ExtendedDataElement levelValueElem = factory.createExtendedDataElement();
		levelValueElem.setName("CommonBaseEventLogRecord:value");
		levelValueElem.setTypeAsInt(3);
		levelValueElem.setValues(new String[]{Integer.toString(jdkLevel.intValue())});
		
		ExtendedDataElement levelElem = factory.createExtendedDataElement();
		levelElem.setName("CommonBaseEventLogRecord:level");
		levelElem.setTypeAsInt(0);
		
		levelElem.addChild(levelNameElem);
		levelElem.addChild(levelValueElem);
		
		// The parent element is added only after both children are attached, so the event receives
		// the complete nested level entry.
		event.addExtendedDataElement(levelElem);

		ExtendedDataElement loggerNameExtendedDataElement = factory.createExtendedDataElement();
		loggerNameExtendedDataElement.setName("CommonBaseEventLogRecord:loggerName");
		loggerNameExtendedDataElement.setTypeAsInt(7);
		// The logger name is always the class given to the constructor, independent of the caller
		// that handleCaller finds on the stack.
		loggerNameExtendedDataElement.setValues(new String[]{clazz.getName()});
		event.addExtendedDataElement(loggerNameExtendedDataElement);

		// Wrap the event in a log record.
		CommonBaseEventLogRecord record = new CommonBaseEventLogRecord(event);
		// The throwable goes on the JUL record only when one was supplied; the Log4J path passes
		// ex directly to its log call instead.
		if (ex != null){
			record.setThrown(ex);
		}

		// Add the context data elements if there are any.
		Map<String,String> map = (Map<String, String>) ThreadLocalStorage.getThreadLocal(CONTEXT_KEY, Map.class);
		if (map != null){
			for (Map.Entry<String,String> pair: map.entrySet()){
				// Keys are cut to 64 and values to 1024 characters, always with the English
				// truncation notice, before each pair becomes a context data element under a fixed
				// context name.
				String type = reduceTo(pair.getKey(), 64, LocaleScope.ENGLISH);
				String value = reduceTo(pair.getValue(), MAX_MSG_LENGTH, LocaleScope.ENGLISH);
				event.addContextDataElementWithValue(type, "IBM Lotus Forms", value);
			}
		}

		try {
			// A ValidationException is rethrown wrapped in an unchecked RuntimeException, so the
			// logging call itself fails and the event is neither sent to EmitterManager nor
			// logged.
			event.validate();
		}
		catch (ValidationException e){
			throw new RuntimeException(e);
		}

		// The event is handed to EmitterManager before the record's message is replaced below and
		// before the delegate sees it.
		EmitterManager.sendEvent(event);

		// Set the full message on the record before it is logged.
		List list = event.getExtendedDataElements(FULL_MSG_KEY);
		if (list != null && list.size() > 0){

			ExtendedDataElement fullMsg = (ExtendedDataElement) list.get(0);
			if (fullMsg != null){
				String s = combineMessage(fullMsg.getValuesAsStringArray());
				if (s != null && s.length() > 0){
					record.setMessage(s);
				}
			}
		}

		// Finally do the logging.
		if (!useLog4j){
			((Logger) delegate).log(record);
		}
		else {
			// On the Log4J path the JUL level is converted, and the record's message string and ex
			// are passed to Logger.log; if reflection throws one of the caught exceptions, nothing
			// is written. Example: both SEVERE and the fatal severity 60 log at the level built
			// from 40000.
			try {
				log4j_logMethod.invoke(delegate, new Object[]{convertLevelToLog4JLevel(jdkLevel)
					,record.getMessage()
					,ex});
			}
			catch (IllegalArgumentException e)
			{
				// no op
			}
			catch (IllegalAccessException e)
			{
				// no op
			}
			catch (InvocationTargetException e)
			{
				// no op
			}
		}
	}

	/**
	 * Combines a string array of messages into a single message
	 *
	 * @param pValuesAsStringArray
	 * @return String
	 */
	private String combineMessage(String[] pValuesAsStringArray){

		// A null array gives null and an empty array gives an empty string, which baseHandleEnd
		// ignores because it only sets a non-empty message.
		if (pValuesAsStringArray == null) return null;

		StringBuffer returnValue = new StringBuffer();
		// Chunks are appended in array order with nothing between them, which restores exactly the
		// text splitMessage cut up.
		for (int i=0; i < pValuesAsStringArray.length; i++){
			returnValue.append(pValuesAsStringArray[i]);
		}

		return returnValue.toString();
	}

	/**
	 * See {@link Log#isLoggable(Level)}.
	 */
	public boolean isLoggable(Level level){

		// JUL path: Logger.isLoggable compares the level with the logger's effective level, which
		// may come from a parent logger.
		if (!useLog4j){
			return ((Logger) delegate).isLoggable(level);
		}
		else {
			try {

				// Log4J path: the requested level counts as enabled when its converted Log4J level
				// is greater than or equal to the logger's effective level. Example: with an
				// effective level built from 20000, FINER (5000) is refused and WARNING (30000) is
				// accepted.
				Object effectiveLevel = log4j_getLevelMethod.invoke(delegate, (Object[]) null);
				boolean result = ((Boolean) log4j_isGreaterOrEqual.invoke(convertLevelToLog4JLevel(level), new Object[]{effectiveLevel})).booleanValue();

				return result;
			}
			catch (IllegalArgumentException e)
			{
				// no op
			}
			catch (IllegalAccessException e)
			{
				// no op
			}
			catch (InvocationTargetException e)
			{
				// no op
			}

			// Any caught reflection failure reports the level as disabled, so every public logging
			// method then returns without building an event.
			return false;
		}
	}

	/**
	 * Records the caller's class and method and the event's source component id. Explicitly given
	 * source names take priority; the stack is only walked when both are null, and when just one
	 * of them is null the missing one is written as "unknown".
	 */
	private void handleCaller(CommonBaseEvent event, String sourceClass, String sourceMethod, int extraDepth){

		String cname = sourceClass, method = sourceMethod;
		if (cname == null && method == null){
			// A negative extraDepth is treated as 0, so the stack index never moves down into this
			// class's own frames.
			if (extraDepth < 0){
				extraDepth = 0;
			}
			// Frames: handleCaller, baseHandle, the internal logging method,
			// the public logging method, then the caller.
	        Throwable dummyException = new Throwable();
	        StackTraceElement locations[] = dummyException.getStackTrace();
	        cname = "unknown";
	        method = "unknown";
	        // Example: extraDepth 0 picks index 4, the code that called the public logging method;
	        // otherWithDepth with extraDepth 1 picks index 5, the caller of that code. If the
	        // stack is shorter than the chosen index, class and method both stay "unknown".
	        if (locations != null && locations.length > 4 + extraDepth) {
	            StackTraceElement caller = locations[4 + extraDepth];
	            cname = caller.getClassName();
	            method = caller.getMethodName();
	        }
		}
		else {
			if (cname == null){
				cname = "unknown";
			}
			if (method == null){
				method = "unknown";
			}
		}

		// Record the caller's class and method.
		ExtendedDataElement sourceClassNameExtendedDataElement = factory.createExtendedDataElement();
		// Source class and method are stored as extended data using CommonBaseEventLogRecord's
		// element names, next to the level and loggerName elements that baseHandleEnd adds.
		sourceClassNameExtendedDataElement.setName("CommonBaseEventLogRecord:sourceClassName");
		sourceClassNameExtendedDataElement.setTypeAsInt(7);
		sourceClassNameExtendedDataElement.setValues(new String[]{cname});
		event.addExtendedDataElement(sourceClassNameExtendedDataElement);

		ExtendedDataElement sourceMethodNameExtendedDataElement = factory.createExtendedDataElement();
		sourceMethodNameExtendedDataElement.setName("CommonBaseEventLogRecord:sourceMethodName");
		sourceMethodNameExtendedDataElement.setTypeAsInt(7);
		sourceMethodNameExtendedDataElement.setValues(new String[]{method});
		event.addExtendedDataElement(sourceMethodNameExtendedDataElement);

		// The sub-component joins class and method with a dot, for example com.example.Foo.run.
		String subComponent = cname + "." + method;

		// The host name is looked up once and cached in a static field for all instances. The
		// lookup runs privileged; an UnknownHostException leaves the logging call as an unchecked
		// ServicesPlatformException, and because hostName then stays null the lookup is tried
		// again on the next event.
		if (hostName == null){

			hostName = AccessController.doPrivileged(new PrivilegedAction<String>() {

				public String run() {
					try {
						return InetAddress.getLocalHost().getCanonicalHostName();
					}
					catch (UnknownHostException e) {
						throw new ServicesPlatformException(e);
					}
				}
			});
		}

		// The source component id uses fixed component and type strings, the cached fully
		// qualified host name and, as thread id, the first 60 characters of Thread.toString(), or
		// all of it when shorter.
		event.setSourceComponentId(null,
			/*component*/ "IBM Lotus Forms Services Platform",
			/*subComponent*/subComponent,
			/*componentType*/"Application",
			/*componentIdType*/"Application",
			null,
			null,
			hostName,
			"FQHostname",
			null,
			/*threadID*/Thread.currentThread().toString().substring(0,Math.min(60,Thread.currentThread().toString().length())));
	}

	/**
	 * Sets the event's msg and, for long text, the chunked full copy. situationMessage is the
	 * builder's phrase, msg a catalog LocalizedString and nonLocalizedMsg a plain pattern; when
	 * nonLocalizedMsg is present it is used and msg is not read.
	 */
	private void handleMessage(CommonBaseEvent event, String situationMessage, LocalizedString msg, String nonLocalizedMsg, String[] tokens, LocaleScope localeScope){

		// With no phrase and neither kind of message, the event is left without msg and without
		// message data, as happens for throwing().
		if (situationMessage == null && msg == null && nonLocalizedMsg == null) return;

		if (nonLocalizedMsg != null){
			// Setting the message.
			String localizedMessage = LocalizedStringFormat.bindAsApp(nonLocalizedMsg, tokens);

			String fullMessage;
			// When a situation phrase exists, the bound text and the phrase are merged through the
			// message-and-situation pattern, also in the application locale.
			if (situationMessage != null) {
				fullMessage = LocalizedStringFormat.bindAsApp(Messages.LogImpl_Message_Situation_Pattern, new String[]{localizedMessage, situationMessage});
			}
			else {
				fullMessage = localizedMessage;
			}
			// The shortened copy, never longer than 1024 characters, is what the event's msg
			// holds.
			String shortMessage = reduceTo(fullMessage, MAX_MSG_LENGTH, localeScope);
			
			event.setMsg(shortMessage);

			// Check to see if the message is too long, if it is we'll need to store away the full message.
			if (fullMessage.length() > MAX_MSG_LENGTH){
				// Store the full message, split into chunks, as an extended data element.
				String[] messages = splitMessage(fullMessage);
				event.addExtendedDataElement(FULL_MSG_KEY, messages);
			}
		}
		else {
			// Catalog path: the message id, when msg has one, is recorded in the event's message
			// data element, and both the message and the surrounding pattern are bound in the
			// locale the scope selects.
			String msgID = msg == null?null:msg.getMessageID();
			String msgCatalogLocale;
			LocalizedString patternMessage;
			String[] patternTokens;

			String localizedMessage;
			
			// REQUEST, FORM and APP bind in the request, form or application locale and record
			// that locale's RFC 1766 tag as the catalog locale; any other scope binds in English
			// and records "en".
			switch (localeScope){
				case REQUEST:
					msgCatalogLocale = LocaleUtils.getRequestLocaleRFC1766();
					localizedMessage = msg == null?null:LocalizedStringFormat.bind(msg, tokens);
					break;
				case FORM:
					msgCatalogLocale = LocaleUtils.getFormLocaleRFC1766();
					localizedMessage = msg == null?null:LocalizedStringFormat.bindAsForm(msg, tokens);
					break;
				case APP:
					msgCatalogLocale = LocaleUtils.getAppLocaleRFC1766();
					localizedMessage = msg == null?null:LocalizedStringFormat.bindAsApp(msg, tokens);
					break;
				default:
					msgCatalogLocale = "en";
					localizedMessage = msg == null?null:LocalizedStringFormat.bindAsLocale(msg, tokens, Locale.ENGLISH);
					break;
			}

			// One of eight patterns is chosen from which of message id, bound text and situation
			// phrase are present, and the pattern tokens list only the present parts, in the order
			// id, text, phrase. Example: an id with text and no phrase uses the id-and-message
			// pattern with {id, text}; with none of the three, the no-content pattern is bound
			// with no tokens.
			if (msgID != null){
				if (localizedMessage != null){
					if (situationMessage != null){
						patternMessage = Messages.LogImpl_MsgID_Message_Situation_Pattern;
						patternTokens = new String[]{msgID, localizedMessage, situationMessage};
					}
					else {
						patternMessage = Messages.LogImpl_MsgID_Message_Pattern;
						patternTokens = new String[]{msgID, localizedMessage};
					}
				}
				else {
					if (situationMessage != null){
						patternMessage = Messages.LogImpl_MsgID_Situation_Pattern;
						patternTokens = new String[]{msgID, situationMessage};
					}
					else {
						patternMessage = Messages.LogImpl_MsgID_Pattern;
						patternTokens = new String[]{msgID};
					}
				}
			}
			else {
				if (localizedMessage != null){
					if (situationMessage != null){
						patternMessage = Messages.LogImpl_Message_Situation_Pattern;
						patternTokens = new String[]{localizedMessage, situationMessage};
					}
					else {
						patternMessage = Messages.LogImpl_Message_Pattern;
						patternTokens = new String[]{localizedMessage};
					}
				}
				else {
					if (situationMessage != null){
						patternMessage = Messages.LogImpl_Situation_Pattern;
						patternTokens = new String[]{situationMessage};
					}
					else {
						patternMessage = Messages.LogImpl_No_Pattern;
						patternTokens = new String[]{};
					}
				}
			}
			String fullMessage;
			
			// The outer pattern is bound with the same scope rule as the message, and the builders
			// formatted the phrase with that scope too, so id, text and phrase are assembled in
			// one locale.
			switch (localeScope){
			case REQUEST:
				fullMessage = LocalizedStringFormat.bind(patternMessage, patternTokens);
				break;
			case FORM:
				fullMessage = LocalizedStringFormat.bindAsForm(patternMessage, patternTokens);
				break;
			case APP:
				fullMessage = LocalizedStringFormat.bindAsApp(patternMessage, patternTokens);
				break;
			default:
				fullMessage = LocalizedStringFormat.bindAsLocale(patternMessage, patternTokens, Locale.ENGLISH);
				break;
			}
	
			// Figure out the message catalog tokens.
			MsgCatalogToken[] tokenObjs = null;
			// Each token becomes a catalog token cut to 256 characters, with a null token stored
			// as an empty string; no tokens, or an empty array, gives an empty token array.
			if (tokens != null && tokens.length > 0){
	
				tokenObjs = new MsgCatalogToken[tokens.length];
	
				// Copy the tokens into the message catalog token.
				for (int i=0; i < tokens.length; i++){
					tokenObjs[i] = factory.createMsgCatalogToken();
					tokenObjs[i].setValue(reduceTo(tokens[i]==null?"":tokens[i], 256, localeScope));
				}
			}
			else {
				tokenObjs = new MsgCatalogToken[0];
			}
			
			// The shortened copy is limited to 1024 characters including the notice, in the
			// language the scope selects.
			String shortMessage = reduceTo(fullMessage, MAX_MSG_LENGTH, localeScope);
			
			// The message data element, carrying the tokens, the message id, a fixed catalog type
			// string and the catalog locale, is only set when there is a message id; without one
			// the tokens appear only inside the bound msg text.
			if (msgID != null){
				event.setMsgDataElement(null, null, tokenObjs, null, msgID, "IBM3.2.4.1", msgCatalogLocale);
			}
			event.setMsg(shortMessage);
	
			// Check to see if the message is too long, if it is we'll need to store away the full message.
			if (fullMessage.length() > MAX_MSG_LENGTH){
				// Store the full message, split into chunks, as an extended data element.
				String[] messages = splitMessage(fullMessage);
				event.addExtendedDataElement(FULL_MSG_KEY, messages);
			}
		}
	}

	/**
	 * Splits the message up on the boundries defined by the global max message
	 * length.
	 * @param pFullMessage The message to split
	 * @return an array of messages
	 */
	private String[] splitMessage(String pFullMessage){

		String[] returnValue;
		if (pFullMessage == null){
			returnValue = null;
		}
		else if (pFullMessage.length() < MAX_MSG_LENGTH){
			returnValue = new String[] {pFullMessage};
		}
		else {
			// Cuts the text into consecutive 1024-character pieces, the last one possibly shorter.
			// Example: 2500 characters give [0,1024), [1024,2048) and [2048,2500); exactly 2048
			// characters give two full pieces and no empty third one, because the loop stops once
			// start reaches the length.
			ArrayList<String> messages = new ArrayList<String>();
			int start = 0;
			int end = MAX_MSG_LENGTH;
			int max = pFullMessage.length();
			while (start < max){
				// Clamping end to the length keeps the last substring within bounds.
				if (end > max){
					end = max;
				}
				String message = pFullMessage.substring(start, end);
				messages.add(message);
				start = start + MAX_MSG_LENGTH;
				end += MAX_MSG_LENGTH;
			}
			// Create and return the array of messages.
			returnValue = messages.toArray(new String[0]);
		}

		return returnValue;
	}

	/**
	 * Returns the string cut to the maximum size, ending with a localized
	 * notification that it was cut.
	 *
	 * @param stringToCheck The string to check the size of
	 * @param maximumSize The maximum size of the string
	 * @param localeScope The locale scope of the notification
	 * @return The reduced string if necessary or the original string if within bounds
	 */
	private String reduceTo(String stringToCheck, int maximumSize, LocaleScope localeScope){

		// null stays null, and a string no longer than maximumSize is returned unchanged with no
		// notice added.
		if (stringToCheck == null)
			return null;
		else if (stringToCheck.length() <= maximumSize)
			return stringToCheck;

		// The notice's language follows the scope, with English for any scope other than REQUEST,
		// FORM and APP.
		String reductionString;
		switch (localeScope){
		case REQUEST:
			reductionString = Messages.LogImpl_StringToLongNotification.toStringAsRequest();
			break;
		case FORM:
			reductionString = Messages.LogImpl_StringToLongNotification.toStringAsForm();
			break;
		case APP:
			reductionString = Messages.LogImpl_StringToLongNotification.toStringAsApp();
			break;
		default:
			reductionString = Messages.LogImpl_StringToLongNotification.toString(Locale.ENGLISH);
			break;
		}

		StringBuffer newString = new StringBuffer();

		// The kept prefix leaves exactly room for the notice, so the result is exactly maximumSize
		// characters long. Example: 1500 characters with a limit of 1024 and a 20-character notice
		// keep the first 1004 characters followed by the notice.
		newString.append(stringToCheck.substring(0, maximumSize - reductionString.length()));
		newString.append(reductionString);

		return newString.toString();
	}

	/**
	 * Converts CBE severities to JUL Levels
	 *
	 * @param severity
	 * @return Level
	 */
	private Level convertCBESeverityToJDKLevel(short severity){

		// Negative severities fall into FINEST, and every severity above 30, including the 60 the
		// fatal variants use, comes out as SEVERE. Example: 20 gives WARNING and 9 gives INFO.
		if (severity <= TOP_FINEST_LEVEL){
			return Level.FINEST;
		}
		else if (severity <= TOP_FINER_LEVEL){
			return Level.FINER;
		}
		else if (severity <= TOP_FINE_LEVEL ){
			return Level.FINE;
		}
		else if (severity <= TOP_CONFIG_LEVEL){
			return Level.CONFIG;
		}
		else if (severity <= TOP_INFO_LEVEL){
			return Level.INFO;
		}
		else if (severity <= TOP_WARN_LEVEL){
			return Level.WARNING;
		}
		else if (severity <= TOP_ERROR_LEVEL){
			return Level.SEVERE;
		}
		else {
			return Level.SEVERE;
		}
	}

	/**
	 * Converts JUL Levels to CBE severities.
	 *
	 * @param level
	 * @return short
	 */
	private short convertJULLevelToCBESeverity(Level level){

		// Levels are compared by identity with the standard Level constants, so ALL, OFF or any
		// custom Level falls through to 50. Each standard level maps to the top of its own range,
		// which convertCBESeverityToJDKLevel turns back into the same level.
		if (level == Level.FINEST){
			return TOP_FINEST_LEVEL;
		}
		else if (level == Level.FINER){
			return TOP_FINER_LEVEL;
		}
		else if (level == Level.FINE){
			return TOP_FINE_LEVEL;
		}
		else if (level == Level.CONFIG){
			return TOP_CONFIG_LEVEL;
		}
		else if (level == Level.INFO){
			return TOP_INFO_LEVEL;
		}
		else if (level == Level.WARNING){
			return TOP_WARN_LEVEL;
		}
		else if (level == Level.SEVERE){
			return TOP_ERROR_LEVEL;
		}
		else {
			return TOP_ERROR_LEVEL;
		}
	}

	/**
	 * Converts a JUL Level into a log4j level.
	 * @param level
	 * @return org.apache.log4j.Level in Object form.
	 */
	private Object convertLevelToLog4JLevel(Level level){
		// Same identity comparison as above, but any nonstandard level, including ALL and OFF,
		// becomes the level built from 50000. The returned objects are null unless the Log4J probe
		// succeeded, and this is only called on Log4J paths.
		if (level == Level.FINEST){
			return LOG4J_FINEST_LEVEL;
		}
		else if (level == Level.FINER){
			return LOG4J_FINER_LEVEL;
		}
		else if (level == Level.FINE){
			return LOG4J_FINE_LEVEL;
		}
		else if (level == Level.CONFIG){
			return LOG4J_CONFIG_LEVEL;
		}
		else if (level == Level.INFO){
			return LOG4J_INFO_LEVEL;
		}
		else if (level == Level.WARNING){
			return LOG4J_WARN_LEVEL;
		}
		else if (level == Level.SEVERE){
			return LOG4J_ERROR_LEVEL;
		}
		else {
			return LOG4J_FATAL_LEVEL;
		}
	}
	
	/**
	 * Binds a catalog message with the same scope rule as handleMessage: request, form or
	 * application locale, otherwise English. The builders call it with null tokens to get their
	 * situation phrases.
	 */
	private String format(LocalizedString localizedMessage, String[] tokens, LocaleScope localeScope){

		switch (localeScope){
			case REQUEST:
				return LocalizedStringFormat.bind(localizedMessage, tokens);
			case FORM:
				return  LocalizedStringFormat.bindAsForm(localizedMessage, tokens);
			case APP:
				return  LocalizedStringFormat.bindAsApp(localizedMessage, tokens);
			default:
				return  LocalizedStringFormat.bindAsLocale(localizedMessage, tokens, Locale.ENGLISH);
		}
	}

	/**
	 * Start events: the phrase reports failure only for a non-null disposition other than
	 * SUCCESSFUL, so a null disposition gets the success phrase and is recorded in the Situation
	 * as SUCCESSFUL. A null qualifier leaves the phrase out.
	 */
	private void start(short level, ReasoningScope scope, Disposition successDisposition, StartSituationQualifier situationQualifier, LocalizedString msg, String nonLocalizedMsg, String[] tokens, Throwable ex, LocaleScope localScope){
		CommonBaseEvent event;

		// The CBE severity is converted once here, and the resulting JUL level is the one
		// baseHandleEnd logs at.
		Level jdkLevel = convertCBESeverityToJDKLevel(level);

		String preMessage = null;
		if (situationQualifier != null){
			switch (situationQualifier){
				case START_INITIATED:
					preMessage = format(successDisposition != null && successDisposition != Disposition.SUCCESSFUL?Messages.LogImpl_Start_Initiated_Failed:Messages.LogImpl_Start_Initiated_Success, null, localScope);
					break;
				case RESTART_INITIATED:
					preMessage = format(successDisposition != null && successDisposition != Disposition.SUCCESSFUL?Messages.LogImpl_Restart_Initiated_Failed:Messages.LogImpl_Restart_Initiated_Success, null, localScope);
					break;
				case START_COMPLETED:
					preMessage = format(successDisposition != null && successDisposition != Disposition.SUCCESSFUL?Messages.LogImpl_Start_Completed_Failed:Messages.LogImpl_Start_Completed_Success, null, localScope);
					break;
			}
		}

        // The start, stop, connect and other builders pass null source names and depth 0, so
        // handleCaller reports the code that called the public method.
        if ( (event = baseHandle(level, jdkLevel, preMessage, msg, nonLocalizedMsg, tokens, ex, localScope, null, null, 0)) != null )
        {
        	Situation situation = factory.createSituation();
        	// Scope, qualifier and disposition go into the Situation as their toString names; the
        	// Situation is set before baseHandleEnd because validation and emitting happen there.
        	situation.setStartSituation(scope.toString(), situationQualifier.toString(), successDisposition == null ? Disposition.SUCCESSFUL.toString() : successDisposition.toString());
			event.setSituation(situation);
           	baseHandleEnd(event, ex, jdkLevel);
        }
	}

	/**
	 * Stop events follow the start scheme with four qualifiers: stop initiated, abort initiated,
	 * pause initiated and stop completed, each with a success and a failure phrase.
	 */
	private void stop(short level, ReasoningScope scope, Disposition successDisposition, StopSituationQualifier situationQualifier, LocalizedString msg, String nonLocalizedMsg, String[] tokens, Throwable ex, LocaleScope localeScope){

        CommonBaseEvent event;
        Level jdkLevel = convertCBESeverityToJDKLevel(level);

		String preMessage = null;
		if (situationQualifier != null){
			switch (situationQualifier){
				case STOP_INITIATED:
					preMessage = format(successDisposition != null && successDisposition != Disposition.SUCCESSFUL?Messages.LogImpl_Stop_Initiated_Failed:Messages.LogImpl_Stop_Initiated_Success, null, localeScope);
					break;
				case ABORT_INITIATED:
					preMessage = format(successDisposition != null && successDisposition != Disposition.SUCCESSFUL?Messages.LogImpl_Abort_Initiated_Failed:Messages.LogImpl_Abort_Initiated_Success, null, localeScope);
					break;
				case PAUSE_INITIATED:
					preMessage = format(successDisposition != null && successDisposition != Disposition.SUCCESSFUL?Messages.LogImpl_Pause_Initiated_Failed:Messages.LogImpl_Pause_Initiated_Success, null, localeScope);
					break;
				case STOP_COMPLETED:
					preMessage = format(successDisposition != null && successDisposition != Disposition.SUCCESSFUL?Messages.LogImpl_Stop_Completed_Failed:Messages.LogImpl_Stop_Completed_Success, null, localeScope);
					break;
			}
		}

        if ( (event = baseHandle(level, jdkLevel, preMessage, msg, nonLocalizedMsg, tokens, ex, localeScope, null, null, 0)) != null )
        {
        	Situation situation = factory.createSituation();
        	// Here the disposition's name is written to the Situation as passed; the public stop
        	// wrappers supply SUCCESSFUL or UNSUCCESSFUL, or the caller's own value.
        	situation.setStopSituation(scope.toString(), situationQualifier.toString(), successDisposition.toString());
			event.setSituation(situation);
           	baseHandleEnd(event, ex, jdkLevel);
        }
	}


	/**
	 * Connect events: the qualifier, called situationDisposition here, picks one of four phrase
	 * pairs for in use, freed, closed and available, and the disposition picks success or failure
	 * within the pair.
	 */
	private void connect(short level, ReasoningScope scope, Disposition successDisposition, ConnectSituationQualifier situationDisposition, LocalizedString msg, String nonLocalizedMsg, String[] tokens, Throwable ex, LocaleScope localeScope){

        CommonBaseEvent event;
        Level jdkLevel = convertCBESeverityToJDKLevel(level);

		String preMessage = null;
		if (situationDisposition != null){
			switch (situationDisposition){
				case INUSE:
					preMessage = format(successDisposition != null && successDisposition != Disposition.SUCCESSFUL?Messages.LogImpl_InUse_Failed:Messages.LogImpl_InUse_Sucess, null, localeScope);
					break;
				case FREED:
					preMessage = format(successDisposition != null && successDisposition != Disposition.SUCCESSFUL?Messages.LogImpl_Freed_Failed:Messages.LogImpl_Freed_Success, null, localeScope);
					break;
				case CLOSED:
					preMessage = format(successDisposition != null && successDisposition != Disposition.SUCCESSFUL?Messages.LogImpl_Closed_Failed:Messages.LogImpl_Closed_Success, null, localeScope);
					break;
				case AVAILABLE:
					preMessage = format(successDisposition != null && successDisposition != Disposition.SUCCESSFUL?Messages.LogImpl_Available_Failed:Messages.LogImpl_Available_Success, null, localeScope);
					break;
			}
		}


        if ( (event = baseHandle(level, jdkLevel, preMessage, msg, nonLocalizedMsg, tokens, ex, localeScope, null, null, 0)) != null )
        {
        	Situation situation = factory.createSituation();
        	situation.setConnectSituation(scope.toString(), situationDisposition.toString(), successDisposition.toString());
			event.setSituation(situation);
           	baseHandleEnd(event, ex, jdkLevel);
        }
	}

	/**
	 * Request events have two qualifiers, initiated and completed, each with a success and a
	 * failure phrase chosen the same way as for start.
	 */
	private void request(short level, ReasoningScope scope, Disposition successDisposition, RequestSituationQualifier situationDisposition, LocalizedString msg, String nonLocalizedMsg, String[] tokens, Throwable ex, LocaleScope localeScope){

        CommonBaseEvent event;
        Level jdkLevel = convertCBESeverityToJDKLevel(level);

		String preMessage = null;
		if (situationDisposition != null){
			switch (situationDisposition){
				case REQUEST_INITIATED:
					preMessage = format(successDisposition != null && successDisposition != Disposition.SUCCESSFUL?Messages.LogImpl_Request_Initiated_Failed:Messages.LogImpl_Request_Initiated_Success, null, localeScope);
					break;
				case REQUEST_COMPLETED:
					preMessage = format(successDisposition != null && successDisposition != Disposition.SUCCESSFUL?Messages.LogImpl_Request_Completed_Failed:Messages.LogImpl_Request_Completed_Success, null, localeScope);
					break;
			}
		}


        if ( (event = baseHandle(level, jdkLevel, preMessage, msg, nonLocalizedMsg, tokens, ex, localeScope, null, null, 0)) != null )
        {
        	Situation situation = factory.createSituation();
        	situation.setRequestSituation(scope.toString(), situationDisposition.toString(), successDisposition.toString());
			event.setSituation(situation);
           	baseHandleEnd(event, ex, jdkLevel);
        }
	}

	/**
	 * Configure events have no qualifier, so a phrase is always produced and depends only on
	 * whether the disposition is a non-null value other than SUCCESSFUL.
	 */
	private void configure(short level, ReasoningScope scope, Disposition successDisposition, LocalizedString msg, String nonLocalizedMsg, String[] tokens, Throwable ex, LocaleScope localeScope){

        CommonBaseEvent event;
        Level jdkLevel = convertCBESeverityToJDKLevel(level);

		String preMessage = null;

		preMessage = format(successDisposition != null && successDisposition != Disposition.SUCCESSFUL?Messages.LogImpl_Configure_Failed:Messages.LogImpl_Configure_Success, null, localeScope);

        if ( (event = baseHandle(level, jdkLevel, preMessage, msg, nonLocalizedMsg, tokens, ex, localeScope, null, null, 0)) != null )
        {
        	Situation situation = factory.createSituation();
        	situation.setConfigureSituation(scope.toString(), successDisposition.toString());
			event.setSituation(situation);
           	baseHandleEnd(event, ex, jdkLevel);
        }
	}

	/**
	 * Available events: the phrase depends on the processing disposition and on whether
	 * availabilityDisposition is a non-null value other than AVAILABLE; operationDisposition only
	 * goes into the Situation. A null processing disposition leaves the phrase out.
	 */
	private void available(short level, ReasoningScope scope, AvailableOperationDisposition operationDisposition, AvailabilityDisposition availabilityDisposition, AvailableProcessingDisposition processingDisposition, LocalizedString msg, String nonLocalizedMsg, String[] tokens, Throwable ex, LocaleScope localeScope){

        CommonBaseEvent event;
        Level jdkLevel = convertCBESeverityToJDKLevel(level);

		String preMessage = null;
		if (processingDisposition != null){
			switch (processingDisposition){
				case FUNCTION_PROCESS:
					preMessage = format(availabilityDisposition != null && availabilityDisposition != com.ibm.form.platform.service.logging.AvailabilityDisposition.AVAILABLE?Messages.LogImpl_Function_Process_NotAvailable:Messages.LogImpl_Function_Process_Available, null, localeScope);
					break;
				case FUNCTION_BLOCK:
					preMessage = format(availabilityDisposition != null && availabilityDisposition != com.ibm.form.platform.service.logging.AvailabilityDisposition.AVAILABLE?Messages.LogImpl_Function_Block_NotAvailable:Messages.LogImpl_Function_Block_Available, null, localeScope);
					break;
				case MGMTTASK_PROCESS:
					preMessage = format(availabilityDisposition != null && availabilityDisposition != com.ibm.form.platform.service.logging.AvailabilityDisposition.AVAILABLE?Messages.LogImpl_ManagementTask_Process_NotAvailable:Messages.LogImpl_ManagementTask_Process_Available, null, localeScope);
					break;
				case MGMTTASK_BLOCKED:
					preMessage = format(availabilityDisposition != null && availabilityDisposition != com.ibm.form.platform.service.logging.AvailabilityDisposition.AVAILABLE?Messages.LogImpl_ManagementTask_Blocked_NotAvailable:Messages.LogImpl_ManagementTask_Blocked_Available, null, localeScope);
					break;
			}
		}


        if ( (event = baseHandle(level, jdkLevel, preMessage, msg, nonLocalizedMsg, tokens, ex, localeScope, null, null, 0)) != null )
        {
        	Situation situation = factory.createSituation();
        	// The Situation records availability, operation and processing dispositions by name,
        	// in that argument order after the scope.
        	situation.setAvailableSituation(scope.toString(), availabilityDisposition.toString(), operationDisposition.toString(), processingDisposition.toString());
			event.setSituation(situation);
           	baseHandleEnd(event, ex, jdkLevel);
        }
	}

	/**
	 * Report events take their phrase from the category alone, one phrase for each of the seven
	 * categories, with no success or failure variant; a null category leaves the phrase out.
	 */
	private void report(short level, ReasoningScope scope, ReportCategory reportCategory, LocalizedString msg, String nonLocalizedMsg, String[] tokens, Throwable ex, LocaleScope localeScope){

        CommonBaseEvent event;
        Level jdkLevel = convertCBESeverityToJDKLevel(level);

		String preMessage = null;
		if (reportCategory != null){
			switch (reportCategory){
				case PERFORMANCE:
					preMessage = format(Messages.LogImpl_Performance, null, localeScope);
					break;
				case SECURITY:
					preMessage = format(Messages.LogImpl_Security, null, localeScope);
					break;
				case HEARTBEAT:
					preMessage = format(Messages.LogImpl_Heartbeat, null, localeScope);
					break;
				case STATUS:
					preMessage = format(Messages.LogImpl_Status, null, localeScope);
					break;
				case TRACE:
					preMessage = format(Messages.LogImpl_Trace, null, localeScope);
					break;
				case DEBUG:
					preMessage = format(Messages.LogImpl_Debug, null, localeScope);
					break;
				case LOG:
					preMessage = format(Messages.LogImpl_Log, null, localeScope);
					break;
			}
		}

        if ( (event = baseHandle(level, jdkLevel, preMessage, msg, nonLocalizedMsg, tokens, ex, localeScope, null, null, 0)) != null )
        {
        	Situation situation = factory.createSituation();
        	situation.setReportSituation(scope.toString(), reportCategory.toString());
			event.setSituation(situation);
           	baseHandleEnd(event, ex, jdkLevel);
        }
	}

	/**
	 * Create events work like configure: a success or failure phrase from the disposition, and
	 * scope plus disposition in the Situation.
	 */
	private void create(short level, ReasoningScope scope, Disposition successDisposition, LocalizedString msg, String nonLocalizedMsg, String[] tokens, Throwable ex, LocaleScope localeScope){

        CommonBaseEvent event;
        Level jdkLevel = convertCBESeverityToJDKLevel(level);

		String preMessage = null;

		preMessage = format(successDisposition != null && successDisposition != Disposition.SUCCESSFUL?Messages.LogImpl_Create_Failed:Messages.LogImpl_Create_Success, null, localeScope);

        if ( (event = baseHandle(level, jdkLevel, preMessage, msg, nonLocalizedMsg, tokens, ex, localeScope, null, null, 0)) != null )
        {
        	Situation situation = factory.createSituation();
        	situation.setCreateSituation(scope.toString(), successDisposition.toString());
			event.setSituation(situation);
           	baseHandleEnd(event, ex, jdkLevel);
        }
	}

	/**
	 * Destroy events mirror create, using the destroy success and failure phrases.
	 */
	private void destroy(short level, ReasoningScope scope, Disposition successDisposition, LocalizedString msg, String nonLocalizedMsg, String[] tokens, Throwable ex, LocaleScope localeScope){

        CommonBaseEvent event;
        Level jdkLevel = convertCBESeverityToJDKLevel(level);

		String preMessage = null;

		preMessage = format(successDisposition != null && successDisposition != Disposition.SUCCESSFUL?Messages.LogImpl_Destroy_Failed:Messages.LogImpl_Destroy_Success, null, localeScope);

        if ( (event = baseHandle(level, jdkLevel, preMessage, msg, nonLocalizedMsg, tokens, ex, localeScope, null, null, 0)) != null )
        {
        	Situation situation = factory.createSituation();
        	situation.setDestroySituation(scope.toString(), successDisposition.toString());
			event.setSituation(situation);
           	baseHandleEnd(event, ex, jdkLevel);
        }
	}

	/**
	 * Feature events use the not-available phrase for any non-null disposition other than
	 * AVAILABLE; a null disposition gets the available phrase.
	 */
	private void feature(short level, ReasoningScope scope, FeatureDisposition featureDisposition, LocalizedString msg, String nonLocalizedMsg, String[] tokens, Throwable ex, LocaleScope localeScope){

        CommonBaseEvent event;
        Level jdkLevel = convertCBESeverityToJDKLevel(level);

		String preMessage = null;

		preMessage = format(featureDisposition != null && featureDisposition != com.ibm.form.platform.service.logging.FeatureDisposition.AVAILABLE?Messages.LogImpl_Feature_NotAvailable:Messages.LogImpl_Feature_Available, null, localeScope);

        if ( (event = baseHandle(level, jdkLevel, preMessage, msg, nonLocalizedMsg, tokens, ex, localeScope, null, null, 0)) != null )
        {
        	Situation situation = factory.createSituation();
        	situation.setFeatureSituation(scope.toString(), featureDisposition.toString());
			event.setSituation(situation);
           	baseHandleEnd(event, ex, jdkLevel);
        }
	}

	/**
	 * Dependency events use the not-met phrase for any non-null disposition other than MET; a null
	 * disposition gets the met phrase.
	 */
	private void dependency(short level, ReasoningScope scope, DependencyDisposition dependencyDisposition, LocalizedString msg, String nonLocalizedMsg, String[] tokens, Throwable ex, LocaleScope localeScope){

        CommonBaseEvent event;
        Level jdkLevel = convertCBESeverityToJDKLevel(level);

		String preMessage = null;

		preMessage = format(dependencyDisposition != null && dependencyDisposition != com.ibm.form.platform.service.logging.DependencyDisposition.MET?Messages.LogImpl_Dependency_NotMet:Messages.LogImpl_Dependency_Met, null, localeScope);

        if ( (event = baseHandle(level, jdkLevel, preMessage, msg, nonLocalizedMsg, tokens, ex, localeScope, null, null, 0)) != null )
        {
        	Situation situation = factory.createSituation();
        	situation.setDependencySituation(scope.toString(), dependencyDisposition.toString());
			event.setSituation(situation);
           	baseHandleEnd(event, ex, jdkLevel);
        }
	}

    /**
     * Generic events with no situation phrase: otherData becomes the Situation's free-form data,
     * with null written as an empty string, and extraDepth is passed on to the stack walk in
     * handleCaller.
     */
    private void other(short level, ReasoningScope scope, String otherData, LocalizedString msg, String nonLocalizedMsg, String[] tokens, Throwable ex, LocaleScope localeScope, int extraDepth){

        CommonBaseEvent event;
        Level jdkLevel = convertCBESeverityToJDKLevel(level);

        if ( (event = baseHandle(level, jdkLevel, null, msg, nonLocalizedMsg, tokens, ex, localeScope, null, null, extraDepth)) != null )
        {
        	Situation situation = factory.createSituation();
			situation.setOtherSituation(scope.toString(), otherData == null?"":otherData);
			event.setSituation(situation);
           	baseHandleEnd(event, ex, jdkLevel);
        }
    }

	/**
	 * JUL-style variant: the Level is turned into a CBE severity for the event, while the original
	 * Level is what baseHandleEnd logs at and writes into the level data, so a custom Level keeps
	 * its own name and value there. otherData is rendered in the application locale.
	 */
	private void other(Level level, ReasoningScope scope, LocalizedString otherData, LocalizedString msg, String nonLocalizedMsg, String[] tokens, Throwable ex, LocaleScope localeScope, String sourceClass, String sourceMethod ){

		CommonBaseEvent event;

		short cbeLevel = convertJULLevelToCBESeverity(level);
        if ( (event = baseHandle(cbeLevel, level, null, msg, nonLocalizedMsg, tokens, ex, localeScope, sourceClass, sourceMethod, 0)) != null )
        {
        	Situation situation = factory.createSituation();
			situation.setOtherSituation(scope.toString(), otherData == null?"":otherData.toStringAsApp());
			event.setSituation(situation);
           	baseHandleEnd(event, ex, level);
        }
    }

	/**
	 * Entry trace with the caller taken from the stack; the Situation's free-form data is the
	 * LogImpl_Entering text in the application locale.
	 */
	private void entering(short level, ReasoningScope scope, LocalizedString msg, String nonLocalizedMsg, String[] tokens, Throwable ex, LocaleScope localeScope ){

		CommonBaseEvent event;

		Level jdkLevel = convertCBESeverityToJDKLevel(level);
        if ( (event = baseHandle(level, jdkLevel, null, msg, nonLocalizedMsg, tokens, ex, localeScope, null, null, 0)) != null )
        {
        	Situation situation = factory.createSituation();
			situation.setOtherSituation(scope.toString(), Messages.LogImpl_Entering.toStringAsApp());
			event.setSituation(situation);
           	baseHandleEnd(event, ex, jdkLevel);
        }
    }

	/**
	 * Entry trace with given source names; the stack is only walked when both are null, and a
	 * single null name is written as "unknown".
	 */
	private void entering(short level, ReasoningScope scope, LocalizedString msg, String nonLocalizedMsg, String[] tokens, Throwable ex, LocaleScope localeScope, String sourceClass, String sourceMethod ){

		CommonBaseEvent event;

		Level jdkLevel = convertCBESeverityToJDKLevel(level);
        if ( (event = baseHandle(level, jdkLevel, null, msg, nonLocalizedMsg, tokens, ex, localeScope, sourceClass, sourceMethod, 0)) != null )
        {
        	Situation situation = factory.createSituation();
			situation.setOtherSituation(scope.toString(), Messages.LogImpl_Entering.toStringAsApp());
			event.setSituation(situation);
           	baseHandleEnd(event, ex, jdkLevel);
        }
    }

	/**
	 * Exit trace; the public exiting() and exiting(Object) pass null source names so the stack
	 * walk finds their caller, and the Situation data is the LogImpl_Exiting text.
	 */
	private void exiting(short level, ReasoningScope scope, LocalizedString msg, String nonLocalizedMsg, String[] tokens, Throwable ex, LocaleScope localeScope, String sourceClass, String sourceMethod ){

		CommonBaseEvent event;

		Level jdkLevel = convertCBESeverityToJDKLevel(level);
        if ( (event = baseHandle(level, jdkLevel, null, msg, nonLocalizedMsg, tokens, ex, localeScope, sourceClass, sourceMethod, 0)) != null )
        {
        	Situation situation = factory.createSituation();
			situation.setOtherSituation(scope.toString(), Messages.LogImpl_Exiting.toStringAsApp());
			event.setSituation(situation);
           	baseHandleEnd(event, ex, jdkLevel);
        }
    }

	/**
	* {@inheritDoc}
	*/
	public void other(short severity, ReasoningScope scope, String otherData, LocalizedString msg, String[] tokens, Throwable ex){
		// Generic entry point: the severity is checked through its JUL equivalent, the event keeps
		// the given severity and the message is bound in the application locale. Example: severity
		// 25 is checked and logged as WARNING but emitted with severity 25.
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			other(severity, scope, otherData, msg, null, tokens, ex, LocaleScope.APP, 0);
	}

	/**
	* {@inheritDoc}
	*/
	public void other(short severity, ReasoningScope scope, String otherData, String nonLocalizedMsg, String[] tokens, Throwable ex){
		// Plain-pattern variant; the tokens are bound into nonLocalizedMsg in the application
		// locale.
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			other(severity, scope, otherData, null, nonLocalizedMsg, tokens, ex, LocaleScope.APP, 0);
	}

	/**
	* {@inheritDoc}
	*/
	public void otherWithDepth(short severity, ReasoningScope scope, String otherData, LocalizedString msg, String[] tokens, Throwable ex, int extraDepth){
		// Like other, but extraDepth moves the reported caller further up the stack; 1 reports the
		// caller of the code that called this method.
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			other(severity, scope, otherData, msg, null, tokens, ex, LocaleScope.APP, extraDepth);
	}

	/**
	* {@inheritDoc}
	*/
	public void otherWithDepth(short severity, ReasoningScope scope, String otherData, String nonLocalizedMsg, String[] tokens, Throwable ex, int extraDepth){
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			other(severity, scope, otherData, null, nonLocalizedMsg, tokens, ex, LocaleScope.APP, extraDepth);
	}

	/**
	 * {@inheritDoc}
	 */
	public void config(String message, Throwable t){
		// config logs at severity 8 with INTERNAL scope, which maps to JUL CONFIG; under Log4J
		// CONFIG shares the level built from 20000 with INFO, so config and info are enabled
		// together.
		if (this.isLoggable(java.util.logging.Level.CONFIG))
			other((short) TOP_CONFIG_LEVEL, ReasoningScope.INTERNAL, null, null, message, null, t, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void config(LocalizedString message, String[] tokens, Throwable t){
		if (this.isLoggable(java.util.logging.Level.CONFIG))
			other((short) TOP_CONFIG_LEVEL, ReasoningScope.INTERNAL, null, message, null, tokens, t, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void config(String message){
		if (this.isLoggable(java.util.logging.Level.CONFIG))
			other((short) TOP_CONFIG_LEVEL, ReasoningScope.INTERNAL, null, null, message, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void config(LocalizedString message){
		if (this.isLoggable(java.util.logging.Level.CONFIG))
			other((short) TOP_CONFIG_LEVEL, ReasoningScope.INTERNAL, null, message, null, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void config(LocalizedString message, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.CONFIG))
			other((short) TOP_CONFIG_LEVEL, ReasoningScope.INTERNAL, null, message, null, tokens, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void config(String message, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.CONFIG))
			other((short) TOP_CONFIG_LEVEL, ReasoningScope.INTERNAL, null, null, message, tokens, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void config(LocalizedString message, String token1){
		// Single-token convenience; a null token is still passed inside the array and becomes an
		// empty catalog token.
		if (this.isLoggable(java.util.logging.Level.CONFIG))
			other((short) TOP_CONFIG_LEVEL, ReasoningScope.INTERNAL, null, message, null, new String[]{token1}, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void config(LocalizedString message, String token1, String token2){
		if (this.isLoggable(java.util.logging.Level.CONFIG))
			other((short) TOP_CONFIG_LEVEL, ReasoningScope.INTERNAL, null, message, null, new String[]{token1, token2}, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void debug(String message, Throwable t){
		// debug logs at severity 4 with INTERNAL scope, which maps to FINER; under Log4J FINER
		// shares its level with FINEST, so debug and trace are enabled together.
		if (this.isLoggable(java.util.logging.Level.FINER))
			other((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, null, null, message, null, t, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void debug(LocalizedString message, String[] tokens, Throwable t){
		if (this.isLoggable(java.util.logging.Level.FINER))
			other((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, null, message, null, tokens, t, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void debug(String message){
		if (this.isLoggable(java.util.logging.Level.FINER))
			other((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, null, null, message, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void debug(LocalizedString message){
		if (this.isLoggable(java.util.logging.Level.FINER))
			other((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, null, message, null, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void debug(LocalizedString message, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINER))
			other((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, null, message, null, tokens, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void debug(LocalizedString message, String token1){
		if (this.isLoggable(java.util.logging.Level.FINER))
			other((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, null, message, null, new String[]{token1}, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void debug(LocalizedString message, String token1, String token2){
		if (this.isLoggable(java.util.logging.Level.FINER))
			other((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, null, message, null, new String[]{token1, token2}, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void error(String message, Throwable t){
		// error logs at severity 50 with EXTERNAL scope, the top of the SEVERE range.
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			other((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, null, null, message, null, t, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void error(LocalizedString message, String[] tokens, Throwable t){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			other((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, null, message, null, tokens, t, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void error(String message){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			other((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, null, null, message, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void error(LocalizedString message){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			other((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, null, message, null, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void error(LocalizedString message, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			other((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, null, message, null, tokens, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void error(LocalizedString message, String token1){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			other((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, null, message, null, new String[]{token1}, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void error(LocalizedString message, String token1, String token2){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			other((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, null, message, null, new String[]{token1, token2}, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void fatal(String message, Throwable t){
		// fatal logs at severity 60, which convertCBESeverityToJDKLevel turns into SEVERE, so
		// enabling and delegate logging match error and only the event's severity differs.
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			other((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, null, null, message, null, t, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void fatal(LocalizedString message, String[] tokens, Throwable t){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			other((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, null, message, null, tokens, t, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void fatal(String message){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			other((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, null, null, message, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void fatal(LocalizedString message){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			other((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, null, message, null, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void fatal(LocalizedString message, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			other((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, null, message, null, tokens, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void fatal(LocalizedString message, String token1){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			other((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, null, message, null, new String[]{token1}, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void fatal(LocalizedString message, String token1, String token2){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			other((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, null, message, null, new String[]{token1, token2}, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void info(String message, Throwable t){
		// info logs at severity 10 with EXTERNAL scope, the top of the INFO range.
		if (this.isLoggable(java.util.logging.Level.INFO))
			other((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, null, null, message, null, t, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void info(LocalizedString message, String[] tokens, Throwable t){
		if (this.isLoggable(java.util.logging.Level.INFO))
			other((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, null, message, null, tokens, t, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void info(String message){
		if (this.isLoggable(java.util.logging.Level.INFO))
			other((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, null, null, message, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void info(LocalizedString message){
		if (this.isLoggable(java.util.logging.Level.INFO))
			other((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, null, message, null, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void info(LocalizedString message, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			other((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, null, message, null, tokens, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void info(String message, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			other((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, null, null, message, tokens, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void info(LocalizedString message, String token1){
		if (this.isLoggable(java.util.logging.Level.INFO))
			other((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, null, message, null, new String[]{token1}, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void info(LocalizedString message, String token1, String token2){
		if (this.isLoggable(java.util.logging.Level.INFO))
			other((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, null, message, null, new String[]{token1, token2}, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isDebugEnabled(){
		// Checks FINER, the level debug() logs at.
		return this.isLoggable(java.util.logging.Level.FINER);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isErrorEnabled(){
		return this.isLoggable(java.util.logging.Level.SEVERE);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isFatalEnabled(){
		// Fatal shares the SEVERE check with error, since severity 60 converts to SEVERE.
		return this.isLoggable(java.util.logging.Level.SEVERE);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isInfoEnabled(){
		return this.isLoggable(java.util.logging.Level.INFO);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isTraceEnabled(){
		// Checks FINEST; under Log4J this gives the same answer as isDebugEnabled.
		return this.isLoggable(java.util.logging.Level.FINEST);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isWarnEnabled(){
		return this.isLoggable(java.util.logging.Level.WARNING);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isEnabled(short severity){
		// Uses the same severity-to-level conversion as the severity-taking logging methods, so it
		// predicts whether they log.
		return this.isLoggable(convertCBESeverityToJDKLevel(severity));
	}

	/**
	 * {@inheritDoc}
	 */
	public void trace(String message, Throwable t){
		// trace logs at severity 2 with INTERNAL scope, the top of the FINEST range.
		if (this.isLoggable(java.util.logging.Level.FINEST))
			other((short) TOP_FINEST_LEVEL, ReasoningScope.INTERNAL, null, null, message, null, t, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void trace(LocalizedString message, String[] tokens, Throwable t){
		if (this.isLoggable(java.util.logging.Level.FINEST))
			other((short) TOP_FINEST_LEVEL, ReasoningScope.INTERNAL, null, message, null, tokens, t, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void trace(String message){
		if (this.isLoggable(java.util.logging.Level.FINEST))
			other((short) TOP_FINEST_LEVEL, ReasoningScope.INTERNAL, null, null, message, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void trace(LocalizedString message){
		if (this.isLoggable(java.util.logging.Level.FINEST))
			other((short) TOP_FINEST_LEVEL, ReasoningScope.INTERNAL, null, message, null, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void trace(LocalizedString message, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINEST))
			other((short) TOP_FINEST_LEVEL, ReasoningScope.INTERNAL, null, message, null, tokens, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void trace(LocalizedString message, String token1){
		if (this.isLoggable(java.util.logging.Level.FINEST))
			other((short) TOP_FINEST_LEVEL, ReasoningScope.INTERNAL, null, message, null, new String[]{token1}, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void trace(LocalizedString message, String token1, String token2){
		if (this.isLoggable(java.util.logging.Level.FINEST))
			other((short) TOP_FINEST_LEVEL, ReasoningScope.INTERNAL, null, message, null, new String[]{token1, token2}, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void warn(String message, Throwable t){
		// warn logs at severity 30 with EXTERNAL scope, the top of the WARNING range.
		if (this.isLoggable(java.util.logging.Level.WARNING))
			other((short) TOP_WARN_LEVEL, ReasoningScope.EXTERNAL, null, null, message, null, t, LocaleScope.APP, 0);

	}

	/**
	 * {@inheritDoc}
	 */
	public void warn(LocalizedString message, String[] tokens, Throwable t){
		if (this.isLoggable(java.util.logging.Level.WARNING))
			other((short) TOP_WARN_LEVEL, ReasoningScope.EXTERNAL, null, message, null, tokens, t, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void warn(String message){
		if (this.isLoggable(java.util.logging.Level.WARNING))
			other((short) TOP_WARN_LEVEL, ReasoningScope.EXTERNAL, null, null, message, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void warn(LocalizedString message){
		if (this.isLoggable(java.util.logging.Level.WARNING))
			other((short) TOP_WARN_LEVEL, ReasoningScope.EXTERNAL, null, message, null, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void warn(LocalizedString message, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.WARNING))
			other((short) TOP_WARN_LEVEL, ReasoningScope.EXTERNAL, null, message, null, tokens, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void warn(LocalizedString message, String token1){
		if (this.isLoggable(java.util.logging.Level.WARNING))
			other((short) TOP_WARN_LEVEL, ReasoningScope.EXTERNAL, null, message, null, new String[]{token1}, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void warn(LocalizedString message, String token1, String token2){
		if (this.isLoggable(java.util.logging.Level.WARNING))
			other((short) TOP_WARN_LEVEL, ReasoningScope.EXTERNAL, null, message, null, new String[]{token1, token2}, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void available(short severity, ReasoningScope scope, AvailableOperationDisposition operationDisposition, AvailabilityDisposition availabilityDisposition, AvailableProcessingDisposition processingDisposition, LocalizedString msg, String[] tokens, Throwable ex){
		// Severity-taking available variant; the Debug, Info, Error and Fatal variants below fix
		// severity 4, 10, 50 or 60 and use INTERNAL scope only for Debug.
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			available(severity, scope, operationDisposition, availabilityDisposition, processingDisposition, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void available(short severity, ReasoningScope scope, AvailableOperationDisposition operationDisposition, AvailabilityDisposition availabilityDisposition, AvailableProcessingDisposition processingDisposition, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			available(severity, scope, operationDisposition, availabilityDisposition, processingDisposition, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void availableDebug(AvailableOperationDisposition operationDisposition, AvailabilityDisposition availabilityDisposition, AvailableProcessingDisposition processingDisposition, LocalizedString msg, String[] tokens){
		// availableDebug takes no throwable and passes null to the builder.
		if (this.isLoggable(java.util.logging.Level.FINER))
			available((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, operationDisposition, availabilityDisposition, processingDisposition, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void availableDebug(AvailableOperationDisposition operationDisposition, AvailabilityDisposition availabilityDisposition, AvailableProcessingDisposition processingDisposition, String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINER))
			available((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, operationDisposition, availabilityDisposition, processingDisposition, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void availableError(AvailableOperationDisposition operationDisposition, AvailabilityDisposition availabilityDisposition, AvailableProcessingDisposition processingDisposition, LocalizedString msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			available((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, operationDisposition, availabilityDisposition, processingDisposition, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void availableError(AvailableOperationDisposition operationDisposition, AvailabilityDisposition availabilityDisposition, AvailableProcessingDisposition processingDisposition, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			available((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, operationDisposition, availabilityDisposition, processingDisposition, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void availableFatal(AvailableOperationDisposition operationDisposition, AvailabilityDisposition availabilityDisposition, AvailableProcessingDisposition processingDisposition, LocalizedString msg, String[] tokens, Throwable ex){
		// availableFatal emits severity 60 but is checked and logged as SEVERE.
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			available((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, operationDisposition, availabilityDisposition, processingDisposition, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void availableFatal(AvailableOperationDisposition operationDisposition, AvailabilityDisposition availabilityDisposition, AvailableProcessingDisposition processingDisposition, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			available((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, operationDisposition, availabilityDisposition, processingDisposition, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void availableInfo(AvailableOperationDisposition operationDisposition, AvailabilityDisposition availabilityDisposition, AvailableProcessingDisposition processingDisposition, LocalizedString msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			available((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, operationDisposition, availabilityDisposition, processingDisposition, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void availableInfo(AvailableOperationDisposition operationDisposition, AvailabilityDisposition availabilityDisposition, AvailableProcessingDisposition processingDisposition, String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			available((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, operationDisposition, availabilityDisposition, processingDisposition, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void configure(short severity, ReasoningScope scope, Disposition disposition, LocalizedString msg, String[] tokens, Throwable ex){
		// Severity-taking configure variant; the disposition comes from the caller and decides the
		// phrase.
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			configure(severity, scope, disposition, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void configure(short severity, ReasoningScope scope, Disposition disposition, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			configure(severity, scope, disposition, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void configureDebug(LocalizedString msg, String[] tokens){
		// configureDebug and configureInfo record SUCCESSFUL while configureError and
		// configureFatal record UNSUCCESSFUL, so the phrase and the Situation's disposition follow
		// from the method called.
		if (this.isLoggable(java.util.logging.Level.FINER))
			configure((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, Disposition.SUCCESSFUL, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void configureDebug(String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINER))
			configure((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, Disposition.SUCCESSFUL, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void configureError(LocalizedString msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			configure((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void configureError(String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			configure((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void configureFatal(LocalizedString msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			configure((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void configureFatal(String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			configure((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void configureInfo(LocalizedString msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			configure((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, Disposition.SUCCESSFUL, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void configureInfo(String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			configure((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, Disposition.SUCCESSFUL, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void connect(short severity, ReasoningScope scope, Disposition disposition, ConnectSituationQualifier qualifier, LocalizedString msg, String[] tokens, Throwable ex){
		// Severity-taking connect variant; qualifier and disposition both come from the caller.
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			connect(severity, scope, disposition, qualifier, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void connect(short severity, ReasoningScope scope, Disposition disposition, ConnectSituationQualifier qualifier, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			connect(severity, scope, disposition, qualifier, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void connectDebug(ConnectSituationQualifier qualifier, LocalizedString msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINER))
			connect((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, Disposition.SUCCESSFUL, qualifier, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void connectDebug(ConnectSituationQualifier qualifier, String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINER))
			connect((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, Disposition.SUCCESSFUL, qualifier, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void connectError(ConnectSituationQualifier qualifier, LocalizedString msg, String[] tokens, Throwable ex){
		// connectError and connectFatal always record UNSUCCESSFUL and so always use the failure
		// phrase of the qualifier's pair.
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			connect((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, qualifier, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void connectError(ConnectSituationQualifier qualifier, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			connect((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, qualifier, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void connectFatal(ConnectSituationQualifier qualifier, LocalizedString msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			connect((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, qualifier, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void connectFatal(ConnectSituationQualifier qualifier, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			connect((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, qualifier, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void connectInfo(ConnectSituationQualifier qualifier, LocalizedString msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			connect((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, Disposition.SUCCESSFUL, qualifier, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void connectInfo(ConnectSituationQualifier qualifier, String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			connect((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, Disposition.SUCCESSFUL, qualifier, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void create(short severity, ReasoningScope scope, Disposition disposition, LocalizedString msg, String[] tokens, Throwable ex){
		// Severity-taking create variant with the caller's disposition.
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			create(severity, scope, disposition, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void create(short severity, ReasoningScope scope, Disposition disposition, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			create(severity, scope, disposition, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void createDebug(LocalizedString msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINER))
			create((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, Disposition.SUCCESSFUL, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void createDebug(String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINER))
			create((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, Disposition.SUCCESSFUL, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void createError(LocalizedString msg, String[] tokens, Throwable ex){
		// createError records UNSUCCESSFUL with EXTERNAL scope.
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			create((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void createError(String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			create((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void createFatal(LocalizedString msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			create((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void createFatal(String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			create((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void createInfo(LocalizedString msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			create((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, Disposition.SUCCESSFUL, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void createInfo(String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			create((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, Disposition.SUCCESSFUL, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void dependency(short severity, ReasoningScope scope, DependencyDisposition dependencyDisposition, LocalizedString msg, String[] tokens, Throwable ex){
		// Every dependency variant takes the disposition from the caller, so the met or not-met
		// phrase is independent of the severity chosen.
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			dependency(severity, scope, dependencyDisposition, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void dependency(short severity, ReasoningScope scope, DependencyDisposition dependencyDisposition, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			dependency(severity, scope, dependencyDisposition, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void dependencyDebug(DependencyDisposition dependencyDisposition, LocalizedString msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINER))
			dependency((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, dependencyDisposition, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void dependencyDebug(DependencyDisposition dependencyDisposition, String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINER))
			dependency((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, dependencyDisposition, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void dependencyError(DependencyDisposition dependencyDisposition, LocalizedString msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			dependency((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, dependencyDisposition, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void dependencyError(DependencyDisposition dependencyDisposition, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			dependency((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, dependencyDisposition, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void dependencyFatal(DependencyDisposition dependencyDisposition, LocalizedString msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			dependency((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, dependencyDisposition, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void dependencyFatal(DependencyDisposition dependencyDisposition, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			dependency((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, dependencyDisposition, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void dependencyInfo(DependencyDisposition dependencyDisposition, LocalizedString msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			dependency((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, dependencyDisposition, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void dependencyInfo(DependencyDisposition dependencyDisposition, String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			dependency((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, dependencyDisposition, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void destroy(short severity, ReasoningScope scope, Disposition disposition, LocalizedString msg, String[] tokens, Throwable ex){
		// Severity-taking destroy variant with the caller's disposition.
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			destroy(severity, scope, disposition, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void destroy(short severity, ReasoningScope scope, Disposition disposition, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			destroy(severity, scope, disposition, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void destroyDebug(LocalizedString msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINER))
			destroy((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, Disposition.SUCCESSFUL, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void destroyDebug(String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINER))
			destroy((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, Disposition.SUCCESSFUL, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void destroyError(LocalizedString msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			destroy((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void destroyError(String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			destroy((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void destroyFatal(LocalizedString msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			destroy((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void destroyFatal(String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			destroy((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void destroyInfo(LocalizedString msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			destroy((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, Disposition.SUCCESSFUL, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void destroyInfo(String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			destroy((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, Disposition.SUCCESSFUL, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void feature(short severity, ReasoningScope scope, FeatureDisposition featureDisposition, LocalizedString msg, String[] tokens, Throwable ex){
		// Like dependency, every feature variant takes the disposition from the caller, so an
		// error can still carry the available phrase.
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			feature(severity, scope, featureDisposition, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void feature(short severity, ReasoningScope scope, FeatureDisposition featureDisposition, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			feature(severity, scope, featureDisposition, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void featureDebug(FeatureDisposition featureDisposition, LocalizedString msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINER))
			feature((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, featureDisposition, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void featureDebug(FeatureDisposition featureDisposition, String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINER))
			feature((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, featureDisposition, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void featureError(FeatureDisposition featureDisposition, LocalizedString msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			feature((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, featureDisposition, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void featureError(FeatureDisposition featureDisposition, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			feature((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, featureDisposition, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void featureFatal(FeatureDisposition featureDisposition, LocalizedString msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			feature((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, featureDisposition, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void featureFatal(FeatureDisposition featureDisposition, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			feature((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, featureDisposition, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void featureInfo(FeatureDisposition featureDisposition, LocalizedString msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			feature((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, featureDisposition, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void featureInfo(FeatureDisposition featureDisposition, String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			feature((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, featureDisposition, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void report(short severity, ReasoningScope scope, ReportCategory reportCategory, LocalizedString msg, String[] tokens, Throwable ex){
		// Severity-taking report variant; only the category shapes the phrase.
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			report(severity, scope, reportCategory, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void report(short severity, ReasoningScope scope, ReportCategory reportCategory, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			report(severity, scope, reportCategory, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportDebug(ReportCategory reportCategory, LocalizedString msg, String[] tokens){
		// reportDebug logs at severity 4 with INTERNAL scope.
		if (this.isLoggable(java.util.logging.Level.FINER))
			report((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, reportCategory, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportDebug(ReportCategory reportCategory, String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINER))
			report((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, reportCategory, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportError(ReportCategory reportCategory, LocalizedString msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			report((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, reportCategory, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportError(ReportCategory reportCategory, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			report((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, reportCategory, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportFatal(ReportCategory reportCategory, LocalizedString msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			report((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, reportCategory, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportFatal(ReportCategory reportCategory, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			report((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, reportCategory, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportInfo(ReportCategory reportCategory, LocalizedString msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			report((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, reportCategory, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void reportInfo(ReportCategory reportCategory, String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			report((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, reportCategory, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void request(short severity, ReasoningScope scope, Disposition disposition, RequestSituationQualifier qualifier, LocalizedString msg, String[] tokens, Throwable ex){
		// Severity-taking request variant with the caller's qualifier and disposition.
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			request(severity, scope, disposition, qualifier, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void request(short severity, ReasoningScope scope, Disposition disposition, RequestSituationQualifier qualifier, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			request(severity, scope, disposition, qualifier, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void requestDebug(RequestSituationQualifier qualifier, LocalizedString msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINER))
			request((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, Disposition.SUCCESSFUL, qualifier, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void requestDebug(RequestSituationQualifier qualifier, String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINER))
			request((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, Disposition.SUCCESSFUL, qualifier, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void requestError(RequestSituationQualifier qualifier, LocalizedString msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			request((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, qualifier, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void requestError(RequestSituationQualifier qualifier, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			request((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, qualifier, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void requestFatal(RequestSituationQualifier qualifier, LocalizedString msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			request((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, qualifier, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void requestFatal(RequestSituationQualifier qualifier, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			request((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, qualifier, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void requestInfo(RequestSituationQualifier qualifier, LocalizedString msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			request((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, Disposition.SUCCESSFUL, qualifier, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void requestInfo(RequestSituationQualifier qualifier, String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			request((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, Disposition.SUCCESSFUL, qualifier, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void start(short severity, ReasoningScope scope, Disposition disposition, StartSituationQualifier qualifier, LocalizedString msg, String[] tokens, Throwable ex){
		// Severity-taking start variant; here a null disposition is recorded as SUCCESSFUL.
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			start(severity, scope, disposition, qualifier, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void start(short severity, ReasoningScope scope, Disposition disposition, StartSituationQualifier qualifier, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			start(severity, scope, disposition, qualifier, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void startDebug(StartSituationQualifier qualifier, LocalizedString msg, String[] tokens){
		// startDebug records SUCCESSFUL with INTERNAL scope.
		if (this.isLoggable(java.util.logging.Level.FINER))
			start((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, Disposition.SUCCESSFUL, qualifier, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void startDebug(StartSituationQualifier qualifier, String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINER))
			start((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, Disposition.SUCCESSFUL, qualifier, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void startError(StartSituationQualifier qualifier, LocalizedString msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			start((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, qualifier, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void startError(StartSituationQualifier qualifier, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			start((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, qualifier, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void startFatal(StartSituationQualifier qualifier, LocalizedString msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			start((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, qualifier, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void startFatal(StartSituationQualifier qualifier, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			start((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, qualifier, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void startInfo(StartSituationQualifier qualifier, LocalizedString msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			start((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, Disposition.SUCCESSFUL, qualifier, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void startInfo(StartSituationQualifier qualifier, String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			start((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, Disposition.SUCCESSFUL, qualifier, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void stop(short severity, ReasoningScope scope, Disposition disposition, StopSituationQualifier qualifier, LocalizedString msg, String[] tokens, Throwable ex){
		// Severity-taking stop variant with the caller's qualifier and disposition.
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			stop(severity, scope, disposition, qualifier, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void stop(short severity, ReasoningScope scope, Disposition disposition, StopSituationQualifier qualifier, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(convertCBESeverityToJDKLevel(severity)))
			stop(severity, scope, disposition, qualifier, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void stopDebug(StopSituationQualifier qualifier, LocalizedString msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINER))
			stop((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, Disposition.SUCCESSFUL, qualifier, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void stopDebug(StopSituationQualifier qualifier, String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.FINER))
			stop((short) TOP_FINER_LEVEL, ReasoningScope.INTERNAL, Disposition.SUCCESSFUL, qualifier, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void stopError(StopSituationQualifier qualifier, LocalizedString msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			stop((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, qualifier, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void stopError(StopSituationQualifier qualifier, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			stop((short) TOP_ERROR_LEVEL, ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, qualifier, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void stopFatal(StopSituationQualifier qualifier, LocalizedString msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			stop((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, qualifier, msg, null, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void stopFatal(StopSituationQualifier qualifier, String msg, String[] tokens, Throwable ex){
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			stop((short) (TOP_ERROR_LEVEL + 10), ReasoningScope.EXTERNAL, Disposition.UNSUCCESSFUL, qualifier, null, msg, tokens, ex, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void stopInfo(StopSituationQualifier qualifier, LocalizedString msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			stop((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, Disposition.SUCCESSFUL, qualifier, msg, null, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void stopInfo(StopSituationQualifier qualifier, String msg, String[] tokens){
		if (this.isLoggable(java.util.logging.Level.INFO))
			stop((short) TOP_INFO_LEVEL, ReasoningScope.EXTERNAL, Disposition.SUCCESSFUL, qualifier, null, msg, tokens, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void entering(){
		// Entry trace at severity 4 with EXTERNAL scope, with no tokens and the caller found on
		// the stack.
		if (this.isLoggable(java.util.logging.Level.FINER))
			this.entering((short) TOP_FINER_LEVEL, ReasoningScope.EXTERNAL, null, null, null, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void entering(Object param1)
	{
		// A single parameter becomes one token from its toString; a null parameter gives no
		// tokens.
		if (this.isLoggable(java.util.logging.Level.FINER))
			this.entering((short) TOP_FINER_LEVEL, ReasoningScope.EXTERNAL, null, null, param1==null?null:new String[]{param1.toString()}, null, LocaleScope.APP);
	}

	/**
	 * {@inheritDoc}
	 */
	public void entering(Object[] params)
	{
		if (this.isLoggable(java.util.logging.Level.FINER)){

			// Arrays that are not String[] are converted element by element with toString, keeping
			// null entries as null; a String[] is cast and passed as is, and a null array gives no
			// tokens.
			if (params != null && !(params instanceof String[])){
				String[] sparams = new String[params.length];
				for (int counter = 0; counter < params.length; counter++)
					sparams[counter] = params[counter]==null?null:params[counter].toString();

				this.entering((short) TOP_FINER_LEVEL, ReasoningScope.EXTERNAL, null, null, sparams, null, LocaleScope.APP);
			}
			else
				this.entering((short) TOP_FINER_LEVEL, ReasoningScope.EXTERNAL, null, null, (String[]) params, null, LocaleScope.APP);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void entering(String sourceClass, String sourceMethod, Object param1)
	{
		// Entry trace with given source names and one parameter token.
		if (this.isLoggable(java.util.logging.Level.FINER))
			this.entering((short) TOP_FINER_LEVEL, ReasoningScope.EXTERNAL, null, null, param1==null?null:new String[]{param1.toString()}, null, LocaleScope.APP, sourceClass, sourceMethod);
	}

	/**
	 * {@inheritDoc}
	 */
	public void entering(String sourceClass, String sourceMethod, Object[] params)
	{
		if (this.isLoggable(java.util.logging.Level.FINER)){

			// Same conversion as the stack-walking overload, with the given source names passed
			// through.
			if (params != null && !(params instanceof String[])){
				String[] sparams = new String[params.length];
				for (int counter = 0; counter < params.length; counter++)
					sparams[counter] = params[counter]==null?null:params[counter].toString();

				this.entering((short) TOP_FINER_LEVEL, ReasoningScope.EXTERNAL, null, null, sparams, null, LocaleScope.APP, sourceClass, sourceMethod);
			}
			else
				this.entering((short) TOP_FINER_LEVEL, ReasoningScope.EXTERNAL, null, null, (String[]) params, null, LocaleScope.APP, sourceClass, sourceMethod);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void entering(String sourceClass, String sourceMethod)
	{
		// Entry trace with given source names and no tokens.
		if (this.isLoggable(java.util.logging.Level.FINER))
			this.entering((short) TOP_FINER_LEVEL, ReasoningScope.EXTERNAL, null, null, null, null, LocaleScope.APP, sourceClass, sourceMethod);
	}


	public void exiting()
	{
		// Exit trace at severity 4 with no tokens; null source names make handleCaller walk the
		// stack.
		if (this.isLoggable(java.util.logging.Level.FINER))
			this.exiting((short) TOP_FINER_LEVEL, ReasoningScope.EXTERNAL, null, null, null, null, LocaleScope.APP, null, null);
	}


	public void exiting(Object result)
	{
		// The result becomes a single token from its toString; a null result gives no tokens.
		if (this.isLoggable(java.util.logging.Level.FINER))
			this.exiting((short) TOP_FINER_LEVEL, ReasoningScope.EXTERNAL, null, null, result==null?null:new String[]{result.toString()}, null, LocaleScope.APP, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	public void exiting(String sourceClass, String sourceMethod, Object result)
	{
		// Exit trace with given source names and the result as one token.
		if (this.isLoggable(java.util.logging.Level.FINER))
			this.exiting((short) TOP_FINER_LEVEL, ReasoningScope.EXTERNAL, null, null, result==null?null:new String[]{result.toString()}, null, LocaleScope.APP, sourceClass, sourceMethod);
	}

	/**
	 * {@inheritDoc}
	 */
	public void exiting(String sourceClass, String sourceMethod)
	{
		if (this.isLoggable(java.util.logging.Level.FINER))
			this.exiting((short) TOP_FINER_LEVEL, ReasoningScope.EXTERNAL, null, null, null, null, LocaleScope.APP, sourceClass, sourceMethod);
	}

	/**
	 * {@inheritDoc}
	 */
	public void fine(String msg)
	{
		// fine logs at severity 6 with EXTERNAL scope, unlike debug and trace, which use INTERNAL.
		if (this.isLoggable(java.util.logging.Level.FINE))
			this.other((short) TOP_FINE_LEVEL, ReasoningScope.EXTERNAL, null, null, msg, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void fine(LocalizedString msg)
	{
		if (this.isLoggable(java.util.logging.Level.FINE))
			this.other((short) TOP_FINE_LEVEL, ReasoningScope.EXTERNAL, null, msg, null, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void fine(String msg, String[] params)
	{
		if (this.isLoggable(java.util.logging.Level.FINE))
			this.other((short) TOP_FINE_LEVEL, ReasoningScope.EXTERNAL, null, null, msg, params, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void fine(LocalizedString msg, String[] params)
	{
		if (this.isLoggable(java.util.logging.Level.FINE))
			this.other((short) TOP_FINE_LEVEL, ReasoningScope.EXTERNAL, null, msg, null, params, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void finer(String msg)
	{
		// finer logs at severity 4 like debug but with EXTERNAL scope, so both answer to the same
		// level check.
		if (this.isLoggable(java.util.logging.Level.FINER))
			this.other((short) TOP_FINER_LEVEL, ReasoningScope.EXTERNAL, null, null, msg, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void finer(LocalizedString msg)
	{
		if (this.isLoggable(java.util.logging.Level.FINER))
			this.other((short) TOP_FINER_LEVEL, ReasoningScope.EXTERNAL, null, msg, null, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void finer(String msg, String[] params)
	{
		if (this.isLoggable(java.util.logging.Level.FINER))
			this.other((short) TOP_FINER_LEVEL, ReasoningScope.EXTERNAL, null, null, msg, params, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void finer(LocalizedString msg, String[] params)
	{
		if (this.isLoggable(java.util.logging.Level.FINER))
			this.other((short) TOP_FINER_LEVEL, ReasoningScope.EXTERNAL, null, msg, null, params, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void finest(String msg)
	{
		// finest logs at severity 2 like trace, with EXTERNAL scope.
		if (this.isLoggable(java.util.logging.Level.FINEST))
			this.other((short) TOP_FINEST_LEVEL, ReasoningScope.EXTERNAL, null, null, msg, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void finest(LocalizedString msg)
	{
		if (this.isLoggable(java.util.logging.Level.FINEST))
			this.other((short) TOP_FINEST_LEVEL, ReasoningScope.EXTERNAL, null, msg, null, null, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void finest(String msg, String[] params)
	{
		if (this.isLoggable(java.util.logging.Level.FINEST))
			this.other((short) TOP_FINEST_LEVEL, ReasoningScope.EXTERNAL, null, null, msg, params, null, LocaleScope.APP, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public void finest(LocalizedString msg, String[] params)
	{
		if (this.isLoggable(java.util.logging.Level.FINEST))
			this.other((short) TOP_FINEST_LEVEL, ReasoningScope.EXTERNAL, null, msg, null, params, null, LocaleScope.APP, 0);

	}

	/**
	 * {@inheritDoc}
	 */
	public void log(Level level, String msg, Object param1)
	{
		// JUL-style log: the given Level drives the check, the event's severity and the delegate's
		// level through the Level-taking other; param1 becomes one token.
		if (this.isLoggable(level))
			this.other(level, ReasoningScope.EXTERNAL, null, null, msg, param1==null?null:new String[]{param1.toString()}, null, LocaleScope.APP, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	public void log(Level level, String msg, Object[] params)
	{
		if (this.isLoggable(level)){

			// Non-String[] parameter arrays are converted with toString element by element, null
			// entries staying null; a String[] is cast directly.
			if (params != null && !(params instanceof String[])){
				String[] sparams = new String[params.length];
				for (int counter = 0; counter < params.length; counter++)
					sparams[counter] = params[counter]==null?null:params[counter].toString();

				this.other(level, ReasoningScope.EXTERNAL, null, null, msg, sparams, null, LocaleScope.APP, null, null);
			}
			else
				this.other(level, ReasoningScope.EXTERNAL, null, null, msg, (String[]) params, null, LocaleScope.APP, null, null);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void log(Level level, String msg, Throwable thrown)
	{
		// The throwable reaches the record or the Log4J call; with no catalog message the text
		// comes only from msg.
		if (this.isLoggable(level))
			this.other(level, ReasoningScope.EXTERNAL, null, null, msg, null, thrown, LocaleScope.APP, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	public void log(Level level, String msg)
	{
		if (this.isLoggable(level))
			this.other(level, ReasoningScope.EXTERNAL, null, null, msg, null, null, LocaleScope.APP, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	public void logp(Level level, String sourceClass, String sourceMethod, String msg, Object param1)
	{
		// logp records the given class and method instead of walking the stack.
		if (this.isLoggable(level))
			this.other(level, ReasoningScope.EXTERNAL, null, null, msg, param1==null?null:new String[]{param1.toString()}, null, LocaleScope.APP, sourceClass, sourceMethod);
	}

	/**
	 * {@inheritDoc}
	 */
	public void logp(Level level, String sourceClass, String sourceMethod, String msg, Object[] params)
	{
		if (this.isLoggable(level)){

			// Same parameter conversion as log(Level, String, Object[]), with explicit source
			// names.
			if (params != null && !(params instanceof String[])){
				String[] sparams = new String[params.length];
				for (int counter = 0; counter < params.length; counter++)
					sparams[counter] = params[counter]==null?null:params[counter].toString();

				this.other(level, ReasoningScope.EXTERNAL, null, null, msg, sparams, null, LocaleScope.APP, sourceClass, sourceMethod);
			}
			else
				this.other(level, ReasoningScope.EXTERNAL, null, null, msg, (String[]) params, null, LocaleScope.APP, sourceClass, sourceMethod);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void logp(Level level, String sourceClass, String sourceMethod, String msg, Throwable thrown)
	{
		if (this.isLoggable(level))
			this.other(level, ReasoningScope.EXTERNAL, null, null, msg, null, thrown, LocaleScope.APP, sourceClass, sourceMethod);
	}

	/**
	 * {@inheritDoc}
	 */
	public void logp(Level level, String sourceClass, String sourceMethod, String msg)
	{
		if (this.isLoggable(level))
			this.other(level, ReasoningScope.EXTERNAL, null, null, msg, null, null, LocaleScope.APP, sourceClass, sourceMethod);
	}

	/**
	 * {@inheritDoc}
	 */
	public void severe(String msg)
	{
		// severe goes through the Level-taking other, so the event's severity is 50 from
		// convertJULLevelToCBESeverity.
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			this.other(java.util.logging.Level.SEVERE, ReasoningScope.EXTERNAL, null, null, msg, null, null, LocaleScope.APP, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	public void severe(LocalizedString msg)
	{
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			this.other(java.util.logging.Level.SEVERE, ReasoningScope.EXTERNAL, null, msg, null, null, null, LocaleScope.APP, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	public void severe(String msg, String[] params)
	{
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			this.other(java.util.logging.Level.SEVERE, ReasoningScope.EXTERNAL, null, null, msg, params, null, LocaleScope.APP, null, null);

	}

	/**
	 * {@inheritDoc}
	 */
	public void severe(LocalizedString msg, String[] params)
	{
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			this.other(java.util.logging.Level.SEVERE, ReasoningScope.EXTERNAL, null, msg, null, params, null, LocaleScope.APP, null, null);
	}


	/**
	 * throwing passes no message of either kind, so handleMessage leaves the event without msg and
	 * only the throwable is attached; the given class and method are recorded.
	 */
	public void throwing(String sourceClass, String sourceMethod, Throwable thrown)
	{
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			this.other(java.util.logging.Level.SEVERE, ReasoningScope.EXTERNAL, null, null, null, null, thrown, LocaleScope.APP, sourceClass, sourceMethod);
	}


	/**
	 * Same as above but the caller is found on the stack.
	 */
	public void throwing(Throwable thrown)
	{
		if (this.isLoggable(java.util.logging.Level.SEVERE))
			this.other(java.util.logging.Level.SEVERE, ReasoningScope.EXTERNAL, null, null, null, null, thrown, LocaleScope.APP, null, null);
	}


	public void warning(String msg)
	{
		// warning logs through the Level-taking other, giving the event severity 30.
		if (this.isLoggable(java.util.logging.Level.WARNING))
			this.other(java.util.logging.Level.WARNING, ReasoningScope.EXTERNAL, null, null, msg, null, null, LocaleScope.APP, null, null);
	}


	public void warning(LocalizedString msg)
	{
		if (this.isLoggable(java.util.logging.Level.WARNING))
			this.other(java.util.logging.Level.WARNING, ReasoningScope.EXTERNAL, null, msg, null, null, null, LocaleScope.APP, null, null);
	}


	public void warning(String msg, String[] params)
	{
		if (this.isLoggable(java.util.logging.Level.WARNING))
			this.other(java.util.logging.Level.WARNING, ReasoningScope.EXTERNAL, null, null, msg, params, null, LocaleScope.APP, null, null);
	}


	public void warning(LocalizedString msg, String[] params)
	{
		if (this.isLoggable(java.util.logging.Level.WARNING))
			this.other(java.util.logging.Level.WARNING, ReasoningScope.EXTERNAL, null, msg, null, params, null, LocaleScope.APP, null, null);
	}

	/**
	 * {@inheritDoc}
	 */
	public void clearThreadContext(String key){
		// With no map for the thread, removal does nothing.
		Map<String,String> map = (Map<String, String>) ThreadLocalStorage.getThreadLocal(CONTEXT_KEY, Map.class);
		if (map != null){
			map.remove(key);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void setThreadContext(String key, String value){
		// The map is created on the first put and registered through ThreadLocalStorage under
		// CONTEXT_KEY with the ON_REQUEST_COMPLETE option. A repeated key replaces its earlier
		// value, and baseHandleEnd copies every entry into each later event on this thread.
		Map<String,String> map = (Map<String, String>) ThreadLocalStorage.getThreadLocal(CONTEXT_KEY, Map.class);
		if (map == null){
			map = new HashMap<String, String>();
			ThreadLocalStorage.setThreadLocal(CONTEXT_KEY, map, null, new Integer[]{ThreadLocalStorage.ON_REQUEST_COMPLETE});
		}
		map.put(key, value);
	}


	/**
	 * The localized value is rendered once, in the application locale, when it is set, not when
	 * events are built.
	 */
	public void setThreadContext(String key, LocalizedString value){
		Map<String,String> map = (Map<String, String>) ThreadLocalStorage.getThreadLocal(CONTEXT_KEY, Map.class);
		if (map == null){
			map = new HashMap<String, String>();
			ThreadLocalStorage.setThreadLocal(CONTEXT_KEY, map, null, new Integer[]{ThreadLocalStorage.ON_REQUEST_COMPLETE});
		}
		map.put(key, value.toStringAsApp());
	}

	public void setLevel(Level newLevel) throws SecurityException
	{
		// Under Log4J, FINEST and FINER set the same level, as do CONFIG and INFO, and any
		// nonstandard level sets the one built from 50000; a caught reflection failure leaves the
		// level unchanged.
		if (!useLog4j)
			((Logger) delegate).setLevel(newLevel);
		else
			try {
				log4j_setLevelMethod.invoke(delegate, new Object[] {convertLevelToLog4JLevel(newLevel)});
			}
			catch (IllegalArgumentException e)
			{
				// no op
			}
			catch (IllegalAccessException e)
			{
				// no op
			}
			catch (InvocationTargetException e)
			{
				// no op
			}
	}

	/**
	 * See {@link java.util.logging.Logger#getLevel()}.  The only point here is that
	 * this method can return null when the logger doesn't have a real log level set.
	 */
	public Level getLevel() {
		
		// JUL path returns the logger's own level, which is null when the level is only inherited
		// from a parent.
		if (!useLog4j)
			return ((Logger) delegate).getLevel();
		else
		{
			try {
				// Log4J path reads the effective level, so it returns null only when no level
				// comes back, when the level matches none of the seven conversions, or when
				// reflection fails. Example: the level built from 30000 gives WARNING, while the
				// one built from 50000 matches nothing and gives null.
				Object level = log4j_getLevelMethod.invoke(delegate, (Object[]) null);
				if (level == null)
					return null;

				// Each Log4J level gives the lowest JUL level that folds onto it.
				Level[] julLevels = {Level.FINEST, Level.FINER, Level.FINE, Level.CONFIG, Level.INFO, Level.WARNING, Level.SEVERE};
				for (Level julLevel : julLevels){
					if (level.equals(convertLevelToLog4JLevel(julLevel)))
						return julLevel;
				}
				return null;
			}
			catch (IllegalArgumentException e)
			{
				// no op
			}
			catch (IllegalAccessException e)
			{
				// no op
			}
			catch (InvocationTargetException e)
			{
				// no op
			}

			return null;
		}
	}
}
