package com.ibm.form.webform.translator;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.pws.ClientInfo;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.resourcestore.exceptions.HTTPErrorCodeException;
import com.ibm.form.webform.translator.PreProcess.PreProcessor;
import com.ibm.form.webform.translator.config.TranslatorConfig;
import com.ibm.form.webform.translator.formCache.FormCache;
import com.ibm.form.webform.translator.formCache.FormInstance;
import com.ibm.form.webform.translator.singletons.Singletons;
import com.ibm.form.webform.translator.urlresolver.URLResolver;
import com.ibm.form.webform.translator.xslt.XSLTProcessorFactory;
import com.ibm.form.webform.translator.xslt.XSLTProcessorFactoryException;
import com.ibm.form.webform.xslt.XSLTParams;
import com.ibm.form.webform.xslt.XSLTProcessor;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Locale;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.xml.transform.TransformerException;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Servlet that renders the current page of an XFDL form instance as HTML. It preprocesses the form
 * into a DOM and JSON, then runs an XSLT transform with parameters gathered from configuration and
 * resources.
 */
public class Translator extends HttpServlet {
    private URLResolver urlResolver;
    private Logger  theLogger                   = null;
    private FormCache theFormCache              = null;

    /**
     * A number that is a part of the javascript file name.
     */
    private static int JS_UID;


