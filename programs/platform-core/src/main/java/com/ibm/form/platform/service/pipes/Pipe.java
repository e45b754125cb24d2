package com.ibm.form.platform.service.pipes;

import java.util.Dictionary;
import java.util.Map;

import org.osgi.service.component.ComponentContext;

/*
 * This is the OSGi service interface for our "Pipes".
 * 
 * Pipes are intended to participate in the chain of work for a Pipeline where
 * pipes are called in a specific sequence (stage) and each is chance to
 * do/undo/modify work in a given stage. There are 3 different stages -
 * performWork, postPerformWork & postSubWork.
 */

public interface Pipe {

	public static final String MAIN_PIPE = "main"; //$NON-NLS-1$

	
	/**
	 * These are the state codes passed to Pipe2.stateHandler(), one for each of the three stages.
	 */
	public static final int STATE_PERFORM_WORK = 1;
	public static final int STATE_POST_PERFORM_WORK = 2;
	public static final int STATE_POST_SUB_WORK = 3;
	
	/**
	 * This ID is stored in the DataBucket and matched later against the service's fsp.pid
	 * property. Exactly one registered pipe must carry it.
	 */
	public String getPid();

	public void performWork(Map<String, Object> dataMap);

	/**
	 * Called when the component is created or updated. the properties can be
	 * read and used to determine subordinate pipes
	 * 
	 * @param properties the properties for the pipe
	 */
	
	public void updated(Dictionary properties);


	/**
	 * Get a handle to the ComponentContext.
	 * 
	 * To be used only when you need access to created service objects within
	 * this component to help with your work. Release the reference to the
	 * component context by implementing a dispose method which sets the
	 * component context to null.
	 * 
	 * @param theContext
	 */
	public void setComponentContext(ComponentContext theContext);

	/**
	 * Dispose use to release pipe resources
	 */
	public void dispose();
}
