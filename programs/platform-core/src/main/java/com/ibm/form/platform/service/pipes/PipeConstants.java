package com.ibm.form.platform.service.pipes;

/**
 * 
 * Constants for Pipes
 * 
 */
public abstract class PipeConstants {

	/**
	 * DataBucket.copyFrom() skips this key by its literal value, so the two must be changed
	 * together.
	 */
	public static final String REQUEST = "request";
	public static final String MODELANDVIEW = "modelAndView";
	public static final String ERROR = "error";
	
	/**
	 * The value stored under this key must be one of the three line constants below. Any other
	 * value makes PipeUtils.getCurrentExecutionLine() throw.
	 */
	public static final String EXECUTIONLINE = "com.ibm.form.platform.service.pipes.executionLine";
	public static final String ERRORLINE = "com.ibm.form.platform.service.pipes.errorLine";
	public static final String ACTIONLINE = "com.ibm.form.platform.service.pipes.actionLine";
	public static final String VIEWLINE = "com.ibm.form.platform.service.pipes.viewLine";
	
	public static final String PREPROCESSACTION = "preprocessAction";
	
	//data bucket key for the fsp.pid of the pipe to continue with after a push-action call
	public static final String PREPROCESS_NEXTPIPE = "preprocess_nextPipe";
	
	public static final String PREPROCESS_PREVIOUSPIPE = "preprocess_previousPipe";
	
}
