package com.ibm.form.webform.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Level;

/**
 * <p>The Logger class encapsulates all logging messages sent from the API.
 * 
 */
public class Logger
{	
	public static final String EXCEPTION_CODE="Exception";

	public static final int DEBUG_TYPE=1;
	public static final int BILLING_TYPE=2;
	public static final int ERROR_TYPE=3;
	public static final int OPERATIONAL_TYPE=4;
	public static final int UNKNOWN_TYPE=5;

	
	/**
	 * Billing and operational logs share INFO, debug writes at FINE and error at SEVERE.
	 */
	private static final PELevel BILLING_LEVEL=PELevel.INFO;
	private static final PELevel DEBUG_LEVEL=PELevel.FINE;
	private static final PELevel ERROR_LEVEL=PELevel.SEVERE;
	private static final PELevel OPERATIONAL_LEVEL=PELevel.INFO;


	
	private static final String BILLING_STR="billing";
	private static final String DEBUG_STR="debug";
	private static final String ERROR_STR="error";
	private static final String OPERATIONAL_STR="operational";
	private static final String UNKNOWN_STR="unknown";

	
	private static final String CONTEXT_TAG="context";
	private static final String OPERATION_TAG="operation";
	private static final String MESSAGE_TAG="message";
	private static final String DATA_TAG="data";
	/**
	 * This is the same text as MESSAGE_TAG, so debug and error logs both use a message element.
	 */
	private static final String ERROR_MESSAGE_TAG="message";
	private static final String ERROR_HISTORY_TAG="errorHistory";
	private static final String ERROR_SERIAL_TAG="errorSerialization";
	private static final String ERROR_CODE_TAG="errorCode";

	
	private BridgeFactory myFactory;
	
	private Bridge debugBridge;
	private Bridge billingBridge;
	private Bridge errorBridge;
	private Bridge operationalBridge;
	private String context="";
	private String loggerName=null;
	/**
	 * setContext keeps this in step with context, so each write reuses the escaped form.
	 */
	private String escapedContext="";
	

	public Logger( String theLoggerName )
	{
		loggerName=theLoggerName;
		
		myFactory=BridgeManager.getDefaultBridgeFactory();
		
		// Each log type gets its own bridge, named from the logger name. For example, "Forms"
		// gives "Forms_debug", "Forms_billing", "Forms_error" and "Forms_operational".
		debugBridge=myFactory.getNamedBridge( loggerName+"_"+DEBUG_STR );
		billingBridge=myFactory.getNamedBridge( loggerName+"_"+BILLING_STR );
		errorBridge=myFactory.getNamedBridge( loggerName+"_"+ERROR_STR );
		operationalBridge=myFactory.getNamedBridge( loggerName+"_"+OPERATIONAL_STR );
	}
	
	
	public Logger( String theContext, String theLoggerName )
	{
		this( theLoggerName );
		
		// theContext must not be null, because setContext escapes it at once.
		setContext( theContext );
	}

	
	/**
	 * <p>Sets the context for this logger instance.
	 */
	public void setContext( String theContext )
	{
		context=theContext;
		escapedContext=escapeXMLSpecialChars( context );
	}
	
	
	public String getContext()
	{
		return context;
	}


