package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;
import com.ibm.javax.ws.rs.core.UriInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.HttpClientUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Improve URIResolver to provide HTTP URI resolving.
 * 
 * Since the HttpClient does not manage the servlet session, we need to pass the
 * current session cookie to the HTTP request for the specified URI
 */
public class RESTHttpURIResolver implements URIResolver {
    
    /**
     * private constant Array of headers to keep from the current request and
     * inject in the new http request from the specified URI
     */
    private static final String[] sCOPY_HEADERS = {
            "Accept", "Accept-Charset", "Accept-Encoding", "Accept-Language", "Host", "Cookie"
    };
    /**
     * Services Platform request data object
     */
    private final Request _fspRequest;
    /**
     * The current context aware (Servlet calls) URI information
     */
    private final UriInfo _uriInfo;
    /**
     * Logging object
     */
    private static Log sLog = LogFactory.getLog(RESTHttpURIResolver.class);
    
    /**
     * Constructor
     * 
     * @param contextAwareURIInfo
     *        The current context aware (Servlet calls) URI information
     */
    public RESTHttpURIResolver(UriInfo contextAwareURIInfo) {
        
        /*
         * the Services Platform request data object
         */
        this._fspRequest = new RESTContextAwareFSPRequest();
        
        /*
         * context aware URI info object
         */
        this._uriInfo = contextAwareURIInfo;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see javax.xml.transform.URIResolver#resolve(java.lang.String,
     * java.lang.String)
     */
    @Override
    public Source resolve(String pHref, String pUri) throws TransformerException {
        
        URI requestURI;
        String requestURIStr;
        URL templateURL;
        try {
            /*
             * Get the full URI and its string representation
             */
            requestURI = new URI(pUri).resolve(pHref);
            requestURIStr = requestURI.toString();
            
            /*
             * Get the current request URI as a URL
             */
            templateURL = _uriInfo.getAbsolutePath().toURL();
        }
        catch (final URISyntaxException ex) {
            
            throw new TransformerException(ex);
            
        }
        catch (final MalformedURLException ex) {
            
            throw new TransformerException(ex);
            
        }
        
        /*
         * Create an http client
         */
        final HttpGet getMethod = new HttpGet(requestURIStr);
        final CloseableHttpClient client = HttpClients.createDefault();
        HttpResponse response = null;
        try {
            
            /*
             * Cookies and the session are only passed on to the origin of the
             * current request
             */
            final boolean sameOrigin = isSameOrigin(requestURI, templateURL);
            
            /*
             * Inject the current HTTP header(s) in new http request
             */
            Iterator<String> headers;
            for (String copyHeader : sCOPY_HEADERS) {
                // Every header in sCOPY_HEADERS is forwarded with all its values, except Cookie and
                // Host on a cross-origin request.
                if (!sameOrigin && ("Cookie".equalsIgnoreCase(copyHeader) || "Host".equalsIgnoreCase(copyHeader))) {
                    continue;
                }
                headers = _fspRequest.getRequestHeaders(copyHeader);
                while (headers.hasNext()) {
                    getMethod.addHeader(copyHeader, headers.next());
                }
            }
            
            if (sameOrigin) {
                /*
                 * If the current HTTP query needs a session, inject the current
                 * session cookie
                 */
                final Header[] cookieHeaders = getMethod.getHeaders("Cookie");
                // HttpServletRequest.getSession() creates a session when none exists, so a new id
                // may be sent.
                final String sessionId = ((HttpServletRequest)_fspRequest.getRawRequest()).getSession().getId();
                
                /*
                 * Check if the current session cookie is detected in http headers: no need to inject again
                 */
                boolean sessionCookieFound = false;
                if (cookieHeaders != null) {
                    for (int i = 0; i < cookieHeaders.length; i++) {
                        // Substring match on the raw Cookie header. Any header containing the id
                        // counts as already present.
                        if (cookieHeaders[i].getValue().contains(sessionId)) {
                            sessionCookieFound = true;
                            break;
                        }
                    }
                }
                /*
                 * Inject the current session cookie in the http header
                 */
                if (!sessionCookieFound) {
                    // Sent under the name JSESSIONID regardless of the container's configured
                    // cookie name.
                    getMethod.addHeader("Cookie", "JSESSIONID=" + sessionId);
                }
            }
            
            /*
             * Inject the HTTP Referer header with the current URL
             */
            getMethod.addHeader("Referer", templateURL.toExternalForm());
            
            sLog.fine("Retrieving content for ESI URL: " + requestURI);
            
            try {
                /*
                 * Execute the query and get the response
                 */
                response = ((HttpClient) client).execute(getMethod);
            }
            catch (IOException ex) {
                throw new ServicesPlatformException(ex);
            }
            
            /*
             * If the query is not successful, raise exception
             */
            if (response.getStatusLine().getStatusCode() >= 300) {
                throw new ServicesPlatformException(response.getStatusLine().getReasonPhrase());
            }
            
            /*
             * Transform response as inputstream
             */
            byte[] responseBody = IOUtils.toByteArray(response.getEntity().getContent());
            return new StreamSource(new ByteArrayInputStream(responseBody));
        }
        catch (IOException ex) {
        
            throw new ServicesPlatformException(ex);
        
        }
        finally {
            /*
             * Shutdown connections
             */
            if (getMethod != null) {
                // Runs on success and on failure, so the connection and client never outlive this
                // call.
                getMethod.releaseConnection();
            }
            HttpClientUtils.closeQuietly((HttpClient) client);
            HttpClientUtils.closeQuietly(response);
        }
    }
    
    /**
     * Checks whether the target URI has the same scheme, host and port as the
     * current request URL.
     */
    private static boolean isSameOrigin(URI pTarget, URL pBase) {
        
        final URL target;
        try {
            // toURL throws IllegalArgumentException for a non-absolute URI. That case, and an
            // unknown protocol, count as a different origin.
            target = pTarget.toURL();
        }
        catch (final MalformedURLException ex) {
            return false;
        }
        catch (final IllegalArgumentException ex) {
            return false;
        }
        // URIs without a host, such as file: ones, never share an origin.
        if (target.getHost() == null || pBase.getHost() == null) {
            return false;
        }
        int targetPort = target.getPort() != -1 ? target.getPort() : target.getDefaultPort();
        int basePort = pBase.getPort() != -1 ? pBase.getPort() : pBase.getDefaultPort();
        return target.getProtocol().equalsIgnoreCase(pBase.getProtocol())
                && target.getHost().equalsIgnoreCase(pBase.getHost())
                && targetPort == basePort;
    }
}
