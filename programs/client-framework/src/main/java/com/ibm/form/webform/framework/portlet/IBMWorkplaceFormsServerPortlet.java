package com.ibm.form.webform.framework.portlet;

import com.ibm.form.webform.framework.FrameworkUtils;
import com.ibm.form.webform.resourcestore.RemoteResourceProviderRESTImpl;
import com.ibm.form.webform.framework.XFormsInstancePart;
import com.ibm.form.webform.logging.Logger;
import com.ibm.form.webform.pws.UTF8URLDecoder;
import com.ibm.form.webform.pws.UTF8URLEncoder;
import com.ibm.form.webform.pws.XFormsInstanceDetails;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.rmi.server.UID;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.GenericPortlet;
import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

/**
<p>Abstract implementation of JSR-168 
{@link javax.portlet.GenericPortlet} that enables the Portlet 
Webform Solution to be integrated into your portlet.</p>

<p>Subclasses implement {@link #processActionEx processActionEx()} and
{@link #doViewEx doViewEx()}; form data written by <code>doViewEx()</code>
is sent to the Portlet Webform Solution for rendering.</p>

<p>Use the {@link #isReplaceAll isReplaceAll()}
method to handle processing XForms messages or other custom processing in 
<code>processActionEx()</code>.</p>

*/

public abstract class IBMWorkplaceFormsServerPortlet extends GenericPortlet {
	protected static final String SESSION_BEAN = "WebformPortletSessionBean";

	private String translatorLocation;
	
	private String uriPrefix;
	
	private String viewerTTL;
	
	private boolean isDebugEnabled = false;
	
	private boolean disableViewerDetection = false;
	
	private WebformPortletLogger logger = null;
	
	private boolean usePWS = true;
	
	private ThreadLocal replaceAll = null;
	
	private String portletWidth;
	private String portletHeight;
	private String minPortletWidth;
	private String minPortletHeight;
	private MultiThreadedHttpConnectionManager connectionManager = null;
	private boolean showFormBorder;
	
	private int maxConnections = 250;
	
	private String customFormName;
	
	protected RemoteResourceProviderRESTImpl templateManager = null;
	
	/**
	 * Initializes the portlet and logging resources.
	 * 
	 * @param config The portlet configuration passed by the container.
	 * @throws PortletException if an error occurs.
	 * 
	 * @see javax.portlet.GenericPortlet#init(javax.portlet.PortletConfig config)
	 */
	public void init(PortletConfig config) throws PortletException {
		try {
			super.init(config);
			
			String debugValue = config.getInitParameter("debug");
			if( debugValue != null )
				isDebugEnabled = Boolean.valueOf(debugValue).booleanValue();
			
			if( usePWS ) {
			
				translatorLocation = config.getInitParameter("translatorLocation");
				if( translatorLocation == null )
					throw new PortletException("TranslatorLocation must be specified in the web.xml");
				
				portletWidth = config.getInitParameter("portletWidth");
				if(portletWidth == null)
					portletWidth = "640";
				
				portletHeight = config.getInitParameter("portletHeight");
				if(portletHeight == null)
					portletHeight = "480";
				
				minPortletWidth = config.getInitParameter("minPortletWidth");
				if(minPortletWidth == null)
					minPortletWidth = "0";
				
				minPortletHeight = config.getInitParameter("minPortletHeight");
				if(minPortletHeight == null)
					minPortletHeight = "0";
				
				String showFormBorderParam = config.getInitParameter("showFormBorder");
				if (showFormBorderParam != null) {
					showFormBorder = Boolean.valueOf(showFormBorderParam).booleanValue();
				} else {
					showFormBorder = true;
				}
				
				uriPrefix = config.getInitParameter("uriPrefix");
				if( uriPrefix == null )
					uriPrefix = "pws";
				
				
				String disableViewerDetectionStr = config.getInitParameter("disableViewerDetection");
				if( disableViewerDetectionStr != null )
					disableViewerDetection = Boolean.valueOf(disableViewerDetectionStr).booleanValue();
				
				String logServerName = config.getInitParameter("logServerName");
				if( logServerName == null )
					logServerName = "localhost";
				
				String logServerPort = config.getInitParameter("logServerPort");
				if( logServerPort == null )
					logServerPort = "4560";
				
				String logLevel = config.getInitParameter("logLevel");
				if( logLevel == null )
					logLevel = "0";
				// A non-numeric logLevel throws NumberFormatException, which the catch below turns
				// into a failed init.
				logger = new WebformPortletLogger(Integer.parseInt(logLevel));
				logger.configure(logServerName, logServerPort);
				
				viewerTTL = config.getInitParameter("viewerTTL");
				if( viewerTTL == null )
					viewerTTL = "15";
							
				String verMapFileLocation = config.getInitParameter("versionMappingFilePath");
				if( verMapFileLocation == null )
					verMapFileLocation = 
						config.getPortletContext().getRealPath("/")
						+ File.separator + "mapping.properties";
								
				FrameworkUtils.processMappingConfig(verMapFileLocation);
				
				String maxConValue = config.getInitParameter("maxConnections");
				if(maxConValue != null) {
					// A non-numeric maxConnections also fails init. The value is used both as the
					// per-host and as the total pool limit, so one host can take the whole pool.
					maxConnections = (Integer.parseInt(maxConValue));
				}
				
				connectionManager = new MultiThreadedHttpConnectionManager();
				HttpConnectionManagerParams conMgrParams = new HttpConnectionManagerParams();
				conMgrParams.setDefaultMaxConnectionsPerHost(maxConnections);
				conMgrParams.setMaxTotalConnections(maxConnections);
				connectionManager.setParams(conMgrParams);
				
				templateManager = new RemoteResourceProviderRESTImpl(translatorLocation);
				// Each thread starts with false, so isReplaceAll is defined before any translator
				// reply arrives.
				replaceAll = new ThreadLocal() {
					protected synchronized Object initialValue() {
						return new Boolean(false);
					}
				
				};
				logger.writeDebugLog("Portlet Initialization Successful", null, null);
			}
		}
		catch (Exception e) {
			// The logger is not available yet if the failure happened before it was created
			if( logger != null )
				((Logger)logger).writeThrowableErrorLog(e);
			throw new PortletException(e);
		}
	}
	
