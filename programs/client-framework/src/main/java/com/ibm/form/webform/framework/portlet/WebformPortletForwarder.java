/*
 * Servlet that proxies browser GET and POST requests to a translator service whose base address is
 * the translatorLocation init parameter, then relays the status, a few cache headers, the content
 * type, Content-Disposition and the body back to the caller. init runs once and builds the state
 * every request shares: the prefix for parameter names, the logger, a pooled multithreaded
 * connection manager, and, only when caching is enabled, a resource provider backed by the Ehcache
 * singleton. doPost and doGet each choose a target URL from the prefixed Action parameter, attach
 * the translator session cookie kept in a per-portlet-namespace session bean, and run the call
 * through a fresh HttpClient over the shared pool. For Resource, Localize and Image requests with
 * caching on, doGet first tries to answer from corrected CSS or the cache, and falls back to the
 * live call when that yields nothing or fails. CSS bodies pass through
 * FrameworkUtils.substituteCssRelativePaths before they are written out.
 */
package com.ibm.form.webform.framework.portlet;

import com.ibm.form.webform.framework.FrameworkUtils;
import com.ibm.form.webform.framework.HttpResource;
import com.ibm.form.webform.framework.HttpResourceAccessCredentials;
import com.ibm.form.webform.framework.HttpResourceProvider;
import com.ibm.form.webform.pws.UTF8URLEncoder;
import com.ibm.form.webform.resourcestore.ResourceProvider;
import com.ibm.form.webform.resourcestore.exceptions.InvalidCredentialsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceSystemError;
import com.ibm.form.webform.resourcestore.exceptions.UnhandledResourceTypeException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.ehcache.CacheManager;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

/**
 * The WebformPortletForwarder forwards portlet requests to the Forms Server and relays its
 * responses, passing on the request parameters. It also sets the translatorURL and uriPrefix,
 * initializes the logger, and intercepts CSS and other resource requests to serve them from a
 * cache when resource caching is enabled.
 */

@SuppressWarnings( {"unchecked"})
public class WebformPortletForwarder extends HttpServlet
{
    // Fixed serialization id, needed because HttpServlet is Serializable; changing it breaks
    // deserialization of stored instances.
    private static final long serialVersionUID = -1302689903962363877L;

    // Read once in init with no default; the URL building in doGet and doPost and the containment
    // check in isWithinTranslator all start from this value.
    private String translatorURL;

    // Prefix for every parameter name this servlet reads, also sent upstream as the uriprefix
    // header; with the default "pws" the action parameter is pwsAction and the namespace parameter
    // is pwsPortalNamespace.
    private String uriPrefix;

    // Created in init before the resource provider, because the provider receives it.
    private WebformPortletLogger logger;
    // One pool shared by all request threads; each request wraps it in a short-lived HttpClient,
    // so the connection must be released after every call or the pool runs dry.
    private MultiThreadedHttpConnectionManager connectionManager = null;
    // Used as both the per-host cap and the total cap, so with the default of 250 both limits are
    // 250.
    private int maxConnections = 250;
    // Defaults to true; init sets it with Boolean.valueOf, so any given value other than a
    // case-insensitive "true", for example "no", turns caching on.
    private boolean disableResourceCache = true;
    // Non-null only when caching is enabled; doGet reads it only inside the block guarded by
    // disableResourceCache.
    private ResourceProvider resourceProvider = null;

