package com.ibm.form.platform.service.logging;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;

/**
 * Thread context is keyed by name, and clearThreadContext takes one key, so each key that is set
 * needs its own clear.
 */
public interface BaseLog {
    /**
     * This method sets a thread context value for the given key. */  
    public void setThreadContext(String theKey, String theValue);
    
    /**
	    * This method sets a localized thread context value for the given key. */  
    
	public void setThreadContext(String theKey, LocalizedString theValue);
    
    /**
     * This method cleans previously set thread context values. */  
    public void clearThreadContext(String theKey);
}
