/*
 * Builds an OSGi User from a full or simplified servlet request. The user name and password
 * carried by the request become the user and its password credential, and the raw
 * HttpServletRequest adds a principal credential and one property per cookie.
 * lookupAuthenticationScheme reads the servlet authentication type from the same raw request.
 */
package com.ibm.form.platform.impl.front.internal.servlet;

import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.dispatcher.UserLookup;
import com.ibm.form.platform.service.osgi.AbstractComponent;
import com.ibm.form.platform.service.osgi.BasicUser;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.osgi.service.useradmin.User;

/**
 * {@link UserLookup} for a Java Servlet request.
 * 
 */
public class ServletUserLookup extends AbstractComponent implements UserLookup
{
    /**
     * @see com.ibm.form.platform.service.osgi.AbstractComponent#start().
     */
    protected void start()
    {
    }

    /**
     * @see com.ibm.form.platform.service.dispatcher.UserLookup#lookupUser(Request).
     */
    public User lookupUser( Request theRequest )
    {
        // Only servlet requests (full or simplified) are handled; any other Request yields no user.
        if ( !( theRequest instanceof JavaServletRequest ) && !( theRequest instanceof SimplifiedJavaServletRequest ) ) {
            return null;
        }

        String userName = null;
        userName = theRequest.getUserName();
        /**
         * See if the user pw was set on the request..
         */
        if ( ( userName == null ) || ( userName.equals( "" ) ) ) {
            // An empty user name counts as missing, so no user is returned without a name.
            return null;
        }

        BasicUser theUser = new BasicUser( userName );
        String password = null;
        password = theRequest.getPassword();
        if ( password != null ) {
            // Stored whenever non-null, including an empty string.
            theUser.getCredentials()
                   .put( "password",
                         password );
        }

        /**
         * See if something was set in the request..
         */
        HttpServletRequest rawRequest = (HttpServletRequest) theRequest.getRawRequest();
        // getRawRequest is cast to HttpServletRequest without a check, so a non-HTTP raw request
        // throws ClassCastException above this line.
        if ( rawRequest.getUserPrincipal() != null ) {
            theUser.getCredentials()
                   .put( "principal",
                         rawRequest.getUserPrincipal() );
        }
        Cookie[] cookies = rawRequest.getCookies();
        if ( cookies != null ) {
            for ( int i = 0; i < cookies.length; i++ ) {
                // Each cookie becomes a property named "cookie_" plus its name: cookie "lang" with
                // value "en" gives "cookie_lang" = "en". A later cookie with the same name
                // overwrites the earlier value.
                theUser.getProperties()
                       .put( "cookie_" + cookies[i].getName(),
                             cookies[i].getValue() );
            }
        }

        return theUser;
    }

    /**
     * @see com.ibm.form.platform.service.dispatcher.UserLookup#lookupAuthenticationScheme(Request).
     */
    public String lookupAuthenticationScheme( Request theRequest )
    {
        if ( !( theRequest instanceof JavaServletRequest ) && !( theRequest instanceof SimplifiedJavaServletRequest ) ) {
            // As in lookupUser, a request of any other type gets null.
            return null;
        }

        HttpServletRequest rawRequest = (HttpServletRequest) theRequest.getRawRequest();
        // Under the servlet API this is null when the request was not authenticated.
        return rawRequest.getAuthType();
    }

}