    /**
     * Builds the HTML output for the current page of the form.
     *
     * @param theForm		The form to convert to output
     * @param params		Parameters from the servlet, used to determine how to perform the translation
     * @param theResultMessage		Result message for error reporting
     */
    private void createHTML(FormNodeP theForm, TranslatorParam params, String theResultMessage)
        throws SAXException, IOException, UWIException {

        // FOR TRANSFORMING
        XSLTParams xsltParams = new XSLTParams();

        // The form is attached to the shared form instance before the page lookup, because the
        // PreProcessor is later given this same instance.
        FormInstance formInstance = Singletons.formInstance();
        formInstance.setFormFNP(theForm);

        // getPage returns null only when this SID is null, and pageToCreate is then used without a
        // check. A current page SID must therefore be set before this method runs.
        String pageSID = formInstance.getCurrentPageSID();

        FormNodeP pageToCreate = getPage(theForm, pageSID);

        // Stores the page's own identifier back as the current page, so later steps see the
        // identifier the page node reports rather than the raw reference.
        formInstance.setCurrentPageSID(pageToCreate.getIdentifier());

		theLogger.writeDebugTraceLog("createHTML: "+((DOMFactoryParams)params).getFormInstanceId());
        ((ServletResponse)params.getResponse()).setContentType("text/html; charset=UTF-8");

        // Check the form options
        TranslatorUtils.checkFormOptions(theForm);

        xsltParams.setCurrentFocusItemSID(params.getFocusedItem());

        //
        // Add common parameters for XSL
        //
        TranslatorUtils.addCommonXSLTParams(theForm, xsltParams, params, theResultMessage);

        // set template ID and encoded value
        String templateId = Singletons.formCache().getFormInstanceMetaData(params).getTemplateID();
        // The template ID is passed both raw and URL-encoded in UTF-8, for example "a b/c" becomes
        // "a+b%2Fc". With no template ID neither value is set.
        if(templateId != null) {
            xsltParams.setTemplateId(templateId);
            String encodedTemplateId = URLEncoder.encode(templateId, "UTF-8");
            xsltParams.setEncodedTemplateId(encodedTemplateId);
        }

        // set the revision number of the form
        xsltParams.setFormRevision(theFormCache.getFormInstanceRevision(params));

        // set whether drop targets are enabled
        xsltParams.setDropTargetEnabled(TranslatorConfig.isDropTargetEnabled());

        // set exempt browsers
        xsltParams.setExemptBrowsers(TranslatorConfig.getExemptBrowsers());

        // set valid file extensions
        xsltParams.setValidFileExtensions(TranslatorConfig.getValidFileExtensions());

        // Set the focus on first item flag
        xsltParams.setFocusOnFirstItem(TranslatorConfig.getFocusOnFirstItem());

        // Set whether or not printing is allowed in this render context ("allowable print jobs" of zero means no printing)
        xsltParams.setAllowPrinting(TranslatorConfig.getMaxPrintJobs() > 0);

        // Set the contact frequency to send to the client side JS
        xsltParams.setContactFrequency(TranslatorConfig.getContactFrequency());

        // Set the flag to determine if we disable client side label centering
        xsltParams.setDisableLabelVerticalCentering(TranslatorConfig.isDisableLabelVerticalCentering());

        // Pass a number to put on the javascript file name
        xsltParams.setJsUID(JS_UID);

        // Set the actionSerializeObject value
        xsltParams.setActionSerializeObjectValue(
            (String)params.getReqParams().get("ActionSerializeObject_" + ((DOMFactoryParams)params).getFormInstanceId()));

        // Set the flag for ignoring the form dirty flag for onbeforeunload
        xsltParams.setIgnoreDirtyFlagOnUnload(TranslatorConfig.getIgnoreDirtyFlagOnUnload());

        // Set the flag to determine if we want to force the rendering of a title attribute for all accessibility tags
        xsltParams.setForceAccessibilityTitles(TranslatorConfig.getForceAccessiblityTitles());

        // If set to true, will ignore the tab order for items, and render in document order
        xsltParams.setIgnoreTabOrder(TranslatorConfig.getIgnoreTabOrder());

        // if set to true, will render a hidden area next to a label to provide alt text
        xsltParams.setGenerateAltTextForLabels(TranslatorConfig.getGenerateAltTextForLabels());

        // Set whether the accessibility pointer is shown
        xsltParams.setShowAccessPointer(TranslatorConfig.getShowAccessPointer());

        // Disable the page click handler if configured
        xsltParams.setDisablePageClickHandler(TranslatorConfig.isDisablePageClickHandlerEnabled());

        ///////////////////////////////////////////////////////
        // SET UP TEXT FOR DOJO
        // get the form locale
        //
        String locale = ResourceManager.getLocaleCode();

        // Forms whose version is below 117768960 cannot use Arabic or Hebrew, so those locales
        // fall back to en_US. The second if has no braces and is nested in the first. The replaced
        // locale is used for every later resource lookup in this method.
        if (theForm.getVersion() < 117768960) // Right to Left locales aren't supported for older form versions
            if (locale.toLowerCase().startsWith("ar") || locale.toLowerCase().startsWith("he"))
                locale = "en_US";

        //
        // Get localized messages corresponding to the degree of
        // browser support (halt/warn) or 'ignore'.
        //
        String browserWarnLevel = TranslatorConfig.getBrowserWarnLevel();
        String browserWarnMessage = null;
        // The comparison ignores case, and browserWarnLevel must not be null. A level other than
        // halt, warn or ignore leaves the message null, while "ignore" sends an empty string.
        if (browserWarnLevel.compareToIgnoreCase("halt") == 0) {
            browserWarnMessage = ResourceManager.getString(locale,"com.ibm.form.webform.resources/STRING/ERROR_INCOMPATIBLE_BROWSER_HALT");
        }
        else if (browserWarnLevel.compareToIgnoreCase("warn") == 0) {
            browserWarnMessage = ResourceManager.getString(locale,"com.ibm.form.webform.resources/STRING/ERROR_INCOMPATIBLE_BROWSER_WARN");
        }
        else if (browserWarnLevel.compareToIgnoreCase("ignore") == 0) {
            browserWarnMessage = "";
        }
        // The level and the message are both passed, because the message alone cannot tell an
        // unknown level from "ignore".
        xsltParams.setBrowserWarnMessage(browserWarnMessage);
        xsltParams.setBrowserWarnLevel(browserWarnLevel);

        // Locale for the dojo text strings
        xsltParams.setBrowserLanguage(locale);

        // Set the dojo.locale to be used in the dojo require of the entire
        // dojo package. We convert parameters from UWI to the dojo
        // standard of lowercase
        //
        Locale dojoLocale = ResourceManager.getLocale();
		// Dojo only keeps the country for pt_PT and zh_TW. Every other country of these two
		// languages is dropped, so the Dojo locale can differ from the resource locale used for
		// the text strings.
		if (dojoLocale.getLanguage().equals("pt")) {
			// Portuguese for Portugal keeps its country
			if ((dojoLocale.getCountry().toLowerCase()).equals("pt")) {
				dojoLocale = new java.util.Locale("pt", "pt");
			}
			else {
				// All other variants of pt locale are just the language
				// e.g. pt_br -> pt
				dojoLocale = new java.util.Locale("pt");
			}
		}
		else if (dojoLocale.getLanguage().equals("zh")) {
			// Chinese for Taiwan keeps its country
			if ((dojoLocale.getCountry().toLowerCase()).equals("tw")) {
				dojoLocale = new java.util.Locale("zh", "tw");
			}
			else {
				// All other variants of zh locale are just the language
				// e.g. zh_cn -> zh
				dojoLocale = new java.util.Locale("zh");
			}
		}

        // Locale stores the country in upper case, so it is lowered for Dojo. For example en_US
        // gives "en-us", Locale("pt","pt") gives "pt-pt", and zh_CN, reduced to "zh" above, gives
        // "zh" with no dash.
        String dojoLocaleCode =
            new StringBuffer(dojoLocale.getLanguage())
            .append(dojoLocale.getCountry().equals("") ? "" :
                    "-"+dojoLocale.getCountry().toLowerCase())
            .toString();

        xsltParams.setDojoLocale(dojoLocaleCode);

        //
        // Dojo BiDi extensions are only enabled for recent enough form versions.
        //
        xsltParams.setBiDiEnabled (theForm.getVersion() >= 117768960);

        // Set form page to send with mimetype excluded
        xsltParams.setPageToSend (pageSID);

        // Uses the page label as the title. When that is missing or empty, it falls back to the
        // label of the page's parent, the form. The title can still be null if both are absent.
        String theTitle = pageToCreate.getLiteralByRef("global.label", 0);
        if (theTitle == null || theTitle.length() == 0) {
            FormNodeP formNode = pageToCreate.getParent(); // the form item
            theTitle = formNode.getLiteralByRef("global.global.label", 0);
        }
		theLogger.writeDebugTraceLog("Title: "+theTitle);
        xsltParams.setTitle(theTitle);

        pageToCreate.attachPage(null);

        // Printing help text for use in the XSLT
        String thePrintingHelp = ResourceManager.getString(locale, "com.ibm.form.webform.resources/STRING/XSL_PRINTING_HELP");
        // Escapes each quote not already preceded by a backslash, for example "don't" becomes
        // "don\'t".
        if(thePrintingHelp != null && thePrintingHelp.length() > 0){
            // Escape any single quotes that are not already escaped
            thePrintingHelp = thePrintingHelp.replaceAll("([^\\\\])'", "$1\\\\'");
        }
        xsltParams.setResourcePrintingHelp(thePrintingHelp);

        // Set up messages for use in XSLT
        xsltParams.setResourceJavascriptNotEnabled(ResourceManager.getString(locale, "com.ibm.form.webform.resources/STRING/WARNING_NO_JAVASCRIPT_USE_WIZARD"));
        xsltParams.setResourceToolbarDivName(ResourceManager.getString(locale, "com.ibm.form.webform.resources/STRING/XSL_TOOLBAR_DIV_NAME"));
        xsltParams.setResourceContentDivName(ResourceManager.getString(locale, "com.ibm.form.webform.resources/STRING/XSL_CONTENT_DIV_NAME"));

        // Set up the arguments passed to XSLT

        xsltParams.setArgsResourceJavaScript("com.ibm.form.webform.resources/BINARY/Resource.js:"+"text/javascript");

        // Images for toolbar
        xsltParams.setArgsFocusDotGIF("com.ibm.form.webform.resources/BINARY/theDot.gif:image/gif");
        // Each argument is a resource path and a MIME type, separated by the last colon.
        xsltParams.setArgsAboutButtonJPEG("com.ibm.form.webform.resources/BINARY/about.gif:image/jpeg");
        xsltParams.setArgsOpenButtonJPEG("com.ibm.form.webform.resources/BINARY/open.gif:image/jpeg");
        xsltParams.setArgsOpenButtonDisabledJPEG("com.ibm.form.webform.resources/BINARY/openDisabled.gif:image/jpeg");
        xsltParams.setArgsPrintButtonJPEG("com.ibm.form.webform.resources/BINARY/print.gif:image/jpeg");
        xsltParams.setArgsPrintButtonDisabledJPEG("com.ibm.form.webform.resources/BINARY/printDisabled.gif:image/jpeg");
        xsltParams.setArgsRefreshButtonJPEG("com.ibm.form.webform.resources/BINARY/refresh.gif:image/jpeg");
        xsltParams.setArgsRefreshButtonDisabledJPEG("com.ibm.form.webform.resources/BINARY/refreshDisabled.gif:image/jpeg");
        xsltParams.setArgsSaveButtonJPEG("com.ibm.form.webform.resources/BINARY/save.gif:image/jpeg");
        xsltParams.setArgsSaveButtonDisabledJPEG("com.ibm.form.webform.resources/BINARY/saveDisabled.gif:image/jpeg");
        xsltParams.setArgsFocusIndicatorButtonOffJPEG("com.ibm.form.webform.resources/BINARY/focusOff.gif:image/jpeg");
        xsltParams.setArgsFocusIndicatorButtonDisabledJPEG("com.ibm.form.webform.resources/BINARY/focusDisabled.gif:image/jpeg");
        xsltParams.setArgsWizardButtonJPEG("com.ibm.form.webform.resources/BINARY/wizardMode.gif:image/jpeg");
        xsltParams.setWizardModeEnterButtonAlt(ResourceManager.getString(locale,"com.ibm.form.webform.resources/STRING/XSL_TIP_WIZARD_ENTER"));
        xsltParams.setArgsAboutButtonDisabledJPEG("com.ibm.form.webform.resources/BINARY/aboutDisabled.gif:image/jpeg");
        xsltParams.setArgsWizardButtonDisabledJPEG("com.ibm.form.webform.resources/BINARY/wizardModeDisabled.gif:image/jpeg");

        // Image for dojo date picker widget
        xsltParams.setArgsDatePickerGif("com.ibm.form.webform.resources/BINARY/date_picker.gif:image/gif");

        // Pass whether format alerts are disabled
        xsltParams.setDisableFormatAlerts(TranslatorConfig.isDisableFormatAlertsEnabled());

        // Max retries
        xsltParams.setAjaxMaxRetries(TranslatorConfig.getAjaxMaxRetries());

        // Retry timeout
        xsltParams.setAjaxRetryTimeout(TranslatorConfig.getAjaxRetryTimeout());

        // Set render simple links flag
        xsltParams.setRenderSimpleLinks(TranslatorConfig.getRenderSimpleLinks());

        // Set render scrollable message area flag
        xsltParams.setRenderScrollableMessageArea(TranslatorConfig.getRenderScrollableMessageArea());

        // A user agent passed as a prefixed request parameter takes precedence over the User-Agent
        // header.
        String userAgent = (String)params.getReqParams().get(params.getURIPrefix()+"UserAgent");
        if (userAgent == null) {
          userAgent = params.getRequest().getHeader("User-Agent");
        }
        ClientInfo clientInfo = new ClientInfo(userAgent);

        String browserName = clientInfo.getBrowserName();
        String browserVer = clientInfo.getBrowserVersion();
        // Only MSIE older than 6.0 is turned away. The invalid-browser page is written and
        // createHTML returns before preprocessing, so no XSLT output follows. The version string
        // must parse as a float, or a NumberFormatException propagates.
        if ("MSIE".equals(browserName)) {
          if (browserVer != null) {
            float ver= Float.parseFloat(browserVer);
            if (ver < 6.0) {
              generateInvalidBrowserHTML(params);
              return;
            }
          }
        }

        xsltParams.setDebug(TranslatorConfig.isDebugEnabled());

        ///////////////////////////////////////////////////////
        // PRE-PROCESS
        //
        theLogger.writeDebugTraceLog("About to Preprocess...");

        // This must run before the PreProcessor is built, because the constructor reads the
        // focused item from params.
        adjustFocus(params);

        PreProcessor preProc =
        new PreProcessor(formInstance, theFormCache.getFormInstanceMetaData(params), params.getFocusedItem(), params);

        // Pre-process form tree for DOM
        preProc.process(TranslatorConfig.isWritePreProcessResultsEnabled());

        // The processed document is only available after process() has run.
        Document preprocessedDoc = preProc.getProcessedDocument();

        // NOTE: This JSON is not written to the OutputStream here.  It
        // gets passed into the XSLT transform as a parameter.
        String json = preProc.getJSON();
        String enclosureArrayJSON = preProc.getEnclosureArrayJSON();

        xsltParams.setPageJSON(json);
        xsltParams.setEnclosureArrayJSON(enclosureArrayJSON);

        // Setting LDW and DW flags
        xsltParams.setShowLinkDisplayInWindow(TranslatorConfig.isShowLinkDisplayInWindow());
        xsltParams.setShowDisplayWarningDialog(TranslatorConfig.isShowDisplayWarningDialog());
        xsltParams.setShowProgressIndicator(TranslatorConfig.getShowProgressIndicator());

        // Get and set the current revision number, and send it out as part of the response HTTP header.  Also send out the current form instance ID.
        int revisionNumber = theFormCache.getFormInstanceRevision(params);
        // Headers must be set before anything is written to the output stream obtained below. Once
        // the response is committed they would no longer reach the client.
        params.getResponse().setHeader("ws-revision-number", "" + revisionNumber);
        params.getResponse().setHeader("ws-form-instance", ((DOMFactoryParams)params).getFormInstanceId());

        theLogger.writeDebugTraceLog("finished preprocessing...");

        ////////////////////////////////////////////////////////
        // RENDER
        //
        theLogger.writeDebugTraceLog("...about to render...");

        // The doctype goes onto the stream ahead of the XSLT output. Portlet and embedded modes
        // skip it because their output is placed inside another page.
        ServletOutputStream htmlOutputOS = ((ServletResponse)params.getResponse()).getOutputStream();

        // Check to make sure we are not in portlet or embedded mode
        if (!"portlet".equals(params.getRenderMode()) &&
            !"embedded".equals(params.getRenderMode())) {
          // add doctype headers
          DocTypes.addDocTypeToStream(xsltParams.getXsltOutput(), htmlOutputOS);
        }

        // PERFORM THE RENDER
        try {
            // A new processor is obtained from the factory for every render.
            getXsltProcessor(xsltParams.getXsltOutput(), theForm).process( preprocessedDoc, xsltParams, htmlOutputOS );
        } catch (TransformerException te) {
            // The XSL message is joined directly to the cause's message, and the original
            // exception is kept as the cause.
            throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_PROCESS_XSL") + te.getMessage(), te );
        }

        theLogger.writeDebugTraceLog("Finished rendering.");
    } // End createHTML



