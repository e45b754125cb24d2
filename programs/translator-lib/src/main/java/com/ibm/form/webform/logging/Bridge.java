package com.ibm.form.webform.logging;

import java.util.Properties;

import org.apache.log4j.Level;

/**
 * 
 * The Bridge class provides an abstract interface for logging.
 * This interface may be implemented by arbitrary logging systems
 * to allow those systems to be used by the Form Logging API.
 * 
 *<p>
 * <b>Levels.</b>
 * <p>
 * The methods of this interface write at the following (severity ordered) levels:
 * <ol>
 * <li> SEVERE
 * <li> WARNING
 * <li> INFO
 * <li> CONFIG
 * <li> FINE
 * <li> FINER
 * <li> FINEST
 * </ol>
 * In general, SEVERE messages describe serious failures. WARNING
 * messages describe potential problems. INFO messages are used for
 * informational messages. Lower "debugging messages" are used for
 * configuration, flow tracing, and intrusive debugging.
 * 
 *<p>
 * <b>Filtering and threshold control.</b>
 *<p>
 * Implementations report whether a logging request at a given <i>level</i>
 * is loggable at the time <code><b>isLoggable(<i>level</i>)</b></code> is called.
 * 
 */
public interface Bridge
{
	/**
	 * Returns the name of this Bridge.
	 * <p>
	 * @return the name of this Bridge
	 */
	public String getName();

	
	/**
	 * Returns whether this Bridge is loggable at the given level.
	 * @param theLevel the <code>Level</code> at which the Bridge is to be checked.
	 * @return true if the given level is loggable
	 */
    public boolean isLoggable( Level theLevel );
	
	
	/**
	 *  Configures this Bridge's underlying implementation from the given properties file.
	 * @param theConfigFileName a string containing the name of the properties file
	 */
	public void configure( String theConfigFileName );
	
	
	/**
	 * Configures this Bridge's underlying implementation from the given properties object
	 * @param theProperties the properties object containing configuration settings
	 */
	public void configure( Properties theProperties );
	
	
	/**
	 * Writes to the current Bridge's <i>operational</i> log on level SEVERE.
	 * @param theOperation a String describing the current operation that caused the log
	 */
	public void severe( String theOperation );
	
	
	/**
	 * Writes to the current Bridge's <i>operational</i> log on level SEVERE.
	 * @param theOperation a String describing the current operation that caused the log
	 * @param theInParams a String containing input parameters to the operation
	 * @param theOutParams a String containing output parameters of the operation
	 */
	public void severe( String theOperation, String theInParams, String theOutParams );
	
	
	/**
	 * Writes to the current Bridge's <i>operational</i> log on level WARNING.
	 * @param theOperation a String describing the current operation that caused the log
	 */
	public void warning( String theOperation );
	
	
	/**
	 * Writes to the current Bridge's <i>operational</i> log on level WARNING.
	 * @param theOperation a String describing the current operation that caused the log
	 * @param theInParams a String containing input parameters to the operation
	 * @param theOutParams a String containing output parameters of the operation
	 */
	public void warning( String theOperation, String theInParams, String theOutParams );
	
	
	/**
	 * Writes to the current Bridge's <i>operational</i> log on level INFO.
	 * @param theOperation a String describing the current operation that caused the log
	 */
	public void info( String theOperation );
	
	
	/**
	 * Writes to the current Bridge's <i>operational</i> log on level INFO.
	 * @param theOperation a String describing the current operation that caused the log
	 * @param theInParams a String containing input parameters to the operation
	 * @param theOutParams a String containing output parameters of the operation
	 */
	public void info( String theOperation, String theInParams, String theOutParams );
	
	
	/**
	 * Writes to the current Bridge's <i>operational</i> log on level CONFIG.
	 * @param theOperation a String describing the current operation that caused the log
	 */
	public void config( String theOperation );
	
	
	/**
	 * Writes to the current Bridge's <i>operational</i> log on level CONFIG.
	 * @param theOperation a String describing the current operation that caused the log
	 * @param theInParams a String containing input parameters to the operation
	 * @param theOutParams a String containing output parameters of the operation
	 */
	public void config( String theOperation, String theInParams, String theOutParams );
	
	
	/**
	 * Writes to the current Bridge's <i>operational</i> log on level FINE.
	 * @param theOperation a String describing the current operation that caused the log
	 */
	public void fine( String theOperation );
	
	
	/**
	 * Writes to the current Bridge's <i>operational</i> log on level FINE.
	 * @param theOperation a String describing the current operation that caused the log
	 * @param theInParams a String containing input parameters to the operation
	 * @param theOutParams a String containing output parameters of the operation
	 */
	public void fine( String theOperation, String theInParams, String theOutParams );
	
	
	/**
	 * Writes to the current Bridge's <i>operational</i> log on level FINER.
	 * @param theOperation a String describing the current operation that caused the log
	 */
	public void finer( String theOperation );
	
	
	/**
	 * Writes to the current Bridge's <i>operational</i> log on level FINER.
	 * @param theOperation a String describing the current operation that caused the log
	 * @param theInParams a String containing input parameters to the operation
	 * @param theOutParams a String containing output parameters of the operation
	 */
	public void finer( String theOperation, String theInParams, String theOutParams );
	
	
	/**
	 * Writes to the current Bridge's <i>operational</i> log on level FINEST.
	 * @param theOperation a String describing the current operation that caused the log
	 */
	public void finest( String theOperation );
	
	
	/**
	 * Writes to the current Bridge's <i>operational</i> log on level FINEST.
	 * @param theOperation a String describing the current operation that caused the log
	 * @param theInParams a String containing input parameters to the operation
	 * @param theOutParams a String containing output parameters of the operation
	 */
	public void finest( String theOperation, String theInParams, String theOutParams );
	
	
	/**
	 * Writes to the current Bridge using the given Level and a message
	 * @param theLevel the level to set for this log
	 * @param theOperation a String describing the current operation that caused the log
	 */
	public void log( Level theLevel, String theOperation );
	
	
	/**
	 * Writes to the current Bridge using the given Level and log information
	 * @param theLevel the logging level to use for this log
	 * @param theOperation a String describing the current operation that caused the log
	 * @param theInParams a String containing input parameters to the operation
	 * @param theOutParams a String containing output parameters of the operation
	 */
	public void log( Level theLevel, String theOperation, String theInParams, String theOutParams );
	
	
	/**
	 * Writes to the current Bridge using the log information and any throwable info
	 * @param theLevel the logging level to use for this log
	 * @param theOperation a String describing the current operation that caused the log
	 * @param theInParams a String containing input parameters to the operation
	 * @param theOutParams a String containing output parameters of the operation
	 * @param theThrown a <code>Throwable</code> whose information should be included with this log
	 */
	public void log( Level theLevel, String theOperation, String theInParams, String theOutParams, Throwable theThrown );
	
	
	/**
	 * Writes to the current Bridge using the log information and any throwable info
	 * @param theLevel the logging level to use for this log
	 * @param theOperation a String describing the current operation that caused the log
	 * @param theThrown a <code>Throwable</code> whose information should be included with this log
	 */
	public void log( Level theLevel, String theOperation, Throwable theThrown );
}
