/*
 * Dispatcher request factory for servlet requests. create wraps the servlet request, response and
 * servlet in a JavaServletRequest and gives it the Autoboxer found through getService.
 */
package com.ibm.form.platform.impl.front.internal.servlet;

import com.ibm.form.platform.service.autoboxer.Autoboxer;
import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.dispatcher.RequestFactory;
import com.ibm.form.platform.service.osgi.AbstractComponent;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class JavaServletDispatcherRequestFactory extends AbstractComponent
	implements RequestFactory
{
	/**
	 * Each array holds the single interface this factory reports as accepted, and the same
	 * instance is returned on every call.
	 */
	private final Class[] _requestClasses = new Class[] { HttpServletRequest.class };	
	private final Class[] _responseClasses = new Class[] { HttpServletResponse.class };
	
	public JavaServletDispatcherRequestFactory()
	{
	}
	
	protected void start()
	{
	}

	public Request create(	final Object requestObject,
							final Object responseObject,
							final Object context,
							final Object containerObject )
	{
		// The casts throw ClassCastException unless the objects are a servlet request, a servlet
		// response and a servlet; context is not used.
		final Request aRequestObj = new JavaServletRequest((HttpServletRequest) requestObject, (HttpServletResponse) responseObject, (HttpServlet) containerObject);

		((JavaServletRequest)aRequestObj).setAutoBoxer((Autoboxer)getService(Autoboxer.class));
		
		return aRequestObj;
	}

	public Class[] getValidRequestClasses()
	{
		return _requestClasses;
	}

	public Class[] getValidResponseClasses()
	{
		return _responseClasses;
	}

	public boolean isValid( final Object requestObject, final Object responseObject )
	{
		return false;
	}
}