	/**
	 * Supports ActionRequest processing. If the ContentType of the ActionRequest
	 * is a XFDL document, then the processActionEx() method will be invoked 
	 * (which the execution of which must be provided by subclasses of this class).
	 * Otherwise, while a form is being processed, the request is submitted to 
	 * the Portlet Webform Solution.
	 * 
	 * @param request Action request passed by the portal.
	 * @param response Action response passed by the portal.
	 * @throws javax.portlet.PortletException if an error occurs.
	 * 
	 * @see javax.portlet.GenericPortlet#processAction(ActionRequest, ActionResponse)
	 */
	public void processAction(
		ActionRequest request,
		ActionResponse response)
		throws PortletException, IOException {
		
		try {
			if( !usePWS )
				processActionEx(request, response);
			else {
				WebformPortletActionRequest pwsRequest = 
					new WebformPortletActionRequest(request);
				WebformPortletActionResponse pwsResponse = 
					new WebformPortletActionResponse(response);

				WebformPortletSessionBean sessionBean = getSessionBean(request);
			
				// if this is an XFDL request, skip everything else
				if( request.getContentType() != null 
					&& request.getContentType().toLowerCase().startsWith("application/vnd.xfdl") ) {
					processActionEx(request, response);
					// After the subclass has handled the XFDL content, the session is reset so the
					// next render starts again from doViewEx.
					sessionBean.reset();
				}
				else if( sessionBean.getState() == 1 ) {
					// Parameters are stored before the request is forwarded. submitToPWS calls
					// buildQueryString with useParams true, which copies them from the session
					// into the translator query string.
					sessionBean.setParameters(request);
					String action = request.getParameter(uriPrefix + "Action");
					if( "open".equalsIgnoreCase(action) ) {
						// clear out the filename parameter since we are opening a new file
						sessionBean.removeParameter(uriPrefix + "FormName");
						sessionBean.setFormFilename(null);
					}
					
					if ( "cancel".equalsIgnoreCase(action) ) {
						// formCancelled sets state 2. The check below exists because an override
						// may leave a different state.
						formCancelled(pwsRequest);
						
						// formCancelled may be overridden; only show the toolbelt
						// form if the state is still cancelled
						if( sessionBean.getState() != 2 ) {
							resetPortlet(request);
						}
						else {
							// Fetches the toolbelt form. Stored parameters are cleared and state 1
							// is restored, so the next render shows this HTML.
							String toolbeltForm = retrieveToolbeltForm(pwsRequest, pwsResponse);
							sessionBean.clearParameters();
							sessionBean.setHtml(toolbeltForm);
							sessionBean.setState(1);
						}
					}
					else {
						// Cleared before the submit because submitToPWS sets the flag only when
						// the translator sends an xformsreplaceall header. Without this, a true
						// value from an earlier request on this pooled thread would send the
						// response down the replace-all branch.
						setReplaceAll(false);
						
						// send the action to the translator
						String result = submitToPWS(request, pwsResponse);
						String contentType = pwsResponse.getContentType();
						
						// if replaceAll was requested, we need to start over
						if( isReplaceAll() ) {
							// The translator reply becomes a new request body re-encoded as UTF-8
							// and labelled text/xml. processActionEx can then read it like
							// ordinary posted data.
							pwsRequest.setInputStreamData(result.getBytes("UTF-8"));
							pwsRequest.setContentType("text/xml; charset=UTF-8");
							processActionEx(pwsRequest, response);							
							sessionBean.reset();
							// Cleared again after processActionEx has seen it, so nothing that
							// runs later on this thread reads a stale true.
							setReplaceAll(false);
						}
						// but if it was form data, just pass it along
						else if( contentType != null &&
							contentType.toLowerCase().startsWith("application/vnd.xfdl") ) {
							pwsRequest.setInputStreamData(result.getBytes("UTF-8"));
							pwsRequest.setContentType(contentType);
							processActionEx(pwsRequest, response);							
							sessionBean.reset();
						}
						// otherwise, just render it
						else if( contentType != null && contentType.startsWith("text/html") ) {
							// The reply is fresh HTML, so the revision check on the next render is
							// skipped.
							sessionBean.setState(1);
							sessionBean.setHtml(result);
							sessionBean.setSkipNextRevCheck(true);
						}
						// if we don't know what to do with this response, throw an exception
						else {
							String errMsg = "Unhandled content-type ("
								+ contentType
								+ ") was returned from the translator in processAction().";
							if( usePWS ) {
								((Logger)logger).writeErrorLog(
										errMsg,
										null, null, null, null);
								
							}
							throw new PortletException(errMsg);
						}
					}
				}
				else {
					// Any state other than 1 means no form is in progress, so the action belongs
					// to the subclass.
					processActionEx(request, response);
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
				
			if( usePWS )
				((Logger)logger).writeThrowableErrorLog(e);
			throw new PortletException(e);
		}
	}

	/**
	 * Supports RenderRequest processing. If the stored state in the session
	 * is the form processing state, just renders the currently stored HTML
	 * (or a newer revision of it). Otherwise, the
	 * doViewEx() will be invoked (which the execution of which must be
	 * provided by subclasses of this class).
	 * 
	 * @param request Render request passed by the portal.
	 * @param response Render response passed by the portal.
	 * @throws javax.portlet.PortletException if an error occurs.
	 * 
	 * @see javax.portlet.GenericPortlet#doView(RenderRequest, RenderResponse)
	 */
	public void doView(
		RenderRequest request,
		RenderResponse response)
		throws PortletException, IOException {

		// get the session bean
		WebformPortletSessionBean sessionBean = getSessionBean(request);
		
		// check to see if the last HTML has revision check turned off
		boolean skipRevCheck = sessionBean.isSkipNextRevCheck();
		// The flag is consumed at once, so a skip requested by processAction applies to exactly
		// one render.
		sessionBean.setSkipNextRevCheck(false);
		
		// get the viewer version if there's none stored
		try {
			String viewerVersion = request.getParameter(uriPrefix + "ViewerVersion");
			if( viewerVersion != null ) {
				viewerVersion = FrameworkUtils.getInternalVersion(viewerVersion);
				sessionBean.setInstalledViewer(viewerVersion);
			}
				
			String userAgent = request.getParameter(uriPrefix + "UserAgent");
			// Only the first reported user agent is kept. Later values from the same session are
			// ignored.
			if( userAgent != null && sessionBean.getUserAgent() == null ) {
				sessionBean.setUserAgent(userAgent);
			}
		
			// With detection disabled, "none" is stored first so this bounce happens only once per
			// session. The page posts only the user agent back to the render URL.
			if( sessionBean.getInstalledViewer() == null
					&& disableViewerDetection ) {
				sessionBean.setInstalledViewer("none");
				
				PortletURL renderURL = response.createRenderURL();
				String bounceHTML = generateUserAgentHTML(renderURL.toString());
				response.setContentType("text/html; charset=UTF-8");
				response.getWriter().write(bounceHTML);
	
				return;
			}	
	
			// build out the page to detect the viewer version
			if( sessionBean.getInstalledViewer() == null ) {
				PortletURL renderURL = response.createRenderURL();
				String bounceHTML = generateViewerDetectionHTML(renderURL.toString());
				response.setContentType("text/html; charset=UTF-8");
				response.getWriter().write(bounceHTML);
		
				return;
			}

			if( !usePWS )
				doViewEx(request, response);
			else {
					// create the adapted request and response
				WebformPortletRenderRequest pwsRequest = 
					new WebformPortletRenderRequest(request);
				WebformPortletRenderResponse pwsResponse = 
					new WebformPortletRenderResponse(response);

				// Saved here because only the render phase can create portlet URLs. submitToPWS
				// and retrieveToolbeltForm read this value during the action phase.
				sessionBean.setActionURL(response.createActionURL().toString());
					
				// if the form processing has already been done, use the cached data
				if( sessionBean.getState() == 1 ) {
					response.setContentType("text/html; charset=UTF-8");
					
					String revCheckResponse = null;
					// The revision check runs only when the translator has issued a form instance,
					// the previous action did not just supply fresh HTML, and the form is not
					// shown in the viewer.
					if( sessionBean.getFormInstance() != null &&
						!skipRevCheck &&
						!sessionBean.useViewer() ) {
						revCheckResponse = checkRevisionAndRetrieveForm(pwsRequest, pwsResponse);
					}
					// A null or empty reply from the revision check means the cached HTML is still
					// current and is written as is.
					if( revCheckResponse != null &&
						revCheckResponse.length() > 0 ) {
						sessionBean.setHtml(revCheckResponse);
						response.getWriter().write(revCheckResponse);
					}
					else 
						response.getWriter().write(sessionBean.getHtml());
				}
				// otherwise, open the current form
				else {
					callApplication(response, sessionBean, pwsRequest, pwsResponse);
				}
			}
		}
		catch(Exception e) {
			if( usePWS )
				((Logger)logger).writeThrowableErrorLog(e);
			throw new PortletException(e);
		}
	}
	
	/**
	 * Sends a revCheckAndRetrieve action with the session's revision number
	 * and form instance to the Portlet Webform Solution and returns its
	 * response.
	 * 
	 * @param request render request.
	 * @param response render response.
	 * @return the translator's response.
	 * @throws IOException if an I/O error occurs.
	 * @throws PortletException if an error occurs.
	 */
	private String checkRevisionAndRetrieveForm(
		WebformPortletRenderRequest request,
		WebformPortletRenderResponse response)
		throws IOException, PortletException {

		WebformPortletSessionBean sessionBean = getSessionBean(request);
		String formFilename = sessionBean.getFormFilename();
		// Without a filename in the session, the translator is told the form is "form.xfdl".
		if( formFilename == null )
			formFilename = "form.xfdl";
			
		String openParameters =
			uriPrefix + "Action=revCheckAndRetrieve&"
			+ uriPrefix + "Revision=" + sessionBean.getRevisionNumber() + "&"
			+ uriPrefix + "FormInstance=" + sessionBean.getFormInstance();
		
		InputStream pwsInStream = null;
		ByteArrayOutputStream bufOut = null;
		String result = null;
		PostMethod method = null;
		Header header = null;
		HttpClient client = new HttpClient(connectionManager);
		
		// connect to the translator
		String path = "/Translate?" + openParameters  + "&"
				+ uriPrefix + "FormName=" + formFilename + "&"
				+ buildQueryString(sessionBean, response.createActionURL().toString(), request.getContextPath(), false, request.getLocale());
		
		try {
			method = new PostMethod(new StringBuffer()
					.append(translatorLocation).append(path).toString());
			
			method.setRequestHeader("uriprefix", uriPrefix);
			
			method.setRequestHeader(
					"ws-portal-namespace", 
					sessionBean.getPortalNamespace());
			
			// add the session cookie if it is available
			String cookieHeader = sessionBean.getTranslatorCookieHeader();
			if( cookieHeader != null )
				method.setRequestHeader("cookie", cookieHeader);
			
			client.executeMethod(method);
			
			pwsInStream = new BufferedInputStream(method.getResponseBodyAsStream());

			bufOut = new ByteArrayOutputStream();
			int bytesRead;
			byte buf[] = new byte[32000];
			while( (bytesRead = pwsInStream.read(buf)) != -1 )
				bufOut.write(buf, 0, bytesRead);
			pwsInStream.close();
			pwsInStream = null;

			header = method.getResponseHeader("content-type");
			if( header != null )
				response.setContentType(header.getValue());
			
			// Storing the cookie, revision and form instance lets the next translator request
			// rejoin the same server-side form.
			setCommonSessionAttrs(sessionBean, method);
			
			result = bufOut.toString("UTF-8");
		}
		catch(MalformedURLException e) {
			throw new PortletException(e);
		}
		catch(ProtocolException e) {
			throw new PortletException(e);
		}
		catch(IOException e) {
			throw new PortletException(e);
		}
		finally {
			// releaseConnection returns the connection to the shared
			// MultiThreadedHttpConnectionManager pool. If it were skipped, each call would hold a
			// connection until maxConnections are in use and later requests would block.
			try {
				if( pwsInStream != null )
					pwsInStream.close();
				if( method != null ) 
					method.releaseConnection();
			}
			catch(IOException e) { }
		}
				
		return result;
	}
	
	/**
	 * Helper routine that grabs common response headers from the response
	 * and places the values in session attributes.
	 */
	private void setCommonSessionAttrs(
		WebformPortletSessionBean sessionBean,
		HttpMethod method) {
					
		Header header = null;
		
		// A missing header leaves the stored value unchanged, so the most recent cookie, revision
		// and instance persist across requests.
		header = method.getResponseHeader("set-cookie");
		if( header != null )
			sessionBean.setTranslatorCookieHeader(header.getValue());
		
		header = method.getResponseHeader("ws-revision-number");
		if( header != null )
			sessionBean.setRevisionNumber(header.getValue());
		
		header = method.getResponseHeader("ws-form-instance");
		if( header != null )
			sessionBean.setFormInstance(header.getValue());
	}
	
	/**
	 * Call the implementer's render method and then send it to the Portlet
	 * Webform Solution for processing.
	 * 
	 * @param response actual render response for the portlet
	 * @param sessionBean session bean associated with the portlet invocation.
	 * @param pwsRequest the viewer request.
	 * @param pwsResponse the viewer response.
	 */
	private void callApplication(
			RenderResponse response,
			WebformPortletSessionBean sessionBean,
			WebformPortletRenderRequest pwsRequest,
			WebformPortletRenderResponse pwsResponse )
			throws PortletException, IOException {
		
		// doViewEx must set a content type on the wrapped response, because toLowerCase is called
		// on it below. Whatever it writes is buffered in pwsResponse, not sent to the client.
		doViewEx(pwsRequest, pwsResponse);
			
		setReplaceAll(false);
		
		// send the result to the Portlet Webform Solution if it 
		// is form data.
		if( pwsResponse.getContentType().toLowerCase()
			.startsWith("application/vnd.xfdl") ) {
			
			String html = null;
			String cachedHTML = null;

			// unless HTML rendering is forced, use the viewer if it
			// was requested or if one is installed
			boolean useViewer = false;
			// The usePWS flag on the session, set through useHTML, forces HTML translation.
			// Otherwise the viewer is used when useXFDL requested it or when detection found an
			// installed viewer. "none" is the value stored when nothing was detected.
			if( !sessionBean.usePWS() ) {
				String installedViewer = sessionBean.getInstalledViewer();
				if( ( sessionBean.useViewer() 
						|| (installedViewer != null && !installedViewer.equals("none"))) ) {
					useViewer = true;
				}
			}
			
			if( useViewer ) {
				if( sessionBean.getTemplateId() != null ) {
					// For a template, the translator builds the XFDL. The bytes doViewEx buffered
					// are discarded and replaced by that XFDL before the viewer HTML embeds them.
					// The cast assumes the wrapper's stream is a ByteArrayOutputStream.
					String xfdl = openForm("xfdl", pwsRequest, pwsResponse);
					((ByteArrayOutputStream)pwsResponse.getPortletOutputStream()).reset();
					pwsResponse.getPortletOutputStream().write(xfdl.getBytes("UTF-8"));
				}
				
				// render the viewer with the form data, but cache it without
				html = generateViewerHTML(pwsRequest, pwsResponse, true);
				cachedHTML = generateViewerHTML(pwsRequest, pwsResponse, false);
			}
			else
				html = openForm("html", pwsRequest, pwsResponse);
			
			// The copy without embedded form data is what the session keeps as the state-1 HTML.
			// The debug prefix below goes only into this response and is never cached.
			sessionBean.setHtml(cachedHTML == null ? html : cachedHTML);
			sessionBean.setState(1);
			
			if( isDebugEnabled )
				html = "usePWS = " + sessionBean.usePWS() + "<br/>"
					+ "useViewer = " + sessionBean.useViewer() + "<br/>"
					+ "installedViewer = " + sessionBean.getInstalledViewer() + "<br/><br/>"
					+ html;
			
			response.setContentType("text/html; charset=UTF-8");
			response.getWriter().write(html);
		}
		// otherwise, just render back out to the client.
		else {
			String content =
				pwsResponse.outputStream.toString("UTF-8");
			
			response.setContentType("text/html; charset=UTF-8");
				
			response.getWriter().write(content);
			response.getWriter().flush();
			
			// A non-form response is written straight through. The session is reset so the next
			// render calls doViewEx again instead of replaying cached HTML.
			sessionBean.reset();
		}
	}
	
	/**
	 * Generates 'bounce' HTML that allows the portlet to detect
	 * the installed viewer version.
	 * 
	 * @param renderURL URL to bounce back to with viewer information
	 * @return The HTML
	 */
	private String generateViewerDetectionHTML(String renderURL) {		
		StringBuffer buf = new StringBuffer();
		
		// Most appends add no newline, so the script ends up joined onto few lines. Every
		// statement ends in ';' or a brace, which keeps the joined text valid.
		buf.append("<script>");
		buf.append("\tfunction getViewerVersion()");
		buf.append("\t{");
		buf.append("\t\tvar viewerVersion = \"none\";");
		buf.append("\n");
		buf.append("\t\tif(navigator.userAgent.indexOf(\"Gecko\") != -1)");
		buf.append("\t\t{");
		buf.append("\t\t\tvar counter = 0;");
		buf.append("\n");
		buf.append("\t\t\tfor( counter=0; counter < navigator.plugins.length; counter ++)");
		buf.append("\t\t\t{");
		buf.append("\t\t\t\tvar pluginName = navigator.plugins[counter].name;");
		buf.append("\t\t\t\tvar peIndex = pluginName.indexOf(\"ZenmeZa Viewer\");");
		buf.append("\n");
		// Each offset is the length of the searched plugin name plus one. The substring therefore
		// starts just past the name and the character after it, and the rest is taken as the
		// version.
		buf.append("\t\t\t\tif (peIndex != -1)");
		buf.append("\t\t\t\t{");
		buf.append("\t\t\t\t\tpeIndex += 16;");
		buf.append("\t\t\t\t}");
		buf.append("\t\t\t\telse");
		buf.append("\t\t\t\t{");
		buf.append("\t\t\t\t\tpeIndex = pluginName.indexOf(\"IBM Workplace Forms Viewer\");");
		buf.append("\n");
		buf.append("\t\t\t\t\tif (peIndex != -1)");
		buf.append("\t\t\t\t\t\tpeIndex += 27;");
		buf.append("\t\t\t\t\telse");
		buf.append("\t\t\t\t\t{");
		buf.append("\t\t\t\t\t\tpeIndex = pluginName.indexOf(\"IBM Lotus Forms Viewer\");");
		buf.append("");
		buf.append("\t\t\t\t\t\tif (peIndex != -1)");
		buf.append("\t\t\t\t\t\t\tpeIndex += 23;");
		buf.append("\t\t\t\t\t}");
		buf.append("\t\t\t\t}");
		buf.append("");
		buf.append("\t\t\t\tif (peIndex != -1)");
		buf.append("\t\t\t\t{");
		buf.append("\t\t\t\t\tviewerVersion = pluginName.substring(peIndex);");
		buf.append("\t\t\t\t\tbreak;");
		buf.append("\t\t\t\t}");
		buf.append("\t\t\t}");
		buf.append("\t\t}");
		// For MSIE, the version comes from the hidden object's Version property. An object without
		// that property reports "Installed".
		buf.append("\t\telse if (navigator.userAgent.indexOf(\"MSIE\") != -1)");
		buf.append("\t\t{");
		buf.append("\t\t\tif ((document.viewerCheck != null) && (document.viewerCheck.object != null))");
		buf.append("\t\t\t{");
		buf.append("\t\t\t\tviewerVersion = document.viewerCheck.object.Version;");
		buf.append("");
		buf.append("\t\t\t\tif (viewerVersion == undefined)");
		buf.append("\t\t\t\t\tviewerVersion = \"Installed\";");
		buf.append("\t\t\t}");
		buf.append("\t\t}");
		buf.append("\n");
		buf.append("\t\treturn viewerVersion;");
		buf.append("\t}");
		buf.append("\n");
		buf.append("</script>");
		buf.append("\n");
		buf.append("<object id=\"viewerCheck\" height=\"10\" width=\"10\" style=\"display:none;\" classid=\"CLSID:354913B2-7190-49C0-944B-1507C9125367\">");
		buf.append("\t<param NAME=\"XFDLID\" VALUE=\"XFDLData\">\n");
		buf.append("<!--[if !IE]>\n");
		buf.append("Mozilla 1.x, Firefox 1.x, Netscape 7+ and others will use the inner object, the nested object\n");
		buf.append("-->\n");
		buf.append("\t<object id=\"Form1\" type=\"application/vnd.xfdl\"");
		buf.append("\t\t<param NAME=\"XFDLID\" VALUE=\"XFDLData\">");
		buf.append("\t</object>\n");
		buf.append("<!--<![endif]-->\n");
		buf.append("</object>");
		buf.append("\n");
		// The script id "XFDLData" is what the XFDLID params above refer to. It is wrapped in an
		// HTML comment so the browser does not render it.
		buf.append("<script language=\"XFDL\" id=\"XFDLData\" type=\"application/vnd.xfdl; wrapped=comment\">");
		buf.append("<!--<XFDL xmlns=\"http://www.ZenmeZa.com/XFDL/6.2\" xmlns:custom=\"http://www.ZenmeZa.com/XFDL/Custom\" xmlns:designer=\"http://www.ZenmeZa.com/Designer/6.1\" xmlns:xfdl=\"http://www.ZenmeZa.com/XFDL/6.2\">");
		buf.append("\t<globalpage sid=\"global\">");
		buf.append("\t\t<global sid=\"global\">");
		buf.append("\t\t\t<formid>");
		buf.append("\t\t\t\t<serialnumber>3A49E751-1D69-492F-8EAE-F090AE5F92B6</serialnumber>");
		buf.append("\t\t\t\t<version>2.3.1</version>");
		buf.append("\t\t\t</formid>");
		buf.append("\t\t\t<vfd_date>31/5/2004</vfd_date>");
		buf.append("\t\t</global>");
		buf.append("\t</globalpage>");
		buf.append("</XFDL>");
		buf.append("-->");
		buf.append("</script>");
		buf.append("\n");
			
		// Build a form that will bounce the request back to
		// this portlet with the generated client-side information.
		buf.append("<form name=\"portletBounceForm\" method=\"post\" action=\"" 
				+ renderURL + "\">");
		// These field names must match the uriPrefix + "ViewerVersion" and uriPrefix + "UserAgent"
		// parameters read in doView.
		buf.append("\t<input type=\"hidden\" name=\"" + uriPrefix + "ViewerVersion\"></input>");
		buf.append("\t<input type=\"hidden\" name=\"" + uriPrefix + "UserAgent\"></input>");
		buf.append("</form>\n");
		buf.append("\n");

		// Generate client-side script that sets the value
		// on the form and submits it.
		buf.append("<script>\n");
		buf.append("\tdocument.portletBounceForm." + uriPrefix + "ViewerVersion.value = getViewerVersion();\n");
		buf.append("\tdocument.portletBounceForm." + uriPrefix + "UserAgent.value = navigator.userAgent;\n");
		buf.append("\tdocument.portletBounceForm.submit();\n");
		buf.append("</script>\n");

		return buf.toString();
	}
	
	
	/**
	 * Generates viewer-related HTML.
	 * 
	 * @param request Portlet request.
	 * @param response Portal response.
	 * @param loadForm Flag indicating whether the form data should be loaded.
	 * @return Viewer related HTML.
	 * @throws PortletException if the HTML cannot be built.
	 */
	private String generateViewerHTML(WebformPortletRenderRequest request, 
			WebformPortletRenderResponse response,
			boolean loadForm) 
		throws PortletException {

		WebformPortletSessionBean sessionBean = getSessionBean(request);

		String refreshURL = sessionBean.getRefreshURL();
		// One detach ID per session, kept in the bean. The live and the cached viewer HTML
		// therefore carry the same ID.
		if (sessionBean.getDetachID() == null)
			sessionBean.setDetachID((new UID()).toString());
		String sessionDetachID = sessionBean.getDetachID();
		StringBuffer html = new StringBuffer();

		// The "&amp;" is needed because this URL goes inside an HTML src attribute.
		String viewerScriptLocation = request.getContextPath()
			+ "/PWSForwarder?pwsAction=Resource&amp;pwsLocation=/javascript/viewerJS/";
		
		try {
			html.append("\n");
			html.append("<script type=\"text/javascript\" src=\"" + viewerScriptLocation 
					+ "LF_FormNodeP.js\"></script>\n");
			html.append("<script type=\"text/javascript\" src=\"" + viewerScriptLocation 
					+ "LF_XFDL.js\"></script>\n");
			html.append("<script type=\"text/javascript\" src=\"" + viewerScriptLocation 
					+ "LF_ViewerScript.js\"></script>\n");

			html.append("<script type=\"text/javascript\">\n");
			html.append("\tfunction OnLoadForm()\n");
			html.append("\t{\n");
			html.append("\t\tvar formName = '"
					+ getFormname() + "';\n");
			html.append("\t\tvar formFNP = new FormNodeP(formName);\n");
			html.append("\t\tXFDL.registerForm(formFNP, formName);\n");
			html.append("\t}\n\n");
			html.append("\tif(window.addEventListener)\n");
			html.append("\t\twindow.addEventListener('load', OnLoadForm, false);\n");
			html.append("\telse\n");
			html.append("\t\twindow.attachEvent('onload', OnLoadForm);\n");
			html.append("</script>\n\n");

			
			// The form bytes are embedded as UTF-8 text inside a comment-wrapped script. XFDLID
			// below points at this element only when it is present.
			if( loadForm ) {
				html.append("<script id=\"XFDLData_" + sessionDetachID + "\"" +
						" language=\"XFDL\" type=\"application/vnd.xfdl; wrapped=comment\">\n");
				html.append("<!--");
				html.append(new String(response.getBytes(), "UTF-8"));
				html.append("-->\n");
				html.append("</script>");
			}
			
			// portletWidth, portletHeight and viewerTTL come straight from init parameters. Width
			// and height go into the addViewer call unquoted, so they must be valid numeric
			// literals.
			html.append("<div id=\"divID\">\n");
			html.append("\t<script type=\"text/javascript\">\n");
			html.append("\t\taddViewer(" 
					+ "'divID', '" + getFormname() + "', " + portletWidth 
					+ ", " + portletHeight + "\n");
			html.append("\t\t\t, 'detach_id', '" + sessionDetachID + "'\n");			
			html.append("\t\t\t, 'TTL', '" + viewerTTL + "'\n");

			// Builds an absolute URL from the request's scheme, host and port around the path
			// returned by createActionURL.
			URL actionURL = new URL(request.getScheme(),
					request.getServerName(),
					request.getServerPort(),
					response.createActionURL().toString());

			html.append("\t\t\t, 'PortletURL', '"
					+ actionURL.toString() + "'\n");
			if (refreshURL != null)
				html.append("\t\t\t, 'refresh_URL', '"
						+ refreshURL + "'\n");
			if( loadForm )
				html.append("\t\t\t, 'XFDLID', 'XFDLData_"
					+ sessionDetachID + "'\n");
			// the parameters doViewEx set through setViewerParam
			for( Iterator it = response.getViewerParameters().entrySet().iterator(); it.hasNext(); ) {
				Map.Entry param = (Map.Entry)it.next();
				html.append("\t\t\t, '" + param.getKey() + "', '" + param.getValue() + "'\n");
			}
			
			html.append("\t\t);\n");
	
			html.append("\t</script>\n");
			html.append("</div>\n\n");
		} catch (UnsupportedEncodingException uee) {
			if( usePWS )
				((Logger)logger).writeThrowableErrorLog(uee);
			throw new PortletException(uee);
		} catch (IOException uee) {
			if( usePWS )
				((Logger)logger).writeThrowableErrorLog(uee);
			throw new PortletException(uee);
		}
		
		return html.toString();
	}
	
	/**
	 * Generates 'bounce' HTML that sends the browser's user agent
	 * back to the portlet.
	 * 
	 * @param renderURL URL to bounce back to with user agent information
	 * @return The HTML
	 */
	private String generateUserAgentHTML(String renderURL) {		
		StringBuffer buf = new StringBuffer();
		
		// Build a form that will bounce the request back to
		// this portlet with the generated client-side information.
		buf.append("<form name=\"portletBounceForm\" method=\"post\" action=\"" 
				+ renderURL + "\">");
		buf.append("\t<input type=\"hidden\" name=\"" + uriPrefix + "UserAgent\"></input>");
		buf.append("</form>\n");
		buf.append("\n");

		// Generate client-side script that sets the value
		// on the form and submits it.
		buf.append("<script>\n");
		buf.append("\tdocument.portletBounceForm." + uriPrefix + "UserAgent.value = navigator.userAgent;\n");
		buf.append("\tdocument.portletBounceForm.submit();\n");
		buf.append("</script>\n");

		return buf.toString();
	}
	
	/**
	 * Returns the portlet context wrapped in a WebformPortletContext.
	 * 
	 * @see javax.portlet.GenericPortlet#getPortletContext()
	 */
	public PortletContext getPortletContext() {
		// Each call returns a new wrapper around the container's context.
		return new WebformPortletContext(super.getPortletContext());
	}
	
	/**
	 * Opens the current form through the Portlet Webform Solution.
	 * 
	 * @param returnType type of data to return (either <code>html</code> or <code>xfdl</code>).
	 * @param request portlet request.
	 * @param response portlet response.
	 * @return form data of the type specified by the <code>returnType</code>.
	 * @throws IOException if something goes wrong.
	 * @throws PortletException if something goes wrong.
	 */
	private String openForm(
		String returnType,
		WebformPortletRenderRequest request, 
		WebformPortletRenderResponse response)
		throws IOException, PortletException {
		WebformPortletSessionBean sessionBean = getSessionBean(request);
		
		
		// get the namespace of the portal and store it in the session bean
		String portalNamespace = getNamespace(response);
		// The namespace is saved because the action-phase requests, such as submitToPWS, the
		// toolbelt fetch and the revision check, send it in the ws-portal-namespace header and
		// have no render response to read it from.
		sessionBean.setPortalNamespace(portalNamespace);
		
		String formFilename = sessionBean.getFormFilename();
		if( formFilename == null )
			formFilename = "form.xfdl";
		
		String openParameters = null;
		// Each branch ends in "&" so the query string can be appended directly.
		if( "html".equalsIgnoreCase(returnType) ) {
			openParameters = uriPrefix + "Action=open&";
		}
		else if( "xfdl".equalsIgnoreCase(returnType) ) {
			openParameters =
				uriPrefix + "Action=opensave&"
				+ uriPrefix + "Inline=true&";
		}
		else {
			throw new IllegalArgumentException(
				"returnType must be either \"html\" or \"xfdl\"");
		}

		// Without a template ID, the XFDL written by doViewEx is posted as a multipart file
		// upload. With one, the translator loads the template and receives only any XForms
		// instances.
		if( sessionBean.getTemplateId() == null ) {
			URL pwsServerURL = new URL(
					translatorLocation 
					+ "/Translate?" + openParameters
					+ buildQueryString(sessionBean, response.createActionURL().toString(), 
							request.getContextPath(), false, request.getLocale()));
					
				String boundary = MultiPartFormOutputStream.createBoundary();
	
				URLConnection pwsConn = MultiPartFormOutputStream.createConnection(pwsServerURL);
				
				pwsConn.setRequestProperty("Accept", "*/*");
				pwsConn.setRequestProperty("Content-Type",
					MultiPartFormOutputStream.getContentType(boundary));
				pwsConn.setRequestProperty("Connection", "Keep-Alive");
				pwsConn.setRequestProperty("Cache-Control", "no-cache");
				pwsConn.setRequestProperty("uriprefix",
					uriPrefix);
				pwsConn.setRequestProperty("ws-portal-namespace",
					portalNamespace);
				
				String cookieHeader = sessionBean.getTranslatorCookieHeader();
				if( cookieHeader != null )
					pwsConn.setRequestProperty("cookie", cookieHeader);
				
				// post the form written by the application as a file upload
				MultiPartFormOutputStream out = new MultiPartFormOutputStream(
						pwsConn.getOutputStream(), boundary);
				// The field name "openFilePicker" and the URL-encoded filename are what the
				// translator receives for the uploaded form.
				out.writeFile(
					"openFilePicker",
					"application/vnd.xfdl",
					URLEncoder.encode(formFilename),
					response.getBytes());
				
				out.close();
					
				ByteArrayOutputStream bufOut = new ByteArrayOutputStream();
				InputStream httpInStream = pwsConn.getInputStream();
				int bytesRead = -1;
				byte buf[] = new byte[32000];
				while( (bytesRead = httpInStream.read(buf)) != -1 )
					bufOut.write(buf, 0, bytesRead);
				
				// Reads the same cookie, revision and form-instance headers as
				// setCommonSessionAttrs, but from a URLConnection.
				String setCookieValue = pwsConn.getHeaderField("set-cookie");
				if( setCookieValue != null )
					sessionBean.setTranslatorCookieHeader(setCookieValue);
				
				String revisionNumber = pwsConn.getHeaderField("ws-revision-number");
				if( revisionNumber != null )
					sessionBean.setRevisionNumber(revisionNumber);
				
				String formInstance = pwsConn.getHeaderField("ws-form-instance");
				if( formInstance != null )
					sessionBean.setFormInstance(formInstance);
				
				return bufOut.toString("UTF-8");
		}
		InputStream pwsInStream = null;
		ByteArrayOutputStream bufOut = null;
		String result = null;
		PostMethod method = null;
		Header header = null;
		HttpClient client = new HttpClient(connectionManager);
		String path = "/Translate?" + openParameters 
				+ uriPrefix + "TemplateId="
				+ URLEncoder.encode(sessionBean.getTemplateId(), "UTF-8") + "&"
				+ uriPrefix + "FormName="
				+ formFilename + "&"
				+ buildQueryString(sessionBean, response.createActionURL().toString(), 
							request.getContextPath(), false, request.getLocale());
		try{
			method = 
					new PostMethod(new StringBuffer()
						.append(translatorLocation).append(path).toString());
			
			method.setRequestHeader("uriprefix", uriPrefix);
			
			method.setRequestHeader(
					"ws-portal-namespace", 
					portalNamespace);
			
			// Each queued instance becomes one multipart part. With no instances, the POST has an
			// XFDL content type and no body.
			List list = getXFormsInstances(request);
			// set the file as a XFormsInstancePart which is a multipart message part
			if( list.size() > 0 ) {
				XFormsInstancePart[] instances 
					= new XFormsInstancePart[list.size()];
				for( int i = 0; i < list.size(); i++) {
					XFormsInstanceDetails ins = (XFormsInstanceDetails)list.get(i);
					instances[i] = new XFormsInstancePart(ins);
				}
	
				// drop preset content headers; the multipart entity supplies its own
				method.removeRequestHeader("Content-Type");
				method.removeRequestHeader("Content-Length");
				
				((EntityEnclosingMethod)method).setRequestEntity( 
						new MultipartRequestEntity(instances, method.getParams()));
	
			}
			else {
				method.setRequestHeader(
					"Content-Type",
					"application/vnd.xfdl");
			}
			
			String cookieHeader = sessionBean.getTranslatorCookieHeader();
			if( cookieHeader != null )
				method.setRequestHeader("cookie", cookieHeader);
			
			client.executeMethod(method);
			
			pwsInStream = new BufferedInputStream(method.getResponseBodyAsStream());
			bufOut = new ByteArrayOutputStream();
			int bytesRead;
			byte buf[] = new byte[32000];
			while( (bytesRead = pwsInStream.read(buf)) != -1 )
				bufOut.write(buf, 0, bytesRead);
			pwsInStream.close();
			pwsInStream = null;

			header = method.getResponseHeader("content-type");
			if( header != null )
				response.setContentType(header.getValue());
			
			setCommonSessionAttrs(sessionBean, method);
			
			result = bufOut.toString("UTF-8");
		}
		catch(MalformedURLException e) {
			throw new PortletException(e);
		}
		catch(ProtocolException e) {
			throw new PortletException(e);
		}
		catch(IOException e) {
			throw new PortletException(e);
		}
		finally {
			// Releases the pooled connection on every path, including failures.
			try {
				if( pwsInStream != null )
					pwsInStream.close();
				if( method != null ) 
					method.releaseConnection();
			}
			catch(IOException e) { }
		}
		return result;
	}
	
	
	/**
	 * Gets the portal namespace off of the response.
	 * 
	 * @param response render response.
	 * @return portal namespace.
	 */
	private String getNamespace(WebformPortletRenderResponse response) {
		// strip the "PC_" prefix and the trailing "_"
		String trimmedNamespace = response.getNamespace();
		String prefix = "PC_";
		String postfix = "_";
		// Example: "PC_7_ABC_" becomes "7_ABC". Precondition: the namespace has at least four
		// characters, or substring throws StringIndexOutOfBoundsException. Only the lengths are
		// removed; the text is not checked for the prefix or suffix.
		return trimmedNamespace.substring(prefix.length(), 
				trimmedNamespace.length() - postfix.length());
	}

	/**
	 * Submits the specified request to the Portlet Webform Solution.
	 * 
	 * @param request Portlet action request.
	 * @param response Portlet action response.
	 * @return Processed data.
	 * @throws PortletException if something goes wrong.
	 */
	private String submitToPWS(
		ActionRequest request,
		WebformPortletActionResponse response)
		throws PortletException {

		InputStream pwsInStream = null;
		OutputStream pwsOutStream = null;
		ByteArrayOutputStream bufOut = null;
		String result = null;
		PostMethod method = null;
		Header header = null;
		HttpClient client = new HttpClient(connectionManager);
		// The stored action URL is used instead of a fresh one: an ActionResponse cannot create
		// portlet URLs, so doView saves one in the session for the action phase. useParams is true
		// here, so the parameters saved by processAction are forwarded in the query string.
		WebformPortletSessionBean sessionBean = getSessionBean(request);
		
		// connect to the translator
		String path = "/Translate?" + buildQueryString(sessionBean, sessionBean.getActionURL(), 
					request.getContextPath(), true, request.getLocale());
		
		try {
			method = new PostMethod(new StringBuffer()
					.append(translatorLocation).append(path).toString());
			
			// The action request's content type is forwarded unchanged, so the translator parses
			// the forwarded body as the browser sent it.
			method.setRequestHeader(
					"Content-Type", 
					request.getContentType());
			
			// pass along the URI prefix
			method.setRequestHeader("uriprefix", uriPrefix);
			
			// pass along the portal namespace
			method.setRequestHeader(
					"ws-portal-namespace", 
					sessionBean.getPortalNamespace());
			
			// add the session cookie if it is available
			String cookieHeader = sessionBean.getTranslatorCookieHeader();
			if( cookieHeader != null )
				method.setRequestHeader("cookie", cookieHeader);
			
			// post the request content on to the translator
			((EntityEnclosingMethod)method).setRequestBody(request.getPortletInputStream());
			
			client.executeMethod(method);
			
			pwsInStream = new BufferedInputStream(method.getResponseBodyAsStream());
			bufOut = new ByteArrayOutputStream();
			byte buf[] = new byte[32000];
			
			int bytesRead;
			while( (bytesRead = pwsInStream.read(buf)) != -1 )
				bufOut.write(buf, 0, bytesRead);
			pwsInStream.close();
			pwsInStream = null;
			
			// The header is matched case-insensitively against "true". If it is absent, the flag
			// keeps the false value processAction set before this call.
			header = method.getResponseHeader("xformsreplaceall");
			if( header != null )
				setReplaceAll(header.getValue().compareToIgnoreCase("true") == 0);
			
			header = method.getResponseHeader("content-type");
			if( header != null )
				response.setContentType(header.getValue());
			
			setCommonSessionAttrs(sessionBean, method);
			
			result = bufOut.toString("UTF-8");
		}
		catch(MalformedURLException e) {
			throw new PortletException(e);
		}
		catch(ProtocolException e) {
			throw new PortletException(e);
		}
		catch(IOException e) {
			throw new PortletException(e);
		}
		finally {
			try {
				if( pwsOutStream != null )
					pwsOutStream.close();
				if( pwsInStream != null )
					pwsInStream.close();
				if( method != null ) 
					method.releaseConnection();
			}
			catch(IOException e) { }
		}
				
		return result;
	}
	
	/**
	 * Passes the special Portlet Webform Solution 
	 * <code>toolbelt</code> action to the Portlet Webform Solution.
	 * 
	 * @param request Portlet action request.
	 * @param response Portlet action response.
	 * @return A form with a toolbar.
	 * @throws PortletException if something goes wrong.
	 */
	private String retrieveToolbeltForm(
		WebformPortletActionRequest request,
		WebformPortletActionResponse response)
		throws PortletException {

		InputStream pwsInStream = null;
		ByteArrayOutputStream bufOut = null;
		String result = null;
		HttpMethod method = null;
		Header header = null;
		HttpClient client = new HttpClient(connectionManager);
		WebformPortletSessionBean sessionBean = getSessionBean(request);
		
		// connect to the translator
		String path = "/Translate?" + uriPrefix + "Action=toolbelt&"
			+ buildQueryString(sessionBean, sessionBean.getActionURL(), 
					request.getContextPath(), false, request.getLocale());
		
		try {
			// The toolbelt fetch is a GET with no body; everything is carried in the query string.
			method = new GetMethod(new StringBuffer().append(translatorLocation)
					.append(path).toString());
			
			// pass along the URI prefix
			method.setRequestHeader("uriprefix", uriPrefix);
			
			// pass along the portal namespace
			method.setRequestHeader(
					"ws-portal-namespace", 
					sessionBean.getPortalNamespace());
			
			// add the session cookie if it is available
			String cookieHeader = sessionBean.getTranslatorCookieHeader();
			if( cookieHeader != null )
				method.setRequestHeader("cookie", cookieHeader);
			
			client.executeMethod(method);
			
			pwsInStream = new BufferedInputStream(method.getResponseBodyAsStream());
			bufOut = new ByteArrayOutputStream();
			byte buf[] = new byte[32000];
			
			int bytesRead;
			while( (bytesRead = pwsInStream.read(buf)) != -1 )
				bufOut.write(buf, 0, bytesRead);
			pwsInStream.close();
			pwsInStream = null;
			
			header = method.getResponseHeader("content-type");
			if( header != null )
				response.setContentType(header.getValue());
			
			setCommonSessionAttrs(sessionBean, method);
			
			result = bufOut.toString("UTF-8");
		}
		catch(MalformedURLException e) {
			throw new PortletException(e);
		}
		catch(ProtocolException e) {
			throw new PortletException(e);
		}
		catch(IOException e) {
			throw new PortletException(e);
		}
		finally {
			try {
				if( pwsInStream != null )
					pwsInStream.close();
				if( method != null ) 
					method.releaseConnection();
			}
			catch(IOException e) { }
		}
				
		return result;
	}
	
	/**
	 * Helper method to build the query string passed back to the
	 * Portlet Webform Solution for various requests.
	 * 
	 * @param sessionBean session bean associated with the form.
	 * @param url URL of the action for a form.
	 * @param contextPath context path of the portlet.
	 * @param useParams whether to use the form parameters stored from a previous request.
	 * @param locale locale of the request.
	 * @return query string which to be passed to the Portlet Webform Solution.
	 */
	private String buildQueryString(
		WebformPortletSessionBean sessionBean,
		String url,
		String contextPath,
		boolean useParams, Locale locale) {

		StringBuffer buf = new StringBuffer();
		
		// if this is a redirecting request, put in form parameters from
		// the previous request
		if( useParams ) {
			boolean first = true;
			String name;
			for( Enumeration enumeration = 
					sessionBean.getParameterNames();
					enumeration.hasMoreElements(); ) {
				name = (String)enumeration.nextElement();
				if( !first )
					buf.append("&");
				else
					first = false;
				buf.append(name);
				buf.append("=");
				// The one-argument URLEncoder.encode uses the platform default charset, not an
				// explicit UTF-8. The same holds for the other one-argument encode calls in this
				// class.
				buf.append(URLEncoder.encode(sessionBean.getParameter(name)));
			}
			
			// This separator is appended even when no parameters were stored, so in that case the
			// string starts with "&".
			buf.append("&");
		}
		
		buf.append(uriPrefix + "RenderWidth="
				+ portletWidth);
		buf.append("&");
		buf.append(uriPrefix + "RenderHeight="
				+ portletHeight);
		buf.append("&");
		buf.append(uriPrefix + "MinRenderWidth="
				+ minPortletWidth);
		buf.append("&");
		buf.append(uriPrefix + "MinRenderHeight="
				+ minPortletHeight);
		buf.append("&");
		buf.append(uriPrefix + "PortletFormBorder="
				+ showFormBorder);
		buf.append("&");
		buf.append(uriPrefix + "PortletContextPath=");
		buf.append(URLEncoder.encode(contextPath));
		buf.append("&");
		buf.append(uriPrefix + "RenderMode=portlet");
		// Adds the form name only when the text built so far does not already contain
		// "customFormName". That text holds the forwarded parameters and the encoded context path,
		// so a name forwarded from the previous request is not sent twice.
		if (buf.toString().indexOf("customFormName") < 0) {
			buf.append("&");
			buf.append(uriPrefix + "customFormName=" + getFormname());
		}

		String userAgent = sessionBean.getUserAgent();
		if( userAgent != null ) {
			buf.append("&");
			buf.append(uriPrefix + "UserAgent=" + 
					URLEncoder.encode(userAgent));
		}

		// Example: a locale built from "EN" and "us" gives "en_US". A locale with an empty country
		// gives just "en".
		String language = locale.getLanguage().toLowerCase();
		String country = locale.getCountry().toUpperCase();
		String localeCode=language;

		if ((country!= null) && (!country.equals("")))
			localeCode=localeCode + "_" + country;

		buf.append("&" + uriPrefix + "PortletLocale=" +
				localeCode);

		
		if( url != null ) {
			String updateActionStr = url;
			int index = updateActionStr.lastIndexOf('#');
			// Drops a trailing fragment. Example: "/portal/act#frag" becomes "/portal/act". A '#'
			// at index 0 is kept because the test is index > 0.
			if( index > 0 )
				updateActionStr = updateActionStr.substring(0, index);
			buf.append("&" + uriPrefix + "PortletUpdatePath=");
			buf.append(URLEncoder.encode(updateActionStr));
		}
		
		return buf.toString();
	}
	
	/**
	 * Indicate to the portlet that the form has been cancelled.
	 * 
	 * @param request The action request that caused the form to be cancelled.
	 * @throws PortletException if an error occurs.
	 */
	public void formCancelled(PortletRequest request) throws PortletException {
		// processAction checks for state 2 after calling this. An override that leaves another
		// state causes a full reset instead of the toolbelt form.
		getSessionBean(request).setState(2);
	}
	
	/**
	 * Retrieve a session bean from the portlet session.  This method will
	 * create one if one does not exist.
	 * 
	 * @param request portlet request.
	 * @return session bean.
	 * @throws PortletException if something goes wrong.
	 */
	private WebformPortletSessionBean getSessionBean(PortletRequest request)
		throws PortletException {
	
		WebformPortletSessionBean sessionBean = null;
		
		// Beans are kept in portlet scope, so two windows of this portlet in one session each have
		// their own state.
		PortletSession session = request.getPortletSession();
		if( session != null ) {
			sessionBean = (WebformPortletSessionBean)
				session.getAttribute(SESSION_BEAN, PortletSession.PORTLET_SCOPE);
			
			if( sessionBean == null ) {
				sessionBean = new WebformPortletSessionBean();
				session.setAttribute(
					SESSION_BEAN,
					sessionBean,
					PortletSession.PORTLET_SCOPE);
			}
		}
		else {
			throw new PortletException("Unable to retrieve a session. " 
			+ "Sessions must be enabled for this portlet.");
		}
		
		return sessionBean;
	}
	
	/**
	 * Retrieves a list of information about 
	 * the XFormsInstance's that need to be
	 * posted to the Portlet Webform Solution.
	 * 
	 * @param request portlet request containing
	 * the session bean with the instance data.
	 * @return list of {@link XFormsInstanceDetails}
	 * @throws PortletException if something goes wrong.
	 */
	private List getXFormsInstances(PortletRequest request)
		throws PortletException {
		return getSessionBean(request).getXFormsInstances();
	}
	
	/**
	 * Indicates that an instance of a XForms
	 * model should be sent to the Portlet Webform Solution.
	 *
	 * @param request Portlet request
	 * @param modelId XForms model id
	 * @param nodeRef XForms instance ref
	 * @param flags specifies how the data should 
	 * be stored on the server.
	 * @param modelData Data comprising the XForms instance
	 * @throws PortletException if something goes wrong.
	 */
	public void addXFormsInstance(
		PortletRequest request, 
		String modelId, 
		String nodeRef,
		int flags,
		String modelData)
		throws PortletException {
		getSessionBean(request).addXFormsInstance(modelId, 
				nodeRef, flags, modelData);
	}
	
	/**
	 * Sets the <code>refreshURL</code> parameter on the session bean
	 * so that it is passed to the viewer.
	 * 
	 * @param request portlet request.
	 * @param url refreshURL.
	 * @throws PortletException if something goes wrong.
	 */
	public void setRefreshURL(PortletRequest request, String url) 
		throws PortletException {
		getSessionBean(request).setRefreshURL(url);
	}
	
	/**
	 * Returns the <code>refreshURL</code> parameter from the session bean.
	 * 
	 * @param request portlet request.
	 * @return refreshURL.
	 * @throws PortletException if something goes wrong.
	 */
	public String getRefreshURL(PortletRequest request) 
		throws PortletException {
		return getSessionBean(request).getRefreshURL();
	}
	
	/**
	 * Sets whether forms should be rendered with the viewer rather than
	 * translated into HTML.
	 * 
	 * @param request portlet request.
	 * @param newValue flag indicating whether to use the viewer.
	 * @throws PortletException if something goes wrong.
	 */
	public void useXFDL(PortletRequest request, boolean newValue)
		throws PortletException {
		getSessionBean(request).setUseViewer(newValue);
	}
	
	/**
	 * Sets whether forms should always be translated into HTML by the
	 * Portlet Webform Solution, even when a viewer is installed.
	 * 
	 * @param request portlet request.
	 * @param newValue flag indicating whether to force HTML rendering.
	 * @throws PortletException if something goes wrong.
	 */
	public void useHTML(PortletRequest request, boolean newValue)
		throws PortletException {
		getSessionBean(request).setUsePWS(newValue);
	}
	
	/**
	 * Returns the version of the installed viewer or <code>null</code> if
	 * none was detected.
	 * 
	 * @param request portlet request.
	 * @return version of the installed viewer, 
	 * <code>null</code> if one did not exist.
	 * @throws PortletException if something goes wrong.
	 */
	public String getViewerVersion(PortletRequest request)
		throws PortletException {
		String viewerVersion  = getSessionBean(request).getInstalledViewer();
		// The detection value "none" is reported as null, meaning no viewer.
		if( viewerVersion != null && viewerVersion.equals("none"))
			viewerVersion = null;
		return viewerVersion;
	}
	
	/**
	 * Returns the filename used to open the form currently used by this 
	 * session bean.
	 * @param request portlet request.
	 * @return form file name.
	 * @throws PortletException if something goes wrong.
	 */
	public String getFilename(PortletRequest request) throws PortletException {
		return getSessionBean(request).getFormFilename();
	}
	
	/**
	 * Sets the filename of the form which should be opened next.
	 * @param request portlet request.
	 * @param filename name of the XFDL form to open.
	 * @throws PortletException if something goes wrong.
	 */
	public void setFilename(PortletRequest request, String filename) throws PortletException {
		getSessionBean(request).setFormFilename(filename);
	}
	
	/**
	 * Sets the custom form name
	 * @param formname an arbitrary, unique form name
	 */
	public void setFormname(String formname) {
		customFormName  = formname;
	}
	
	/**
	 * Gets the custom form name, or <code>customFormName</code> if none was set
	 */
	public String getFormname() {
		// The fallback name is also the text buildQueryString searches for before appending the
		// form name.
		if (customFormName == null) {
			return "customFormName";
		}
		return customFormName;
	}
	
	/**
	 * Sets the templateId of the form which should be opened next.
	 * @param request portlet request.
	 * @param templateId the form template's id.
	 * @throws PortletException if something goes wrong.
	 */
	public void setTemplateId(PortletRequest request, String templateId)
		throws PortletException {
		getSessionBean(request).setTemplateId(templateId);
	}
	
	/**
	 * Resets all state information about the portlet, allowing it to be
	 * used again from scratch.
	 * @param request portlet request.
	 * @throws PortletException if something goes wrong.
	 */
	public void resetPortlet(PortletRequest request) throws PortletException {
		getSessionBean(request).reset();
	}
	
	/**
	 * Encodes a string for use in a URL using UTF-8 encoding.
	 * 
	 * @param value
	 *            The string to encode
	 * @return The encoded string.
	 */
	public String utf8URLEncode(String value) {
		return UTF8URLEncoder.encode(value);
	}

	/**
	 * Decodes a URL-encoded string using UTF-8 decoding.
	 * 
	 * @param value
	 *            The encoded string
	 * @return The decoded string.
	 */
	public String utf8URLDecode(String value) {
		return UTF8URLDecoder.decode(value);
	}
	
	/**
	 * Returns whether the translator asked, for the current thread's
	 * request, that the whole form be replaced.
	 */
	public boolean isReplaceAll() {
		// Reflects the xformsreplaceall header from the translator for the request being handled
		// on this thread. It is meaningful inside processActionEx.
		return ((Boolean)replaceAll.get()).booleanValue();
	}	
	
	/**
	 * The flag lives in a ThreadLocal because one portlet instance serves all requests at once.
	 * Container threads are pooled, so a value left set would carry over into a later request on
	 * the same thread. Callers therefore clear it before each translator call and after it has
	 * been acted on.
	 */
	private void setReplaceAll(boolean replaceAllValue) {
		replaceAll.set(new Boolean(replaceAllValue));
	}

	/**
	 * Returns a reference to the TemplateManager
	 * 
	 * @return A reference to the template manager.
	 */
	public RemoteResourceProviderRESTImpl getTemplateManager() {
		return templateManager;
	}
	
	/**
	 * To handle action requests, subclasses must implement this method. This
	 * method is similar to the processAction method, but may receive a version
	 * of the request that has some additional methods to support the
	 * portlet webform service.
	 * 
	 * @param portletAction
	 *            incoming action request.
	 * @param portletResponse
	 *            action response.
	 */
	public abstract void processActionEx(
		ActionRequest portletAction,
		ActionResponse portletResponse)
		throws PortletException, IOException;
	
	/**
	 * To handle render requests, subclasses must implement this method. This
	 * method is similar to the doView method, but may receive a version of the
	 * request and response that has some additional methods to support the
	 * portlet webform service.
	 * 
	 * @param portletRender
	 *            incoming render request.
	 * @param portletResponse
	 *            render response.
	 */
	public abstract void doViewEx(
		RenderRequest portletRender,
		RenderResponse portletResponse)
		throws PortletException, IOException;

	/**
	 * Adds a parameter for the viewer to a render response passed to doViewEx().
	 */
	protected void setViewerParam(RenderResponse response, String name, String value) {
		((WebformPortletRenderResponse)response).setViewerParameter(name, value);	
	}
}
