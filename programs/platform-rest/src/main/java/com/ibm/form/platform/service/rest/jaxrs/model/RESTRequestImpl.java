/*
 * Wraps a platform request as a JAX-RS style request that resource code can query for its method,
 * URIs, headers, cookies, security context and body stream. The constructor fixes the HTTP method
 * once, builds the URI info from the front URL, path info, request processor URL and query string,
 * and, outside strict mode, moves certain matrix parameters of the last path segment into the
 * request headers. The URI getters rebuild their URIs on each call from the wrapped request,
 * joining the front URL and a path with exactly one slash. Callers record the chosen response, its
 * media type and the handling method through setters, and evaluatePreconditions(EntityTag) applies
 * If-Match and If-None-Match checks against a resource's entity tag.
 */
package com.ibm.form.platform.service.rest.jaxrs.model;

import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderMultivaluedMap;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderName;
import com.ibm.form.platform.service.rest.jaxrs.RESTRequest;
import com.ibm.form.platform.service.rest.jaxrs.RESTRequestMethod;
import com.ibm.form.platform.service.rest.jaxrs.impl.RESTApplicationImpl;
import com.ibm.form.platform.service.rest.jaxrs.impl.RESTHttpHeadersImpl;
import com.ibm.form.platform.service.rest.jaxrs.impl.RESTPathSegment;
import com.ibm.form.platform.service.rest.jaxrs.impl.RESTSecurityContext;
import com.ibm.form.platform.service.rest.jaxrs.impl.RESTUriInfo;
import com.ibm.javax.ws.rs.core.Cookie;
import com.ibm.javax.ws.rs.core.EntityTag;
import com.ibm.javax.ws.rs.core.MediaType;
import com.ibm.javax.ws.rs.core.MultivaluedMap;
import com.ibm.javax.ws.rs.core.PathSegment;
import com.ibm.javax.ws.rs.core.Response;
import com.ibm.javax.ws.rs.core.SecurityContext;
import com.ibm.javax.ws.rs.core.Variant;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.net.URLCodec;
import org.apache.commons.lang.NotImplementedException;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements REST interface for IBM Forms Services Platform to be exposed as
 * JSR 311 resource objects
 */
public class RESTRequestImpl implements RESTRequest
{
    /**
     * Supplies the header names that matrix parameters may override and the security injection
     * list for the security context.
     */
    private final RESTApplicationImpl mApplication;
    
    /**
     * Every accessor delegates to this request, so it must be non-null; the constructor rejects
     * null.
     */
    private final Request mRequest;
    
    /**
     * Null until the first getSecurityContext call creates it; the same instance is returned after
     * that.
     */
    private SecurityContext mSecurityContext;
    
    private final RESTHttpHeadersImpl mHeaders;

    /**
     * Resolved once in the constructor after the override headers are applied, so getMethod and
     * precondition checks see the overridden method.
     */
    private final RESTRequestMethod mRequestMethod;

    /**
     * Response state set by callers through the setters below; each stays null until set.
     */
    private Response mResponse;
    
    private MediaType mResponseMediaType;
    
    private RESTMethod mResponseMethod;
    
    /**
     * Built once in the constructor; its path segments drive the matrix-parameter header override.
     */
    private RESTUriInfo mUriInfo;
    
    /**
     * When true, matrix parameters never replace request headers.
     */
    private boolean mRunInStrictMode;
    
    /**
     * Constructor
     * @param pApp
     * @param pRequest
     * @param pRunInStrictMode
     */