    // Reads every init parameter from the config argument directly, which is why super.init can
    // run last; a non-numeric logLevel or maxConnections makes Integer.parseInt throw
    // NumberFormatException, and init fails.
    public void init( ServletConfig config ) throws ServletException
    {
        // Store the location of the Forms Server
        translatorURL = config.getInitParameter( "translatorLocation" );

        // Read Forms Server config values
        uriPrefix = config.getInitParameter( "uriPrefix" );
        // A missing uriPrefix falls back to "pws", so every prefixed parameter name still
        // resolves.
        if ( uriPrefix == null )
        {
            uriPrefix = "pws";
        }

        // The log server name and port default to localhost and 4560 when absent; the port stays a
        // String because configure takes it as text.
        String logServerName = config.getInitParameter( "logServerName" );
        if ( logServerName == null )
        {
            logServerName = "localhost";
        }

        String logServerPort = config.getInitParameter( "logServerPort" );
        if ( logServerPort == null )
        {
            logServerPort = "4560";
        }

        String logLevel = config.getInitParameter( "logLevel" );
        if ( logLevel == null )
        {
            logLevel = "0";
        }

        // The log level must parse as an int; it defaults to "0" when absent.
        logger = new WebformPortletLogger( Integer.parseInt( logLevel ) );
        logger.configure( logServerName, logServerPort );

        // The cache switch is read before the provider is built, because the provider only exists
        // when this parameter leaves caching enabled.
        String disableResourceCacheStr = config.getInitParameter( "disableResourceCache" );

        if ( disableResourceCacheStr == null )
        {
            this.disableResourceCache = true;
        }
        else
        {
            // Example: "TRUE" gives true, so caching is disabled; "false" or "off" gives false, so
            // caching is enabled.
            this.disableResourceCache = Boolean.valueOf( disableResourceCacheStr ).booleanValue();
        }

        // The threshold text may be null when the parameter is absent; it is passed on unparsed,
        // and HttpResourceProvider interprets it.
        if ( !this.disableResourceCache )
        {
            // Reading the cachingSizeThreshold_bytes init parameter
            String cachingSizeThresholdText = config.getInitParameter( "cachingSizeThreshold_bytes" );
            // CacheManager.getInstance returns the JVM-wide Ehcache singleton, so the cached
            // entries are shared with any other user of that singleton.
            CacheManager myCacheManager = CacheManager.getInstance();
            this.resourceProvider = new HttpResourceProvider( uriPrefix, myCacheManager, logger,
                                                              cachingSizeThresholdText );
        }

        // create a thread-safe connection manager for the HttpClients
        this.connectionManager = new MultiThreadedHttpConnectionManager();

        // Read Forms Server config values
        String maxConValue = config.getInitParameter( "maxConnections" );
        // When maxConnections is absent the field keeps its default of 250.
        if ( maxConValue != null )
            this.maxConnections = Integer.parseInt( maxConValue );

        // set the connection manager's params
        HttpConnectionManagerParams conMgrParams = new HttpConnectionManagerParams();
        // Both limits get the same value, so one host can use the whole pool.
        conMgrParams.setDefaultMaxConnectionsPerHost( this.maxConnections );        
        conMgrParams.setMaxTotalConnections( this.maxConnections );
        // The params must be set before the first request, since every HttpClient created later
        // draws connections from this manager.
        this.connectionManager.setParams( conMgrParams );

        logger.writeDebugLog( "WebformPortletForwarder Initialized successfully", null, null );

        // Called last so getServletConfig and the other inherited accessors work after init; the
        // lines above do not need them.
        super.init( config );
    }

