/*
 * Builds a user from the name and password carried by a JavaRequest. JavaToDispatcher asks each
 * UserLookup in turn and keeps the first non-null user. Returning null hands the request to the
 * next lookup, or to the anonymous fallback.
 */
package com.ibm.form.platform.impl.front.internal.java;

import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.dispatcher.UserLookup;
import com.ibm.form.platform.service.osgi.AbstractComponent;
import com.ibm.form.platform.service.osgi.BasicUser;

import org.osgi.service.useradmin.User;

/**
 * The Java Façade User lookup service implementation.
 */
public class JavaUserLookup extends AbstractComponent implements UserLookup
{

	/* (non-Javadoc)
	 * @see com.ibm.form.platform.service.osgi.AbstractComponent#start()
	 */
	@Override
	protected void start()
	{}
	
	/* (non-Javadoc)
	 * @see com.ibm.form.platform.service.dispatcher.UserLookup#lookupUser(com.ibm.form.platform.service.dispatcher.Request)
	 */
	public User lookupUser(Request theRequest)
	{
		// Other request types yield null, so the caller's loop moves on to the next lookup.
		if(!(theRequest instanceof JavaRequest))
			return null;
		
		String userName = theRequest.getUserName();
		// A null or empty name means no credentials were given.
		if(userName == null || userName.equals(""))
			return null;
		
		BasicUser theUser = new BasicUser(userName);
		
		String password = theRequest.getPassword();
		// A null password leaves the credentials empty, while an empty string is still stored.
		if(password != null)
			theUser.getCredentials().put("password", password);
		
		return theUser;
	}

	/* (non-Javadoc)
	 * @see com.ibm.form.platform.service.dispatcher.UserLookup#lookupAuthenticationScheme(com.ibm.form.platform.service.dispatcher.Request)
	 */
	public String lookupAuthenticationScheme(Request theRequest)
	{
		// No scheme is reported, whatever the request.
		return null;
	}	

}
