/*
 * Declares a Cookie header delegate whose two conversions both throw NotImplementedException for
 * any input, so neither parsing nor formatting a Cookie header succeeds through it.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.javax.ws.rs.core.Cookie;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import org.apache.commons.lang.NotImplementedException;

public class RESTCookieHeaderDelegate implements RuntimeDelegate.HeaderDelegate<Cookie>
{

    @Override
    public Cookie fromString( String value ) throws IllegalArgumentException
    {
        throw new NotImplementedException();
    }

    @Override
    public String toString( Cookie value )
    {
        throw new NotImplementedException();
    }
}
