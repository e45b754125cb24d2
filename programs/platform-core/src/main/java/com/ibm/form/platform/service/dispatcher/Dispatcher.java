package com.ibm.form.platform.service.dispatcher;

import com.ibm.form.platform.service.view.ModelAndView;

import java.util.Stack;

/**
 * The dispatcher determines which pages get reponsibility for various things 
 * The Implementation should be a singleton
 */
@SuppressWarnings("rawtypes")
public interface Dispatcher
{
	/**
	 * Create a request that the service Platform Understands
	 * @param todoRequest: the request passed in from the Servlet Container or Platform Exerciser. 
	 * @param todoResponse: the response passed in from the Servlet Container or Platform Exerciser.
	 * @return
	 */
	public Request createRequest(Object todoRequest, Object todoResponse, Object servletContext, Object controller);

	/**
	 * Perform the Action for this request
	 * @param request
	 * @return
	 */
	public boolean performAction(Request request);

	/**
	 * Perform the view for this request
	 * @param request
	 * @return
	 */
	public ModelAndView performView(Request request);

	/**
	 * Perform the error actions for this request.
	 * @param request
	 * @return
	 */
	public ModelAndView performError(Request request, Throwable e);

	/**
	 * Perform servlet work for this request.
	 * @param request
	 */
	public void performServletWork(Request todoResponse);

	/**
	 * Push the current pipeline on the requested stack
	 * @param todoMapping
	 * @param todoContollerPath
	 * @param todoActionClassName
	 */
	public void pushPipeline(String todoMapping, String todoContollerPath, String todoActionClassName);

	/**
	 * Pops the pipeline off its stack.
	 * @param todoMapping
	 * @param todoContollerPath
	 */
	public void popPipeline(String todoMapping, String todoContollerPath);

	/**
	 * Get whatever stack is associated with the given mapping name.
	 * @param todoMapping the mapping name that this stack can be found under.
	 * @return the stack assoicated with the given mapping name.
	 */
	public Stack<?> getExecutionStack(String todoMapping);

	/**
	 * Peek into the latest thing on the stack.
	 * @param todoMapping the stack name.
	 * @return
	 */
	public Object peekPipeline(String todoMapping);

	/**
	 * URLRequestProcessor adds getURLPrefix to the RequestProcessor contract, so each added
	 * processor exposes both prefixes.
	 */
	public void addURLProcessor(URLRequestProcessor aURLProcessor);
}
