package com.ibm.form.platform.service.logging;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;

/**
 * Severity-method view of the logger. Each of fatal, error, warn, info, debug and trace has the
 * same seven overloads: plain text, localized text, localized with a String array, localized with
 * one insert, localized with two inserts, plain text with a Throwable, and localized with an
 * insert array and a Throwable. config has the same seven but no isConfigEnabled check. Only the
 * array overload takes both inserts and a Throwable, so to attach a cause with a single insert,
 * wrap it in a one-element array. Calling the matching is...Enabled method first avoids building
 * inserts for a level that will not be logged. Log extends this interface, so every method added
 * here must also be implemented by every Log implementation.
 */
public interface ACLLog extends BaseLog {	
    /**
     * Log a fatal error message.
     *
     * @param theMsg the message to be logged.
     */
    public void fatal( String theMsg );

    /**
     * Log a fatal localized error message
     *
     * @param msgInfo localized message object
     */
    public void fatal( LocalizedString msgInfo );

    /**
	 * Log a fatal localized error message with parameters
	 *
	 * @param msgInfo localized message object
     * @param theParms the parameter values to be used on the localized message
	 */
	public void fatal( LocalizedString msgInfo, String [] theParms );

    /**
	 * Log a fatal localized error message with a parameter
	 *
	 * @param msgInfo localized message object
     * @param theParm a parameter value to be used on the localized message
	 */
	public void fatal( LocalizedString msgInfo, String theParm );

    /**
	 * Log a fatal localized error message with 2 parameters
	 *
	 * @param msgInfo localized message object
     * @param theParm a parameter value to be used on the localized message
	 * @param theParm2 a parameter value to be used on the localized message
	 */
	public void fatal( LocalizedString msgInfo, String theParm, String theParm2);

    /**
     * Log a fatal error message with an exception
     *
     * @param theMsg the message to be logged
     * @param theException the exception.
     */
	public void fatal( String theMsg, Throwable theException );

    /**
     * Log a fatal localized error message with an exception
     *
	 * @param msgInfo localized message object
     * @param theParms the parameter values to be used on the localized message
     * @param theException the exception.
     */
	public void fatal( LocalizedString msgInfo, String [] theParms, Throwable theException );
	
    /**
     * Is fatal logging enabled? Fatal logging is used to log messages with FATAL severity.
     *
     * @return flag indicating if fatal messages will be logged.
     */
    public boolean isFatalEnabled();	

	/**
     * Log an error message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     */
	public void error( String theMsg );

	/**
	 * Log a localized error message
	 *
	 * @param msgInfo localized message object
	 */
	public void error( LocalizedString msgInfo );

	/**
	 * Log a localized error message with parameters
	 *
	 * @param msgInfo localized message object
     * @param theParms the parameter values to be used on the localized message
	 */
	public void error( LocalizedString msgInfo, String [] theParms );

	/**
	 * Log a localized error message with a parameter
	 *
	 * @param msgInfo localized message object
     * @param theParm a parameter value to be used on the localized message
	 */
	public void error( LocalizedString msgInfo, String theParm );

	/**
	 * Log a localized error message with 2 parameters
	 *
	 * @param msgInfo localized message object
     * @param theParm a parameter value to be used on the localized message
     * @param theParm2 a parameter value to be used on the localized message
	 */
	public void error( LocalizedString msgInfo, String theParm, String theParm2);

    /**
     * Log an error message with an exception
     *
     * @param theMsg the message to be logged
     * @param theException the exception.
     */
	public void error( String theMsg, Throwable theException );

    /**
     * Log a localized error message with an exception
     *
	 * @param msgInfo localized message object
     * @param theParms the parameter values to be used on the localized message
     * @param theException the exception.
     */
	public void error( LocalizedString msgInfo, String [] theParms, Throwable theException );
	
    /**
     * Is error logging enabled? Error logging is used to log messages with ERROR severity.
     *
     * @return flag indicating if error messages will be logged.
     */
    public boolean isErrorEnabled();	