    // Builds one POST to the translator, copies headers, the session cookie and possibly the body,
    // runs it, and streams the answer back; the finally block always returns the pooled
    // connection.
    protected void doPost( HttpServletRequest req, HttpServletResponse resp )
        throws ServletException,
            IOException
    {
        String connectURL = null;
        PostMethod method = null;
        Header header = null;
        HttpClient client = new HttpClient( this.connectionManager );
        InputStream pwsInStream = null;
        OutputStream servletOutStream = null;
        String respContentType = null;

        // automatically encode URLs to UTF-8.
        req.setCharacterEncoding( "UTF-8" );

        // Check if the incoming action is an indication that we are in portlet mode
        String portletNamespace = req.getParameter( uriPrefix + "PortalNamespace" );
        // Get the session scope, create it if necessary
        WebformPortletSessionBean sessionBean = getPortletSessionBean( req, portletNamespace );

        // Null when the Action parameter is absent; that case falls to the final else branch and
        // goes to /Translate with fwURL.
        String actionType = req.getParameter( uriPrefix + "Action" );

        try
        {
            // Only the print, remove, format, ajaxRequest and ajaxAPI branch can clear this flag;
            // the other branches forward any body.
            boolean doIncludeRequestBody = true;
            // Those five actions go to /Translate, and every request parameter is re-sent in the
            // query string.
            if ( actionType != null
                 && ( actionType.equalsIgnoreCase( "print" ) || actionType.equalsIgnoreCase( "remove" )
                      || actionType.equalsIgnoreCase( "format" ) || actionType.equalsIgnoreCase( "ajaxRequest" ) || actionType.equalsIgnoreCase( "ajaxAPI" ) ) )
            {

                // automatically encode URLs to UTF-8.
                req.setCharacterEncoding( "UTF-8" );

                // Create a fwURL with the Forms Server forwarder
                connectURL = translatorURL + "/Translate?" + uriPrefix + "PortletMode=true";

                // Copy all the parameters from the request to the forwarding url
                Enumeration parameterList = req.getParameterNames();
                // Each value of a multi-valued parameter becomes its own pair, so a=1 and a=2 give
                // "&a=1&a=2", with names and values encoded by utf8URLEncode.
                while ( parameterList.hasMoreElements() )
                {
                    String currentParam = (String) parameterList.nextElement();
                    String[] paramValues = req.getParameterValues( currentParam );

                    if ( paramValues != null )
                    {
                        for ( int i = 0; i < paramValues.length; i++ )
                        {
                            String paramValue = paramValues[i];
                            connectURL += "&" + utf8URLEncode( currentParam ) + "="
                                          + utf8URLEncode( paramValue );
                        }
                    }
                }

                // Only a multipart form data request keeps its body
                if ( req.getContentType() != null
                     && !req.getContentType().startsWith( "multipart/form-data" ) )
                {
                    // Non-multipart bodies are dropped because their fields are already in the
                    // query string, and reading parameters of a form-urlencoded POST consumes the
                    // input stream; a null content type keeps the flag true.
                    doIncludeRequestBody = false;
                }

            }

            // for resource actions, append actionType on connection URL.
            else if ( "Image".equalsIgnoreCase( actionType ) || "Display".equalsIgnoreCase( actionType ) || "Extract".equalsIgnoreCase( actionType ) || "File".equalsIgnoreCase( actionType ) )
            {
                // Create a fwURL with the Forms Server forwarder
                connectURL = translatorURL + "/ResourceService?" + uriPrefix + "Action=" + actionType;
            }

            else
            {
                // automatically encode URLs to UTF-8.
                req.setCharacterEncoding( "UTF-8" );

                // Create a fwURL with the Forms Server forwarder
                StringBuffer url = new StringBuffer();
                url.append( translatorURL ).append( "/Translate?fwURL=" ).append( req.getRequestURL() ).append( "&" ).append( uriPrefix ).append( "PortletMode=true&" ).append( req.getQueryString() );
                connectURL = url.toString();
            }

            // Created only after a branch has set connectURL; the finally block relies on method
            // being non-null to release the connection.
            method = new PostMethod( connectURL );
            // Set the Referrer for this request
            String referer = ( req.getScheme().toLowerCase().startsWith( "https" ) ? "https://" : "http://" ) + req.getServerName()
                             + ":" + req.getServerPort() + req.getRequestURI();
            method.setRequestHeader( "x-ws-referer", referer );
            // Copy most of the headers from the request to the forwarding request.
            // Set the URIPrefix Header
            method.setRequestHeader( "content-type", req.getContentType() );
            // The uriprefix header lets the translator know which prefix the parameter names
            // carry.
            method.setRequestHeader( "uriprefix", uriPrefix );

            // Set the cookie header for this session
            String cookieHeader = sessionBean.getTranslatorCookieHeader();
            // The cookie comes from the portlet-scoped bean; when there is no namespace the bean
            // is new and not in the session.
            if ( cookieHeader != null )
                method.setRequestHeader( "cookie", cookieHeader );

            method.setRequestHeader( "user-agent", req.getHeader( "user-agent" ) );
             // Every browser header except restricted ones and cookie is copied; setRequestHeader
             // replaces an earlier value of the same name, so these copies can overwrite
             // content-type and user-agent set above, while skipping cookie keeps the session
             // cookie.
             Enumeration headerNameList = req.getHeaderNames();
             while ( headerNameList.hasMoreElements() )
             {
             String headerName = (String) headerNameList.nextElement();
             String headerValue = req.getHeader( headerName );
             if (FrameworkUtils.isRestrictedHeader(headerName) || "cookie".equalsIgnoreCase(headerName)){
             continue;
             }
             method.setRequestHeader( headerName, headerValue );
             }

            // Now will copy the body of the request to the forwarding request
            InputStream reqInStream = req.getInputStream();

            // available() only estimates readable bytes; a stream reporting 0 is treated as empty
            // and sent with Content-Length 0, as is any body the flag excludes.
            if ( reqInStream.available() > 0 && doIncludeRequestBody )
            {
                ( (EntityEnclosingMethod) method ).setRequestEntity( new InputStreamRequestEntity(
                                                                                                   reqInStream ) );
            }

            else
            {
                // empty payload so set content length to zero
                method.setRequestHeader( "Content-Length", "0" );
            }

            // Blocks until the translator answers; a 412 from upstream is reported to the browser
            // as 304, and every other code passes through unchanged.
            int responseCode = client.executeMethod( method );

            // Check for notModified
            if ( responseCode == HttpServletResponse.SC_PRECONDITION_FAILED )
                resp.setStatus( HttpServletResponse.SC_NOT_MODIFIED );
            else
                resp.setStatus( responseCode );

            // Copy the headers to the portlet output
            propagateCacheHeaders( method.getResponseHeaders(), resp );

            // Content-Disposition is copied only when the upstream response has a content type;
            // otherwise the servlet container's defaults stay.
            header = method.getResponseHeader( "content-type" );
            if ( header != null )
            {
                respContentType = header.getValue();
            }
            if ( respContentType != null )
            {
                header = method.getResponseHeader( "Content-Disposition" );

                if ( header != null )
                {
                    resp.setHeader( "Content-Disposition", header.getValue() );
                }

                resp.setContentType( respContentType );
            }

            // The status and headers must be set before getOutputStream is written to, because
            // writing the body commits the response.
            servletOutStream = resp.getOutputStream();
            transferStream( method.getResponseBodyAsStream(), servletOutStream );
            servletOutStream.flush();

        }
        catch ( MalformedURLException e )
        {
            // MalformedURLException and ProtocolException are IOException subclasses; all three
            // are logged with class name and message and rethrown wrapped in ServletException.
            logger.writeErrorLog( e.getClass().getName() + ": " + e.getMessage(), null, null, null, null );
            throw new ServletException( e );
        }
        catch ( ProtocolException e )
        {
            logger.writeErrorLog( e.getClass().getName() + ": " + e.getMessage(), null, null, null, null );
            throw new ServletException( e );
        }
        catch ( IOException e )
        {
            logger.writeErrorLog( e.getClass().getName() + ": " + e.getMessage(), null, null, null, null );
            throw new ServletException( e );
        }
        finally
        {
            // The output stream is closed and the connection returned to the pool; close errors
            // are ignored so they do not replace an exception already in flight.
            try
            {
                if ( pwsInStream != null )
                    pwsInStream.close();

                if ( servletOutStream != null )
                    servletOutStream.close();

                if ( method != null )
                    method.releaseConnection();
            }
            catch ( IOException e )
            {
            }
        }
    }