	/**
	 * Writes the contents of the given Map to the specified type of log.
	 * @param theType an int specifying the type of log to which to write
	 * @param theMap the Map containing the map-based entries to write with this log
	 */
	public void writeLog( int theType, Map theMap )
	{
		Bridge myBridge=getBridgeForType( theType );
		Level currLevel=getLevelForType( theType );
		
		// An unknown type has no bridge, so nothing is written. The loggable check comes first, so
		// the string is built only when it will be written.
		if( (null!=myBridge)&&(myBridge.isLoggable( currLevel )) )
		{
			String key=null;
			String escapedValue=null;
			Map.Entry currEntry=null;
			
			String logTypeString=escapeXMLSpecialChars( getLogTypeString( theType ) );
			StringBuffer logString=new StringBuffer( "\t<"+logTypeString+">\r\n" );
			
			Iterator mapIterator=theMap.entrySet().iterator();
			
			// The context element always comes first, ahead of the map entries.
			logString.append( "\t\t<"+CONTEXT_TAG+">"+escapedContext+"</"+CONTEXT_TAG+">\r\n" );
			
			while( mapIterator.hasNext() )
			{
				currEntry=(Map.Entry)mapIterator.next();
				// Keys become element names without escaping, so they must already be valid XML
				// names. A null key or value throws.
				key=currEntry.getKey().toString();
				escapedValue=escapeXMLSpecialChars( currEntry.getValue().toString() );

				// For example, key "data" with value "a<b" gives "\t\t<data>a&lt;b</data>\r\n".
				logString.append( "\t\t<"+key+'>'+escapedValue+"</"+key+">\r\n" );			
			}
			
			// The closing tag has no trailing line break.
			logString.append( "\t</"+logTypeString+">" );
			
			myBridge.log( currLevel, logString.toString() );
		}
	}
	
	
	/**
	 * Writes the given log information to the current debug log.
	 * @param theMessage a String containing the message to write to the log
	 * @param theData a String containing application-specific data pertaining to this log
	 * @param theExtraDataMap other values to include in this log
	 */
	public void writeDebugLog( String theMessage, String theData, Map theExtraDataMap )
	{
		// Null data becomes "" because writeLog calls toString on every value. theMessage has no
		// such guard.
		if( null==theData )
		{
			theData="";
		}
		
		VectorMap logMap=new VectorMap();

		logMap.put( MESSAGE_TAG, theMessage );
		logMap.put( DATA_TAG, theData );
		
		if( null!=theExtraDataMap )
		{
			logMap.putAll( theExtraDataMap );
		}
		
		writeLog( DEBUG_TYPE, logMap );
	}
	
	
	/**
	 * Writes the given log information to the current error log.
	 * @param theMessage a String containing an error message
	 * @param theHistory a String containing the history for the current error
	 * @param theSerialization a String containing a description of the error
	 * @param theCode a String containing a code associated with this error
	 * @param theExtraDataMap other values to include in this log
	 */
	public void writeErrorLog( String theMessage, String theHistory, String theSerialization, String theCode, Map theExtraDataMap )
	{
		// Null fields become empty elements instead of failing in writeLog.
		if( null==theHistory )
		{
			theHistory="";
		}

		if( null==theSerialization )
		{
			theSerialization="";
		}

		if( null==theCode )
		{
			theCode="";
		}

		VectorMap logMap=new VectorMap();

		logMap.put( ERROR_MESSAGE_TAG, theMessage );
		logMap.put( ERROR_HISTORY_TAG, theHistory );
		logMap.put( ERROR_SERIAL_TAG, theSerialization );		
		logMap.put( ERROR_CODE_TAG, theCode );
		
		if( null!=theExtraDataMap )
		{
			logMap.putAll( theExtraDataMap );
		}
		
		writeLog( ERROR_TYPE, logMap );
	}
	
	
	/**
	 * Writes the given log information to the current operational log.
	 * @param theOperation a String containing a description of the current operation
	 * @param theData a String containing a description of the data associated with this operation 
	 * @param theExtraDataMap other values to include in this log
	 */
	public void writeOperationalLog( String theOperation, String theData, Map theExtraDataMap )
	{		
		if( null==theData )
		{
			theData="";
		}
		
		VectorMap logMap=new VectorMap();
		
		logMap.put( OPERATION_TAG, theOperation );
		logMap.put( DATA_TAG, theData );
		
		if( null!=theExtraDataMap )
		{
			logMap.putAll( theExtraDataMap );
		}
		
		writeLog( OPERATIONAL_TYPE, logMap );
	}
	
	
	/**
	 * Writes the given Throwable and a Map containing extra information to the current operational log
	 * using the full stack trace.
	 * @param t Throwable to write
	 * @param theExtraDataMap other values to include in this log
	 */
	public void writeThrowableOperationalLog( Throwable t, Map theExtraDataMap )
	{
		if( t!=null )
		{
			// Extra entries go in before the fixed tags here, the reverse of the other write
			// methods.
			Map map = new VectorMap();
			
			if( null != theExtraDataMap )
				map.putAll( theExtraDataMap );
			
			// This goes to the operational bridge at INFO, with no serialization element.
			map.put( ERROR_MESSAGE_TAG, t.toString() );
			map.put( ERROR_HISTORY_TAG, stackTraceToString( t ) );
			map.put( ERROR_CODE_TAG, EXCEPTION_CODE );

			writeLog( OPERATIONAL_TYPE, map );
		}		
	}
    
