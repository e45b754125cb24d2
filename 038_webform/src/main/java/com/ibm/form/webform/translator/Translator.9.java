package com.ibm.form.webform.translator;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsProcessor;
import com.ibm.form.webform.marshall.json.JSONMarshallingDirector;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.resourcestore.exceptions.HTTPErrorCodeException;
import com.ibm.form.webform.translator.ajaxAPIHandler.AjaxAPIHandler;
import com.ibm.form.webform.translator.ajaxAPIHandler.Command;
import com.ibm.form.webform.translator.ajaxAPIHandler.CommandContext;
import com.ibm.form.webform.translator.ajaxAPIHandler.command.RegisterWatchExpressionsCommand;
import com.ibm.form.webform.translator.config.TranslatorConfig;
import com.ibm.form.webform.translator.fom.option.PublicDataOption;
import com.ibm.form.webform.translator.fom.option.XFormsModelsOption;
import com.ibm.form.webform.translator.formCache.FormCache;
import com.ibm.form.webform.translator.formCache.FormInstance;
import com.ibm.form.webform.translator.gui.Dialogs;
import com.ibm.form.webform.translator.singletons.Singletons;
import com.ibm.form.webform.translator.utilities.XMLUtilities;
import com.ibm.form.webform.translator.wizard.WizardProcessor;
import com.ibm.form.webform.translator.xforms.XFormsUtils;
import com.ibm.form.webform.util.StreamUtils;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.Hashtable;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import org.apache.commons.io.IOUtils;
import org.xml.sax.SAXException;

public class Translator extends HttpServlet {
	
	private static Translator theInstance = null;

	private Logger theLogger = null;
	private FormCache theFormCache = null;
	private OptionDialog optionDialog = null;
	private WizardProcessor wizardProcessor = null;
	private static int JS_UID;
	

