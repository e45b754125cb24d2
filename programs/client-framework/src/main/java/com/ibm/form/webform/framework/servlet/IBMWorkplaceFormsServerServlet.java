package com.ibm.form.webform.framework.servlet;

import com.ibm.form.webform.framework.FrameworkUtils;
import com.ibm.form.webform.framework.HttpResource;
import com.ibm.form.webform.framework.HttpResourceAccessCredentials;
import com.ibm.form.webform.framework.HttpResourceProvider;
import com.ibm.form.webform.resourcestore.RemoteResourceProviderRESTImpl;
import com.ibm.form.webform.framework.XFormsInstancePart;
import com.ibm.form.webform.pws.UTF8URLDecoder;
import com.ibm.form.webform.pws.UTF8URLEncoder;
import com.ibm.form.webform.pws.XFormsInstanceDetails;
import com.ibm.form.webform.resourcestore.ResourceProvider;
import com.ibm.form.webform.resourcestore.exceptions.InvalidCredentialsException;
import com.ibm.form.webform.resourcestore.exceptions.ResourceSystemError;
import com.ibm.form.webform.resourcestore.exceptions.UnhandledResourceTypeException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestWrapper;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.sf.ehcache.CacheManager;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

/**
 * <p>
 * IBMWorkplaceFormsServerServlet is the base servlet for the IBM Workplace Forms Server framework. It will be the
 * servlet that users hit with their browser when executing any requests to the framework.
 * </p>
 * <p>
 * This is the class that should be extended by custom applications desiring to provide more functionality than what is 
 * provided by the supplied IBMWorkplaceFormsServerServlet class.
 * </p>
 * 
 */

public class IBMWorkplaceFormsServerServlet extends HttpServlet
{
	/**
	 * default
	 */
	private static final long serialVersionUID = -3564188843126279171L;

	// -------------------------------------------------------------------------
	// Constants:

	/**
	 * Constant representing the default viewer.
	 */
	public static final int VIEWER_VIEWER = 0;

	/**
	 * Constant representing the WebForm viewer.
	 */
	public static final int VIEWER_WEBFORM = 1;

	// -------------------------------------------------------------------------
	// Member variables:

	/**
	 * This member stores the location of the Forms Server Translator
	 */
	private String translatorLocation = null;

	/**
	 * This member stores the default prefix for Forms Server parameters
	 */
	private String uriPrefix = null;

	/**
	 * This member stores the logger that all information is sent to for logging.
	 */
	private WebformServletLogger logger = null;

	/**
	 * This field stores the absolute path to the temporary directory.
	 */
	private String tempDirectoryPath = null;

	/**
	 * This member stores the level of logging. Defaults to 0
	 */
	private int logLevel = 0;

	/**
	 * This member stores the maximum number of connections the MultiThreadedHttpConnectionManager will use.
	 * Defaults to 250.
	 */
	private int maxConnections = 250;

	/**
	 * Specifies whether or not viewer detection is disabled
	 */
	private boolean disableViewerDetection = false;

	/**
	 * This flag indicates whether or not resource caching is disabled. It is set with the "disableResourceCache"
	 * servlet init parameter. When it is false, the HttpResourceProvider is used to get the content of cacheable
	 * requests.
	 */
	private boolean disableResourceCache = true;

	/**
	 * ResourceProvider instance for resource retrieval.
	 */
	private ResourceProvider httpResourceProvider = null;

	protected RemoteResourceProviderRESTImpl templateManager = null;

	private MultiThreadedHttpConnectionManager connectionManager = null;

	// -------------------------------------------------------------------------
	// Public methods:

	/**
	 * init will initialize the servlet from its init parameters.
	 */

	public void init() throws ServletException
	{
		try
		{
			super.init();

			//Disable viewer detection
			String disableViewerDetectionStr = getInitParameter("disableViewerDetection");
			if (disableViewerDetectionStr != null)
			{
				disableViewerDetection = Boolean.valueOf(disableViewerDetectionStr).booleanValue();
			}

			String logLevelValue = getInitParameter("logLevel");

			if (logLevelValue != null)
			{
				logLevel = Integer.parseInt(logLevelValue);
			}

			String logServerName = getInitParameter("logServerName");

			// if a server name hasn't been provided, then default to localhost
			if (logServerName == null)
			{
				logServerName = "localhost";
			}

			String logServerPort = getInitParameter("logServerPort");

			// if a server port hasn't been provided, then default to 4560 (standard log4j port)
			if (logServerPort == null)
			{
				logServerPort = "4560";
			}

			// create a new WebformServletLogger and configure it properly
			logger = new WebformServletLogger(logLevel);
			logger.configure(logServerName, logServerPort);

			// get the URI prefix that the servlet session is using
			uriPrefix = getInitParameter("uriPrefix");

			if (uriPrefix == null)
			{
				uriPrefix = "pws";
			}

			translatorLocation = getInitParameter("translatorLocation");

			if (translatorLocation == null)
			{
				throw new ServletException("TranslatorLocation must be specified in the web.xml");
			}

			String verMapFileLocation = getInitParameter("versionMappingFilePath");

			// Load the version mapping file
			if (verMapFileLocation == null)
			{
				verMapFileLocation = getServletContext().getRealPath("/") + File.separator + "mapping.properties";
			}

			FrameworkUtils.processMappingConfig(verMapFileLocation);

			// Get the system tmp directory
			tempDirectoryPath = System.getProperty("java.io.tmpdir") + "/";

			String disableResourceCacheStr = getInitParameter("disableResourceCache");
			//By default caching is disabled. This can be enabled by setting disableResourceCache="false"
			if (disableResourceCacheStr == null)
			{
				disableResourceCache = true;
			}
			else
			{
				disableResourceCache = Boolean.valueOf(disableResourceCacheStr).booleanValue();
			}

			if (!disableResourceCache)
			{
				String cachingSizeThresholdText = getInitParameter("cachingSizeThreshold_bytes");
				httpResourceProvider = new HttpResourceProvider(uriPrefix, CacheManager.getInstance(), logger, cachingSizeThresholdText);
			}

			// Get the max connections from web.xml if present
			String maxConValue = getInitParameter("maxConnections");

			if (maxConValue != null)
			{
				maxConnections = Integer.parseInt(maxConValue);
			}

			// Create a MultiThreadedHttpConnectionManager to use application wide
			connectionManager = new MultiThreadedHttpConnectionManager();

			// Create an instance of HttpConnectionManagerParams
			HttpConnectionManagerParams conMgrParams = new HttpConnectionManagerParams();

			// Set the default max connections per host to the counter above
			conMgrParams.setDefaultMaxConnectionsPerHost(maxConnections);

			// Set the max total connections to the counter as well
			conMgrParams.setMaxTotalConnections(maxConnections);

			// Push the params into the connection manager
			connectionManager.setParams(conMgrParams);

			templateManager = new RemoteResourceProviderRESTImpl(translatorLocation);

			// Log that initialization was successful
			logger.writeLog_3("Initialization Successful");
		}
		catch (Exception ex)
		{
			// The logger is not available yet if the failure happened before it was created
			if (logger != null)
			{
				logger.writeThrowableErrorLog(ex);
			}
			throw new ServletException(ex.getMessage());
		}
	}

	/**
	 * This method copies an InputStream to an OutputStream and closes the InputStream.
	 * 
	 *@param is The InputStream to be read from
	 *@param os The OutputStream to be written to
	 *@return the number of bytes read/written
	 *@throws IOException
	 */
	private int copyInputToOutputAndClose(InputStream is, OutputStream os) throws IOException
	{
		// Buffer used to temporarily store streams.
		byte[] buf = new byte[32000];
		int bytesRead = -1;
		int totalBytesRead = 0;
		while ((bytesRead = is.read(buf)) != -1)
		{
			os.write(buf, 0, bytesRead);
			totalBytesRead += bytesRead;
		}

		is.close();

		return totalBytesRead;
	}