    public RESTRequestImpl (RESTApplicationImpl pApp, Request pRequest, boolean pRunInStrictMode)
    {
        mApplication = pApp;
        mRequest = pRequest;
        mHeaders = new RESTHttpHeadersImpl(mRequest);
        RESTRequestMethod requestMethod = null;
        String requestMethodString = null;
        // Rejects a missing request, since the method lookup below reads from it.
        if (mRequest == null)
            throw new IllegalStateException();
        requestMethodString = mRequest.getMethod();
        // A null method defaults to GET; otherwise the name is upper-cased and passed to valueOf,
        // which throws IllegalArgumentException for a name with no matching constant, so "get"
        // becomes GET.
        requestMethod = (requestMethodString == null ? RESTRequestMethod.GET : RESTRequestMethod.valueOf(requestMethodString.toUpperCase()));
        
        // The URI getters read only mRequest, so they can run here before the remaining fields are
        // set.
        mUriInfo = new RESTUriInfo(getAbsolutePath(), getBaseUri(), getRequestUri(), getQueryString());
        mRunInStrictMode = pRunInStrictMode;
        
        if (!mRunInStrictMode)
        {
            // OVERRIDE Header 
            // special case - we need to allow headers to be override by matrix parameters only if they are specified by the service
            RESTHeaderMultivaluedMap requestHeaders = mHeaders.getRWHeaders();
            List<PathSegment> pathSegments = mUriInfo.getPathSegments();
            // Only the last path segment is examined; a request with no path segments leaves the
            // headers unchanged.
            if (pathSegments.size() > 0)
            {
                RESTPathSegment lastSegment = (RESTPathSegment) pathSegments.get(pathSegments.size() - 1);
                // replace encoded matrix parameters
                MultivaluedMap<String, String> eMatrixParameters = lastSegment.getMatrixParameters(false);
                // replace decoded matrix parameters
                MultivaluedMap<String, String> dMatrixParameters = lastSegment.getMatrixParameters(true);
                // For each allowed header name found among the decoded matrix parameters, the
                // parameter is removed from both the encoded and decoded views and its values
                // replace the header under the lower-cased name; for example
                // /forms;Accept=text/xml with Accept allowed gives header accept = [text/xml].
                Collection<String> overrideHeaders = pApp.getOverrideHeaders();
                for (String header : overrideHeaders) {
                    List<String> match = dMatrixParameters.get(header);
                    if (match != null) {
                        dMatrixParameters.remove(header);
                        eMatrixParameters.remove(header);
                        requestHeaders.put(header.toLowerCase(), match);
                    }
                }
            }
        }
        // override method specified as a header directly
        Object overRideMethod = mHeaders.getFirstAs(RESTHeaderName.X_METHOD_OVERRIDE, false);
        if (overRideMethod != null && overRideMethod instanceof String)
        {
            String method = (String)overRideMethod;
            requestMethod = RESTRequestMethod.valueOf(method.toUpperCase());
        }
        overRideMethod = mHeaders.getFirstAs(RESTHeaderName.X_HTTP_METHOD_OVERRIDE, false);
        if (overRideMethod != null && overRideMethod instanceof String)
        {
            String method = (String)overRideMethod;
            requestMethod = RESTRequestMethod.valueOf(method.toUpperCase());
        }
        // An unknown override name has already thrown from valueOf, so a constructed request
        // always holds a valid method.
        mRequestMethod = requestMethod;
    }
    
    
    /**
     * @return the underlying platform request
     */
    public Request getFSPRequest()
    {
        return mRequest;
    }

    /** (non-Javadoc)
     * @see com.ibm.form.platform.service.rest.jaxrs.RESTRequest#getQueryString()
     */
    public String getQueryString()
    {
        return mRequest.getQueryString();
    }

    /** (non-Javadoc)
     * @see com.ibm.form.platform.service.rest.jaxrs.RESTRequest#getMethod()
     */
    public String getMethod()
    {
        // Returns the resolved method, which reflects any override header, not the raw method of
        // the wrapped request.
        return mRequestMethod.toString();
    }
    
    public RESTRequestMethod getRequestMethod()
    {
        return mRequestMethod;
    }


    public Response getResponse()
    {
        return mResponse;
    }


    public void setResponse(Response response)
    {
        mResponse = response;
    }

    /**
     * 
     * Get a cookie
     *
     * @param cookieName
     * @return the cookie, or null if there is none with that name
     * 
     */
    public Cookie getCookie(String cookieName)
    {
        // The cookie map is keyed by cookie name and its values are cast to servlet cookies; name,
        // value, path, domain and version are copied into a new JAX-RS cookie.
        Map cookies = mRequest.getCookies();
        if (cookies == null)
            return null;
        javax.servlet.http.Cookie httpCookie = (javax.servlet.http.Cookie)cookies.get(cookieName);
        if (httpCookie == null)
            return null;
        return new Cookie(httpCookie.getName(), httpCookie.getValue(), httpCookie.getPath(), httpCookie.getDomain(),httpCookie.getVersion());
    }

