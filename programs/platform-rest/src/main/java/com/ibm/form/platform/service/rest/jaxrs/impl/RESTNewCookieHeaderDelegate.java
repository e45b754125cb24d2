package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.rest.jaxrs.RESTUtils;
import com.ibm.javax.ws.rs.core.NewCookie;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import org.apache.commons.lang.NotImplementedException;

/**
 * Implementation of the {@link RuntimeDelegate.HeaderDelegate} interface which is used to
 * generate the cookie headers that will be sent in response to a request that has introduced a new
 * {@link NewCookie}.
 */
public class RESTNewCookieHeaderDelegate implements RuntimeDelegate.HeaderDelegate<NewCookie>
{
	
	
	/**
	 * Parsing is not supported; only formatting is implemented.
	 */
	
	@Override
	public NewCookie fromString(String value) throws IllegalArgumentException
	{
		throw new NotImplementedException();
	}

	/**
	 * Takes the {@link NewCookie} and converts it into the text that needs to be sent by the framework to
	 * the client.
	 */

	@Override
	public String toString(NewCookie value)
	{
		// Output has the form name=value;Comment=..;Domain=..;Max-Age=n;Path=..;Secure;Version=n,
		// leaving out parts that are null, false or non-positive. For example, a cookie named id
		// with max age -1, version 1 and no other attributes gives id=<encoded
		// value>;Version=1. The name is written without encoding, while the value and
		// the text attributes pass through encodeForQuotedString.
		StringBuilder sb = new StringBuilder();
		
		sb.append(value.getName());
		sb.append('=');
		sb.append(RESTUtils.encodeForQuotedString(value.getValue()));
		
		String attrValue;
		
		if ( null != (attrValue = value.getComment()) )
		{
			sb.append(";Comment=");
			sb
				.append(RESTUtils.encodeForQuotedString(attrValue));
		}
		if ( null != (attrValue = value.getDomain()) )
		{
			sb.append(";Domain=");
			sb
				.append(RESTUtils.encodeForQuotedString(attrValue));
		}
		//Max-Age is only included when it is not negative (negative means a session cookie)
		if ( value.getMaxAge() >= 0 )
		{
			sb.append(";Max-Age=");
			sb.append(value.getMaxAge());
		}
		if ( null != (attrValue = value.getPath()) )
		{
			sb.append(";Path=");
			sb
				.append(RESTUtils.encodeForQuotedString(attrValue));
		}
		if ( value.isSecure() )
		{
			sb.append(";Secure");
		}
		
		int version = value.getVersion();
		//The version is only written when it is positive
		if ( version > 0 )
		{
			sb.append(";Version=").append(version);
		}
		
		return sb.toString();
	}

}
