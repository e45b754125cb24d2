package com.ibm.form.nitro.service.common;

import com.ibm.form.nitro.service.nl.Messages;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Static helpers that send GET or POST requests through Apache HttpClient and read response bodies
 * as text.
 */
public class HttpServiceUtils {
    private static Log sLog = LogFactory.getLog(HttpServiceUtils.class);

    /**
     * Make an Http request with one retry
     *
     * <li>The first request honors the auth token in the cache.</li>
     * <li>A second request is only made if the first one got a 401 Unauthorized response, which we assume to be due
     * to an expired token. This time, a brand new token is requested and the request is made again.</li>
     */
    public static CloseableHttpResponse makeHttpRequest(String pUrl, String pMethod,
                                                        IAuthToken pAuthTokenObj, boolean pIsTokenRequired,
                                                        Map<String, String> pHeaders) {

        // Counts the attempts made so far. The loop stops at 2, so there is at most one repeat.
        int retries = 0;
        CloseableHttpResponse httpResponse = null;

        do {
            if (retries > 0) {
                sLog.debug("Initial request failed, trying one more time and forcing a new token request."); //$NON-NLS-1$
                try {
                    httpResponse.close();
                } catch (IOException ioe) {
                    sLog.debug("Closing the unauthorized response failed."); //$NON-NLS-1$
                }
            }

            String token = null;
            if (pIsTokenRequired) {

                if (pAuthTokenObj != null) {
                    // If first try honor the token in the cache, otherwise force a new token request
                    token = pAuthTokenObj.getToken(retries != 0);
                }

                // If no token was obtained, the request is still sent, just without the token
                // header.
                if (token != null) {

                    // A non-null caller map is changed in place and keeps the token header after
                    // this method returns.
                    if (pHeaders == null) {
                        pHeaders = new HashMap<String, String>();
                    }
                    // token is non-null only when pAuthTokenObj was non-null, so this line can't
                    // see a null object. put replaces the value under the same name, so the
                    // retry's token overwrites the first one.
                    pHeaders.put(pAuthTokenObj.getTokenHeaderParamName(),
                            pAuthTokenObj.getTokenHeaderParamValue());
                }
            }

            // The body is always null, so even a POST made here has no entity.
            httpResponse = makeHttpRequestInternal(pUrl, pMethod, null, pHeaders);
            retries++;

        } // If the response is not a 401 code, then we're ok with whatever response we got from the server, only retry on 401
        // The loop repeats only after a 401. A null response from a failed request ends the loop
        // and is returned as is.
        while (httpResponse != null &&
               httpResponse.getStatusLine().getStatusCode() == HttpServletResponse.SC_UNAUTHORIZED &&
               retries < 2);

        return httpResponse;
    }

    /**
     * A header is added only when both the token and the header name are non-blank. There is no
     * retry on 401.
     */
    public static CloseableHttpResponse makeHttpRequest(String pUrl, String pMethod, String pAuthToken,
                                                        String pTokenParamName, Map<String, String> pHeaders) {

        if (StringUtils.isNotBlank(pAuthToken)) {
            if (pHeaders == null) {
                pHeaders = new HashMap<String, String>();
            }
            if (StringUtils.isNotBlank(pTokenParamName)) {
                pHeaders.put(pTokenParamName, pAuthToken);
            }
        }
        CloseableHttpResponse httpResponse = makeHttpRequestInternal(pUrl, pMethod, null, pHeaders);

        return httpResponse;
    }

    /**
     * The method name is compared case-sensitively with "GET" and "POST".
     */
    public static CloseableHttpResponse makeHttpRequestInternal(String pUrl, String pMethod,
                                                                String pBody, Map<String, String> pHeaders) {

        // A new client is built for every call and closed before it returns. It reads system
        // properties such as proxy settings.
        CloseableHttpClient httpClient = getHttpClient();
        HttpRequestBase request = null;

        if ("GET".equals(pMethod)) //$NON-NLS-1$
        {
            request = new HttpGet(pUrl);
        } else if ("POST".equals(pMethod)) //$NON-NLS-1$
        {
            HttpPost httpPost = new HttpPost(pUrl);
            if (pBody != null) {
                try {
                    // StringEntity(String) labels the body text/plain with ISO-8859-1.
                    httpPost.setEntity(new StringEntity(pBody));
                } catch (UnsupportedEncodingException uee) {
                    throw new ServicesPlatformException(uee);
                }
            }
            request = httpPost;
        }

        HttpClientContext httpContext = HttpClientContext.create();
        CloseableHttpResponse httpResponse = null;

        if (pHeaders != null) {
            Set<String> keys = pHeaders.keySet();
            Iterator<String> keyIter = keys.iterator();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                String value = pHeaders.get(key);
                // Header names match case-insensitively. If the map holds two keys that differ
                // only in case, the one iterated first is kept, and HashMap order is unspecified.
                if (!request.containsHeader(key))
                    request.setHeader(key, value);
            }
        }

        try {
            sLog.fine(String.format("Making a %s request to %s", pMethod, pUrl)); //$NON-NLS-1$
            // A 4xx or 5xx status doesn't throw. The response goes back to the caller to inspect.
            httpResponse = httpClient.execute(request, httpContext);
            // The body is read into memory, so it can still be read once the client is closed.
            if (httpResponse.getEntity() != null) {
                httpResponse.setEntity(new BufferedHttpEntity(httpResponse.getEntity()));
            }

            // Only 200 and 201 count as success. Any other status is only logged at debug level.
            if ((httpResponse.getStatusLine().getStatusCode() != HttpServletResponse.SC_OK) &&
                (httpResponse.getStatusLine().getStatusCode() != HttpServletResponse.SC_CREATED)) {
                sLog.debug("non-success request URL=" + pUrl + ", Method=" + pMethod); //$NON-NLS-1$ //$NON-NLS-2$
                sLog.debug("non-success request Status: " + httpResponse.getStatusLine().getStatusCode() //$NON-NLS-1$
                           + " : " + httpResponse.getStatusLine().getReasonPhrase()); //$NON-NLS-1$
            }

        } catch (IOException ex) {
            // The IOException is logged and swallowed, and the caller gets null.
            sLog.error(
                    Messages.HttpServiceUtils_CLFNI191E_FailedRequest, new String[] {
                            pMethod, pUrl, }, ex);
        }

        IOUtils.closeQuietly(httpClient);

        // The response is returned still open, and closing it is left to the caller.
        return httpResponse;
    }

    /**
     * Returns null when there is no response or no entity. The whole body is read into memory and
     * decoded as UTF-8, whatever charset the response declares.
     */
    public static String getResponse(CloseableHttpResponse pHttpResponse) {
        String stringContent = null;

        if (pHttpResponse != null && pHttpResponse.getEntity() != null) {
            try {
                byte[] content = IOUtils.toByteArray(pHttpResponse.getEntity().getContent());
                stringContent = new String(content, "UTF-8"); //$NON-NLS-1$
            } catch (IOException ioe) {
                // A read failure throws, unlike a request failure, which returns null.
                throw new ServicesPlatformException(ioe);
            }
        }
        return stringContent;
    }

    public static CloseableHttpClient getHttpClient() {
        return HttpClientBuilder.create()
                .useSystemProperties()
                .build();
    }
}
