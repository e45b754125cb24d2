/*
 * Routes XSLT transformer diagnostics. Warnings are logged only when debug is enabled, and fatal
 * errors are always rethrown. Ordinary errors are rethrown unless the top frame of their stack
 * trace is a method whose name contains passWarningsToListener, in which case they go through the
 * warning path.
 */
package com.ibm.form.webform.translator;

import com.ibm.form.webform.logging.Logger;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

public class XSLTErrorListener implements ErrorListener {
    
    private boolean isDebugEnabled = false;
    private Logger logger = null;
    
    public XSLTErrorListener(boolean isDebugEnabled, Logger logger) {
    
        this.logger = logger;
        this.isDebugEnabled = isDebugEnabled;
    }
    
    public void warning(TransformerException te) throws TransformerException {

        // If debugging is enabled, log the warning
        if (isDebugEnabled) { logger.writeErrorLog(te.getMessageAndLocation(), null, null, null, null); }
    }
    
    public void error(TransformerException te) throws TransformerException 
    {
    	// Errors raised while passing on warnings are treated as warnings
    	StackTraceElement[] elements = te.getStackTrace();
    	String methodName = elements[0].getMethodName();
    	// This is a substring match on the method name of the innermost frame only.
    	if (methodName.indexOf("passWarningsToListener") != -1)
    		this.warning(te);
    	else
    		throw te;
    }
    
    public void fatalError(TransformerException te) throws TransformerException {
        
        // Throw an exception
        throw te;
    }
}