    /**
     * Get an instance of the XSLTProcessor interface.
     *
     * @param xsltOutput		The type of output for XSLT rendering
     */
    private XSLTProcessor getXsltProcessor(String xsltOutput, FormNodeP theForm) throws UWIException {
        XSLTProcessor xsltProcessor = null;

        try {
            xsltProcessor = XSLTProcessorFactory.getXSLTProcessor(theForm, xsltOutput, false);
        } catch (XSLTProcessorFactoryException xpe) {
            throw new UWIException(xpe);
        }
        return xsltProcessor;
    }


    /**
     * Only need to set the focus when the focus doesn't currently exist and we are doing
     * a refresh, retrieve, wizardAction, resume or xformsevent action.
     */
    private void adjustFocus(TranslatorParam params) {
        // A focus is taken from the request only when none is set and the action is one of the
        // five listed, compared without case. The action must not be null.
        if ((params.getFocusedItem() == null)
            && (((DOMFactoryParams)params).getAction().equalsIgnoreCase("refresh")||
            ((DOMFactoryParams)params).getAction().equalsIgnoreCase("retrieve")||
            ((DOMFactoryParams)params).getAction().equalsIgnoreCase("wizardAction")||
            ((DOMFactoryParams)params).getAction().equalsIgnoreCase("resume")||
            ((DOMFactoryParams)params).getAction().equalsIgnoreCase("xformsevent"))) {
            // This can still leave the focus null if the request has no CurrentFocusItem
            // parameter.
            params.setFocusedItem((String)params.getReqParams().get(params.getURIPrefix()+"CurrentFocusItem"));
        }
    }

