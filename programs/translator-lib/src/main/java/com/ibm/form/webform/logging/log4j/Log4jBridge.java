package com.ibm.form.webform.logging.log4j;

import com.ibm.form.webform.logging.Bridge;
import com.ibm.form.webform.logging.PELevel;

import java.util.Properties;

import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Defines a bridge to Log4j.
 */
public class Log4jBridge implements Bridge 
{
    /**
     * the internal logger that does most of the work. 
     */
    private Logger myLogger = null;

    /**
     * Initializes (instantiates) the bridge with the root logger.  
     */
    public Log4jBridge() 
    {
        // The root logger is the top of the log4j hierarchy, so its level and appenders also apply
        // to named loggers that do not override them.
        myLogger = Logger.getRootLogger();
    }

    /**
     * Initializes (instantiates) the bridge with the specified logger. 
     */
    public Log4jBridge(String loggerName) 
    {
        // log4j hands back the same Logger for the same name, so bridges built with one name share
        // one level and one set of appenders.
        myLogger = Logger.getLogger(loggerName);
    }
    
	/**
	 * Tells the installed logger to configure itself, using the specfied
	 * configuration file.
	 */
	public void configure(String propsFileName)
	{
		// PropertyConfigurator configures the whole log4j hierarchy, not only this bridge's
		// logger, so the call affects every bridge.
		PropertyConfigurator.configure(propsFileName);
	}
	
	
	/**
	 * Tells the installed logger to configure itself, using the specified
	 * configuration properties.
	 */
	public void configure(Properties props)
	{
		// Like the file variant, this reconfigures all loggers, not just myLogger.
		PropertyConfigurator.configure(props);
	}
    
	
	/**
	 * Returns the name of the installed logger.
	 */
	public String getName()
	{
		// Logger extends Category, so this cast always succeeds.
		return ((Category) myLogger).getName();
	}

	
    /** 
	 * Check if the given log record would be actually logged by this logger. This can be used to avoid the cost of 
	 * creating an expensive log record if there is no one interested in the results. 
	 */
    public boolean isLoggable(Level level)
    {
		// The check uses the logger's effective level, which may come from an ancestor logger when
		// none is set on this one.
		return ((Category) myLogger).isEnabledFor(level);
    }
    
    
    /**
     * Log a SEVERE level message with the specified text.
     */
    public void severe(String msg)
    {
		((Category) myLogger).log(PELevel.SEVERE,msg);
    }
    
    
    /**
     * Log a SEVERE level message with the specified text.
     */
    public void severe(String sourceClass, String sourceMethod, String msg)
    {
    	// The check skips the string join when the level is off. The joined
    	// "sourceClass.sourceMethod" goes into log4j's caller-class argument, not the message
    	// text. For example, "Foo" and "bar" give "Foo.bar", and a null class gives "null.bar".
    	if (((Category) myLogger).isEnabledFor(PELevel.SEVERE))
    		((Category) myLogger).log(sourceClass+"."+sourceMethod, PELevel.SEVERE, msg, null);
    }    


    /**
     * Log a WARNING level message with the specified text.
     */
    
    public void warning(String msg)
    {
		((Category) myLogger).log(PELevel.WARNING,msg);
    }
    
    
    
    /**
     * Log a WARNING level message with the specified text.
     */
    
    public void warning(String sourceClass, String sourceMethod, String msg)
    {
    	// This uses the same guard and caller-name joining as severe(String, String, String).
    	if (((Category) myLogger).isEnabledFor(PELevel.WARNING))
    		((Category) myLogger).log(sourceClass+"."+sourceMethod, PELevel.WARNING, msg, null);
    }
    
    
    /**
     * Log a INFO level message with the specified text.
     */
    
    public void info(String msg)
    {
    	if (!isLoggable(PELevel.INFO))
    		System.err.println("GODDAMNIT!!!!");
    	System.err.println("TRYING!!!");
		((Category) myLogger).log(PELevel.INFO,msg);
    }
    
    
    /**
     * Log a INFO level message with the specified text.
     */    
    public void info(String sourceClass, String sourceMethod, String msg)
    {
    	if (((Category) myLogger).isEnabledFor(PELevel.INFO))
    		((Category) myLogger).log(sourceClass+"."+sourceMethod, PELevel.INFO, msg, null);
    }    
    
    
    
    /**
     * Log a CONFIG level message with the specified text.
     */
    public void config(String msg)
    {
		((Category) myLogger).log(PELevel.CONFIG,msg);
    }

    
    
    /**
     * Log a CONFIG level message with the specified text.
     */    
    public void config(String sourceClass, String sourceMethod, String msg)
    {
    	if (((Category) myLogger).isEnabledFor(PELevel.CONFIG))
    		((Category) myLogger).log(sourceClass+"."+sourceMethod, PELevel.CONFIG, msg, null);
    }

    
    
    /**
     * Log a FINE level message with the specified text.
     */
    public void fine(String msg)
    {
		((Category) myLogger).log(PELevel.FINE,msg);
    }
    
    
    
    /**
     * Log a FINE level message with the specified text.
     */    
    public void fine(String sourceClass, String sourceMethod, String msg)
    {
    	if (((Category) myLogger).isEnabledFor(PELevel.FINE))
    		((Category) myLogger).log(sourceClass+"."+sourceMethod, PELevel.FINE, msg, null);
    }    

    
    /**
     * Log a FINER level message with the specified text.
     */    
    public void finer(String msg)
    {
		((Category) myLogger).log(PELevel.FINER,msg);
    }

    
    /**
     * Log a FINER level message with the specified text.
     */        
    public void finer(String sourceClass, String sourceMethod, String msg)
    {
    	if (((Category) myLogger).isEnabledFor(PELevel.FINER))
    		((Category) myLogger).log(sourceClass+"."+sourceMethod, PELevel.FINER, msg, null);
    }

    
    
    /**
     * Log a FINEST level message with the specified text. 
     */
    public void finest(String msg)
    {
		((Category) myLogger).log(PELevel.FINEST,msg);
    }

    
    /**
     * Log a FINEST level message with the specified text. 
     */    
    public void finest(String sourceClass, String sourceMethod, String msg)
    {
    	if (((Category) myLogger).isEnabledFor(PELevel.FINEST))
    		((Category) myLogger).log(sourceClass+"."+sourceMethod, PELevel.FINEST, msg, null);
    }


    
    /**
     * Log a message, specifying the log level explicitly.
     */
    public void log(Level level, String msg)
    {
		((Category) myLogger).log(level,msg);
    }

    
    
    /**
     * Log a message, specifying the log level explicitly.
     */    
    public void log(Level level, String sourceClass, String sourceMethod, String msg)
    {
    	if (((Category) myLogger).isEnabledFor(level))
    		((Category) myLogger).log(sourceClass+"."+sourceMethod, level, msg, null);
    }
    
    
    /**
     * Log a message, specifying the log level explicitly.
     */
    public void log(Level level, String sourceClass, String sourceMethod, String msg, Throwable thrown)
    {
    	// The throwable is passed through unchanged; a null one logs the message with no stack
    	// trace.
    	if (((Category) myLogger).isEnabledFor(level))
    		((Category) myLogger).log(sourceClass+"."+sourceMethod, level, msg, thrown);
    }

    
    
    /**
     * Log a message, specifying the log level explicitly.
     */
    public void log(Level level, String msg, Throwable thrown)
    {
		((Category) myLogger).log(level,msg,thrown);
    }    
}
