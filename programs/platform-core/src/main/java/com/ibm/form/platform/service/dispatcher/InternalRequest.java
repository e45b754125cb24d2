package com.ibm.form.platform.service.dispatcher;

/**
 * Methods to help the dispatcher keep track of things.
 */
public interface InternalRequest
{

	/**
	 * For passing the exception into the view to be returned to the client.
	 * @param anException
	 */
	public void setExceptionForView(Throwable anException);

	/**
	 * For getting the exception that needs to go to the client.
	 * @return
	 */
	public Throwable getExceptionForView();

	/**
	 * Copy this instance of the Request from another request instance.
	 * @param anotherRequest
	 */
	public void copyFrom(Request anotherRequest);

	/**
	 * Set the dispatcher so the stack can be maintained for this request.
	 * @param aDispatcher
	 */
	public void setDispatcher(Dispatcher aDispatcher);

	/**
	 * Set the actual URL that the client passed in to the request.
	 * @param aProcessorURL
	 */
	public void setRequestProcessorURL(String aProcessorURL);

	/**
	 * Set some internal state on the request.
	 * @param aName
	 * @param anObject
	 */
	public void setInternalHeader(String aName, String anObject);
}