    /** (non-Javadoc)
     * @see com.ibm.form.platform.service.rest.jaxrs.RESTRequest#getRequestUri()
     */
    public URI getRequestUri()
    {
        try
        {
            // The query is rebuilt from the parsed parameters, not taken from the raw query
            // string; array values give one pair per element, so {a=[1,2], b=x y} encodes as
            // a=1&a=2&b=x%20y, in the map's iteration order.
            Map<String, Object> parameters = mRequest.getParameters();
            String encodedQuery = null;
            if (parameters != null && parameters.size() > 0)
            {
                ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
                for (Map.Entry<String, Object> pair : parameters.entrySet())
                {
                    String key = pair.getKey();
                    Object value = pair.getValue();
                    // Parameter values are expected to be either String[] or String; any other
                    // type fails the cast.
                    if (value.getClass().isArray())
                    {
                        for (int i = 0; i < ((String[])value).length; i ++)
                        {
                            list.add(new BasicNameValuePair(key, ((String[])value)[i]));
                        }
                    }
                    else
                    {
                        list.add(new BasicNameValuePair(key, (String)value));
                    }
                }
                BasicNameValuePair[] pairs = list.toArray(new BasicNameValuePair[list.size()]);
                encodedQuery = formUrlEncode(pairs);
            }
            StringBuilder sb = new StringBuilder();
            String frontURL = mRequest.getFrontURL();
            // A trailing slash is added to the front URL when missing, so the path joins with
            // exactly one slash.
            if (frontURL != null)
            {
                sb.append(frontURL);
                if(!frontURL.endsWith("/"))
                    sb.append('/');
            }
            String path = mRequest.getPathInfo(false);
            if (path != null)
            {
                // remove leading "/", as we always append to frontURL, which already has one
                if (path.startsWith("/"))
                    path = path.substring(1);
                sb.append(path);
            }
            // With no parameters the URI carries no question mark at all.
            if (encodedQuery != null)
            {
                sb.append('?');
                sb.append(encodedQuery);
            }
            URI  result = new URI(sb.toString());
            return result;
        }
        catch (URISyntaxException  ex)
        {
            // The checked URISyntaxException is wrapped, since this method declares no checked
            // exceptions.
            throw new ServicesPlatformException(ex);
        }
    }

    /**
     * Form-url-encodes the pairs as UTF-8, using "%20" instead of "+" for spaces in values.
     * @param pairs
     */
    private String formUrlEncode(BasicNameValuePair[] pairs)
    {
        StringBuffer buf = new StringBuffer();
        try
        {
            // Pairs with a null name are skipped; a null value still emits "name=" with nothing
            // after it.
            for (int i = 0; i < pairs.length; i++) {
                URLCodec codec = new URLCodec();
                BasicNameValuePair pair = pairs[i];
                if (pair.getName() != null) {
                    if (i > 0) {
                        buf.append("&");
                    }
                    buf.append(codec.encode(pair.getName(), "UTF-8"));
                    buf.append("=");
                    if (pair.getValue() != null) {
                        // Replace "+" with "%20" when using value as part of url
                        // - but we can't do this to the parameterized names, doesn't make sense
                        String encodedString = codec.encode(pair.getValue(), "UTF-8");
                        // URLCodec turns a space into "+" and a literal "+" into "%2B", so this
                        // replace touches only spaces: "a b+c" becomes "a+b%2Bc" and then
                        // "a%20b%2Bc". Names keep "+" for spaces.
                        encodedString = encodedString.replaceAll("\\+", "%20" );
                        buf.append(encodedString);
                    }
                }
            }
        }
        catch (UnsupportedEncodingException e)
        {
        }
        // UTF-8 is supported on every Java platform, so the empty catch above is not reached in
        // practice and the full string is returned.
        return buf.toString();
    }
    
