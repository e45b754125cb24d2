package com.ibm.form.platform.front.access.java;

import java.io.IOException;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Provides utility methods for platform access.
 */

public class PlatformAccessUtils {
	
	private static final String SYSTEM_PROP_FORCE_HTTPS = "fsp.force.https";
    private static final String ENV_FORCE_HTTPS = "FSP_FORCE_HTTPS";
    
	/**
	 * Read once at class load and trimmed; null when neither source is set or the read was denied.
	 * Later changes to the variable or property do not affect forceSecure.
	 */
	private static String sForceHttps = null;
	
	private static Logger sLogger = Logger.getLogger(PlatformAccessUtils.class.getName());

	static {
		try {
			
			// check for force https environment variable
			sForceHttps = System.getenv(ENV_FORCE_HTTPS);
			// The environment variable wins. The system property is read only when the variable is
			// unset or blank.
			if( sForceHttps == null || sForceHttps.trim().length() == 0) {

		        // check for force https system property
                sForceHttps = System.getProperty(SYSTEM_PROP_FORCE_HTTPS);
			}
            if( sForceHttps != null ) {
                sForceHttps = sForceHttps.trim();
            }
		} catch( SecurityException e ) {
			// A denied read is only logged. The value left behind never matches
			// "X-Forwarded-Proto", so forcing stays off.
			sLogger.log(Level.WARNING, e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * Utility method that checks to see if https should be forced.
	 * FSP_FORCE_HTTPS environment variable or fsp.force.https system property must be set.
	 * "X-Forwarded-Proto" is supported at this point of time.
	 * currently expecting: FSP_FORCE_HTTPS=X-Forwarded-Proto
	 * If the environment variable/system property is set, the request is forced to https.
	 * A response redirect is sent if forcing to https.
	 * 
	 * @param pRequest The servlet request
	 * @param pResponse The servlet response
	 * @return Returns true if a response is sent or committed.
	 * @exception IOException May be thrown if there are issues redirecting to https.
	 *            A run-time exception RuntimeException may be thrown if unexpected exceptions occur.
	 */
	public static boolean forceSecure(HttpServletRequest pRequest, HttpServletResponse pResponse) throws IOException {
		
		if( sLogger.isLoggable(Level.FINEST)) {
			try {
				// These reread the live values, which can differ from the cached setting that
				// actually decides forcing.
				sLogger.finest("System.getenv(PlatformAccessUtils.ENV_FORCE_HTTPS): " + System.getenv(ENV_FORCE_HTTPS));
				sLogger.finest("System.getProperty(PlatformAccessUtils.SYSTEM_PROP_FORCE_HTTPS): " + System.getProperty(SYSTEM_PROP_FORCE_HTTPS));
			} catch(SecurityException e ) {
				sLogger.log(Level.WARNING, e.getLocalizedMessage(), e);
			}
		}
		
		// The match ignores case. Any other value, including null, disables forcing.
		if( "X-Forwarded-Proto".equalsIgnoreCase(sForceHttps)) {
			
            String forwardedProtoHeader = pRequest.getHeader("X-Forwarded-Proto");
            
            if( sLogger.isLoggable(Level.FINEST)) {
            	Enumeration e = pRequest.getHeaderNames();
            	while( e.hasMoreElements()) {
            		String headerName = (String)e.nextElement();
            		String headerValue = pRequest.getHeader(headerName);
            		sLogger.finest("header " + headerName + "=" + headerValue);
            	}
	            sLogger.finest("forwardedProtoHeader: " + forwardedProtoHeader);
	            sLogger.finest("pRequest.isSecure(): " + pRequest.isSecure());
	            sLogger.finest("pRequest.getRequestURI(): " + pRequest.getRequestURI());
	            sLogger.finest("pRequest.getRequestURL(): " + pRequest.getRequestURL().toString());
	            sLogger.finest("pRequest.getQueryString(): " + pRequest.getQueryString());
	            sLogger.finest("pRequest.getServerName(): " + pRequest.getServerName());
	            sLogger.finest("pRequest.getServerPort(): " + pRequest.getServerPort());
            }
            
            // Only an explicit "http" redirects. A missing header or "https" falls through to
            // return false.
            boolean isNonSSL = "http".equalsIgnoreCase(forwardedProtoHeader);

            if( isNonSSL ) {
            	
                StringBuffer redirectUrl = new StringBuffer("https://");
                redirectUrl.append(pRequest.getServerName());
                redirectUrl.append(pRequest.getRequestURI());
                if( pRequest.getQueryString() != null ) {
                    redirectUrl.append("?");
                    redirectUrl.append(pRequest.getQueryString());
                }

                pResponse.sendRedirect(redirectUrl.toString());
                // true means a redirect has been sent, and the caller must not write to the
                // response.
                return true;
            }
        }
        
        return false;
	}
}
