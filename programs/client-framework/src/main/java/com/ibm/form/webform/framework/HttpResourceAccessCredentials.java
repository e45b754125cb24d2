package com.ibm.form.webform.framework;

import com.ibm.form.webform.resourcestore.ResourceAccessCredentials;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * This class holds the HTTP headers that were sent by the client, along with the
 * referer information. Headers that are inappropriate to set on a connection to the
 * content server are excluded from the set.
 */
public class HttpResourceAccessCredentials
implements ResourceAccessCredentials
{
    /**
     * The serial version UID.
     */
    private static final long serialVersionUID = 4944140233622805631L;
    
    /**
     * The HTTP header mapping given by the client, without the cookie and
     * "if-" headers.
     */
    private HashMap headers = new HashMap();
    
    /**
     * The referer URI.
     */
    private String referer = ""; //$NON-NLS-1$
    
    /**
     * Creates a new HTTP Resource Access Credentials object with the given
     * HTTP Servlet Request object.
     * 
     * @param request The request that was received by the HTTP result provider
     * directory servlet.
     */
    public HttpResourceAccessCredentials(HttpServletRequest request)
    {
        //Store the client's headers, joining repeated values with commas.
        Enumeration headerNames = request.getHeaderNames();
        while (headerNames.hasMoreElements()) 
        {
            String headerName = (String)headerNames.nextElement();
            
            String headerValueSet = ""; //$NON-NLS-1$
            
            Enumeration headerValues = request.getHeaders(headerName);
            while (headerValues.hasMoreElements())
            {
                String headerValue = (String)headerValues.nextElement();
                
                if (headerName != null && headerValue != null)
                {
                    if (headerValueSet.length() > 0)
                    {
                        headerValueSet += ",";
                    }
                    
                    headerValueSet += headerValue;
                }
            }  
            
            //Make sure that cookie isn't added there
            //Instead, use translatorCookieHeader
            //Do not add headers that deal with request state to the list
            //For instance, If-Modified-Since, If-None-Match, etc.
            if ("cookie".equalsIgnoreCase(headerName) || //$NON-NLS-1$
                headerName.toLowerCase().startsWith("if-"))
            {
                continue;
            }
            
            if (headerValueSet != null)
            {
                headers.put(headerName, headerValueSet);
            }
        }
        
        //Put the translator cookie header in
        String cookieHeader = FrameworkUtils.getSessionBean(request).getTranslatorCookieHeader();
        if (cookieHeader != null)
        {
            headers.put("cookie", cookieHeader); //$NON-NLS-1$
        }

        //Store the referer
        referer = request.getRequestURI();
    }
    
    /**
     * Get all header names that might be set on an HTTP connection.
     * 
     * @return The header names.
     */
    public Set getHeaderNames()
    {
        return headers.keySet();
    }
    
    /**
     * Gets the value of the given header.
     * 
     * Multiple occurrences of the header are returned joined with commas.
     * If the name is not a known header, then null is returned.
     * 
     * @param key A header name.
     * @return The HTTP header value, if known; otherwise <code>null</code>.
     */
    public String getHeaderValue(String key)
    {
        return (String)headers.get(key);
    }
    
    /**
     * Gets the referer URI.
     * 
     * @return The referer URI.
     */
    public String getReferer()
    {
        return referer;
    }
}