	/**
     * Log a warning message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     */
    public void warn( String theMsg );

    /**
     * Log a localized warning message
     *
     * @param msgInfo localized message object
     */
    public void warn( LocalizedString msgInfo );

    /**
	 * Log a localized warning message with parameters
	 *
	 * @param msgInfo localized message object
     * @param theParms the parameter values to be used on the localized message
	 */
	public void warn( LocalizedString msgInfo, String [] theParms );

    /**
	 * Log a localized warning message with a parameter
	 *
	 * @param msgInfo localized message object
     * @param theParm a parameter value to be used on the localized message
	 */
	public void warn( LocalizedString msgInfo, String theParm );

    /**
	 * Log a localized warning message with 2 parameters
	 *
	 * @param msgInfo localized message object
     * @param theParm a parameter value to be used on the localized message
	 * @param theParm2 a parameter value to be used on the localized message
	 */
	public void warn( LocalizedString msgInfo, String theParm, String theParm2);

    /**
     * Log a warning message with an exception
     *
     * @param theMsg the message to be logged
     * @param theException the exception.
     */
	public void warn( String theMsg, Throwable theException );

    /**
     * Log a localized warning message with an exception
     *
	 * @param msgInfo localized message object
     * @param theParms the parameter values to be used on the localized message
     * @param theException the exception.
     */
	public void warn( LocalizedString msgInfo, String [] theParms, Throwable theException );
	
    /**
     * Is warning enabled? Warning logging is used to log messages with WARNING
     * severity.
     *
     * @return flag indicating if warning is a valid level for logging.
     */
    public boolean isWarnEnabled();	
	
    /**
     * Log an informational message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     */
    public void info( String theMsg );

    /**
     * Log an informational localized message
     *
     * @param msgInfo localized message object
     */
    public void info( LocalizedString msgInfo );

    /**
	 * Log an informational localized message with parameters
	 *
	 * @param msgInfo localized message object
     * @param theParms the parameter values to be used on the localized message
	 */
	public void info( LocalizedString msgInfo, String [] theParms );

    /**
	 * Log an informational localized message with a parameter
	 *
	 * @param msgInfo localized message object
     * @param theParm a parameter value to be used on the localized message
	 */
	public void info( LocalizedString msgInfo, String theParm );

    /**
	 * Log an informational localized message with 2 parameters
	 *
	 * @param msgInfo localized message object
     * @param theParm a parameter value to be used on the localized message
	 * @param theParm2 a parameter value to be used on the localized message
	 */
	public void info( LocalizedString msgInfo, String theParm, String theParm2);

    /**
     * Log an informatonal message with an exception
     *
     * @param theMsg the message to be logged
     * @param theException the exception.
     */
	public void info( String theMsg, Throwable theException );

    /**
     * Log a localized informational message with an exception
     *
	 * @param msgInfo localized message object
     * @param theParms the parameter values to be used on the localized message
     * @param theException the exception.
     */
	public void info( LocalizedString msgInfo, String [] theParms, Throwable theException );
	
    /**
     * Is informational logging enabled? Informational logging is used to log messages with INFO
     * severity.
     *
     * @return flag indicating if info is a valid level for logging.
     */
    public boolean isInfoEnabled();
    
    /**
     * Log a debug message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     */
    public void debug( String theMsg );

    /**
     * Log a debug localized message
     *
     * @param msgInfo localized message object
     */
    public void debug( LocalizedString msgInfo );

    /**
	 * Log a debug localized message with parameters
	 *
	 * @param msgInfo localized message object
     * @param theParms the parameter values to be used on the localized message
	 */
	public void debug( LocalizedString msgInfo, String [] theParms );

    /**
	 * Log a debug localized message with a parameter
	 *
	 * @param msgInfo localized message object
     * @param theParm a parameter value to be used on the localized message
	 */
	public void debug( LocalizedString msgInfo, String theParm );