    /**
     * Gets the form page with the supplied reference.
     *
     * @param form			form instance root node.
     * @param pageRef		the page "ref" attribute.
     */
    private FormNodeP getPage(FormNodeP form, String pageRef) throws UWIException {
        FormNodeP page = null;
        if (pageRef != null) {
            // A null reference quietly yields a null page, but a reference that does not resolve
            // throws.
            page = form.dereference(pageRef, 0, 393216);
            if (page == null)
                throw new UWIException(
                    ResourceManager.getErrorMessage(
                        "com.ibm.form.webform.resources/STRING/ERROR_PREPROCESSOR_PAGE_DOES_NOT_EXIST"));

        }
        return page;
    }


    /**
     * Opens an XFDL form.
     * @param params			parameters containing the form URI, guid, and resource location
     */
    private FormNodeP openForm(TranslatorParam params)
        throws UWIException, HTTPErrorCodeException {

        // Have formCache instance go get the form - gets it from cache/file location
        FormNodeP theForm = null;
        try {
            // A null form is reported as a read failure. A missing file is rethrown as
            // UWIException carrying only its message.
            theForm = theFormCache.openFormInstance(params);

            if (theForm == null) {
                throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_FORM_READ_FAILED"));
            }
        } catch (FileNotFoundException e) {
            throw new UWIException(e.getMessage());
        }

        // if there is a translator error, cleanup the form and rethrow
        try {
            // Only a UWIException from locale detection closes the form instance, so the cache
            // does not keep an instance that was opened for a request that failed.
            determineFormLocale(theForm, params);
        } catch (UWIException  e) {
            theFormCache.closeFormInstance(params); // clean up
            throw e;
        }
        // set the currentFormFNP so the URLResolver can use it when translating GUIDs
        urlResolver.setCurrentFormFNP(theForm);

        return theForm;
    }


