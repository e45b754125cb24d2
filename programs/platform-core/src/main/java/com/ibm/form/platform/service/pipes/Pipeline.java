package com.ibm.form.platform.service.pipes;

import java.util.Map;

/**
 * 
 * A Pipeline is a grouping and concatenation construct of the Pipes to
 * build a work flow. It has an action, a view and an error line of execution.
 * 
 */


public interface Pipeline {

	/**
	 * @return a String repesenting the name.
	 */
	public String getName();

	/**
	 * Return a handle to the "head" pipe of the Pipeline.
	 * @return the head pipe
	 */
	public Pipe getHeadPipe();
	
	
	/**
	 * Return the initial URL for the Pipeline.
	 */
	public String getInitialURL();

	/**
	 * PipeUtils.callPipeline() chooses among these three methods from the execution line entry in
	 * the data map.
	 */
	public void performAction(Map<String, Object> dataMap);
	
	public void performView(Map<String, Object> dataMap);
	
	public void performError(Map<String, Object> dataMap);
	
	public boolean isActionAvailable();
	
	public boolean isViewAvailable();
	
	public boolean isErrorAvailable();
}