    /**
	 * Log a debug localized message with 2 parameters
	 *
	 * @param msgInfo localized message object
     * @param theParm a parameter value to be used on the localized message
	 * @param theParm2 a parameter value to be used on the localized message
	 */
	public void debug( LocalizedString msgInfo, String theParm, String theParm2);

    /**
     * Log a debug message with an exception
     *
     * @param theMsg the message to be logged
     * @param theException the exception.
     */
	public void debug( String theMsg, Throwable theException );

    /**
     * Log a localized debug message with an exception
     *
	 * @param msgInfo localized message object
     * @param theParms the parameter values to be used on the localized message
     * @param theException the exception.
     */
	public void debug( LocalizedString msgInfo, String [] theParms, Throwable theException );

    /**
     * Is debug logging enabled? Debug logging is used to log messages with DEBUG
     * severity.
     *
     * @return flag indicating if debug is a valid level for logging.
     */
    public boolean isDebugEnabled();
		
    /**
     * Log a trace message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     */
    public void trace( String theMsg );

    /**
     * Log a trace localized message
     *
     * @param msgInfo localized message object
     */
    public void trace( LocalizedString msgInfo );

    /**
	 * Log a trace localized message with parameters
	 *
	 * @param msgInfo localized message object
     * @param theParms the parameter values to be used on the localized message
	 */
	public void trace( LocalizedString msgInfo, String [] theParms );

    /**
	 * Log a trace localized message with a parameter
	 *
	 * @param msgInfo localized message object
     * @param theParm a parameter value to be used on the localized message
	 */
	public void trace( LocalizedString msgInfo, String theParm );

    /**
	 * Log a trace localized message with 2 parameters
	 *
	 * @param msgInfo localized message object
     * @param theParm a parameter value to be used on the localized message
	 * @param theParm2 a parameter value to be used on the localized message
	 */
	public void trace( LocalizedString msgInfo, String theParm, String theParm2);

    /**
     * Log a trace message with an exception
     *
     * @param theMsg the message to be logged
     * @param theException the exception.
     */
	public void trace( String theMsg, Throwable theException );

    /**
     * Log a localized trace message with an exception
     *
	 * @param msgInfo localized message object
     * @param theParms the parameter values to be used on the localized message
     * @param theException the exception.
     */
	public void trace( LocalizedString msgInfo, String [] theParms, Throwable theException );

    /**
     * Is trace logging enabled? Trace logging is used to log messages with TRACE
     * severity.
     *
     * @return flag indicating if trace is a valid level for logging.
     */
    public boolean isTraceEnabled();
    

    /**
     * Log a config message. The text for the message will be formatted from the theMsg argument.
     *
     * @param theMsg the message to be logged.
     */
    public void config(String theMsg);
    
    /**
     * Log a config localized message
     *
     * @param msgInfo localized message object
     */
    public void config(LocalizedString msgInfo);
    
    /**
     * Log a config localized message with parameters
     *
     * @param msgInfo localized message object
     * @param theParms the parameter values to be used on the localized message
     */
    public void config(LocalizedString msgInfo, String [] theParms);
    
    /**
     * Log a config localized message with a parameter
     *
     * @param msgInfo localized message object
     * @param theParm a parameter value to be used on the localized message
     */
    public void config(LocalizedString msgInfo, String theParm);
    
    /**
     * Log a config localized message with 2 parameters
     *
     * @param msgInfo localized message object
     * @param theParm a parameter value to be used on the localized message
     * @param theParm2 a parameter value to be used on the localized message
     */
    public void config(LocalizedString msgInfo, String theParm, String theParm2);
    
    /**
     * Log a config message with an exception
     *
     * @param theMsg the message to be logged
     * @param theException the exception.
     */
    public void config(String theMsg, Throwable theException);
    
    /**
     * Log a localized config message with an exception
     *
     * @param msgInfo localized message object
     * @param theParms the parameter values to be used on the localized message
     * @param theException the exception.
     */
    public void config(LocalizedString msgInfo, String [] theParms, Throwable theException);
}