    // Builds a GET URL from the action, may answer from the cache without contacting the
    // translator, and otherwise relays the translator's answer; every failure ends as a logged
    // ServletException.
    public void doGet( HttpServletRequest req, HttpServletResponse resp )
        throws ServletException
    {
        HttpMethod method = null;
        Header header = null;
        HttpClient client = new HttpClient( this.connectionManager );
        StringBuffer url = new StringBuffer();
        InputStream pwsInStream = null;
        OutputStream servletOutStream = null;
        String actionType = req.getParameter( uriPrefix + "Action" );
        // Check if the incoming action is an indication that we are in portlet mode
        String portletNamespace = req.getParameter( uriPrefix + "PortalNamespace" );
        // Get the session scope, create it if necessary
        WebformPortletSessionBean sessionBean = getPortletSessionBean( req, portletNamespace );

        try
        {

            // The Location value is appended raw after a slash; the normalization and
            // isWithinTranslator check below decide whether it may be used.
            if ( actionType != null && actionType.equalsIgnoreCase( "Resource" ) )
            {
                url.append( translatorURL ).append( "/" ).append( req.getParameter( uriPrefix + "Location" ) );
            }
            else if ( actionType != null && actionType.equalsIgnoreCase( "Localize" ) )
            {
                // GID and lang are appended without encoding, so characters that URI does not
                // accept make the constructor below throw URISyntaxException.
                url.append( translatorURL ).append( "/ResourceService?" ).append( uriPrefix ).append( "Action=Localize&" ).append( uriPrefix ).append( "GID=" ).append( req.getParameter( uriPrefix + "GID" ) ).append( "&locale=" ).append( req.getParameter( "lang" ) );
            }
            // if image or display or extract or file, append actionType on connection URL instead
            // translate.
            else if ( "Image".equalsIgnoreCase( actionType ) || "Display".equalsIgnoreCase( actionType ) || "Extract".equalsIgnoreCase( actionType )
                      || "File".equalsIgnoreCase( actionType ) )
            {
                // Each optional parameter is appended only when present, with its value
                // URL-encoded as UTF-8.
                url.append( translatorURL ).append( "/ResourceService?" ).append( uriPrefix ).append( "Action=" ).append( actionType );

                if ( req.getParameter( uriPrefix + "FormInstance" ) != null )
                {
                    url.append( "&" ).append( uriPrefix ).append( "FormInstance=" ).append( URLEncoder.encode( req.getParameter( uriPrefix + "FormInstance" ), "UTF-8" ) );
                }

                if ( req.getParameter( uriPrefix + "TemplateId" ) != null )
                {
                    url.append( "&" ).append( uriPrefix ).append( "TemplateId=" ).append( URLEncoder.encode( req.getParameter( uriPrefix + "TemplateId" ), "UTF-8" ) );
                }
                if ( req.getParameter( uriPrefix + "FileName" ) != null )
                {
                    url.append( "&" ).append( uriPrefix ).append( "FileName=" ).append( URLEncoder.encode( req.getParameter( uriPrefix
                                                                                                                               + "FileName" ), "UTF-8" ) );
                }
                if ( req.getParameter( uriPrefix + "Revision" ) != null )
                {
                    // Revision is read with the prefix but sent without it, so pwsRevision=3
                    // becomes &Revision=3.
                    url.append( "&" ).append( "Revision=" ).append( URLEncoder.encode( req.getParameter( uriPrefix + "Revision" ), "UTF-8" ) );
                }
            }
            else if ( "plugin".equalsIgnoreCase( actionType ) )
            {
                // The plugin action takes only the optional Type and Location, both encoded.
                url.append( translatorURL ).append( "/ResourceService?" ).append( uriPrefix ).append( "Action=" ).append( actionType );

                if ( req.getParameter( uriPrefix + "Type" ) != null )
                {
                    url.append( "&" ).append( uriPrefix ).append( "Type=" ).append( URLEncoder.encode( req.getParameter( uriPrefix + "Type" ), "UTF-8" ) );
                }

                if ( req.getParameter( uriPrefix + "Location" ) != null )
                {
                    url.append( "&" ).append( uriPrefix ).append( "Location=" ).append(
                                                                                        URLEncoder.encode(
                                                                                                           req.getParameter( uriPrefix
                                                                                                                             + "Location" ), "UTF-8" ) );
                }

            }
            else
            {
                // Created a fwURL with the PWS forwarder
                url.append( translatorURL ).append( "/Translate?fwURL=" ).append( req.getRequestURL() ).append( "&" ).append( uriPrefix ).append( "PortletMode=true&" ).append( req.getQueryString() );
            }

            // Parsing fails with URISyntaxException for raw characters such as a space, and that
            // surfaces as a ServletException from the catch below.
            URI uri = new URI( url.toString() );
            // Only Resource URLs are checked, since only that branch builds the path from a raw
            // request value; a URL outside the translator gets 400 and nothing is sent upstream.
            if ( "Resource".equalsIgnoreCase( actionType ) && !isWithinTranslator( uri.normalize() ) )
            {
                resp.sendError( HttpServletResponse.SC_BAD_REQUEST );
                return;
            }
            // normalize folds "." and "x/.." segments, so translatorURL/css/../a.css becomes
            // translatorURL/a.css before the GET and the CSS checks.
            String normalizedUrl = uri.normalize().toString();

            method = new GetMethod( normalizedUrl );

            // Attempt to set the URIPrefix Header
            method.setRequestHeader( "uriprefix", uriPrefix );

            // Intercept CSS requests with caching

            if ( !this.disableResourceCache && ( "Resource".equalsIgnoreCase( actionType )
                                                 || "Localize".equalsIgnoreCase( actionType ) || "Image".equalsIgnoreCase( actionType ) ) )
            {
                // Any exception other than an IOException on a committed response is swallowed
                // here, and the code falls through to the live translator call below.
                try
                {
                    // Compute the content of the CSS file and send it
                    if ( FrameworkUtils.isCssFile( normalizedUrl ) )
                    {
                        // A null result means no corrected CSS is available, and the code moves on
                        // to the resource provider.
                        String content = FrameworkUtils.getCorrectedCssFile( req );

                        if ( null != content )
                        {
                            resp.setContentType( "text/css" );
                            Date createdDate = FrameworkUtils.getCssCacheFileCreatedTime( req );
                            // 304 is sent only when both dates are known and the file's creation
                            // time is not after If-Modified-Since; created 10:00 with
                            // If-Modified-Since 10:05 gives 304.
                            if ( FrameworkUtils.isCachedInBrowser( req ) )
                            {
                                Date ifModifiedSinceDate = FrameworkUtils.getIfModifiedSinceDate( req );
                                if ( createdDate != null && ifModifiedSinceDate != null
                                     && !createdDate.after( ifModifiedSinceDate ) )
                                {
                                    resp.setStatus( HttpServletResponse.SC_NOT_MODIFIED );
                                    return;
                                }
                            }
                            // content.getBytes uses the platform default charset.
                            resp.addHeader( "Last-Modified", FrameworkUtils.formatRfcString( createdDate ) );
                            transferStream( new ByteArrayInputStream( content.getBytes() ), resp.getOutputStream() );
                            return;
                        }
                    }

                    // A null resource means the provider has nothing for this URL, and the request
                    // continues to the translator.
                    HttpResource resource = (HttpResource) resourceProvider.get( new URI( normalizedUrl ),
                                                                                 new HttpResourceAccessCredentials(
                                                                                                                    req ) );
                    if ( resource != null )
                    {
                        // If the resource is cached, return appropriate status
                        if ( FrameworkUtils.isCachedValidInBrowser( req, resource ) )
                        {
                            resp.setStatus( HttpServletResponse.SC_NOT_MODIFIED );
                            return;
                        }

                        // get headers and status
                        resp.setStatus( resource.getResponseCode() );
                        // Status and every stored header are replayed with addHeader, so keys
                        // stored several times under different casing each appear.
                        Iterator i = resource.getHeaderKeys().iterator();

                        // set the headers
                        while ( i.hasNext() )
                        {
                            String key = (String) i.next();
                            String value = resource.getHeader( key );
                            resp.addHeader( key, value );
                        }

                        if ( resource.getData() != null )
                        {
                            if ( !FrameworkUtils.isCssFile( normalizedUrl ) )
                            {
                                transferStream( new ByteArrayInputStream( resource.getData() ),
                                                resp.getOutputStream() );
                            }
                            else
                            {
                                // readLine drops line terminators, so the lines are joined with
                                // nothing between them; "a{}\nb{}" becomes "a{}b{}" before path
                                // substitution.
                                ByteArrayInputStream is = new ByteArrayInputStream( resource.getData() );
                                InputStreamReader isr = new InputStreamReader( is );
                                BufferedReader sr = new BufferedReader( isr );
                                StringBuffer sb = new StringBuffer();
                                String line = "";
                                while ( ( line = sr.readLine() ) != null )
                                {
                                    sb.append( line );
                                }
                                sr.close();
                                isr.close();
                                is.close();
                                String value = sb.toString();

                                // substitute relative paths
                                value = FrameworkUtils.substituteCssRelativePaths( FrameworkUtils.getFullPath( req ),
                                                                                   "Location=", value );
                                transferStream( new ByteArrayInputStream( value.getBytes() ), resp.getOutputStream() );
                            }
                        }
                        // The return is reached whenever a resource was found, so the translator
                        // is not contacted and no cookie is attached.
                        return;
                    }
                }
                catch ( UnhandledResourceTypeException e )
                {
                }
                catch ( InvalidCredentialsException e )
                {
                }
                catch ( URISyntaxException e )
                {
                }
                catch ( ResourceSystemError e )
                {
                }
                catch ( IOException e )
                {
                    // After the response is committed, falling back would write over a partial
                    // answer, so the error is rethrown and the outer IOException handler wraps it.
                    if ( resp.isCommitted() )
                        throw e;
                }
                catch ( Exception ex )
                {
                }
            }

            // Set the cookie header
            String cookieHeader = sessionBean.getTranslatorCookieHeader();
            // The cookie is set only on the live path, after the cache block has had its chance to
            // return.
            if ( cookieHeader != null )
                method.setRequestHeader( "cookie", cookieHeader );

            // Execute the method.
            int responseCode = client.executeMethod( method );
            // Both 412 and 304 from upstream become 304, and in that case the body copy below is
            // skipped.
            boolean isNotModified = ( HttpServletResponse.SC_PRECONDITION_FAILED == responseCode || HttpServletResponse.SC_NOT_MODIFIED == responseCode );
            // Check for notModified
            if ( isNotModified )
                resp.setStatus( HttpServletResponse.SC_NOT_MODIFIED );
            else
                resp.setStatus( responseCode );

            // Copy the headers to the response
            propagateCacheHeaders( method.getResponseHeaders(), resp );

            // Content-Disposition is copied only alongside a content type, as in doPost.
            header = method.getResponseHeader( "content-type" );

            if ( header != null )
            {
                NameValuePair disHeader = method.getResponseHeader( "Content-Disposition" );

                if ( disHeader != null )
                {
                    resp.setHeader( "Content-Disposition", method.getResponseHeader( "Content-Disposition" )
                                                               .getValue() );
                }

                resp.setContentType( header.getValue() );
            }

            // Don't bother copying content if the method was a GET and we're not modified
            if ( !isNotModified )
            {
                // getResponseBodyAsStream can return null when there is no body; the output stream
                // is still opened and closed in that case.
                InputStream responseBodyStream = method.getResponseBodyAsStream();
                servletOutStream = resp.getOutputStream();

                if ( responseBodyStream != null )
                {
                    // CSS is decoded with the platform default charset, flattened line by line,
                    // and path-substituted exactly as in the cache path.
                    if ( !FrameworkUtils.isCssFile( normalizedUrl ) )
                    {
                        transferStream( responseBodyStream, servletOutStream );
                    }
                    else
                    {
                        // Attempt to Transcode the CSS

                        BufferedReader sr = new BufferedReader( new InputStreamReader( responseBodyStream ) );
                        StringBuffer sb = new StringBuffer();
                        String line = "";
                        while ( ( line = sr.readLine() ) != null )
                        {
                            sb.append( line );
                        }
                        sr.close();

                        // getFullPath builds the path that substituteCssRelativePaths uses with
                        // the "Location=" marker.
                        String fullPath = FrameworkUtils.getFullPath( req );

                        String value = FrameworkUtils.substituteCssRelativePaths( fullPath.toString(), "Location=",
                                                                                  sb.toString() );

                        ByteArrayInputStream is = new ByteArrayInputStream( value.getBytes() );
                        transferStream( is, servletOutStream );
                        is.close();
                    }
                    // Closing the body stream before releaseConnection lets the pooled connection
                    // be reused.
                    responseBodyStream.close();
                }
                servletOutStream.close();
            }
        }
        catch ( MalformedURLException e )
        {
            // The final catch of Exception also wraps runtime exceptions, so every failure in
            // doGet is logged and reaches the container as a ServletException.
            logger.writeErrorLog( e.getClass().getName() + ": " + e.getMessage(), null, null, null, null );
            throw new ServletException( e );
        }
        catch ( ProtocolException e )
        {
            logger.writeErrorLog( e.getClass().getName() + ": " + e.getMessage(), null, null, null, null );
            throw new ServletException( e );
        }
        catch ( IOException e )
        {
            logger.writeErrorLog( e.getClass().getName() + ": " + e.getMessage(), null, null, null, null );
            throw new ServletException( e );
        }
        catch ( URISyntaxException e )
        {
            logger.writeErrorLog( e.getClass().getName() + ": " + e.getMessage(), null, null, null, null );
            throw new ServletException( e );
        }
        catch ( Exception e )
        {
            logger.writeErrorLog( e.getClass().getName() + ": " + e.getMessage(), null, null, null, null );
            throw new ServletException( e );
        }
        finally
        {
            // releaseConnection runs on every path, including the early returns, so each GET gives
            // its connection back to the shared pool.
            try
            {
                if ( pwsInStream != null )
                    pwsInStream.close();

                if ( servletOutStream != null )
                    servletOutStream.close();

                if ( method != null )
                    method.releaseConnection();
            }
            catch ( IOException e )
            {
            }
        }
    }