	/**
	 * This method retrieves a form from the Toolbelt by forming a connection to the toolbelt using the Translator.
	 *@param request This is the HttpServletRequest object.
	 *@param response This is the HttpServletResponse object.
	 *@throws IOException
	 *@exception ServletException
	 */
	private void retrieveToolbeltForm(WebformServletRequest request, WebformServletResponse response) throws ServletException, IOException
	{
		String connectURL = null;
		GetMethod method = null;
		Header header = null;
		int translatorResponseCode;
		HttpClient client = new HttpClient(connectionManager);

		try
		{
			// Create the connect URL to the Translator
			connectURL = translatorLocation + "/Translate?" + uriPrefix + "Action=toolbelt";
			connectURL += "&" + uriPrefix + "UserInfo="
					+ utf8URLEncode(request.getRemoteHost())
					+ (request.getRemoteUser() == null ? "" : ":" + utf8URLEncode(request.getRemoteUser()));

			// Create an instance of GetMethod to retrieve from Toolbelt
			method = new GetMethod(connectURL);

			String referer = request.getRequestURI();

			// Add UriPrefix header to request
			method.setRequestHeader("uriprefix", uriPrefix);

			// Add a special header to tell the translator about who we return this form to
			method.setRequestHeader("x-ws-referer", referer);

			// Obtain all the headers from the request
			Enumeration headerNames = request.getHeaderNames();

			// Process each header one at a time
			while (headerNames.hasMoreElements())
			{
				// This string keeps all the header values separated by ","
				String headerValueSet = "";
				String headerName = (String) headerNames.nextElement();

				// Get the multiple value complement for that header name
				Enumeration headerValues = request.getHeaders(headerName);

				// Go through all the values for this one header
				while (headerValues.hasMoreElements())
				{
					// Obtain the current value
					String headerValue = (String) headerValues.nextElement();

					if (headerName != null && headerValue != null)
					{
						// Do not process headers with null values or that are denoted as type content-type.
						// We will not pass this information to the translator.
						if (!headerName.equalsIgnoreCase("content-type"))
						{
							// If we have previous values in this set, separate them by ","
							if (headerValueSet.length() > 0)
							{
								headerValueSet += ",";
							}

							// Concat this value to the set
							headerValueSet += headerValue;
						}
					}

				}

				if (FrameworkUtils.isRestrictedHeader(headerName))
				{
					continue;
				}
				else
				{
					// Store the header for request
					method.setRequestHeader(headerName, headerValueSet);
				}
			}

			// Execute the method
			translatorResponseCode = client.executeMethod(method);

			// Copy the content type header if returned explicitly
			header = method.getResponseHeader("content-type");

			if (header != null)
			{
				response.setContentType(header.getValue());
			}

			boolean isNotModified = (translatorResponseCode == HttpServletResponse.SC_PRECONDITION_FAILED
					|| translatorResponseCode == HttpServletResponse.SC_NOT_MODIFIED);

			// update the status, reporting 412 as 304
			if (isNotModified)
			{
				response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
			}
			else
			{
				response.setStatus(translatorResponseCode);
			}

			// Read all the headers and store them to the response
			if (translatorResponseCode != HttpServletResponse.SC_INTERNAL_SERVER_ERROR)
			{
				Header[] responseHeaders = method.getResponseHeaders();

				for (int i = 0; i < responseHeaders.length; i++)
				{
					if (responseHeaders[i].getName() != null)
					{
						// Set the value of the header to the request
						if (!("cookie".equalsIgnoreCase(responseHeaders[i].getName()) || "set-cookie".equalsIgnoreCase(responseHeaders[i]
							.getName()))
								&& !FrameworkUtils.isRestrictedHeader(responseHeaders[i].getName()))
						{
							response.setHeader(responseHeaders[i].getName(), responseHeaders[i].getValue());
						}
					}
				}
			}

			if (!isNotModified)
			{
				// Write the response to the screen
				copyInputToOutputAndClose(method.getResponseBodyAsStream(), response.getOutputStreamNoSelect());
			}

		}
		catch (MalformedURLException e)
		{
			throw new ServletException(e);
		}
		catch (ProtocolException e)
		{
			throw new ServletException(e);
		}
		catch (IOException e)
		{
			throw new ServletException(e);
		}
		catch (Exception e)
		{
			throw new ServletException(e);
		}
		finally
		{
			// At this point, close the connection to release resources into the pool
			if (method != null)
			{
				method.releaseConnection();
			}
		}
	}

