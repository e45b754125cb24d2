package com.ibm.form.platform.service.logging;

import com.ibm.form.platform.service.logging.impl.LogFactoryImpl;

/**
 * Get a logger for us to write out messages.
 */
public class LogFactory {

    /**
     * 
     * @param theClass The class that is creating the Log interface.
     * @return an instance of Log
     */
    public static Log getLog(Class theClass) {
    	// Every getter here makes the same call, and getLog returns the result without a cast. So
    	// the narrower views returned by the other getters are also full Log instances.
    	return LogFactoryImpl.INSTANCE.getInstance(theClass);
    }
    
    public static JULLog getJULLog(Class theClass) {
    	return LogFactoryImpl.INSTANCE.getInstance(theClass);
    }
    
    public static ACLLog getACLLog(Class theClass) {
    	return LogFactoryImpl.INSTANCE.getInstance(theClass);
    }
    
    public static CBELog getCBELog(Class theClass) {
    	return LogFactoryImpl.INSTANCE.getInstance(theClass);
    }
    
    
}