    /**
     * copies all cache-relevant headers from the given response.
     * 
     * @param headers
     * @param response
     */
    private void propagateCacheHeaders( Header[] headers, HttpServletResponse response )
    {
        // Only Last-Modified, Date and Expires are copied, matched case-insensitively and written
        // under their canonical names; setHeader means the last duplicate wins.
        for ( int i = 0; i < headers.length; i++ )
        {
            String key = headers[i].getName();
            String value = headers[i].getValue();

            if ( "Last-Modified".equalsIgnoreCase( key ) )
                response.setHeader( "Last-Modified", value );
            else if ( "Date".equalsIgnoreCase( key ) )
                response.setHeader( "Date", value );
            else if ( "Expires".equalsIgnoreCase( key ) )
                response.setHeader( "Expires", value );
        }
    }

    /*
     * Retrieve or create the session bean associated with the given portlet
     * window.
     */
    private WebformPortletSessionBean getPortletSessionBean(
                                                             HttpServletRequest request, String portletNamespace )
    {
        // getSession() creates a session even when the namespace is null and a throwaway bean is
        // returned.
        HttpSession session = request.getSession();
        // create a new bean if we don't have the necessary info
        if ( portletNamespace == null )
            return new WebformPortletSessionBean();

        // else proceed normally
        WebformPortletSessionBean sessionBean =
                                                (WebformPortletSessionBean) session.getAttribute(
                                                                                                  "javax.portlet.p." + portletNamespace
                                                                                                  + "?"
                                                                                                  + "WebformPortletSessionBean" );

        // A new bean is not stored back into the session, so it lasts only for this request.
        if ( sessionBean == null )
        {
            sessionBean = new WebformPortletSessionBean();
        }

        return sessionBean;

    }

