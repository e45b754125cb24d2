/*
 * Forwards each OSGi log entry to a Commons Logging logger as one formatted line. The constructor
 * sets up a tracker for the LogReaderService. startup then creates the global logger and the
 * per-bundle logger cache, and registers this listener with the service. shutdown unregisters it.
 * For each entry, logged picks a logger from the entry's bundle, builds the text with format and
 * maps the OSGi level to a logging method.
 */
package com.ibm.form.platform.service.osgi;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.eclipse.equinox.log.SynchronousLogListener;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.service.log.LogEntry;
import org.osgi.service.log.LogReaderService;
import org.osgi.service.log.LogService;

/**
 * Implements a <code>org.osgi.service.log.LogListener</code> that redirects log entries. 
 */
@SuppressWarnings("restriction")
public class OSGiLogListener extends AbstractTrackingService implements SynchronousLogListener {
    
    private static final String LOGGER_PREFIX = "com.ibm.form.platform.bundle.";
    
    private LogReaderService _service;
    private Log _globalLogger;
    /**
     * Created in startup and only read or filled under synchronized(this), since entries may
     * arrive on several threads at once.
     */
    private Map<String, Log> _loggerByBundle;

    
    public OSGiLogListener(BundleContext bc) {
        setBundleContext(bc);
        
        // Declares the LogReaderService tracker. finishedRegisteringTrackers is called only after
        // every tracker is declared.
        monitoredTracker(LogReaderService.class, null, "logReaderService");
        
        finishedRegisteringTrackers();
    }
    
    public void setLogReaderService(LogReaderService service) {
        _service = service;
    }
    
    @Override
    protected void startup() {
        _globalLogger = LogFactory.getLog("com.ibm.form.platform.global");
        
        _loggerByBundle = new HashMap<String, Log>();
        
        // Registration comes last so the global logger and the cache exist before the first entry
        // can arrive. _service must already be set here, because it is used without a null check.
        _service.addLogListener(this);
    }
    
    @Override
    protected void shutdown() {
        // The check covers a service that was never set.
        if (_service != null) 
            _service.removeLogListener(this);
    }
    
    /* (non-Javadoc)
     * @see org.osgi.service.log.LogListener#logged(org.osgi.service.log.LogEntry)
     */
    @Override
    public void logged(LogEntry entry) {
        Bundle bundle = entry.getBundle();
        
        Log logger;
        
        // Entries without a bundle go to the global logger. Each bundle gets one cached logger per
        // symbolic name, so bundle "a.b" logs to "com.ibm.form.platform.bundle.a.b".
        if (bundle == null)
            logger = _globalLogger;
        else
            synchronized (this) {
                logger = _loggerByBundle.get(bundle.getSymbolicName());
                
                if (logger == null) {
                    logger = LogFactory.getLog(LOGGER_PREFIX + bundle.getSymbolicName());
                    _loggerByBundle.put(bundle.getSymbolicName(), logger);
                }
            }
        
        // Formatting runs outside the lock, so only the cache lookup is serialized.
        String msg = this.format(entry);
        
        switch (entry.getLevel()) {
          case LogService.LOG_ERROR    : logger.error(msg); break;
          case LogService.LOG_WARNING  : logger.warn(msg); break;
          // OSGi INFO is logged at debug, so it shows only when debug output is enabled.
          case LogService.LOG_INFO     : logger.debug(msg); break;
          case LogService.LOG_DEBUG    : logger.debug(msg); break;
          // Levels that are not recognized are logged as errors.
          default                      : logger.error(msg);
        }
    }

    @SuppressWarnings("boxing")
    private String format(LogEntry entry) {
        // Builds "name:version [key=value,...] message trace" from whichever parts are present.
        // For example, bundle "a.b" at version 1.0.0 with property x=1 and message "hi" gives
        // "a.b:1.0.0 [x=1] hi".
        Bundle bundle = entry.getBundle();
        Throwable exception = entry.getException();
        String message = entry.getMessage();
        ServiceReference serviceReference = entry.getServiceReference();
        
        StringBuffer sb = new StringBuffer();

        if (bundle != null) {
            sb.append(bundle.getSymbolicName());
            sb.append(':');
            sb.append(bundle.getVersion().toString());
            sb.append(' ');
        }

        if (serviceReference != null) {
            // Property keys are printed in the order this array returns them, and each value is
            // printed through its toString.
            String[] propertyKeys = serviceReference.getPropertyKeys();
            boolean firstKey = true;
            
            if (propertyKeys != null) {
                for (int i = 0; i < propertyKeys.length; i++) {
                    Object valueObj = serviceReference.getProperty(propertyKeys[i]);
                    
                    // Properties whose value is null are skipped. The brackets appear only if at
                    // least one property is printed.
                    if (valueObj != null) {
                        if (firstKey) {
                            firstKey = false;
                            sb.append('[');
                        } else
                            sb.append(',');
                        
                        sb.append(propertyKeys[i]);
                        sb.append('=');
                        
                        sb.append(valueObj.toString());
                    }
                }
            }
            
            // firstKey still being true means no property was printed, so no closing bracket is
            // needed.
            if (!firstKey)
                sb.append("] ");
        }

        if (message != null) {
            sb.append(message);
            sb.append(' ');
        }
        
        if (exception != null) {
            // The stack trace is written into a StringWriter. Closing the PrintWriter flushes it
            // before the text is read.
            StringWriter w = new StringWriter();
            PrintWriter pw = new PrintWriter(w);
            exception.printStackTrace(pw);
            pw.close();
            sb.append(w.toString());
        }
        
        // Removes the trailing space left when no stack trace follows.
        return sb.toString().trim();
    }
}
