package com.ibm.form.webform.framework.portlet;

import com.ibm.form.webform.logging.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Properties;

/**
 * Wraps the "portlet" Logger and filters every write by logLevel: 1 and above allows operational
 * logs, 2 and above request debug logs, 3 and above plain debug logs.
 */
public class WebformPortletLogger extends Logger {
    public static final String EXCEPTION_CODE = "Exception";
	/**
	 * Milliseconds the socket appender waits before reconnecting to the log server. It is kept as
	 * a String because Properties only stores strings.
	 */
	private static final String RECONNECTION_DELAY = "5000";
    private int logLevel;
    
    public WebformPortletLogger(int logLevelToUse) {
        super("portlet");
        logLevel = logLevelToUse;
       
        String hostName = null;
        try {
            hostName = InetAddress.getLocalHost().toString();
        } catch (UnknownHostException UHEex) {
            // This runs before setContext, so the failure is logged without any host context.
            writeErrorLog(
                    "Failed to get hostname",
                    null,
                    null,
                    null,
                    null);
            hostName = "unknownHostName";
        }
        // The host string, or "unknownHostName" on failure, becomes the context for every later
        // log entry.
        super.setContext(hostName);
    }

    /**
     * Configures log4j to send the portlet logs to a socket appender.
     * 
     * @param logServerHostname
     * @param logServerPort
     */
    public void configure(String logServerHostname, String logServerPort) {
		// The debug category is switched on at level 2, but writeDebugLog also requires level 3,
		// so level 2 emits only request debug logs.
		boolean isDebugEnabled = logLevel>1;
		String debugLevelStr = isDebugEnabled ? "ALL" : "OFF";
		
		Properties p = new Properties();
		p.setProperty("log4j.appender.A1","org.apache.log4j.net.SocketAppender");
		p.setProperty("log4j.appender.A1.RemoteHost",logServerHostname);		
		p.setProperty("log4j.appender.A1.Port", logServerPort);
		p.setProperty("log4j.appender.A1.ReconnectionDelay", RECONNECTION_DELAY);	

		//
		//DEBUG LOGGING
		//DEBUG is ON only when logLevel is greater than 1
		//e.g. log4j.category.portlet_debug=OFF#com.ibm.form.webform.logging.PELevel, A1
		//or
		//e.g. log4j.category.portlet_debug=ALL#com.ibm.form.webform.logging.PELevel, A1
		//
		p.setProperty( 					"log4j.category.portlet_debug", debugLevelStr + "#com.ibm.form.webform.logging.PELevel, A1");
		// With additivity off, each category writes only to A1 and not to parent or root appenders
		// as well.
		p.setProperty( 					"log4j.additivity.portlet_debug", "false");
		
		//
		//ERROR LOGGING
		//ERROR is always ON
		//
		p.setProperty( 					"log4j.category.portlet_error", "ALL#com.ibm.form.webform.logging.PELevel, A1");
		p.setProperty( 					"log4j.additivity.portlet_error", "false");
		//OPERATIONAL LOGGING
		p.setProperty( 					"log4j.category.portlet_operational", "ALL#com.ibm.form.webform.logging.PELevel, A1");
		p.setProperty( 					"log4j.additivity.portlet_operational", "false");
		super.configure(p);
    }
    
    //Operation event using the standard format for generating data collector messages
    public void writeOperationalLog (String theOperation, String theData, Map extraDataMap) {
        // Level 0 writes nothing through this class, not even operational logs.
        if (1 <= logLevel) {//logged at log level 1 and above
            super.writeOperationalLog(theOperation, theData, extraDataMap);
        }
    }

    //Only writes log files in debug mode
    public void writeRequestDebugLog(String theMessage, String theData, Map extraDataMap) {
        if (2 <= logLevel) {//logged at log level 2 and above
            super.writeDebugLog(theMessage, theData, extraDataMap);
        }
    }
    
    //Only writes log files in debug mode
    public void writeDebugLog(String theMessage, String theData, Map extraDataMap) {
        if (3 <= logLevel) {//logged at log level 3 and above
            super.writeDebugLog(theMessage, theData, extraDataMap);
        }
    }
}
