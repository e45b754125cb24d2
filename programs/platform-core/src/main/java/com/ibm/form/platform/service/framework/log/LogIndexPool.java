package com.ibm.form.platform.service.framework.log;

/**
 * Holds message-id prefixes for log messages. Each is header, number and divider, so
 * LIP3_PIPE_NOT_FOUND is "FSPDI3: ".
 */
public class LogIndexPool {
    private static final String LOG_HEADER = "FSPDI";
    /**
     * Each number gives one prefix and must stay unique to it. Changing a number changes the id
     * that shows in the log output.
     */
    private static final int I_1 = 1;
    private static final int I_2 = 2;
    private static final int I_3 = 3;
    private static final int I_4 = 4;
    private static final int I_5 = 5;
    private static final int I_6 = 6;
    private static final int I_7 = 7;
    /**
     * Separates the id from the message text that follows the prefix.
     */
    private static final String DIVIDER = ": ";

    /** Indicate the log message concerning pipeline is not found.*/
    public static final String LIP1_PIPELINE_NOT_FOUND = LOG_HEADER + I_1 + DIVIDER; //FSPDI1

    /** Indicate the log message concerning registration of a pipeline.*/
    public static final String LIP2_PIPELINE_REGISTERED = LOG_HEADER + I_2 + DIVIDER;

    /** Indicate the log message when specified pipe is not found.*/
    public static final String LIP3_PIPE_NOT_FOUND = LOG_HEADER + I_3 + DIVIDER;

    /** Indicate the log message when the property file is loaded.*/
    public static final String LIP4_PROPERTY_FILE_LOADED = LOG_HEADER + I_4 + DIVIDER;

    /** Indicate the log message when the bundle file is loaded.*/
    public static final String LIP5_BUNDLE_FILE_LOADED = LOG_HEADER + I_5 + DIVIDER;

    /** Indicate the log message when the pipe instance is registered.*/
    public static final String LIP6_PIPE_INSTANCE_REGISTERED = LOG_HEADER + I_6 + DIVIDER;

    /** Indicate the log message when the service for a pipe is registered.*/
    public static final String LIP7_PIPE_SERVICE_REGISTERED = LOG_HEADER + I_7 + DIVIDER;
}