    /**
     * Determines the default locale of the XFDL form and places it in the params object.
     * Can be NULL if no value is found within the form.
     *
     * @param theForm		Form to determine locale from.
     */
    private void determineFormLocale(FormNodeP theForm, TranslatorParam params) throws UWIException {
        // The locale in params is left unchanged when params is null or the form declares none.
        if (params != null){
            Locale locale = TranslatorUtils.getFormLocale(theForm);
            if (locale != null) {
                params.setLocale(locale);
            }
        }
    }

    /**
	 * Translator Invalid Browser Handler
	 * @param params TranslatorParam 
	 * @throws IOException part of the low-level Java interface
	 * @throws FileNotFoundException normal I/O error
	 */
	private void generateInvalidBrowserHTML(TranslatorParam params) 
	throws IOException, FileNotFoundException {
		
		String theResourceLocation = params.getResourceLocation();
		if (theResourceLocation.substring(theResourceLocation.length()).compareTo("/") != 0)
			theResourceLocation = theResourceLocation + "/";
		
		StringBuffer theHTML = new StringBuffer("");
		BufferedReader theReader =
			new BufferedReader(
				new FileReader(new File(TranslatorConfig.getInvalidBrowserFilePath())));
				                                       
		String line = null;
		for (; (line = theReader.readLine()) != null; ) {
			if (line != null) {
				int theIndex;
				// The else ties to the next if, so a line holding @title@ never has @message@
				// replaced. Only the first occurrence of a placeholder on a line is replaced, and
				// @title@ becomes the literal token @PRODUCT_NAME@.
				if ((theIndex = line.indexOf("@title@")) != -1)
					line = line.substring(0, theIndex) + "@PRODUCT_NAME@" + line.substring(theIndex+"@title@".length());
				else
								
				if ((theIndex = line.indexOf("@message@")) != -1)
					line =
						line.substring(0, theIndex)
							+ ResourceManager.getErrorMessage(
								"com.ibm.form.webform.resources/STRING/ERROR_INCOMPATIBLE_BROWSER_HALT")
							+ line.substring(theIndex+"@message@".length());

				// Each template line is written back with a CRLF ending, whatever its original
				// ending was.
				theHTML.append(line + "\r\n");
			}
		}
		((ServletResponse)params.getResponse()).setContentType("text/html; charset=UTF-8");
		OutputStream theOutputStream = ((ServletResponse)params.getResponse()).getOutputStream();
		// Closing the stream ends the response, so nothing else may be written after this page.
		theOutputStream.write(theHTML.toString().getBytes());
		theOutputStream.close();
	}