	/********************************************/
	/* doWizardAction method steps:			    */
	/* -- Open the form. 		    	        */
	/* -- Determine if current action is        */
	/*    updating an item that		            */
	/*    affects the wizards action -		    */
	/*    if it does,					        */
	/*      - update the GUI state of the       */
	/*        boolean button item               */
	/*      - update the wizard model according */
	/*		  to the current state of the value */
	/*		  booleans and the last page arrived*/
	/*		  at in the wizard                  */
	/*		- render the current wizard page    */
	/*		  to the output stream              */
	/*  Otherwise:						        */
	/*	- Update the GUI state of the boolean 	*/
	/*    button item						    */
	/*	- Determin if the current action is		*/
	/*	  to process next page.					*/
	/*  If it is, set the form as "Activate"	*/
	/*  and "Current Page" to the next page.	*/
	/*  After move to the next page, update.	*/
	/*  the wizard model						*/
	/*  - render the current wizard page		*/
	/*    to the output stream					*/
	/********************************************/
	private void doWizardAction(TranslatorParam params) throws UWIException, IOException, SAXException, HTTPErrorCodeException
	{
		if (TranslatorConfig.isDisableWizardProcessorEnabled()) return;

		FormNodeP form = openForm(params);
		FormInstance formInstance = Singletons.formInstance();
		try
		{
			String itemSID = null;

			String currentItemSID = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append("CurrentFocusItem").toString());
			if(currentItemSID != null && currentItemSID.indexOf(",dummy") != -1){
				currentItemSID = currentItemSID.substring(0,currentItemSID.indexOf(",dummy"));
			}
			if (currentItemSID != null) {
				itemSID = XFormsUtils.getSidFromMapping(form, currentItemSID);
				params.setFocusedItem(itemSID);
			}

		    String wizardEnter = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append("WizardEnter").toString());
		    String wizardExit = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append("WizardExit").toString());
			String wizardNext = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append("WizardNext").toString());
			String wizardPrev = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append("WizardPrevious").toString());
			
			if (wizardNext != null || wizardPrev != null)
			{
				wizardProcessor.navigate(form, params, wizardPrev!=null, itemSID, theFormCache.getFormInstanceMetaData(params));
			}
			else if (wizardExit != null)
			{
				wizardProcessor.updateWizardPage(form, params, itemSID);
				createHTML(form, params, null);
				formInstance.setInWizardMode(false);
			}
			else if (wizardEnter != null && !"".equals(wizardEnter))
			{
				wizardProcessor.setBooleanItemController(form, params, itemSID);
				wizardProcessor.renderWizardPage(form, params, null, theFormCache.getFormInstanceMetaData(params));
				formInstance.setInWizardMode(true);
			}
		    else
		    {
		    	String buttonAction = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append("WizardButtonAction").toString());
			    if("pagedone".equalsIgnoreCase(buttonAction))
			    {
					String resultMessage = null;
					FormNodeP currentPage = TranslatorUtils.getActivePage(form);
					if(currentPage != null)
					{
						currentPage.setLiteralByRefEx(null, "global.activated", 0, null, null, "off");
						String nextPageSID = TranslatorUtils.getNextPage(form, itemSID);
						if(nextPageSID != null)
						{
							Singletons.formInstance().setCurrentPageSID(nextPageSID);
							FormNodeP nextPage = form.dereferenceEx(null, nextPageSID, 0, 393216, null);
							nextPage.setCurrentPage(null);
							nextPage.setLiteralByRefEx(null, "global.activated", 0, null, null, "on");
						}
						else
						{
							resultMessage = ResourceManager.getString("com.ibm.form.webform.resources/STRING/PAGE_URL_NOT_SET");
						}
						params.getReqParams().remove(new StringBuffer().append(params.getURIPrefix()).append("CurrentFocusItem").toString());
						params.setFocusedItem(null);
						params.getReqParams().remove("focusedItem");
						wizardProcessor.renderWizardPage(form, params, resultMessage, theFormCache.getFormInstanceMetaData(params));
					}
			    }
			    else if("submit".equalsIgnoreCase(buttonAction) || "done".equalsIgnoreCase(buttonAction))
                {
					String formatSetting = TranslatorUtils.getFormatErrorUFVSetting(form, Singletons.formInstance().getCurrentPageSID(), "submitwithformaterrors");
					if (!"permit".equals(formatSetting))
					{
						String message = null;
						if(TranslatorUtils.checkAllItemsValidity(form, null, null)){
							updateTriggerItem(itemSID, form, false); //Set the trigger item in form.
							updateFormFinish(buttonAction, form, params, itemSID);
						}
						else{
							if ("deny".equals(formatSetting))
							{
								message = ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_ITEM_MANDATORY");
							}
							else
							{
								message = ResourceManager.getString("com.ibm.form.webform.resources/STRING/ERROR_VALIDATION_INVALID_FORMAT");
							}
							String dialog = Dialogs.createInvalidFormatDialog(message, params, buttonAction, itemSID, formatSetting);
							params.getResponse().setContentType("text/html; charset=UTF-8");
							PrintWriter writer = params.getResponse().getWriter();
							writer.write(dialog);
							writer.close();
						}
					}
					else{
						updateTriggerItem(itemSID, form, false); //Set the trigger item in form.
						updateFormFinish(buttonAction, form, params, itemSID);
					}
                }
			    else if("xformsevent".equalsIgnoreCase(buttonAction))
			    {
			    	String xFormsButtonEvent = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append("XFormsButtonType").toString());
			    	if("add".equals(xFormsButtonEvent) || "delete".equals(xFormsButtonEvent))
			    	{
			    		String triggerItemSID = XFormsUtils.getSidFromMapping(form, currentItemSID);
			    		FormNodeP triggerItem = form.dereference(triggerItemSID, 0, 131072);
						String controllerSID = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append("ControllerSID").toString());
						String rowIndex =  (String) params.getReqParams().get(controllerSID);
						
						if (controllerSID != null)
						{
							controllerSID = XFormsUtils.getSidFromMapping(form, controllerSID);
						}
						FormNodeP theController = null;
						if (controllerSID != null)
						{
							theController = form.dereference(controllerSID, 0, 131072);
							if (theController != null && theController.getRefCode() == 8214 && rowIndex !=null )
							{
								TranslatorUtils.updateItemValue(rowIndex,theController );
							}
						}
						TranslatorUtils.clearChangeList(form);
			    		processXFormsEvent(params, params.getReqParams(), form, triggerItem);
						handleChangeList(form, params, ((DOMFactoryParams) params).getFormInstanceLocation());
						String newFocusedItem = params.getFocusedItem();
						if( itemSID != null && itemSID.equals(newFocusedItem) && theController != null && "delete".equals(xFormsButtonEvent))
						{
							FormNodeP testFNP = form.dereferenceEx(null, itemSID, 0, 131072, null);
							if(testFNP == null) // the focused wizard item just got deleted from the form, therefore clear it from params
							{
								params.getReqParams().remove(new StringBuffer().append(params.getURIPrefix()).append("CurrentFocusItem").toString());
								params.setFocusedItem(null);
							}
						}
			    	}
					wizardProcessor.renderWizardPage(form, params, null, theFormCache.getFormInstanceMetaData(params));
			    }
		    }
		}
		finally
		{
			theFormCache.closeFormInstance(params);
		}
	}
	
	private void updateTriggerItem(String triggerItemSID, FormNodeP theForm, boolean emptyFirst) throws UWIException{
		if(triggerItemSID!=null && triggerItemSID.length()>0){
			FormNodeP theGlobalTriggerItem = theForm.dereference("global.global.triggeritem", 0, 65536);
			if(theGlobalTriggerItem!=null && theGlobalTriggerItem.isLockedBySignature(true)){
				return;
			}else{
				if (emptyFirst) {
					theForm.setLiteralByRefEx(null, "global.global.triggeritem", 0, null, null, "");
				}
				theForm.setLiteralByRefEx(null, "global.global.triggeritem", 0, null, null, triggerItemSID);
			}
		}
	}

	private void handleAjaxAPI(TranslatorParam params) throws UWIException, HTTPErrorCodeException
	{
		// Handles the "AjaxAPICall" action through the AjaxAPIHandler and writes its result
		// to the response.
		
		theLogger.writeDebugTraceLog("handle AjaxAPICall is running. ");
		AjaxAPIHandler apiHandler = new AjaxAPIHandler(theLogger, optionDialog, params);
		
		FormNodeP theForm = openForm(params);
		try
		{
			String theResult = apiHandler.handleAjaxAPICall(theForm, params);
			
			theLogger.writeDebugTraceLog("handle AjaxAPICall has completed.");
			// Setting the content type and wrapping the response in the format 
			// specified in the command request "ResponseType".If "ResponseType" parameter is
			// ommited it sets content type to "text/xml" and returns the raw xml response. 
			String contentType = null;
			String response = null;
			String responseType = (String) params.getReqParams().get("ResponseType");
			if("text/html".equalsIgnoreCase(responseType)){
				contentType = "text/html";
				response = "<html><body><div id=\"response\">"+
				XMLUtilities.encodeXMLData(theResult)+
				"</div></body></html>";
			}else{
				contentType = "text/xml; charset=UTF-8";
				response = theResult;
			}
			
			params.getResponse().setContentType(contentType);
			PrintWriter writer = params.getResponse().getWriter();
	        writer.println(response);
	        writer.flush();
	        writer.close();
		}
		catch (IOException ioe)
		{
			throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_WRITE_UNCHANGE_TO_STREAM"), ioe);
		}
		finally
		{
			theFormCache.closeFormInstance(params);
		}
	}

	private void doRevCheckAndRetrieve(TranslatorParam params) throws UWIException, IOException, SAXException, HTTPErrorCodeException {
		FormNodeP theForm = theFormCache.openFormInstance(params);
		try
		{
			// check if user has updated since this revision was served.  If no change, just return
			// response to RevCheck
    		int postedRev = 0;
    		int serverRev = 0;
			String revisionStr = ((ServletRequest) params.getRequest()).getParameter(params.getURIPrefix() + "Revision");
			if (revisionStr != null && !revisionStr.equalsIgnoreCase("null"))
				postedRev = Integer.parseInt(revisionStr);
			else postedRev = 0;
    		serverRev = theFormCache.getFormInstanceRevision(params);
	
			if (postedRev != serverRev)
			{
				createHTML(theForm, params, null);
			}
		}
		catch (IOException ioe)
		{
			throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_WRITE_UNCHANGE_TO_STREAM"), ioe);
		}
		finally
		{
			theFormCache.closeFormInstance(params);
		}

	}
	
	@SuppressWarnings("unchecked")
	private void doPause(TranslatorParam params) throws UWIException, IOException, SAXException, ServletException
	{
		if("portlet".equalsIgnoreCase(params.getRenderMode())){
			FormNodeP form = null;
			
			try{
				form = theFormCache.openFormInstance(params);
				//re-localize the trasnlator params
				params.setLocale(TranslatorUtils.getUserLocale(params,form.getFormVersion()));
				
				updateForm(form, params, params.getReqParams());//update the form with form fields
				FormContinuationData continuation = new FormContinuationData(params,form.getVersion());
				String resource = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append(
						"Continuation").toString());
				
				params.setLocale(TranslatorUtils.getUserLocale(params,continuation.getFormVersion()));
				
				HttpServletRequest request = params.getRequest();
				request.setAttribute("com.ibm.form.webform.translator.FormContinuationData", continuation);
				request.setAttribute("com.ibm.form.webform.translator.TranslatorParam", params);
				
				request.getRequestDispatcher(resource).forward(params.getRequest(), params.getResponse());
				
			}finally{
				theFormCache.closeFormInstance(params);
			}
		}
		else if("POST".equals(params.getRequest().getMethod()))
		{
			FormNodeP form = null;
			try
			{
				form = theFormCache.openFormInstance(params);
				
				//re-localize the trasnlator params				
				params.setLocale(TranslatorUtils.getUserLocale(params,form.getFormVersion()));
				
				updateForm(form, params, params.getReqParams());//update the form with form fields
				
				String resource = (String) params.getReqParams().get(new StringBuffer().append(params.getURIPrefix()).append(
						"Continuation").toString());
	
				FormContinuationData continuation = new FormContinuationData(params,form.getVersion());
				
				StringBuffer url = new StringBuffer();
				url.append(params.getFilterLocation());
				
				if (url.indexOf("?") == -1)url.append("?");else url.append("&");
				url.append(params.getURIPrefix()).append("Action=pause");
				url.append("&").append(params.getURIPrefix()).append("FormInstance=").append(((DOMFactoryParams)params).getFormInstanceId());
				// the resource is URL-encoded so it cannot break out of the generated script
				url.append("&").append(params.getURIPrefix()).append("Continuation=").append(URLEncoder.encode(String.valueOf(resource),"UTF-8"));
				url.append("&").append(params.getURIPrefix()).append("data").append("=").append(URLEncoder.encode(continuation.serialize(),"UTF-8"));
	
				StringBuffer htmlBuffer = new StringBuffer();
				htmlBuffer.append("<html>");
				htmlBuffer.append("<body onload=\"window.location='").append(url).append("';\">");
				htmlBuffer.append("</body>");
				htmlBuffer.append("</html>");
				params.getResponse().getWriter().write(htmlBuffer.toString());
			}
			finally
			{
				theFormCache.closeFormInstance(params);
			}
		}
		else if("GET".equals(params.getRequest().getMethod()))
		{
			FormContinuationData continuation = FormContinuationData.deserialize((String) params.getReqParams().get(
					new StringBuffer().append(params.getURIPrefix()).append("data").toString()));
			String resource = (String) params.getReqParams().get(
					new StringBuffer().append(params.getURIPrefix()).append("Continuation").toString());

			params.setLocale(TranslatorUtils.getUserLocale(params,continuation.getFormVersion()));
			
			HttpServletRequest request = params.getRequest();
			request.setAttribute("com.ibm.form.webform.translator.FormContinuationData", continuation);
			request.setAttribute("com.ibm.form.webform.translator.TranslatorParam", params);
			
			request.getRequestDispatcher(resource).forward(params.getRequest(), params.getResponse());
		}
	}
	
	private void doResume(TranslatorParam params) throws UWIException, IOException, SAXException, HTTPErrorCodeException {
		
		// Open the form from form cache, then delegate to createHTML().
		FormNodeP theForm = openForm(params);
		try
		{
			createHTML(theForm, params, null);
		}
		finally
		{
			theFormCache.closeFormInstance(params);
		}
	}
	
	private void doWatches(TranslatorParam params) throws Exception {

		if (!"application/javascript".equalsIgnoreCase(params.getRequest().getContentType()))
		{
			params.getResponse().setStatus(406);
			return;
		}
		FormNodeP form = null;
		try {			
			form = openForm(params);
			
			String body = IOUtils.toString(params.getRequest().getInputStream());
			CommandContext context = new CommandContext(params, form, Singletons.logger(),
					new ItemUpdater(new OptionDialog(), params));

			Command command = new RegisterWatchExpressionsCommand(body);
			String result = context.execute(command);
			params.getResponse().setContentType("application/xml");
			params.getResponse().getWriter().write(result);
			
		} finally {
			theFormCache.closeFormInstance(params);
		}

	}
			
	private void doPublicDatas(TranslatorParam params) throws Exception {
		try {
			FormNodeP form = null;
			form = openForm(params);
			PublicDataOption data = null;
			
			Node node = null;
			FormNodeP publicDataFnp = form.dereferenceEx(null, "global.global.publicdata", 0, 65536, null);
			if ( publicDataFnp != null ) {
				node = Singletons.omUtils().convertToNode(publicDataFnp);
			}
			//need convert pd xfdl to the node as this only supports the node currently.
			data = new PublicDataOption(node);
			
			String buffer = JSONMarshallingDirector.getInstance().marshall(data);
			params.getResponse().setContentType("application/javascript");
			params.getResponse().setContentLength(buffer.length());
			params.getResponse().getWriter().write(buffer);
			
		} finally {
			theFormCache.closeFormInstance(params);
		}
	}

	private void doXformsModels(TranslatorParam params) throws Exception {
		try {
			FormNodeP form = null;
			form = openForm(params);
			XFormsProcessor xformsProcessor = XFormsUtils
					.getXFormsProcessor(form);
			XFormsModelsOption models = new XFormsModelsOption(xformsProcessor);
			
			String buffer = JSONMarshallingDirector.getInstance().marshall(models);
			params.getResponse().setContentType("application/javascript");
			params.getResponse().setContentLength(buffer.length());
			params.getResponse().getWriter().write(buffer);

		} finally {
			theFormCache.closeFormInstance(params);
		}

	}

	/********************************************/
	/*  Update the XForms data model within	*/
	/*	the XFDL form from the posted data	*/
	/********************************************/
	private void doUpdateXForms(FormNodeP theForm, String modelID, String ref, TranslatorParam params) throws UWIException, HTTPErrorCodeException, IOException
	{
		String [] updateTypes = {"child", "predecessor", "replacement", "text", "destroy"}; 
		
		// First, clear any pending change
		TranslatorUtils.clearChangeList(theForm);
		String contentType = ((ServletRequest) params.getRequest()).getContentType();
		InputStream dataIS = null;
		int index = -1;
		int updateType = -1;
		if (contentType != null && contentType.startsWith("multipart/form-data")){
			Hashtable paramNamesTable = params.getReqParams();
			for (int i = 0; i < updateTypes.length; i++) {
				if (paramNamesTable.containsKey(updateTypes[i])) {
					index = i;		
				}
			}
			switch(index){
				case 0: 
					updateType = 2;
					break;
				case 1: 
					updateType = 4;
					break;
				case 2:
					updateType = 1;
					break;
				case 3:
					updateType = 8;
					break;
				case 4:
					updateType = 16;
					break;
				default:
					updateType = 1;
					break;
			}
			if (updateType > 0) {
				dataIS = (InputStream) params.getReqParams().get(updateTypes[index]);
			}
		}else{ //default update replacement
			dataIS = ((ServletRequest) params.getRequest()).getInputStream();
			index = 2;
			updateType = 1;
		}
		
		if (dataIS.available() == 0) {
			StringBuffer message = new StringBuffer();
			message.append(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_LOAD_FROM_FILE"));
			if (updateTypes[index]!=null) {
				message.append("<BR>").append(updateTypes[index]);
			}
			throw new UWIException(message.toString());
		}
		
		ByteArrayOutputStream bufOut = new ByteArrayOutputStream();
		StreamUtils.write(dataIS, bufOut);
		theForm.updateXFormsInstance(modelID, ref, null, new StringReader(bufOut.toString("UTF-8")), updateType);
		bufOut.close();
		ItemUpdater updater = new ItemUpdater(optionDialog, params);
		String value = updater.updateFromAjaxAPICall(theForm, null).formatFinalResponse();
		params.getResponse().setContentType("application/xml");
		params.getResponse().getWriter().write(value);
		return;
	}

	public static String getTranslatorPath()
	{
		if(theInstance == null)
			return null;
		return theInstance.translatorPath;
	}

	public static int getJSUID() { return JS_UID; }
}
