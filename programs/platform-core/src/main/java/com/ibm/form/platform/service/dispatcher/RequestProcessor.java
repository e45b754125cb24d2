package com.ibm.form.platform.service.dispatcher;

import com.ibm.form.platform.service.view.ModelAndView;

/**
 * Represents the method of service which is a unit of abstract work which
 * will take a request and return the work needed to be done to fulfill that request.
 */
public interface RequestProcessor
{
	/**
	 * @return if the given request matches this processor.
	 */
	public boolean isMatchingRequest(Request aRequest);

	/**
	 * No return value from performing an action.
	 * @param aRequest
	 */
	public void performAction(Request aRequest);
	
	/**
	 * Perform the view for the given request.
	 * @param aRequest
	 * @return
	 */
	public ModelAndView performView(Request aRequest);
	
	/**
	 * Perform the error handling for the given request.
	 * @param aRequest
	 * @param anException.
	 * @return
	 */
	public ModelAndView performError(Request aRequest, Throwable anException);
	
	/**
	 * Safe to set the mapping when the request processor is created.
	 * @return
	 */
	public String getPrefix();
	
	/**
	 * Flag to show if this Processor actually have an action to be executed 
	 * @return true if action is available for this url
	 */
	public boolean isActionAvailable();
	
	/**
	 * Flag to show if this Processor actually have an view to be executed 
	 * @return true if an view is available for this url
	 */
	public boolean isViewAvailable();
	
	/**
	 * Flag to show if this Processor actually have an Error view to be executed 
	 * @return true if an Error view is available for this url
	 */
	public boolean isErrorAvailable();
}