    /*
     * Tells whether the given normalized URI lies below the Forms Server location.
     */
    private boolean isWithinTranslator( URI location )
        throws URISyntaxException
    {
        String base = new URI( translatorURL + "/" ).normalize().toString();
        // Wrapping the path in slashes makes a leading or trailing ".." match too; normalize
        // leaves ".." only where it cannot fold it, and "/.." becomes "//../", which is rejected.
        String path = location.getPath();
        return location.toString().startsWith( base )
               && ( path == null || !( "/" + path + "/" ).contains( "/../" ) );
    }

    // Delegates to UTF8URLEncoder; doPost uses it for both names and values of forwarded
    // parameters.
    public String utf8URLEncode( String value )
    {
        return UTF8URLEncoder.encode( value );
    }

    /*
     * reads the supplied input stream into the supplied output stream.
     * <p>
     * Utility method.
     * <p>
     * 
     * @param is incoming data stream to transfer
     * 
     * @param os the stream to which the data is written
     * 
     * @returns the number of bytes transferred
     * 
     * @throws IOException when there is a problem performing the stream operations
     */
    private int transferStream( InputStream is, OutputStream os )
        throws IOException
    {
        // Copies in 32 KB chunks until read returns -1 and closes neither stream, so callers keep
        // ownership of both.
        int totalBytesRead = 0;
        byte[] buf = new byte[32 * 1024];
        int nBytesRead = is.read( buf );
        while ( nBytesRead != -1 )
        {
            os.write( buf, 0, nBytesRead );
            totalBytesRead += nBytesRead;
            nBytesRead = is.read( buf );
        }
        return totalBytesRead;
    }

}
