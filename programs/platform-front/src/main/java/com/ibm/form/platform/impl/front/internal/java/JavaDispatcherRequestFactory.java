/*
 * RequestFactory that ignores all four arguments and returns a new JavaRequest on every create
 * call; it reports String as its only request and response class, and isValid answers false for
 * any input.
 */
package com.ibm.form.platform.impl.front.internal.java;

import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.dispatcher.RequestFactory;
import com.ibm.form.platform.service.osgi.AbstractComponent;

public class JavaDispatcherRequestFactory extends AbstractComponent implements RequestFactory {
	
	private Class[] _requestClasses = new Class[] {String.class};	
	private Class[] _responseClasses = new Class[] {String.class};
	
	protected void start() {
		
	}	
	
	public Request create(Object requestObject, Object responseObject, Object context, Object containerObject) {		
		return new JavaRequest();
	}
	
	public Class[] getValidRequestClasses() {
		return _requestClasses;
	}	

	public Class[] getValidResponseClasses() {
		return _responseClasses;
	}
	
	public boolean isValid(Object requestObject, Object responseObject) {
		return false;
	}
}