    /**
     * Configures the factory's default Bridge from the given properties file.
     */
    public void configure( String propsFileName )
    {
        // Only the factory's default bridge is configured.
        myFactory.getDefaultBridge().configure( propsFileName );
    }

    
    /**
     * Configures the factory's default Bridge from the given properties.
     */
    public void configure( Properties props )
    {
        myFactory.getDefaultBridge().configure( props );
    }
    
	
	/**
	 * <p>Returns a String form of the full stack trace for the given Exception
	 */
	public static String stackTraceToString( Throwable thrown )
	{
		PrintWriter pw=null;
		StringWriter sw=null;
		
		String stackTraceStr=null;
		
		// A null throwable gives null.
		if( null!=thrown )
		{
			sw=new StringWriter();
			pw=new PrintWriter( sw );
			
	        thrown.printStackTrace( pw );
	        // Closing flushes the PrintWriter into the StringWriter before it is read.
	        pw.close();
	        

	        stackTraceStr=sw.toString();
	    }
        
        return stackTraceStr;
	}
	
	
	/**
	 * Escapes any XML special characters in the given string. This method is used to prevent
	 * logged data from throwing off the XML structure of the logs.
	 */
	public static String escapeXMLSpecialChars( String s )
	{
		// s must not be null. Apostrophes pass through unchanged. For example, a<b & "c" becomes
		// a&lt;b &amp; &quot;c&quot;.
		StringBuffer sb=new StringBuffer();
		int n=s.length();
		
		char currChar;
		
		for( int i=0 ; i<n ; i++ )
		{
			currChar=s.charAt( i );
			
			switch( currChar )
			{
				case '<':
					sb.append( "&lt;" );
					break;
					
				case '>':
					sb.append( "&gt;" );
					break;
					
				case '"':
					sb.append( "&quot;" );
					break;
					
				case '&':
					sb.append( "&amp;" );
					break;
					
				default:
					sb.append( currChar );
					break;
			};
		}
		
		return sb.toString();
	}
	

	/**
	 * Determines whether this Logger will log the given type at a <i>potential</i> logging level
	 * @return true if the given type <i>may be</i> logged at this Logger's current logging level
	 */
	public boolean isLoggable( int theType )
	{		
		Bridge bridge=getBridgeForType( theType );
		Level level=getLevelForType( theType );
		
		// Returns false for an unknown type.
		return (null!=bridge)&&bridge.isLoggable( level );
	}
	
	
	/**
	 * Retrieves a Bridge for the given type of log
	 * @param theType an int specifying the type of log for which to retrieve a Bridge
	 */
	protected Bridge getBridgeForType( int theType )
	{
		Bridge theBridge=null;
		
		switch( theType )
		{
			case DEBUG_TYPE:
				theBridge=debugBridge;
				break;
				
			case BILLING_TYPE:
				theBridge=billingBridge;
				break;
				
			case ERROR_TYPE:
				theBridge=errorBridge;
				break;
				
			case OPERATIONAL_TYPE:
				theBridge=operationalBridge;
				break;

			default:
				break;
		};

		return theBridge;
	}
	
	
	/**
	 * Retrieves the Level to use for a given type of log
	 * @return one of the PELevel levels,
	 * or null if the given type cannot be recognized
	 */
	protected static Level getLevelForType( int theType )
	{
		Level theLevel=null;
				
		switch( theType )
		{
			case DEBUG_TYPE:
				theLevel=DEBUG_LEVEL;
				break;
			
			case BILLING_TYPE:
				theLevel=BILLING_LEVEL;
				break;
			
			case ERROR_TYPE:
				theLevel=ERROR_LEVEL;
				break;
			
			case OPERATIONAL_TYPE:
				theLevel=OPERATIONAL_LEVEL;
				break;
			
			default:
				break;
		};
		
		return theLevel;
	}

	
	protected static String getLogTypeString( int theType )
	{
		// Unrecognized types fall back to "unknown".
		String logTypeString=UNKNOWN_STR;
		
		switch( theType )
		{
			case DEBUG_TYPE:
				logTypeString=DEBUG_STR;
				break;
			
			case BILLING_TYPE:
				logTypeString=BILLING_STR;
				break;
			
			case ERROR_TYPE:
				logTypeString=ERROR_STR;
				break;
			
			case OPERATIONAL_TYPE:
				logTypeString=OPERATIONAL_STR;
				break;
			
			default:
				break;
		};
		
		return logTypeString;
	}
	
	

	/**
	 * <p>Writes the throwable and associated contextual info to an error log
	 */
	public void writeThrowableErrorLog( Throwable thrown )
	{
		// Checked first so the stack trace is built only when the error log will be written.
		if( isLoggable( Logger.ERROR_TYPE ) )
		{
			String thrownString="";
			
			if( null!=thrown )
			{
				thrownString=thrown.toString();
			}
	
			VectorMap map=new VectorMap();
			
			// For a null thrown, stackTraceToString returns null, which writeErrorLog turns into
			// an empty history.
			writeErrorLog( thrownString, stackTraceToString( thrown ), "", Logger.EXCEPTION_CODE, map );
		}
	}
}
