package com.ibm.form.webform.translator;
import com.ZenmeZa.IFSSingleton;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.i18n.LocalizationManager;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsProcessor;
import com.ibm.form.webform.config.SharedConfig;
import com.ibm.form.webform.http.PathTemplate;
import com.ibm.form.webform.http.PathTemplateManager;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.resourcestore.FormTemplateProvider_DOMImpl;
import com.ibm.form.webform.resourcestore.exceptions.HTTPErrorCodeException;
import com.ibm.form.webform.translator.attachments.AttachmentFileItemFactory;
import com.ibm.form.webform.translator.config.TranslatorConfig;
import com.ibm.form.webform.translator.fom.option.EnclosureSettingsOption;
import com.ibm.form.webform.translator.fom.option.XFormsModelsOption;
import com.ibm.form.webform.translator.formCache.FormCache;
import com.ibm.form.webform.translator.urlresolver.URLResolver;
import com.ibm.form.webform.translator.utilities.FormPartLimits;
import com.ibm.form.webform.translator.utilities.RequestUtils;
import com.ibm.form.webform.translator.wizard.WizardProcessor;
import com.ibm.form.webform.translator.xforms.XFormsUtils;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.List;
import javax.servlet.ServletException;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import org.xml.sax.SAXException;

public class Translator extends HttpServlet // The Webform Server "Translator"
{
	/** PathManager used for all URLPath requests                       */
	private PathTemplateManager pathManager;
	
	/** urlResolver used for all relative URL calls */
	private URLResolver urlResolver;

	private boolean isInitialized = false;

	/** The logger used to log messages and exceptions to the webform server log file */
	private Logger theLogger = null;

	/** Any exception encountered in Translator.init is saved here */
	private String initError = null;

	private FormCache theFormCache = null;

	private WizardProcessor wizardProcessor = null;