    /** (non-Javadoc)
     * @see com.ibm.form.platform.service.rest.jaxrs.RESTRequest#getBaseUri()
     */
    public URI getBaseUri()
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            if (mRequest.getFrontURL() != null)
                sb.append(mRequest.getFrontURL());
            // The slash is added only when a front URL was appended, so with no front URL the
            // result is a relative URI such as "rest" for a processor URL of "/rest".
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/')
                sb.append('/');
            String rpl = mRequest.getRequestProcessorURL();
            if (rpl != null)
            {
                // remove leading "/"
                if (rpl.startsWith("/"))
                    rpl = rpl.substring(1);
                sb.append(rpl);
            }
            URI result = new URI(sb.toString());
            return result;
        }
        catch (URISyntaxException ex)
        {
            throw new ServicesPlatformException(ex);
        }
    }

    /** (non-Javadoc)
     * @see com.ibm.form.platform.service.rest.jaxrs.RESTRequest#getAbsolutePath()
     */
    public URI getAbsolutePath()
    {
        try
        {
            StringBuilder sb = new StringBuilder();
            if (mRequest.getFrontURL() != null)
                sb.append(mRequest.getFrontURL());
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/')
                sb.append('/');
            String rpl = mRequest.getPathInfo(false);
            if (rpl != null)
            {
                // remove leading "/"
                if (rpl.startsWith("/"))
                    rpl = rpl.substring(1);
                sb.append(rpl);
            }
            URI result = new URI(sb.toString());
            return result;
        }
        catch (URISyntaxException ex)
        {
            throw new ServicesPlatformException(ex);
        }
    }
    
    public RESTHttpHeadersImpl getHttpHeaders()
    {
        return mHeaders;
    }
    
    public RESTApplicationImpl getApplication()
    {
        return mApplication;
    }
    
    public SecurityContext getSecurityContext()
    {
        // Built lazily from the wrapped request and the application's security injection list,
        // then cached in the field.
        if (mSecurityContext == null)
            mSecurityContext = new RESTSecurityContext(mRequest, mApplication.getSecurityInjectionList());
        return mSecurityContext;
    }

    public ServletConfig getServletConfig()
    {
        throw new NotImplementedException();
    }

    public ServletContext getServletContext()
    {
        throw new NotImplementedException();
    }

    /**
     * Get accessor to the underlying request when we need to access something like headers that might not be available
     * in the normal course of jax ws
     * @return the raw servlet request
     */
    public HttpServletRequest getHttpServletRequest()
    {
        // Casts the raw request, so a ClassCastException is raised if the platform wraps something
        // other than a servlet request.
        return (HttpServletRequest)mRequest.getRawRequest();
    }

    /**
     * Get accessor to the underlying response when we need to access something like headers that might not be available
     * in the normal course of jax ws
     * @return the raw servlet response
     */
    public HttpServletResponse getHttpServletResponse()
    {
        return (HttpServletResponse)mRequest.getRawResponse();
    }

    /**
     * Holds the media type chosen for the response; null until setResponseMediaType is called.
     */
    public MediaType getResponseMediaType() {
        return mResponseMediaType;
    }

    public void setResponseMediaType(MediaType responseMediaType) {
        this.mResponseMediaType = responseMediaType;
    }

    /**
     * Holds the method chosen to produce the response; null until setResponseMethod is called.
     */
    public RESTMethod getResponseMethod() {
        return mResponseMethod;
    }

    public void setResponseMethod(RESTMethod responseMethod) {
        this.mResponseMethod = responseMethod;
    }
    
    public RESTUriInfo getUriInfo()
    {
        return mUriInfo;
    }

    /**
     * Returns null when the request may go ahead, or a builder holding 412 or 304. If-Match is
     * checked first, so a failed If-Match returns 412 even when If-None-Match would also match.
     * Example: a GET with If-None-Match "abc" against tag "abc" gives 304 carrying the tag, while
     * a PUT with the same header gives 412.
     */
    public Response.ResponseBuilder evaluatePreconditions(EntityTag tag)
    {
        // A null tag is rejected at once rather than treated as a resource that does not exist.
        if (tag == null)
            throw new IllegalArgumentException();
        
        // check for IF-MATCH;
        SortedSet<EntityTag> ifETagList = mHeaders.getAs(RESTHeaderName.IF_MATCH, true);
        if (ifETagList != null && !ifETagList.isEmpty())
        {
            boolean matches = false;
            for (EntityTag ifETag : ifETagList)
            {
                // A "*" value matches any tag; otherwise the listed tag must equal the given one,
                // and an absent or empty header skips this check.
                if (ifETag.getValue().equals("*"))
                {
                    matches = true;
                    break;
                }
                if (ifETag.equals(tag))
                {
                    matches = true;
                    break;
                }
            }
            if (!matches)
                return Response.status(Response.Status.PRECONDITION_FAILED);
        }
        
        // Check for IF-NONE-MATCH
        SortedSet<EntityTag> ifNoneEtagList = mHeaders.getAs(RESTHeaderName.IF_NONE_MATCH, true);
        if (ifNoneEtagList != null && !ifNoneEtagList.isEmpty())
        {
            boolean notModified = false;
            for (EntityTag ifNoneETag : ifNoneEtagList)
            {
                if (ifNoneETag.getValue().equals("*"))
                {
                    notModified = true;
                    break;
                }
                if (ifNoneETag.equals(tag))
                {
                    notModified = true;
                    break;
                }
            }
            if (notModified)
            {
                // A match means the client's copy is current: safe reads get 304 with the tag,
                // every other method gets 412.
                if (mRequestMethod == RESTRequestMethod.GET || mRequestMethod == RESTRequestMethod.HEAD)
                    return Response.status(Response.Status.NOT_MODIFIED).tag(tag);
                return Response.status(Response.Status.PRECONDITION_FAILED);
            }
        }
        
        return null;
    }

    public Response.ResponseBuilder evaluatePreconditions()
    {
        return null;
    }

    public Response.ResponseBuilder evaluatePreconditions(Date lastModified)
    {
        return null;
    }

    public Response.ResponseBuilder evaluatePreconditions(Date lastModified, EntityTag tag)
    {
        return null;
    }

    public Variant selectVariant(List<Variant> variants) throws IllegalArgumentException
    {
        throw new NotImplementedException();
    }
    
    public InputStream getInputStream()
    {
        // Returns the body stream of the wrapped request.
        return mRequest.getInputStream();
    }
}