	/**
	 * This method forms a connection to the Translator. It sends the request, works with the Translator, and obtains
	 * the Translator response. The request parameters, request headers and request input stream are passed on to
	 * the Translator.
	 * 
	 *@param request This is the HttpServletRequest object.
	 *@param response This is the HttpServletResponse object.
	 *@throws IOException
	 *@exception ServletException
	 */
	private void callTranslator(WebformServletRequest request, WebformServletResponse response) throws ServletException, IOException
	{

		boolean openRequest = false;
		HttpMethod method = null;
		Header header = null;
		HttpClient client = new HttpClient(connectionManager);

		// Test to detect if the request should have been an open.  This can happen if an open is bounced and the javascript
		// still functions.  In this case, we need to change the URL to be open and set the input stream
		String actionType = request.getParameter(uriPrefix + "Action");
		String contentType = request.getContentType();
		if (contentType != null && contentType.toLowerCase().startsWith("application/vnd.xfdl"))
		{
			openRequest = true;
		}

		boolean isTemplateOpenRequest = false;
		boolean isNonTemplateOpenRequest = false;
		int translatorResponseCode;

		// Open requests are always sent as a POST
		String requestMethod = openRequest ? "POST" : request.getMethod();

		String connectURL = null;

		List params = new ArrayList();

		// Try establishing a connection to the translator
		try
		{
			if ((contentType != null) && (contentType.toLowerCase().startsWith("application/vnd.xfdl")))
			{
				openRequest = true;
			}

			// This is an open request
			if (openRequest)
			{
				int viewer = getViewerForResponse(request, response);

				if (viewer == VIEWER_WEBFORM)
				{
					connectURL = translatorLocation + "/Translate?" + uriPrefix + "Action=open";
				}
				else if (viewer == VIEWER_VIEWER)
				{
					// Begins the translator request.
					connectURL = translatorLocation + "/Translate?" + uriPrefix + "Action=opensave&" + uriPrefix + "Inline=true";
				}

				// Get the filename from the state variable
				String fileName = response.getFilename();
				String templateId = response.getTemplateId();
				String customFormName = response.getFormName();

				if (templateId != null)
				{
					connectURL += "&" + uriPrefix + "TemplateId=" + utf8URLEncode(templateId);
					isTemplateOpenRequest = true;
				}

				if (fileName != null)
				{
					connectURL += "&" + uriPrefix + "FormName=" + utf8URLEncode(fileName);

					// A non template open occurs when the filename is specified and the templateId is not
					if (!isTemplateOpenRequest)
					{
						isNonTemplateOpenRequest = true;
					}
				}
				if (customFormName != null)
				{
					connectURL += "&" + uriPrefix + "customFormName=" + utf8URLEncode(customFormName);
				}
				// Obtain the render mode of the form
				WebformServletSessionBean bean = FrameworkUtils.getSessionBean(request);
				bean.setRenderMode(response.getRenderMode());

				if (bean.getRenderMode() != null)
				{
					connectURL += "&" + uriPrefix + "RenderMode=" + bean.getRenderMode();
				}
			}
			else if ("Resource".equalsIgnoreCase(actionType))
			{
				connectURL = translatorLocation + request.getParameter(uriPrefix + "Location");

				if (!isTranslatorURL(connectURL))
				{
					throw new ServletException("Resource location does not refer to the translator");
				}
			}
			else if ("Localize".equalsIgnoreCase(actionType))
			{
				connectURL = translatorLocation + "/ResourceService?" + uriPrefix + "Action=Localize&" + uriPrefix + "GID="
						+ request.getParameter(uriPrefix + "GID");

				if (request.getParameter("lang") != null)
				{
					connectURL += "&lang=" + request.getParameter("lang");
				}
			}
			else if ("Plugin".equalsIgnoreCase(actionType))
			{
				connectURL = translatorLocation + "/ResourceService" + 
						"?" + uriPrefix + "Action=Plugin" +
						"&" + uriPrefix + "Type=" + request.getParameter(uriPrefix + "Type") +
						"&" + uriPrefix + "Location=" + request.getParameter(uriPrefix + "Location");
			}
			else if ("Image".equalsIgnoreCase(actionType) || "Display".equalsIgnoreCase(actionType)
					|| "Extract".equalsIgnoreCase(actionType) || "File".equalsIgnoreCase(actionType))
			{
				// This is the case when the action is for requests that come Action=(Image|Display|Extract|File)
				connectURL = translatorLocation + "/ResourceService?" + uriPrefix + "Action=" + actionType;

				if (request.getParameter(uriPrefix + "FormInstance") != null)
				{
					connectURL += "&" + uriPrefix + "FormInstance=" + URLEncoder.encode(request.getParameter(uriPrefix + "FormInstance"), "UTF-8");
				}

				if (request.getParameter(uriPrefix + "TemplateId") != null)
				{
					connectURL += "&" + uriPrefix + "TemplateId=" + URLEncoder.encode(request.getParameter(uriPrefix + "TemplateId"), "UTF-8");
				}

				if (request.getParameter(uriPrefix + "FileName") != null)
				{
					connectURL += "&" + uriPrefix + "FileName=" + URLEncoder.encode(request.getParameter(uriPrefix + "FileName"), "UTF-8");
				}
				
				if (request.getParameter(uriPrefix + "Revision") != null)
				{
					connectURL += "&" + uriPrefix + "Revision=" + URLEncoder.encode(request.getParameter(uriPrefix + "Revision"), "UTF-8");
				}
			}
			else if ("Format".equalsIgnoreCase(actionType))
			{
				// This is the case when the action is Action=format requests that are made
				connectURL = translatorLocation + "/Translate?";

				((ServletRequestWrapper) request).setCharacterEncoding("UTF-8");
				Enumeration parameterList = request.getParameterNames();
				boolean firstParam = true;

				// Go through the list of params and add them to the translator request
				while (parameterList.hasMoreElements())
				{
					// Get the name of the current param
					String currentParam = (String) parameterList.nextElement();

					// The names can refer to multiple values so obtain them all
					String[] paramValues = request.getParameterValues(currentParam);

					if (paramValues != null)
					{
						// Attach each value to the request URL.
						for (int i = 0; i < paramValues.length; i++)
						{
							// Each parameter can have multiple values
							String paramValue = paramValues[i];

							if (!firstParam)
							{
								connectURL += "&";
							}
							else
							{
								firstParam = false;
							}

							// Encode each value and add it in
							connectURL += currentParam + "=" + utf8URLEncode(paramValue);
						}
					}
				}
			}
			else
			{
				// This is the case when the action is not set
				connectURL = translatorLocation + "/Translate?fwURL="
						+ utf8URLEncode(((HttpServletRequestWrapper) request).getRequestURL().toString());

				// Add the render mode stored in the session
				connectURL += "&" + uriPrefix + "RenderMode=" + FrameworkUtils.getSessionBean(request).getRenderMode();

				// Parameters go into the POST body only for a POST without an input stream of its own
				boolean doPostParams = ("POST".equalsIgnoreCase(request.getMethod()) && request.getInputStream().available() == 0);

				Enumeration parameterList = request.getParameterNames();

				// Go through the list of params and add them to the translator request
				while (parameterList.hasMoreElements())
				{
					// Get the name of the current param
					String currentParam = (String) parameterList.nextElement();

					// The names can refer to multiple values so obtain them all
					String[] paramValues = request.getParameterValues(currentParam);

					if (paramValues != null)
					{
						// Attach each value to the request URL.
						for (int i = 0; i < paramValues.length; i++)
						{
							// Each parameter can have multiple values
							String paramValue = paramValues[i];

							if (doPostParams)
							{
								params.add(new NameValuePair(currentParam, paramValue));
							}
							else
							{
								// Encode each value and add it in
								connectURL += "&" + currentParam + "=" + utf8URLEncode(paramValue);
							}
						}
					}
				}
			}

			// Add the communication parameter to the request
			if (actionType == null
					|| !(actionType.equalsIgnoreCase("Resource") || actionType.equalsIgnoreCase("Plugin") || actionType
						.equalsIgnoreCase("Localize")))
			{
				connectURL += "&" + uriPrefix + "UserInfo="
						+ utf8URLEncode(request.getRemoteHost())
						+ (request.getRemoteUser() == null ? "" : ":" + utf8URLEncode(request.getRemoteUser()));
			}

			// Normalize the URL and send it on
			URI uri = new URI(connectURL.toString());
			connectURL = uri.normalize().toString();

			boolean useCache = false;

			if ("GET".equalsIgnoreCase(request.getMethod())
					&& ("Resource".equalsIgnoreCase(actionType) || "Localize".equalsIgnoreCase(actionType) || "Image"
						.equalsIgnoreCase(actionType)))
			{
				useCache = true;
			}

			if (useCache && !disableResourceCache)
			{
				try
				{
					if (FrameworkUtils.isCssFile(connectURL))
					{

						String content = FrameworkUtils.getCorrectedCssFile(request);
						if (null != content)
						{
							// Check whether the browser's cached copy is still current.
							// If so, the content stream does not have to be written again
							response.setContentType("text/css");
							Date createdDate = FrameworkUtils.getCssCacheFileCreatedTime(request);
							if (FrameworkUtils.isCachedInBrowser(request))
							{
								Date ifModifiedSinceDate = FrameworkUtils.getIfModifiedSinceDate(request);
								// Either date may be null; in that case the complete content is sent
								if (null != createdDate && null != ifModifiedSinceDate)
								{
									// content if the file in the cache is not more uptodate
									if (!createdDate.after(ifModifiedSinceDate))
									{
										// This resource has been cached earlier in the browser.
										response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
										return;
									}
								}
							}
							response.addHeader("Last-Modified", FrameworkUtils.formatRfcString(createdDate));
							copyInputToOutputAndClose(new ByteArrayInputStream(content.getBytes()), response.getOutputStreamNoSelect());
							return;
						}
					}

					HttpResource resource = (HttpResource) httpResourceProvider.get(new URI(connectURL),
							new HttpResourceAccessCredentials(request));
					if (resource != null)
					{

						// This branch will be taken if the HttpResource object obtained above is
						// not null and exists in the cache.
						// This code checks to determine if the resource has been modified before writing out that it was not. 

						if (FrameworkUtils.isCachedValidInBrowser(request, resource))
						{

							// This resource has been cached earlier in the browser.
							response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);

							return;
						}

						response.setStatus(resource.getResponseCode());

						Iterator i = resource.getHeaderKeys().iterator();

						// This code retrieves the cached headers from the HttpResource object
						while (i.hasNext())
						{
							String key = (String) i.next();
							String value = resource.getHeader(key);

							response.addHeader(key, value);
						}

						// This code retreives the cached resource data from the HttpResource object
						if (resource.getData() != null)
						{
							if (FrameworkUtils.isCssFile(connectURL))
							{
								// A CSS file read from the cache gets its relative paths rewritten
								ByteArrayInputStream is = new ByteArrayInputStream(resource.getData());
								InputStreamReader isr = new InputStreamReader(is);
								BufferedReader sr = new BufferedReader(isr);
								StringBuffer sb = new StringBuffer();
								String line = "";
								while ((line = sr.readLine()) != null)
								{
									sb.append(line);
								}
								sr.close();
								isr.close();
								is.close();
								String value = sb.toString();
								value = FrameworkUtils.substituteCssRelativePaths(request.getFullURL(), "Location=", value);
								response.setContentType("text/css");
								copyInputToOutputAndClose(new ByteArrayInputStream(value.getBytes()), response.getOutputStreamNoSelect());
							}
							else
							{
								copyInputToOutputAndClose(new ByteArrayInputStream(resource.getData()), response.getOutputStreamNoSelect());
							}
						}

						// resource was streamed back to browser
						return;
					}
				}
				catch (UnhandledResourceTypeException e)
				{
					// if an attempt to a resource of an invalid type is made, just fall out
					// and let it try to get the resource normally
				}
				catch (InvalidCredentialsException e)
				{
					// if user credentials in resource URL are not valid, just fall out and
					// let it try to get
					// the resource normally
				}
				catch (URISyntaxException e)
				{
					// A cached resource cannot be retrieved without a valid URL;
					// fall out and get the resource normally
				}
				catch (ResourceSystemError e)
				{
					// The cache could not be read; fall out and get the resource normally
				}
			}
			// Log the communication to the translator
			logger.writeLog_3("Calling translator with url", connectURL);

			// Executing a post
			if ("POST".equalsIgnoreCase(requestMethod))
			{
				// Create an instance of PostMethod
				method = new PostMethod(connectURL);
			}
			else
			// GET all other requests
			{
				// Create an instance of GetMethod
				method = new GetMethod(connectURL);
			}

			// Obtain all the headers from the request
			Enumeration headerNames = request.getHeaderNames();

			// Process each header one at a time
			while (headerNames.hasMoreElements())
			{
				Enumeration headerValues;
				String headerValueSet;
				String headerName = (String) headerNames.nextElement();

				if (headerName != null)
				{
					// Pass the browser's cookie on as x-browser-cookie
					if ("cookie".equalsIgnoreCase(headerName))
					{
						method.setRequestHeader("x-browser-cookie", request.getHeader("cookie"));
					}

					if ("content-length".equalsIgnoreCase(headerName))
					{
						method.setRequestHeader("Content-Length", Integer.toString(request.getInputStream().available()));
						continue;
					}

					if (FrameworkUtils.isRestrictedHeader(headerName))
					{
						continue;
					}

					// Get the multiple value complement for that header name
					headerValues = request.getHeaders(headerName);

					// The string keeps all the header values separated by ","
					headerValueSet = "";

					// Go through all the values for this one header
					while (headerValues.hasMoreElements())
					{
						// Obtain the current value
						String headerValue = (String) headerValues.nextElement();

						if (headerValue != null && headerValue.length() > 0)
						{
							// If we have previous values in this set, separate them by ","
							if (headerValueSet.length() > 0)
								headerValueSet += ",";

							// Concat this value to the set
							headerValueSet += headerValue;

						}
					}
					// Store the headers.  This is them with multiple values
					method.setRequestHeader(headerName, headerValueSet);
				}
			}

			// Obtain the stored cookie.  This cookie is retuned by the Translator.
			String cookieHeader = FrameworkUtils.getSessionBean(request).getTranslatorCookieHeader();

			// If we have a cookie
			if (cookieHeader != null)
			{
				// Add the cookie to the header
				method.setRequestHeader("cookie", cookieHeader);
			}

			// Add UriPrefix header to request
			String referer = request.getRequestURI();
			method.setRequestHeader("uriprefix", uriPrefix);

			// Add a special header to tell the translator about who we return this form to
			method.setRequestHeader("x-ws-referer", referer);

			// Log the request
			logger.writeLog_3("uriprefix", uriPrefix);
			logger.writeLog_3("Referer", referer);

			if (requestMethod.equalsIgnoreCase("POST"))
			{
				PostMethod postMethod = (PostMethod) method;

				if (isNonTemplateOpenRequest)
				{
					InputStream reqInStream = request.getInputStream();

					if (reqInStream.available() > 0)
					{
						postMethod.setRequestEntity(new InputStreamRequestEntity(reqInStream));
					}

					postMethod.setRequestHeader("Content-Type", "application/vnd.xfdl");
				}
				else if (isTemplateOpenRequest)
				{
					List xFormsInstances = response.getXFormsInstances();

					if (xFormsInstances.size() > 0)
					{
						XFormsInstancePart[] parts = new XFormsInstancePart[xFormsInstances.size()];

						for (int i = 0; i < xFormsInstances.size(); i++)
						{
							XFormsInstanceDetails details = (XFormsInstanceDetails) xFormsInstances.get(i);
							parts[i] = new XFormsInstancePart(details);
						}

						// Remove old values and set new values
						postMethod.removeRequestHeader("Content-Type");
						postMethod.removeRequestHeader("Content-Length");
						postMethod.setRequestEntity(new MultipartRequestEntity(parts, postMethod.getParams()));
					}
					else
					{
						postMethod.setRequestHeader("Content-Type", "application/vnd.xfdl");
					}
				}
				else
				{
					InputStream reqInStream = request.getInputStream();

					if (reqInStream.available() > 0)
					{
						postMethod.setRequestEntity(new InputStreamRequestEntity(reqInStream));
					}
					else if (params.size() > 0)
					{
						// Convert the collected parameters to an array of NameValuePairs for the request body
						NameValuePair[] paramArray = new NameValuePair[params.size()];

						for (int i = 0; i < params.size(); ++i)
						{
							paramArray[i] = (NameValuePair) params.get(i);
						}

						postMethod.setRequestBody(paramArray);
						// Get rid of content-length since the request body sets its own
						postMethod.removeRequestHeader("content-length");
					}
				}
			}

			// Execute the method
			translatorResponseCode = client.executeMethod(method);

			// Use the content type returned by the Translator
			header = method.getResponseHeader("content-type");

			if (header != null)
			{
				response.setContentType(header.getValue());
			}

			// This code retrieves the cookie returned by the Translator
			header = method.getResponseHeader("set-cookie");
			if (header != null)
			{
				// Use this to provide the translator with correct user context on subsequent
				// calls.
				FrameworkUtils.getSessionBean(request).setTranslatorCookieHeader(header.getValue());
			}

			boolean isNotModified = (translatorResponseCode == HttpServletResponse.SC_PRECONDITION_FAILED
					|| translatorResponseCode == HttpServletResponse.SC_NOT_MODIFIED);

			// update the status, reporting 412 as 304
			if (isNotModified)
			{
				response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
			}
			else
			{
				response.setStatus(translatorResponseCode);
			}

			// Read all the headers and store them to the response
			if (translatorResponseCode != HttpServletResponse.SC_INTERNAL_SERVER_ERROR)
			{
				Header[] responseHeaders = method.getResponseHeaders();

				for (int i = 0; i < responseHeaders.length; i++)
				{
					if (responseHeaders[i].getName() != null)
					{
						// Set the value of the header to the request
						if (!("cookie".equalsIgnoreCase(responseHeaders[i].getName()) || "set-cookie".equalsIgnoreCase(responseHeaders[i]
							.getName()))
								&& !FrameworkUtils.isRestrictedHeader(responseHeaders[i].getName()))
						{
							response.setHeader(responseHeaders[i].getName(), responseHeaders[i].getValue());
						}
					}
				}
			}

			if (!isNotModified)
			{
				// Read the response of the Translator
				InputStream responseBodyStream = method.getResponseBodyAsStream();

				if (responseBodyStream != null)
				{
					if (FrameworkUtils.isCssFile(connectURL))
					{
						// Create buffer reader to better read the Stream
						BufferedReader sr = new BufferedReader(new InputStreamReader(responseBodyStream));

						// Extract the content from the stream buffer
						StringBuffer sb = new StringBuffer();
						String line = "";

						while ((line = sr.readLine()) != null)
						{
							sb.append(line);
						}

						sr.close();
						responseBodyStream.close();

						// Substitute the appropriate paths, if necessary
						String value = FrameworkUtils.substituteCssRelativePaths(request.getFullURL(), "Location=", sb.toString());

						ByteArrayInputStream is = new ByteArrayInputStream(value.getBytes());

						// Set the proper content type
						response.setContentType("text/css");

						// Write the response to the screen
						copyInputToOutputAndClose(is, response.getOutputStreamNoSelect());
					}
					else
					{
						// Write the response to the screen
						copyInputToOutputAndClose(responseBodyStream, response.getOutputStreamNoSelect());
					}
				}
			}

		}
		catch (MalformedURLException e)
		{
			throw new ServletException(e);
		}
		catch (ProtocolException e)
		{
			throw new ServletException(e);
		}
		catch (IOException e)
		{
			throw new ServletException(e);
		}
		catch (Exception e)
		{
			throw new ServletException(e);
		}
		finally
		{
			// At this point, close the connection to release resources into the pool
			try
			{
				if (method != null)
				{
					method.releaseConnection();
				}
			}
			catch (Exception e)
			{
			}
		}
	}

	/**
	 * Determines whether the given URL, once normalized, has the scheme, host and port of the translator
	 * and a path inside the translator location.
	 */
	private boolean isTranslatorURL(String url) throws URISyntaxException
	{
		URI base = new URI(translatorLocation).normalize();
		URI target = new URI(url).normalize();

		if (!String.valueOf(base.getScheme()).equalsIgnoreCase(String.valueOf(target.getScheme()))
				|| !String.valueOf(base.getRawAuthority()).equalsIgnoreCase(String.valueOf(target.getRawAuthority())))
		{
			return false;
		}

		String basePath = base.getRawPath();
		while (basePath != null && basePath.endsWith("/"))
		{
			basePath = basePath.substring(0, basePath.length() - 1);
		}

		if (basePath == null || basePath.length() == 0)
		{
			return true;
		}

		String targetPath = target.getRawPath();
		return targetPath != null && (targetPath.equals(basePath) || targetPath.startsWith(basePath + "/"));
	}

	/**
	 * Utility method for reading from a file.
	 * 
	 * @param file
	 *            the File to read from
	 * @return A byte array representing the contents of the input File.
	 * @throws IOException
	 */
	private static byte[] getBytesFromFile(File file) throws IOException
	{
		byte[] bytes = null;
		InputStream is = null;

		try
		{
			is = new FileInputStream(file);
			byte[] buf = new byte[32000];
			ByteArrayOutputStream fullData = new ByteArrayOutputStream();
			int bytesRead;
			while ((bytesRead = is.read(buf)) != -1)
			{
				fullData.write(buf, 0, bytesRead);
			}

			bytes = fullData.toByteArray();
		}

		finally
		{
			try
			{
				if (is != null)
				{
					is.close();
				}
			}
			catch (IOException ioe)
			{
			}
		}

		return bytes;
	}

	/**
	 * Detects whether there's a bounce parameter.  If so, we know we're on 
	 * the second round trip to the server.
	 */
	private boolean checkForBounce(WebformServletRequest myRequest) throws ServletException, IOException
	{
		// Detect if this is a bounce request
		return (myRequest.getParameter(uriPrefix + "Bounce") != null);
	}

	/**
	 * Handles the bounce scenario.  
	 * 
	 */

	private void handleBounce(WebformServletRequest myRequest, WebformServletResponse myResponse) throws ServletException, IOException
	{
		// Obtain the session to prepare for viewer detection
		// Find out if session has already detected viewer.
		String currentVersion = null;
		HttpSession session = ((HttpServletRequestWrapper) myRequest).getSession();
		currentVersion = (String) session.getAttribute(uriPrefix + "HasViewer");
		String viewerVersion = null;

		// If not, store the current viewer version
		if (currentVersion == null || currentVersion.equals("unknown"))
		{
			viewerVersion = myRequest.getParameter(uriPrefix + "ViewerInstalled");

			if (viewerVersion == null || viewerVersion.length() == 0)
			{
				if ("unknown".equals(currentVersion))
				{
					viewerVersion = "none";
				}
				else
				{
					viewerVersion = "unknown";
				}
			}

			session.setAttribute(uriPrefix + "HasViewer", viewerVersion);
		}

		// Identify that this is a bounce session
		String bounce = myRequest.getParameter(uriPrefix + "Bounce");

		// Keep only the file name so the parameter cannot point outside the temporary directory
		if (bounce != null)
		{
			bounce = new File(bounce).getName();
		}

		// Read the current request stream and store it in the request
		File cachedFile = new File(tempDirectoryPath + bounce + ".tmp");

		// Only set non-empty streams
		if (cachedFile.length() > 0)
		{
			myRequest.setInternalStream(getBytesFromFile(cachedFile));
		}

		// Delete the temporary file
		cachedFile.delete();

		// Retrieve the properties from the bounce properties file
		File propFile = new File(tempDirectoryPath + bounce + ".properties");

		if (!propFile.exists())
		{
			return;
		}

		// Obtain current accept values
		Enumeration acceptHeaders = myRequest.getHeaders("accept");

		Enumeration names = myRequest.getHeaderNames();

		while (names.hasMoreElements())
		{
			String header = names.nextElement().toString();

			myRequest.removeHeader(header);
		}

		// Load the stored properties
		Properties props = new Properties();
		FileInputStream in = new FileInputStream(propFile);
		props.load(in);
		in.close();

		// Delete the file
		propFile.delete();

		names = props.propertyNames();

		while (names.hasMoreElements())
		{
			String header = names.nextElement().toString();
			String value = props.getProperty(header);

			if (header != null && header.equals(uriPrefix + "Method"))
			{
				myRequest.setMethod(value);
			}

			myRequest.setHeader(header, value);
		}

		// Restore the current headers
		myRequest.removeHeader("accept");
		myRequest.setHeaders("accept", acceptHeaders);

		WebformServletSessionBean sessionBean = FrameworkUtils.getSessionBean(myRequest);

		HashMap requestAttributes = (HashMap) sessionBean.getRequestAttributes();

		if (requestAttributes != null)
		{
			Set attrKeys = requestAttributes.keySet();
			Iterator keyIter = attrKeys.iterator();

			while (keyIter.hasNext())
			{
				String attrName = (String) keyIter.next();

				if (attrName != null)
				{
					myRequest.setAttribute(attrName, requestAttributes.get(attrName));
				}
			}

			// Remove the attr list as it won't be needed after this.
			sessionBean.setRequestAttributes(null);
		}
	}

	/**
	 * Method for creating the bounce scenario.  We store necessary data in temporary files in process,
	 * then build a special servlet response that will run javascript to detect the viewer &
	 * set the version correctly, then returns the file to bounce over.
	 * 
	 * @return bounced, true if a bounce was completed
	 * 
	 */
	private boolean createBounce(WebformServletRequest myRequest, WebformServletResponse myResponse) throws ServletException, IOException
	{
		boolean bounced = false;

		// No bounce if user says so
		if (!myRequest.allowBounce())
		{
			return bounced;
		}

		//Get a temporary file to store this data
		File file = File.createTempFile(uriPrefix, ".tmp");
		String fileName = file.getName();
		String bounce = fileName.substring(0, fileName.length() - 4);

		FileOutputStream fOut = new FileOutputStream(file);

		// Only bother to copy inputs for actual methods that supply input streams
		if ("POST".equals(myRequest.getMethod()))
		{
			try
			{
				copyInputToOutputAndClose(myRequest.getInputStream(), fOut);
			}
			finally
			{
				fOut.close();
			}
		}
		else
		{
			fOut.close();
		}

		HashMap requestAttributes = new HashMap();
		Enumeration attrEnum = myRequest.getAttributeNames();

		while (attrEnum.hasMoreElements())
		{
			String attrName = (String) attrEnum.nextElement();

			if (attrName != null)
			{
				requestAttributes.put(attrName, myRequest.getAttribute(attrName));
			}

		}

		// Set the attribute back into the sessionBean
		FrameworkUtils.getSessionBean(myRequest).setRequestAttributes(requestAttributes);

		Enumeration headerNames = myRequest.getHeaderNames();

		Properties props = new Properties();

		while (headerNames.hasMoreElements())
		{
			String header = headerNames.nextElement().toString();
			Enumeration values = myRequest.getHeaders(header);

			if (values.hasMoreElements())
			{
				String value = values.nextElement().toString();

				while (values.hasMoreElements())
				{
					value += ", " + values.nextElement().toString();
				}

				props.put(header, value);
			}
		}

		// Add the method property		
		props.put(uriPrefix + "Method", myRequest.getMethod());

		// Store the headers of the bounced request
		File propFile = new File(tempDirectoryPath + bounce + ".properties");
		FileOutputStream out = new FileOutputStream(propFile);
		props.store(out, bounce);
		out.close();

		StringBuffer url = new StringBuffer();
		String uri = myRequest.getRequestURI();
		url.append(uri.substring(uri.lastIndexOf("/") + 1));
		url.append("?" + uriPrefix + "Bounce=" + bounce);
		Enumeration params = myRequest.getParameterNames();
		Map customAttributes = new HashMap();

		while (params.hasMoreElements())
		{
			String param = params.nextElement().toString();

			// Retain all Framework-specific params
			if (param.indexOf(uriPrefix) == 0)
			{
				url.append("&" + param + "=" + utf8URLEncode(myRequest.getParameter(param)));
			}
			else //store all other custom attributes to re-append at end.
			{
				customAttributes.put(param, myRequest.getParameter(param));
			}
		}

		// Set the response content type
		myResponse.setContentType("text/html; charset=UTF-8");
		// Prevent caching of bounce response.
		myResponse.setHeader("Cache-Control", "no-store");

		myResponse.setHeader("Pragma", "no-cache");

		// Send it down the stream to the client, this will be used to set
		// our session state, notably our viewer details.
		PrintWriter outP = myResponse.getWriter();

		// Begin the HTML page
		outP.println("<html><head>");

		// Add noscript for no Javascript support browsers
		outP.println("<noscript>");
		String bounceURL = url.toString();

		Iterator it = customAttributes.entrySet().iterator();

		while (it.hasNext())
		{
			Map.Entry entry = (Map.Entry) it.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			bounceURL += "&" + utf8URLEncode(key) + "=" + utf8URLEncode(value);
		}

		bounceURL += "&" + uriPrefix + "ViewerInstalled=none";

		// Add a standard meta-refresh when javascript not supported (just pretend viewer wasn't installed)
		outP.println("<meta http-equiv=\"refresh\" content=\"1;url=" + escapeHtml(bounceURL) + "\">");
		outP.println("</noscript>");

		// Begin javascript
		outP.println("<script>");

		// Block to find the viewer version using plugins
		outP.println("	function getViewerVersion()");
		outP.println("	{");
		outP.println("		var viewerVersion = \"none\";");
		outP.println("");
		outP.println("		if (navigator.userAgent.indexOf(\"Gecko\") != -1)");
		outP.println("		{");
		outP.println("			var counter = 0;");
		outP.println("");
		outP.println("			for( counter=0; counter < navigator.plugins.length; counter ++)");
		outP.println("			{");
		outP.println("				var pluginName = navigator.plugins[counter].name;");
		outP.println("				var peIndex = pluginName.indexOf(\"ZenmeZa Viewer\");");
		outP.println("");
		outP.println("				if (peIndex != -1)");
		outP.println("				{");
		outP.println("					peIndex += 16;");
		outP.println("				}");
		outP.println("				else");
		outP.println("				{");
		outP.println("					peIndex = pluginName.indexOf(\"IBM Workplace Forms Viewer\");");
		outP.println("");
		outP.println("					if (peIndex != -1)");
		outP.println("						peIndex += 27;");
		outP.println("					else");
		outP.println("					{");
		outP.println("						peIndex = pluginName.indexOf(\"IBM Lotus Forms Viewer\");");
		outP.println("");
		outP.println("						if (peIndex != -1)");
		outP.println("							peIndex += 23;");
		outP.println("					}");
		outP.println("				}");
		outP.println("");
		outP.println("				if (peIndex != -1)");
		outP.println("				{");
		outP.println("					viewerVersion = pluginName.substring(peIndex);");
		outP.println("					break;");
		outP.println("				}");
		outP.println("			}");
		outP.println("		}");
		outP.println("		else if (navigator.userAgent.indexOf(\"MSIE\") != -1)");
		outP.println("		{");
		outP.println("			if ((document.viewerCheck != null) && (document.viewerCheck.object != null))");
		outP.println("			{");
		outP.println("				viewerVersion = document.viewerCheck.object.Version;");
		outP.println("");
		outP.println("				if (viewerVersion == undefined)");
		outP.println("					viewerVersion = \"Installed\";");
		outP.println("			}");
		outP.println("		}");
		outP.println("\n");
		outP.println("		return viewerVersion;");
		outP.println("	}");
		outP.println("");
		outP.println("</script>");

		// Close head
		outP.println("</head>");

		// Add onLoad to submit form when page loads
		outP.println("<body onload='document.forms[0].elements[\"" + uriPrefix + "ViewerInstalled\"].value=" + "getViewerVersion();"
				+ " document.forms[0].submit();'>");

		// Add in a form for submission
		outP.println("<form method='post' action='" + escapeHtml(url.toString()) + "'>");
		outP.println("<input type='hidden' name='" + uriPrefix + "ViewerInstalled' value=''/>");
		it = customAttributes.entrySet().iterator();

		while (it.hasNext())
		{
			Map.Entry entry = (Map.Entry) it.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			outP.println("<input type='hidden' name='" + escapeHtml(key) + "' value='" + escapeHtml(value) + "'/>");
		}

		// Close the form tags
		outP.println("</form>");

		// Add the object needed to detect WebForms (if installed ONLY)
		outP.println("<object id=\"viewerCheck\" height=\"10\" width=\"10\" style=\"display:none;\" classid=\"CLSID:354913B2-7190-49C0-944B-1507C9125367\">");
		outP.println("	<param NAME=\"XFDLID\" VALUE=\"XFDLData\">");
		outP.println("</object>");
		outP.println("");
		outP.println("<script language=\"XFDL\" id=\"XFDLData\" type=\"application/vnd.xfdl; wrapped=comment\">");
		outP.println("<!--<XFDL xmlns=\"http://www.ZenmeZa.com/XFDL/6.2\" xmlns:custom=\"http://www.ZenmeZa.com/XFDL/Custom\" xmlns:designer=\"http://www.ZenmeZa.com/Designer/6.1\" xmlns:xfdl=\"http://www.ZenmeZa.com/XFDL/6.2\">");
		outP.println("	<globalpage sid=\"global\">");
		outP.println("		<global sid=\"global\">");
		outP.println("			<formid>");
		outP.println("				<serialnumber>3A49E751-1D69-492F-8EAE-F090AE5F92B6</serialnumber>");
		outP.println("				<version>2.3.1</version>");
		outP.println("			</formid>");
		outP.println("			<vfd_date>31/5/2004</vfd_date>");
		outP.println("		</global>");
		outP.println("	</globalpage>");
		outP.println("</XFDL>");
		outP.println("-->");
		outP.println("</script>");

		// Close body and html tags off
		outP.println("</body></html>");

		outP.flush();
		bounced = true;

		return bounced;
	}

	/**
	 * Set flag in the response, telling it the client would like to render xfdl if possible.
	 */
	public void useXFDL(HttpServletResponse response, boolean newValue)
	{
		if (response instanceof WebformServletResponse)
		{
			((WebformServletResponse) response).setUseXFDL(newValue);
		}
	}

	/**
	 * Set flag in the response, telling it the client would like to render html if possible.
	 */
	public void useHTML(HttpServletResponse response, boolean newValue)
	{
		if (response instanceof WebformServletResponse)
		{
			((WebformServletResponse) response).setUseHTML(newValue);
		}

	}

	/**
	 * Set the filename into the state variable.
	 */
	public void setFilename(HttpServletResponse response, String newFilename)
	{
		if (response instanceof WebformServletResponse)
		{
			((WebformServletResponse) response).setFilename(newFilename);
		}

	}
	
	/**
	 * Set the custom form name into the state variable.
	 */
	public void setFormName(HttpServletResponse response, String newFormName)
	{
		if (response instanceof WebformServletResponse)
		{
			((WebformServletResponse) response).setFormName(newFormName);
		}

	}

	/**
	 * Set the template id into the state variable.
	 */
	public void setTemplateId(HttpServletResponse response, String templateId)
	{
		if (response instanceof WebformServletResponse)
		{
			((WebformServletResponse) response).setTemplateId(templateId);
		}
	}
		
	/**
	 * <p>
	 * Adds an XForms model instance to the HTTPServletResponse which will then be used to create the PWS form
	 * instance together with the template set by setTemplateId.
	 * </p>
	 * 
	 * @param response The HttpServletResponse object (cast to a WebFormServletResponse object)
	 * @param modelId A unique (uri-compliant) identifier for this model
	 * @param nodeRef The root node reference (in xpath)
	 * @param flags additional flags needed for the XFDL<->XForms transition
	 * @param modelData The actual XForms model instance to be added
	 */
	public void addXFormsInstance(HttpServletResponse response, String modelId, String nodeRef, int flags, String modelData)
	{
		if (response instanceof WebformServletResponse)
		{
			((WebformServletResponse) response).addXFormsInstance(modelId, nodeRef, flags, modelData);
		}
	}

	/**
	 * Returns the filename carried by the request, or null.
	 */
	public String getFilename(HttpServletRequest request)
	{
		String formName = null;

		if (request instanceof WebformServletRequest)
		{
			formName = ((WebformServletRequest) request).getFilename();
		}

		return formName;
	}

	/**
	 * Returns true if a viewer is installed.
	 */
	public static boolean hasViewer(HttpServletRequest request)
	{
		if (request instanceof WebformServletRequest)
		{
			return ((WebformServletRequest) request).hasViewer();
		}

		return false;
	}

	/**
	 * Get reported version of the installed viewer
	 */
	public String getViewerVersion(HttpServletRequest request)
	{
		if (request instanceof WebformServletRequest)
		{
			return FrameworkUtils.getInternalVersion(((WebformServletRequest) request).getViewerVersion());
		}

		return null;
	}

	/**
	 * Encode the input string using UTF-8 URL encoding.
	 */
	public String utf8URLEncode(String value)
	{
		return UTF8URLEncoder.encode(value);
	}

	/**
	 * Decode the input string using UTF-8 URL encoding.
	 */
	public String utf8URLDecode(String value)
	{
		return UTF8URLDecoder.decode(value);
	}

	// -------------------------------------------------------------------------
	// Protected methods:

	/**
	 * This is the main method of the framework servlet.
	 */
	protected final void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		WebformServletRequest myRequest = null;
		WebformServletResponse myResponse = null;
		String requestAction = null;
		String userInfo = null;
		boolean requestRequiresRefresh = false;
		boolean errorOccurred = false;

		// The request and response need to be set for the logging
		try
		{
			((ServletRequest) request).setCharacterEncoding("UTF-8");
			myRequest = new WebformServletRequest(request, uriPrefix);
			myResponse = new WebformServletResponse(response, uriPrefix);
			requestAction = myRequest.getParameter(uriPrefix + "Action");

			userInfo = myRequest.getRemoteHost() + " / [" + System.currentTimeMillis() + "]";

			// add in the translator hook
			myRequest.setHeader(uriPrefix + "TranslatorHook", translatorLocation);

			// Don't log the actual request body for these - at least not with lower logs - as it's potentially large
			// and unlikely to be helpful - certainly more trouble than it's worth
			if ((requestAction == null)
					|| ((requestAction.compareToIgnoreCase("resource") != 0) && (requestAction.compareToIgnoreCase("localize") != 0)
							&& (requestAction.compareToIgnoreCase("plugin") != 0) && (requestAction.compareToIgnoreCase("format") != 0)))
			{
				logger.writeLog_1("Request", userInfo, myRequest.getFullURL());
				if (logLevel >= 2)
				{
					logger.writeLog_2("Request Header", userInfo, myRequest.getHeaderAsString());

					byte[] buf = new byte[32000];

					InputStream requestInputStream = myRequest.getInputStream();
					ByteArrayOutputStream fullData = new ByteArrayOutputStream();
					int bytesRead;
					while ((bytesRead = requestInputStream.read(buf)) != -1)
					{
						fullData.write(buf, 0, bytesRead);
					}

					String streamData = new String(fullData.toByteArray(), "UTF-8");

					myRequest.setInternalStream(fullData.toByteArray());

					logger.writeLog_2("Request Stream", userInfo, streamData);

					fullData.close();
				}
			}

			if (disableViewerDetection)
			{
				request.getSession().setAttribute(uriPrefix + "HasViewer", "none");
			}
			else
			{
				String viewerVersion = myRequest.getViewerVersion();
				if (!checkForBounce(myRequest))
				{
					String value = (String) ((HttpServletRequestWrapper) myRequest).getSession().getAttribute(uriPrefix + "HasViewer");
					boolean sessionKnowsOfViewer = value != null && value.length() != 0 && !"unknown".equals(value);

					// Test for bounce that bailed out early
					if (!sessionKnowsOfViewer)
					{
						// Create a bounce for initial requests
						if (createBounce(myRequest, myResponse))
						{
							return;
						}
					}
					logger.writeLog_3("viewerVersion", "" + viewerVersion);
				}
				else
				{
					handleBounce(myRequest, myResponse);
				}
			}

			// Submit-done requests are first sent to the Translator
			if (myRequest.isSubmitDoneTranslatorRequest())
			{
				callTranslator(myRequest, myResponse);

				// Set the global request type to the returned response type
				myRequest.setContentType(myResponse.getContentType());

				// Pipe through the stream.
				// We set the current streamData into the request (in case a file is uploaded)
				myRequest.setInternalStream(myResponse.currentStreamData());

				// An HTML result from the Translator is kept in the response
				String requestContentType = myRequest.getContentType();
				if (requestContentType != null && requestContentType.toLowerCase().startsWith("text/html"))
				{
					requestRequiresRefresh = true;
				}
				else
				{
					// Reset the response now - we don't really want what the translator gave
					myResponse.resetOutputStream();
				}
			}

			if (!requestRequiresRefresh)
			{
				if (myRequest.allowPassToClient())
				{
					logger.writeLog_3("passing to client");

					// Keep the referer header out of the request while the servlet handles it,
					// then put it back.
					String currentReferer = myRequest.getHeader("x-ws-referer");
					myRequest.removeHeader("x-ws-referer");

					// Strip the prefixed attributes out of the request
					myRequest.removePWSParams();

					super.service(myRequest, myResponse);

					// Stop if the response has already been sent
					if (((ServletResponse) response).isCommitted())
					{
						return;
					}

					myRequest.addPWSParams();

					// restore the header
					if (currentReferer != null)
					{
						myRequest.setHeader("x-ws-referer", currentReferer);
					}
				}
				// Check to determine if this is a cancel request
				else if ("cancel".equalsIgnoreCase(requestAction))
				{
					// Mark in the session that Cancel has been called
					formCancelled(myRequest);

					// Obtain the session
					HttpSession session = request.getSession();

					// Retrieve the marker set by formCancelled
					String formCancelled = (String) session.getAttribute("IBMWorkplaceFormsServerServlet.formCancelled");

					if (formCancelled != null)
					{
						// Remove the attribute
						session.removeAttribute("IBMWorkplaceFormsServerServlet.formCancelled");

						// Retrieve the toolbelt form via the translator.
						retrieveToolbeltForm(myRequest, myResponse);
					}
					else
					{
						// Strip the prefixed attributes out of the request and pass it on as a GET
						myRequest.removeHeader("x-ws-referer");
						myRequest.removePWSParams();
						myRequest.setMethod("GET");
						super.service(myRequest, myResponse);
					}
				}
				else
				{
					callTranslator(myRequest, myResponse);
				}

				String responseType = myResponse.getContentType();
				// An xformsevent whose response replaces the whole page is handed to the servlet as well
				if (responseType != null && "xformsevent".equalsIgnoreCase(requestAction)
						&& myResponse.containsHeader("xformsreplaceall"))
				{
					super.service(myRequest, myResponse);
				}

				responseType = myResponse.getContentType();
				logger.writeLog_3("Response type", responseType);
				logger.writeLog_3("Response.UseXFDL", "" + myResponse.isUseXFDL());
				logger.writeLog_3("Response.UseHTML", "" + myResponse.isUseHTML());

				// A response with a content type of application/vnd.xfdl is a form. Depending on the viewer it is
				// either translated for the WebForm viewer or returned to the browser as XFDL.
				if (responseType != null && responseType.toLowerCase().startsWith("application/vnd.xfdl"))
				{
					if (getViewerForResponse(myRequest, myResponse) == VIEWER_WEBFORM)
					{
						// pass the request to the middle tier
						myRequest.setContentType(myResponse.getContentType());
						myRequest.setInternalStream(myResponse.currentStreamData());

						// reset the response as we are about to replace this
						myResponse.resetOutputStream();

						callTranslator(myRequest, myResponse);
					}
					// Otherwise return the form back to the browser as XFDL.
					else
					{
						String currentFileName;

						// if we have a template id then the form has to be opened through the translator.
						if (myResponse.getTemplateId() != null)
						{
							// set the content type
							myRequest.setContentType("application/vnd.xfdl");
							// reset the response as we are about to replace this
							myResponse.resetOutputStream();

							callTranslator(myRequest, myResponse);
						}

						currentFileName = myResponse.getFilename();

						// High level attempt to choose a safe filename
						if (currentFileName == null)
						{
							currentFileName = "untitled.xfdl";
						}

						// Set the headers as we're not rendering via the WebForm viewer
						myResponse.setHeader("Content-Disposition", "inline; filename=" + currentFileName);
					}
				}
			}

			// Log the response.
			// Don't log the actual response body for these - at least not with lower logs - as it's potentially large
			// and unlikely to be helpful - certainly more trouble than it's worth
			if ((requestAction == null)
					|| ((requestAction != null) && (requestAction.compareToIgnoreCase("resource") != 0)
							&& (requestAction.compareToIgnoreCase("localize") != 0) && (requestAction.compareToIgnoreCase("format") != 0)))
			{
				logger.writeLog_1("Response", userInfo, myRequest.getFullURL());

				if (logLevel >= 2)
				{
					logger.writeLog_2("Response Header", userInfo, myResponse.getHeaderAsString());

					// Only log text and XFDL response bodies
					if ((myResponse.getContentType() == null) || myResponse.getContentType().toLowerCase().startsWith("text/html")
							|| myResponse.getContentType().toLowerCase().startsWith("application/vnd.xfdl"))
					{
						String responseData = new String(myResponse.currentStreamData(), "UTF-8");

						logger.writeLog_2("Response Stream", userInfo, responseData);
					}
				}
			}
		}
		// Report unexpected exceptions to the server log and the browser
		catch (Exception e)
		{
			long timestamp = System.currentTimeMillis();
			generateServerError(userInfo, e, timestamp);
			generateBrowserError(response, e, timestamp);
			errorOccurred = true;
		}
		finally
		{
			try
			{
				// The response is not finalized after an error, so the error page
				// written for the original exception is kept.
				if (!errorOccurred)
				{
					myResponse.finalizeResponse();
				}
			}
			catch (Exception e)
			{
				long timestamp = System.currentTimeMillis();
				generateServerError(userInfo, e, timestamp);
				generateBrowserError(response, e, timestamp);
			}
		}

	}

	/**
	 * Mark that the form was cancelled
	 */
	public void formCancelled(HttpServletRequest request)
	{
		// Obtain the session
		HttpSession session = request.getSession();

		// Set the attribute to indicate Cancel was called
		session.setAttribute("IBMWorkplaceFormsServerServlet.formCancelled", "true");
	}

	/**
	 * Generate an error that would be viewable by the server administrator
	 */
	private void generateServerError(String userInfo, Exception exception, long timestamp)
	{
		logger.writeThrowableErrorLog(exception, userInfo, timestamp);
	}

	/**
	 * This method will generate an error viewable by the client in their browser. 
	 */
	private void generateBrowserError(HttpServletResponse response, Exception exception, long timestamp)
	{
		try
		{
			StringBuffer html = new StringBuffer();

			String errorTitle = "Webform Server Framework Error";

			String pattern = "An error has occurred in the Webform Server framework.  Please consult your system administrator and mention the following details:<BR><BR><CODE>EXCEPTION = {0}<BR>TIMESTAMP = {1}</CODE><BR><BR>We apologize for any inconvenience this error may have caused.";

			Object[] keys =
			{ escapeHtml(exception.getMessage()), "" + timestamp };

			String errorMessage = MessageFormat.format(pattern, keys);

			html
				.append("<HTML><HEAD><TITLE>" + errorTitle
						+ "</TITLE><META http-equiv=Content-Type content=\"text/html; charset=utf-8\"></HEAD>");

			html.append("<BODY><B>" + errorTitle + "</B><BR><BR>" + errorMessage + "</BODY></HTML>");

			response.setContentType("text/html; charset=UTF-8");

			PrintWriter output = response.getWriter();

			output.print(html.toString());
		}
		catch (Exception e)
		{
			// Very unlikely to get to here -- not much
			// we can do about it anyway at this point..
		}
	}

	/**
	 * Escapes the characters that are special in HTML text and attribute values.
	 */
	private static String escapeHtml(String value)
	{
		if (value == null)
		{
			return null;
		}

		StringBuffer escaped = new StringBuffer(value.length());

		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);

			switch (c)
			{
				case '&':
					escaped.append("&amp;");
					break;
				case '<':
					escaped.append("&lt;");
					break;
				case '>':
					escaped.append("&gt;");
					break;
				case '"':
					escaped.append("&quot;");
					break;
				case '\'':
					escaped.append("&#39;");
					break;
				default:
					escaped.append(c);
			}
		}

		return escaped.toString();
	}

	public RemoteResourceProviderRESTImpl getTemplateManager()
	{
		return templateManager;
	}

	/**
	 * <p>
	 * Determine if the viewer was installed for this request, based on the viewer state stored in the session.
	 * </p>
	 * 
	 * <p>
	 * This method does not differentiate the WebForm viewer from other viewers installed. 
	 * It simply returns true if a viewer is installed or false otherwise.
	 * </p>
	 *  
	 * @param request
	 *             This is the servlet request from the client.
	 * @return true if the viewer is installed, false otherwise.
	 */
	public boolean isViewerInstalled(WebformServletRequest request)
	{
		String sessionValue = (String) ((HttpServletRequestWrapper) request).getSession().getAttribute(uriPrefix + "HasViewer");

		// return if it is installed or not
		return sessionValue != null && sessionValue.length() > 0 && !"unknown".equals(sessionValue) && !"none".equals(sessionValue);
	}

	/**
	 * <p>
	 * Determine the preferred viewer for the current request from the response flags and the installed viewer.
	 * The viewers are Viewer and the WebForm viewer.</p>
	 * 
	 * @param request
	 *            the servlet request
	 * @param response
	 *            the current servlet response
	 * @return The constant viewer index (see constants VIEWER_*)
	 */
	private int getViewerForResponse(WebformServletRequest request, WebformServletResponse response)
	{
		if (response.isUseHTML())
		{
			return VIEWER_WEBFORM;
		}
		else if (response.isUseXFDL())
		{
			return VIEWER_VIEWER;
		}
		else if (!response.isUseHTML() && !response.isUseXFDL() && !isViewerInstalled(request))
		{
			return VIEWER_WEBFORM;
		}
		else if (!response.isUseHTML() && !response.isUseXFDL() && isViewerInstalled(request))
		{
			return VIEWER_VIEWER;
		}
		return VIEWER_WEBFORM;
	}

}
