package com.ibm.form.platform.service.logging;

/**
 * The severity scale runs from 2 to 60, and higher means more severe. The JUL-style values 2, 4, 6
 * and 8 all sit below SEVERITY_INFORMATION (10). The common levels then rise from 10 in steps of
 * 10, e.g. HARMLESS 20, FATAL 60. A single Log object answers CBELog, JULLog and ACLLog calls.
 */
public interface Log extends CBELog, JULLog, ACLLog {
    /** the Severity attribute value for FINEST messages */
    public static final short SEVERITY_FINEST = 2;
   
    /** the Severity attribute value for FINER messages */
    public static final short SEVERITY_FINER = 4;
    
    /** the Severity attribute value for FINE messages */
    public static final short SEVERITY_FINE = 6;
    
    /** the Severity attribute config common severity level for a CommonEvent. This for when there is a configuration change such as a feature */
    public static final short SEVERITY_CONFIG = 8;
    
    /** the Severity attribute informational common severity level for a CommonEvent. This is for common information, such as Starting application. */
    public static final short SEVERITY_INFORMATION = 10;
    
    /** the Severity attribute harmless common severity level for a CommonEvent. This is higher than an informational. */
    public static final short SEVERITY_HARMLESS = 20;
    
    /** the Severity attribute warning common severity level for a CommonEvent. This is for more serious messages, such as warnings. */
    public static final short SEVERITY_WARNING = 30;
    
    /** the Severity attribute minor common severity level for a CommonEvent. This is for more serious messages, such as alerts, or a problem that is not service impacting. */
    public static final short SEVERITY_MINOR = 40;
    
    /** the Severity attribute critical common severity level for a CommonEvent. This is a serious error, such as an error that impacts a particular task or service. */
    public static final short SEVERITY_CRITICAL = 50;
    
    /** the Severity attribute fatal common severity level for a CommonEvent. This is a fatal error that impacts an application or process. */
    public static final short SEVERITY_FATAL = 60;

}