	/**
	 *	main processing loop
	 */
	@Override
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException {
 	  // Stays null until the request parameters are built, so any failure before that point
 	  // reaches the error handlers with null, and the log then records the form instance as
 	  // "none".
 	  TranslatorParam params = null;

         try {
              HttpSession session = request.getSession();

              // Requests are read as UTF-8
              request.setCharacterEncoding("UTF-8");

              // Mark the response as already expired
              response.setDateHeader("Expires", 0);

              // Pass the cookie header back to the client in the response.
              String cookieHeader = request.getHeader("cookie");
              if (cookieHeader != null) {
                    response.setHeader("cookie", cookieHeader);
              }

              // The response headers above are already set when this check runs. Until init
              // succeeds, every request gets a 500 page that carries the saved init error text
              // when there is one.
              if (!isInitialized)
              {
                   throw new HTTPErrorCodeException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_TRANSLATOR_FAILED_TO_INITIALIZE")
                                               + (initError != null ? " (" + initError + ")" : ""), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
              }
              
              // Run incoming requests through PathManager, and store any url template parameters in the request as attributes
              PathTemplate urlTemplate = pathManager.findTemplate(request.getPathInfo());
              if (urlTemplate != null)
                    urlTemplate.apply(request.getPathInfo(), request);

              // Figure out prefix and action ...
              String uri_PrefixToUse = RequestUtils.getUriPrefix(request);
              String action = RequestUtils.getAction(uri_PrefixToUse, request);

              Hashtable reqParams = null;
              // Only "enclose" applies the attachment size limit, and -1 means no limit. If the
              // server allows 1024 kb, a header of 512 gives 512 and a header of 2048 keeps 1024.
              // With no server limit, a header of 300 gives 300.
              if ("enclose".equals(action))
              {
                    // Get the maximum attachment size configured on the server
                    long maxSize_kb = TranslatorConfig.getAttachment_MaxSize_kb();

                    // Check if an application header, 'x-ws-attachment-maxsize', is set by a client to override the default
                    long applicationMaxSize_kb = EnclosureSettingsOption.parseMaxSizeValueText(request.getHeader("x-ws-attachment-maxsize"));
  
                    // The server should only use the application indicated value if the server has set no limit or if the value provided by the client is LESS than the server value
                    if ((applicationMaxSize_kb != -1) && ((maxSize_kb == -1) || (applicationMaxSize_kb < maxSize_kb)))
                          maxSize_kb = applicationMaxSize_kb;

                    // Create file item factory using the configured max attachment size for the server, overridden by the application value when present
                    FormPartLimits partLimits = new FormPartLimits(maxSize_kb, new AttachmentFileItemFactory());

                    // Parse the request parameters from the servlet request object, applying the attachment size limit
                    reqParams = RequestUtils.parseParameters(request, partLimits);
              }
              else{
                     // Parse the request parameters from the servlet request object.
                     reqParams = RequestUtils.parseParameters(request, FormPartLimits.defaultLimits);
              }

              // The session value wins, so the header is only read until a request first supplies
              // it. Later requests keep the first client name even if they send a different
              // header.
              String client = (String) session.getAttribute("ws-client");
              if (client == null)
              {
                     client = request.getHeader("ws-client");
                     if (client != null)
                           session.setAttribute("ws-client", client);
              }

              params = new TranslatorParamImpl(request, response, SharedConfig.getFileCacheLocation(), reqParams, uri_PrefixToUse);

              // An open request without a template and without a body gets an empty page
              if ("open".equalsIgnoreCase(action) && 
                  params.getTemplateId() == null &&
                  request.getContentLength() == 0)
              {
                   // This return skips locale setup, form instance creation and header
                   // propagation. The finally block still resets the URL resolver.
                   response.setContentType("text/html; charset=UTF-8");
                   response.setContentLength(0);                    
                   return;
              }

              // Portlets give the locale code; otherwise use the browser's accepted locales
              // (remembered in the session for the designer client).
              if ("portlet".equals(params.getRenderMode()))
              {
                     if (params.getLocaleCode() != null)
                           ResourceManager.setLocale(params.getLocaleCode());
              }
              else
              {
                     List localeCodes = ResourceManager.getAcceptedLocaleCodes(request);
                     List locales = ResourceManager.getAcceptedLocales(localeCodes);
                     // The designer client stores its accepted locales in the session whenever the
                     // request has some. A later request with none reuses the stored list instead
                     // of falling back.
                     if ("lfdesigner".equalsIgnoreCase(client))
                     {
                            if (locales.size() > 0)
                                  session.setAttribute("ws-accept-locales", locales);
                            else
                            {
                               List sessLocales = (List) session.getAttribute("ws-accept-locales");
                               if (sessLocales != null)
                                      locales = sessLocales;
                            }
                     }
                     // This must run before the ICU locale code is read below, which comes from
                     // the locale chosen here.
                     ResourceManager.setLocale(locales);
              }

              LocalizationManager localizationManager = IFSSingleton.getLocalizationManager();

              // Set the locale for the current thread.
              String icuLocaleCode = ResourceManager.getICULocaleCode();
              if (icuLocaleCode != null)
                    localizationManager.setCurrentThreadLocale(icuLocaleCode);

              // Set the time zone for the current thread.
              String timeZoneHeader = request.getHeader("x-timeZone");
              if (timeZoneHeader != null)
                      localizationManager.setCurrentThreadStringValue("TimeZoneId", timeZoneHeader);

              // Create the formInstanceId and its file cache location if the request has none
              if ((((DOMFactoryParams) params).getFormInstanceId() ==null) || (((DOMFactoryParams) params).getFormInstanceId().length() == 0))
                     createFormInstanceId(params);

              // Propagate the configured request headers through the URLResolver; it is reset at the end of the request
              urlResolver.addHttpRequestHeaders(params.getRequest(), TranslatorConfig.getPropagateRequestHeaders());

              // By this point a missing action has already created a form instance ID and pushed
              // headers into the resolver. The thrown exception ends up in the catch-all handler,
              // which sets no HTTP status.
              if (action == null)
              {
                   throw new UWIException(ResourceManager.getFormattedString(
                              ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_HTTP_PARAMETER_IS_NULL"),
                              params.getURIPrefix() + "Action"));
              }
              else
              {
                   // Make sure the action is allowed for the request method.
                   if (request.getMethod().compareToIgnoreCase("POST") == 0)
                   {
                       // POST accepts only this list. Every other method, not just GET, accepts
                       // only the short list below. "pause" and "xformsmodels" are in both lists,
                       // so they work with any method.
                       if (!action.equalsIgnoreCase("enclose") &&
                            !action.equalsIgnoreCase("remove") &&
                            !action.equalsIgnoreCase("save") &&
                            !action.equalsIgnoreCase("open") &&
                            !action.equalsIgnoreCase("opensave") &&
                            !action.equalsIgnoreCase("refresh") &&
                            !action.equalsIgnoreCase("print") &&
                            !action.equalsIgnoreCase("pagedone") &&
                            !action.equalsIgnoreCase("submit") &&
                            !action.equalsIgnoreCase("done") &&
                            !action.equalsIgnoreCase("signature") &&
                            !action.equalsIgnoreCase("xformsevent") &&
                            !action.equalsIgnoreCase("format") &&
                            !action.equalsIgnoreCase("ajaxRequest") &&
                            !action.equalsIgnoreCase("retrieve") &&
                            !action.equalsIgnoreCase("dialog") &&
                            !action.equalsIgnoreCase("wizardAction") &&
                            !action.equalsIgnoreCase("ajaxAPI") &&
                            !action.equalsIgnoreCase("iWidgetAction") &&
                            !action.equalsIgnoreCase("cancel") &&
                            !action.equalsIgnoreCase("revCheckAndRetrieve") &&
                            !action.equalsIgnoreCase("pause") &&
                            !action.equalsIgnoreCase("resume") &&
                            !action.equalsIgnoreCase("watches") &&
                            !action.equalsIgnoreCase("xformsmodels"))
                       {
                            // The message shows the action as the params report it and the request
                            // method, so the user sees which pair was refused.
                            String message = ResourceManager.getFormattedString(
                                                    ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_HTTP_ACTION_USED_INCORRECT_METHOD"),
                                                    new String[] {((DOMFactoryParams) params).getAction(), request.getMethod()});
                            throw new UWIException(message);
                       }
                   }
                   else if (!action.equalsIgnoreCase("image") &&
                            !action.equalsIgnoreCase("ping") &&
                            !action.equalsIgnoreCase("toolbelt") &&
                            !action.equalsIgnoreCase("pause") &&
                            !action.equalsIgnoreCase("publicdatas") &&
                            !action.equalsIgnoreCase("xformsmodels"))
                   {
                        String message = ResourceManager.getFormattedString(
                                    ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_HTTP_ACTION_USED_INCORRECT_METHOD"), 
                                    new String[] {((DOMFactoryParams) params).getAction(), request.getMethod()});
                        throw new UWIException(message);
                   }
              }

              // Log the action and formInstance
              theLogger.writeDebugTraceLog(params.getURIPrefix()+"Action: "+((DOMFactoryParams) params).getAction() + "  FI: "+ ((DOMFactoryParams) params).getFormInstanceId());

              // Perform the action...
              if (action.equalsIgnoreCase("open") ||
                   action.equalsIgnoreCase("toolbelt") ||
                   action.equalsIgnoreCase("opensave"))
              {
                   // This is a "get form template" request.
                   theLogger.writeDebugTraceLog(new StringBuffer("New instance: ").append(((DOMFactoryParams)params).getFormInstanceId()).append("  with UserInfo: ").append(((DOMFactoryParams)params).getUserInfo()).append("").toString());
                   // Both "toolbelt" and "opensave" share the new-instance path with "open".
                   doNew(params);
              }
              else if (action.equalsIgnoreCase("ping"))
              {
                   // Keep-alive request: touch the form instance and answer with an empty image
                   theFormCache.touchFormInstance(params);
                   // A keep-alive answers with an empty image body of length zero.
                   response.setContentType("image/jpeg");
                   response.setContentLength(0);
              }
              else if (action.equalsIgnoreCase("remove") ||
                       action.equalsIgnoreCase("enclose"))
              {
                   doAddRemove(params);
              }
              else if (action.equalsIgnoreCase("save"))
                  saveForm(params);
              else if (action.equalsIgnoreCase("print"))
                  printForm(params, response);
              else if (action.equalsIgnoreCase("pagedone"))
                  pageDoneForm(params);
              else if (action.equalsIgnoreCase("submit"))
                  submitForm(params);
              else if (action.equalsIgnoreCase("xformsevent"))
                  doXFormsEvent(params);
              else if (action.equalsIgnoreCase("done"))
                  doneForm(params);
              else if (action.equalsIgnoreCase("refresh"))
                  refreshForm(params);
              else if (action.equalsIgnoreCase("format"))
                  onChange(params);
              else if (action.equalsIgnoreCase("ajaxAPI"))
                  handleAjaxAPI(params);
              else if (action.equalsIgnoreCase("retrieve"))
                  retrieveForm(params);
              else if (action.equalsIgnoreCase("cancel"))
                  cancelForm(params);
              else if (action.equalsIgnoreCase("dialog"))
                  processDialog(params);
              else if (action.equalsIgnoreCase("ajaxRequest"))
                  handleAjaxRequest(params);
              else if (action.equalsIgnoreCase("wizardAction"))
                  doWizardAction(params);
              else if (action.equalsIgnoreCase("iWidgetAction"))
                  handleIWidgetRequest(params);
              else if (action.equalsIgnoreCase("revCheckAndRetrieve"))
                  doRevCheckAndRetrieve(params);
              else if (action.equalsIgnoreCase("pause"))
                  doPause(params);
              else if (action.equalsIgnoreCase("resume"))
                  doResume(params);
              else if (action.equalsIgnoreCase("watches"))
                  doWatches(params);
              else if (action.equalsIgnoreCase("publicdatas"))
                 doPublicDatas(params);
              else if (action.equalsIgnoreCase("xformsmodels"))
                  {
                    // This request attribute can be set by the path template applied at the start
                    // of the request. Without it, the whole model list is handled.
                    String modelID = (String) params.getRequest().getAttribute("model-id");
                    if (modelID == null)
                         doXformsModels(params);
                    else
                         doXformsModel(params);
                  }    
              else
              {
                  String message = ResourceManager.getFormattedString(
                          ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_HTTP_ACTION_USED_INCORRECT_INSTANCE"),
                          new String[] {params.getURIPrefix()+action, ((DOMFactoryParams) params).getFormInstanceId()});
                  // An action that passed the method check but has no branch here is refused.
                  // Since this is not an HTTPErrorCodeException, no status code is set on the
                  // error page.
                  throw new UWIException(message);
              }
        }
        catch (HTTPErrorCodeException HTTPex)
          {
            // "HTTPex" events are expected errorcode events like
            // 404: Not Found, or
            // 403: Forbidden
            long eventID = System.currentTimeMillis();
            // The same timestamp goes into the log entry and onto the browser page, so a user
            // report can be matched to the log. The exception's error code becomes the response
            // status.
            generateServerError(params, HTTPex, eventID, HTTPex.getErrorCode());
            generateBrowserError(response, HTTPex, eventID, HTTPex.getErrorCode());
          }
        catch (IgnoredRequestException ire) {
        	// Ignored requests get no response; just log them
        	theLogger.writeDebugTraceLog("IgnoredRequestException seen for " + ire.getMessage());
		}
        catch (Exception e)
        {
            // This is the catchall "who knows" errorcode
            long eventID = System.currentTimeMillis();
            // -1 tells the browser page to leave the response status unchanged.
            generateServerError(params, e, eventID, -1);
            generateBrowserError(response, e, eventID, -1);
        }
        finally
        {
            // This runs on every path, including the early empty-page return and handled errors,
            // so resolver headers never carry over to the next request.
            urlResolver.reset(); // reset request-based info at the end of each service request.
        } // finally

        if (TranslatorConfig.isDebugEnabled())
          theLogger.writeDebugTraceLog("End of service");
    } // service()


    
    /**
       Creates and sets a new Form Instance ID and Form instance Location.
       Form instance ID and Location are set in the given request params.
	 *
       @param params - in which the form instance ID and Location will be set.
       @throws UWIException
    */
    private void createFormInstanceId(TranslatorParam params) throws UWIException
    {
         ((DOMFactoryParams) params).setFormInstance(FormTemplateProvider_DOMImpl.createFormInstanceId());
         ((DOMFactoryParams) params).setFormInstanceLocation(FormTemplateProvider_DOMImpl.buildFormInstanceLocation(SharedConfig.getFileCacheLocation(), ((DOMFactoryParams) params).getFormInstanceId()));
    }


    
    /**
     *	Marks the form instance to be destroyed on close, closes it in the formCache, then returns an empty page.
     */
    private void cancelForm(TranslatorParam params) throws UWIException, HTTPErrorCodeException, IOException, SAXException
    {
		// This is outside the try, so if opening fails the instance is not closed here.
		openForm(params);
        try {
		// The destroy flag must be set before the close below, so that closing destroys the
		// instance instead of just releasing it.
		theFormCache.setDoDestroyOnClose(params);
		} finally {
		 // (always) remove it from the form cache
		 theFormCache.closeFormInstance(params);
          }
                 HttpServletResponse response = params.getResponse();
                 // The cancel reply is an empty HTML body.
                 response.setContentType("text/html");
                 ((ServletResponse) response).setContentLength(0);
    }


