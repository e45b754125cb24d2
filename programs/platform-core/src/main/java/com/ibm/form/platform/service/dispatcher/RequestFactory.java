package com.ibm.form.platform.service.dispatcher;

/**
 * create takes untyped container objects. isValid is how a caller tells whether a given
 * request/response pair suits this factory.
 */
public interface RequestFactory
{
	/**
	 * Give the Request.class implementation objects that this can
	 * transform into them.
	 * @return
	 */
	public Class[] getValidRequestClasses();
	
	/**
	 * Give the Response.class objects this can transform.
	 * @return
	 */
	public Class[] getValidResponseClasses();
	
	/**
	 * Determines if this factory can adapt the given container specific classes.
	 * @return
	 */
	public boolean isValid(Object aRequest, Object aResponse);
	
	/**
	 * Create a new instance of the interface objects for the request processor.
	 * @param aRequest
	 * @param aResponse
	 * @param aServletContext
	 * @param aController
	 * @return
	 */
	public Request create(Object aRequest, Object aResponse, Object aServletContext, Object aController);
}