    /**
     * Translator Submit Handler
     *
     * @param params			Translation parameters
     */
    private void generateSubmitRefresh(TranslatorParam params, String message)
        throws IOException, FileNotFoundException {

        String theResourceLocation = params.getResourceLocation();
        if (theResourceLocation.substring(theResourceLocation.length()).compareTo("/") != 0)
            theResourceLocation = theResourceLocation + "/";

        // Set up the HTML output
        StringBuffer theHTML = new StringBuffer("");
        BufferedReader theReader =
            new BufferedReader(
                new FileReader(new File(getTranslatorPath() + TranslatorConfig.getSubmitRefreshFilePath())));

        String line;
        for (; (line = theReader.readLine()) != null; ) {
            if (line != null) {
                int theIndex;
                // Only the first @message@ on a line is replaced, and the message is inserted as
                // given.
                if ((theIndex = line.indexOf("@message@")) != -1)
                    line =
                        line.substring(0, theIndex)
                            + message
                            + line.substring(theIndex + "@message@".length());
                theHTML.append(line + "\r\n");
            }
        }

        ((ServletResponse)params.getResponse()).setContentType("text/html; charset=UTF-8");
        PrintWriter theWriter = ((ServletResponse)params.getResponse()).getWriter();

        // println adds one more line break after the last CRLF.
        theWriter.println(theHTML.toString());

        theWriter.flush();
        theWriter.close();
    }
}