    /**
       Handles a request for one XForms model: GET returns its instance, POST updates it.
    */
    private void doXformsModel(TranslatorParam params) throws Exception
    {
         try {
		FormNodeP form = null;
		form = openForm(params);
		XFormsProcessor xformsProcessor = XFormsUtils.getXFormsProcessor(form);
		XFormsModelsOption models = new XFormsModelsOption(xformsProcessor);
		String modelID = (String) params.getRequest().getAttribute("model-id");
		String ref = params.getRequest().getParameter("ref");
		// The name "!default", in any letter case, selects the model with the empty ID.
		modelID = ("!default").equalsIgnoreCase(modelID) ? "" : modelID;
		XFormsModelsOption.XFormsModel xformsModel = models.getModelByID(modelID);
		// An unknown model gives 404 before the method is checked, so an unsupported method on a
		// missing model still gets 404.
		if(xformsModel == null)
		{
		      params.getResponse().setStatus(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// Any non-POST method reaches this point from service, so methods other than GET and POST
		// are refused here with 405.
		if (!"post".equalsIgnoreCase(params.getRequest().getMethod()) &&
		    !"get".equalsIgnoreCase(params.getRequest().getMethod()))
		{
		      params.getResponse().setStatus(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
			return;

		}
		String contentType = params.getRequest().getContentType();
		if ("get".equalsIgnoreCase(params.getRequest().getMethod()))
		    {		           
		      doXformsInstance(form, modelID, ref, params);
		}
		else if ("post".equalsIgnoreCase(params.getRequest().getMethod()) &&
			contentType != null &&
			(contentType.startsWith("multipart/form-data")  || contentType.startsWith("application/xml")))
		{
		    doUpdateXForms(form, modelID, ref, params);

		}
		else
		{
		     params.getResponse().setStatus(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE);
		}
       } finally {
          // The instance is closed on every exit, including the early status returns.
          theFormCache.closeFormInstance(params);
      }
    }

    /**
      Writes the model's instance data as XML to the response.
      */
    private void doXformsInstance(FormNodeP form, String modelID, String ref, TranslatorParam params) throws Exception
    {
        StringWriter sw=new StringWriter();
        // The instance XML is fully built in memory first, so its length is known before anything
        // is written.
        form.extractXFormsInstance(modelID, ref, true, true, null, sw);
        String theOutput = sw.toString();
        ((ServletResponse) params.getResponse()).setContentType("application/xml");
        ((ServletResponse) params.getResponse()).setContentLength(theOutput.length());            
        ((ServletResponse) params.getResponse()).getWriter().write(theOutput);
    }


    /**
     * Only the "done" and "submit" dialog actions do anything. Any other value returns without
     * opening the form or writing a response.
     */
    private void processDialog(TranslatorParam params) throws UWIException, IOException, SAXException, HTTPErrorCodeException
    {
        FormNodeP form = null;
        String dialogAction = (String) params.getReqParams().get(params.getURIPrefix() + "DialogAction");

        if ("done".equalsIgnoreCase(dialogAction) ||
            "submit".equalsIgnoreCase(dialogAction))
        {
              form = openForm(params);
              try {
                    // Only the presence of the OK parameter matters; its value is never read.
                    String dialogButtonOK = (String) params.getReqParams().get(params.getURIPrefix() + "DialogButtonOK");
                    // If the OK button was pressed, finish the action for the focused item.
                    if (dialogButtonOK != null)
                    {
                          // The focused item's client name is mapped back to its form SID before
                          // the trigger is updated.
                          String itemSID = XFormsUtils.getSidFromMapping(form, (String) params.getReqParams().get(params.getURIPrefix() + "CurrentFocusItem"));
                          updateTriggerItem(itemSID, form, false);
                          updateFormFinish(dialogAction, form, params, itemSID);
                    }
                    else if (!(TranslatorConfig.isDisableWizardProcessorEnabled()))
                    {
                          // The dialog was cancelled so redisplay the last page.
                          wizardProcessor.renderWizardPage(form, params, null, theFormCache.getFormInstanceMetaData(params));
                    }
              }
              finally {
                    // The instance is closed whether the dialog finished, was redisplayed, or
                    // failed.
                    theFormCache.closeFormInstance(params); // (always) remove it from the form cache
              }
        }
    } // processDialog



    /** Logs server-side errors.
    */
    private void generateServerError(TranslatorParam params, Exception exception, long timestamp, int http_errorCode)
    {
        // These defaults are used when the failure happened before the request params existed.
        String formInstance = "none";
        String formName = "";
        if (params != null)
        {
             formInstance = ((DOMFactoryParams) params).getFormInstanceId();
             formName = params.getFormName();
        }
        theLogger.writeThrowableErrorLog(exception, formInstance, formName, timestamp, http_errorCode);
    }


    /** Writes an HTML page to the response that shows the user what went wrong.
    */
    private void generateBrowserError(HttpServletResponse response, Exception exception, long timestamp, int http_errorCode)
    {
        String errorTitle = null;
        String errorMessage = null;

        try
        {
            // set error title
            errorTitle = ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_TRANSLATOR_BROWSER_TITLE");

            // set error message
            String s = ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_TRANSLATOR_BROWSER_TEXT");

            // Only the exception text is escaped for HTML. The title and message template come
            // from the resource strings and are inserted as they are.
            String exceptionText = exception.getMessage();
            // A null message skips the escaping and is passed to the formatter as null.
            if (exceptionText != null)
            {
                exceptionText = exceptionText.replaceAll(">", "&gt;");
                //translate "<" char to "&lt;" so it is shown as text when exceptionText is set to HTML.
                exceptionText = exceptionText.replaceAll("<", "&lt;");
            }
            errorMessage = ResourceManager.getFormattedString(s, new String[] {exceptionText, "" + timestamp});
        }
        catch (Exception e)
        {
            // If any resource lookup or formatting fails, a fixed English title and message are
            // used, so the page can still be written.
            errorTitle = "Webform Server Translator Error";
            errorMessage =
                    "An error has occurred in the Webform Server translator module.  " +
                    "Please consult your system administrator." +
                    "<BR><BR>We apologize for any inconvenience this error may have caused.";
        }

        try
        {
            StringBuffer html = new StringBuffer();
            html.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"><HTML");
            String lang = ResourceManager.getLocale().getLanguage();
            // Right-to-left languages get an rtl page direction.
            if ((BidiInfo.localeIsBidi(lang)))
                html.append(" dir='rtl'");
            html.append("><HEAD><TITLE>");
            html.append(errorTitle);
            html.append("</TITLE><META http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"><STYLE type= \"text/css\">code {display:table}</STYLE></HEAD>");
            html.append("<BODY>");
            html.append("<DIV style=\"display:table; border:1px solid #c0c7cd; background-color:#ffffff; padding:3px; font-family:arial, helvetica, san-serif;\">");
            html.append("<DIV style=\"font-weight:bold; border:1px solid #c0c7cd; background-color:#f3f3f3; padding:5px 5px 5px 15px;\">");
            html.append(errorTitle);
            html.append("</DIV><DIV style=\"display:table; word-wrap:break-word; overflow:auto; border: 1px solid #c0c7cd; background-color:#f3f3f3; padding:15px; margin-top:3px;\">");
            html.append(errorMessage);
            // -1 means no specific code, so the response keeps whatever status it already has.
            if (http_errorCode != -1)
            {
               // The status is set before anything is written, so it can still take effect unless
               // the response was already committed.
               response.setStatus(http_errorCode);
               html.append("<BR>HTTP Error " + http_errorCode);
            }
            html.append("</DIV></DIV></BODY></HTML>");
            ((ServletResponse) response).setContentType("text/html; charset=UTF-8");
            // If the response's output stream was already taken, or writing fails for any reason,
            // the exception is only written to the debug trace and the user gets no error page.
            PrintWriter output = ((ServletResponse) response).getWriter();
            output.print(html.toString());
        }
        catch (Exception e)
        {
            // The error page is the last attempt to report to the user, so a failure here is only
            // traced and not raised again.
            theLogger.writeDebugTraceLog(e.toString());
        }
    }   // generateBrowserError
}
