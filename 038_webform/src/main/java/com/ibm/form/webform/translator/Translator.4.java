package com.ibm.form.webform.translator;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.config.SharedConfig;
import com.ibm.form.webform.config.exception.WebformConfigurationException;
import com.ibm.form.webform.pws.UTF8URLEncoder;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.resourcestore.exceptions.HTTPErrorCodeException;
import com.ibm.form.webform.translator.config.TranslatorConfig;
import com.ibm.form.webform.translator.formCache.FormCache;
import com.ibm.form.webform.translator.printing.config.PrintConfig;
import com.ibm.form.webform.translator.singletons.Singletons;
import com.ibm.form.webform.translator.urlresolver.URLResolver;
import com.ibm.form.webform.translator.xforms.XFormsUtils;
import com.ibm.form.webform.util.StreamUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;
import org.xml.sax.SAXException;

/**
 * Servlet that serves form requests. Each handler opens the form instance with openForm and
 * releases it with theFormCache.closeFormInstance in a finally block, so the cached instance is
 * closed even when processing throws.
 */
public class Translator extends HttpServlet {

    /** This pattern tests if a page url is valid. The url must be
     * "#page", or "#page.focusItem". */
    public static final Pattern URL_PATTERN = Pattern.compile("^#(.+?)(\\.(.+))?$");

    /** The number of print jobs currently running. */
    private int currentPrintJobs = 0;

    private URLResolver urlResolver;

    private FormCache theFormCache = null;

    /** Handles printing a form, as requested in the params. Dispatches
     * the print request to the
     * print service indicated in
     * TranslatorConfig. Checks the number of allowed concurrent print
     * jobs as indicated by TranslatorConfig, and makes a
     * server busy response if that number is exceeded.
     * @param params An instance of DOMFactoryParams, containing
     * parameters from the client request.
     * @param response An HttpServletResponse for returning the
     * rendered form to the client browser.
     * @exception UWIException Indicates an unexpected error occurred
     * while processing the form.
     * @exception IOException
     * @exception SAXException
     * @exception HTTPErrorCodeException Thrown if a pws returns
     * an error when openning the form instance.
     */
    private void printForm(TranslatorParam params, HttpServletResponse response)
        throws UWIException, IOException, SAXException, HTTPErrorCodeException
    {
        Hashtable theHashTable = null;
        FormNodeP theForm = null;
        FormNodeP[] theChanges = null;

        // Remote printing needs both the mode "remote" and a non-empty service URL. If the mode is
        // "remote" but the URL is null or empty, the request falls through to local printing.
        String printingMode = TranslatorConfig.getPrintingMode();
        String printServiceURL = TranslatorConfig.getPrintServiceURL();

        // if print mode and print URL are both specified, try to
        // contact remote PrintService
        if ("remote".equals(printingMode) &&
            printServiceURL != null &&
            !"".equals(printServiceURL))
            {
                // This runs before the try block, so if opening fails, closeFormInstance is not
                // called for this request.
                theForm = openForm(params);

                String currentPageSID = null;
                PrintConfig printingPrefs = null;
                URL psURL = null;

                try {
                    // get the current page SID while we have the form open
                    currentPageSID = Singletons.formInstance().getCurrentPageSID();

                    // load the printingPrefs
                    try {
                        // The trigger item is read from the request under the URI-prefixed key and
                        // mapped to a form SID before the print settings are built.
                        String rawTriggerItemSID = (String) params.getReqParams().get(params.getURIPrefix() + "TriggerItem");
                        String triggerItemSID = XFormsUtils.getSidFromMapping( theForm, rawTriggerItemSID);
                        printingPrefs = new PrintConfig(params, triggerItemSID);
                    } catch (WebformConfigurationException wce) {
                        // Configuration errors are rethrown as UWIException. The finally block
                        // below still closes the form.
                        throw new UWIException(wce);
                    }

                    // flush the cached form instance before the print service reads it
                    if (theForm != null)
                        theFormCache.flushFormInstance(params);

                    // build a URL to the PrintService
                    StringBuffer url = new StringBuffer();
                    url.append(printServiceURL);
                    url.append("?");
                    url.append("ReturnType=" + printingPrefs.getOutputFormat());
                    url.append("&PrintingMode=" + UTF8URLEncoder.encode(printingMode));
                    // Only this parameter name carries the URI prefix. The same prefix is also
                    // sent in the "uriprefix" header below. The cast requires params to be a
                    // DOMFactoryParams at runtime.
                    url.append("&" + params.getURIPrefix() + "FormInstance=" + UTF8URLEncoder.encode(((DOMFactoryParams)params).getFormInstanceId()));
                    url.append("&CacheLocation=" + UTF8URLEncoder.encode(SharedConfig.getFileCacheLocation()));
                    url.append("&Page=" + UTF8URLEncoder.encode(currentPageSID));
                    url.append("&Locale=" + UTF8URLEncoder.encode(params.getLocaleCode()));
                    url.append("&FilterLocation=" + UTF8URLEncoder.encode(params.getResourceService()));

                    theHashTable = params.getReqParams();
                    // This forwards the raw request value, not the SID mapped above. The parameter
                    // is left out when the request has none.
                    String mappedTriggerItem = (String) theHashTable.get(params.getURIPrefix() + "TriggerItem");
                    if (mappedTriggerItem != null) {
                        url.append("&TriggerItem=" + UTF8URLEncoder.encode(mappedTriggerItem));
                    }
                    // Flags are sent as "true" or "false", and sizes use Double.toString, e.g. 8.5
                    // becomes "8.5".
                    url.append("&autoClosePrintPreview=" + UTF8URLEncoder.encode((new Boolean(printingPrefs.autoClosePrintPreview())).toString()));
                    url.append("&printScrollbarsOnFields=" + UTF8URLEncoder.encode((new Boolean(printingPrefs.printScrollsBarsOnFields())).toString()));
                    url.append("&printClassicCheckboxes=" + UTF8URLEncoder.encode((new Boolean(printingPrefs.classicCheckboxes())).toString()));
                    url.append("&printRadioToCheck="+ UTF8URLEncoder.encode((new Boolean(printingPrefs.printRadioToCheck())).toString()));
                    url.append("&printRadiosEmpty=" + UTF8URLEncoder.encode((new Boolean(printingPrefs.printRadioEmpty())).toString()));
                    url.append("&printPageWidthInches=" + UTF8URLEncoder.encode((new Double(printingPrefs.getPageWidthInches())).toString()));
                    url.append("&printPageHeightInches=" + UTF8URLEncoder.encode((new Double(printingPrefs.getPageHeightInches())).toString()));
                    url.append("&printPDFPageWidthInches=" + UTF8URLEncoder.encode((new Double(printingPrefs.getPDFPageWidthInches())).toString()));
                    url.append("&printPDFPageHeightInches=" + UTF8URLEncoder.encode((new Double(printingPrefs.getPDFPageHeightInches())).toString()));
                    url.append("&pdfPenWidth=" + UTF8URLEncoder.encode((new Float(printingPrefs.getPDFPenWidth())).toString()));
                    url.append("&printSinglelineFieldsAsLines=" + UTF8URLEncoder.encode((new Boolean(printingPrefs.printSingleLineFieldsAsLines())).toString()));
                    url.append("&printFormBorder=" + UTF8URLEncoder.encode((new Boolean(printingPrefs.printFormBorder())).toString()));
                    url.append("&printGrayscale=" +UTF8URLEncoder.encode((new Boolean(printingPrefs.doGrayscale())).toString()));
                    url.append("&displayPDFPrintDialog=" + UTF8URLEncoder.encode((new Boolean(printingPrefs.getDisplayPDFPrintDialog())).toString()));
                    url.append("&printDPI=" +UTF8URLEncoder.encode((new Integer(printingPrefs.getDPI())).toString()));
                    url.append("&printPageLayout=" + UTF8URLEncoder.encode(printingPrefs.getPrintPageLayout()));
                    url.append("&printCSSImageWidth=" + UTF8URLEncoder.encode(printingPrefs.getCssImageWidth()));
                    url.append("&printCSSImageHeight=" + UTF8URLEncoder.encode(printingPrefs.getCssImageHeight()));
                    url.append("&printOrientation=" + UTF8URLEncoder.encode(printingPrefs.getPrintOrientation()));
                    url.append("&printPNGCompression=" + UTF8URLEncoder.encode(printingPrefs.getPrintPNGCompression()));

                    // The URL is built inside the try block, so the form instance is flushed and
                    // closed before the print service is contacted.
                    psURL = new URL(url.toString());
                } finally {
                    // we don't need the form anymore, so close it
                    theFormCache.closeFormInstance(params);
                }

                // open the psURL
                URLConnection urlConn = psURL.openConnection();
                // Caching is turned off so each print request reaches the print service instead of
                // reusing an earlier response.
                urlConn.setDoInput(true);
                urlConn.setDoOutput(false);
                urlConn.setUseCaches(false);
                urlConn.setDefaultUseCaches(false);
                if (urlConn instanceof HttpURLConnection) {
                    HttpURLConnection httpConn = (HttpURLConnection) urlConn;
                    httpConn.addRequestProperty("uriprefix", params.getURIPrefix());
                    // A POST with no body, because output is disabled. Every setting travels in
                    // the query string built above.
                    httpConn.setRequestMethod("POST");
                }
                urlConn.connect();

                // read the response from the open connection and
                // pass it to the client
                InputStream inStream = urlConn.getInputStream();
                ServletOutputStream output = response.getOutputStream();
                // The print service's response is copied to the client in chunks of up to 32000
                // bytes until read returns -1.
                byte[] buf = new byte[32000];

                int nBytesRead = inStream.read(buf);
                while (nBytesRead != -1) {
                    output.write(buf, 0, nBytesRead);
                    nBytesRead = inStream.read(buf);
                }
            } else {    // print on the Web server (not the PrintService)

                // is there any room for another print job?
                int maxPrintJobs = TranslatorConfig.getMaxPrintJobs();
                boolean printingAllowed;

                // The check and the increment share one lock, so two requests cannot both take the
                // last slot. For example, with a maximum of 2 and 1 running, the first request
                // raises the count to 2 and the second sees 2 < 2 as false.
                synchronized(this) {
                    printingAllowed = ( currentPrintJobs < maxPrintJobs );
                    if (printingAllowed == true)
                        currentPrintJobs++;
                }

                if (printingAllowed == true) {
                    try {
                        theHashTable = params.getReqParams();

                        // The form is opened inside the try block, so the job count is released
                        // even when opening fails.
                        theForm = openForm(params);

                        // Clearing the change list first means getChangedNodes reports only what
                        // this request changed.
                        TranslatorUtils.clearChangeList(theForm);
                        String triggerItemSID = updateForm(theForm, params, theHashTable);
                        // the toolbelt print button is not updated as a trigger item
                        if (triggerItemSID != null && !triggerItemSID.equalsIgnoreCase("TOOLBELT_PRINT")) {
                            updateTriggerItem(
                                              triggerItemSID,
                                              theForm,
                                              true);
                        }

                        theChanges = TranslatorUtils.getChangedNodes(theForm);
                        if (getComputeRefreshDelta(theChanges) == true)
                            {
                                params.setDirtyFlag();
                            }

                        updateFormFinish(((DOMFactoryParams)params).getAction(), theForm, params, triggerItemSID );
                    } finally {
                        // The nested finally decrements the count even if closeFormInstance
                        // throws. Without it, the job slot would stay taken for the life of the
                        // servlet.
                        try {
                            theFormCache.closeFormInstance(params);
                        } finally {
                            synchronized(this) {
                                currentPrintJobs--;
                            }
                        }
                    }
                } else {
                    response.setContentType("text/html; charset=UTF-8");
                    PrintWriter output = response.getWriter();

                    String titleText = null;
                    String bodyText = null;

                    // With a maximum of 0, no local job can ever start, so the text says printing
                    // is disabled. A negative maximum also never allows a job, but it gets the
                    // busy text.
                    if (maxPrintJobs == 0) {
                        // Printing is disabled for this server; reflect this in the output text.
                        titleText = ResourceManager.getString(
                            "com.ibm.form.webform.resources/STRING/HTML_TITLE_PRINTING_DISABLED"
                        );
                        bodyText = ResourceManager.getString(
                            "com.ibm.form.webform.resources/STRING/HTML_TEXT_SERVER_DOES_NOT_ALLOW_PRINTING"
                        );
                    } else {
                        // Printing is enabled, but too many print jobs are currently running; change text accordingly.
                        titleText = ResourceManager.getString(
                            "com.ibm.form.webform.resources/STRING/HTML_TITLE_PRINT_SERVER_BUSY"
                        );
                        bodyText = ResourceManager.getString(
                            "com.ibm.form.webform.resources/STRING/HTML_TEXT_PRINT_SERVER_BUSY"
                        );
                    }

                    // For BIDI we want to create a <html dir='rtl'> tag for RTL languages.
                    output.write("<html");
                    // The direction comes from ResourceManager's locale, not from the request's
                    // locale code.
                    if (BidiInfo.localeIsBidi(ResourceManager.getLocale().getLanguage())) {
                        output.write(" dir='rtl'");
                    }
                    // Now we output the content of the webpage.
                    output.write(
                        "><head><title>" +
                        titleText + "</title></head>"
                    );
                    output.write(
                        "<body><h2>" +
                        bodyText + "</h2>"
                    );
                    output.write("</body></html>");
                    output.flush();
                    output.close();
                }
            }
    }

    /** Updates the form from the request and sends a new XHTML file
     * to the client for display.
     * @param params Contains the client request parameters.
     * @exception UWIException Indicates an unexpected error occurred
     * while processing the form.
     * @exception SAXException
     * @exception HTTPErrorCodeException Thrown if a pws returns
     * an error when openning the form instance.
     */
    private void refreshForm(TranslatorParam params)
        throws UWIException, IOException, SAXException, HTTPErrorCodeException
    {
        Hashtable theHashTable = null;
        String theTriggerItem = null;
        FormNodeP[] theChanges = null;

        theHashTable = params.getReqParams();

        // This runs outside the try block. If openForm throws, closeFormInstance is not called.
        FormNodeP theForm = openForm(params);

        try {
            TranslatorUtils.clearChangeList(theForm);
            theTriggerItem = updateForm(theForm, params, theHashTable);
            updateTriggerItem(theTriggerItem, theForm, true);

            // send updates to client
            theChanges = TranslatorUtils.getChangedNodes(theForm);
            // Any non-null change list marks the response dirty. There is no
            // getComputeRefreshDelta check here, unlike the print and page-change paths.
            if (theChanges != null)
                {
                    params.setDirtyFlag();
                    for (int i=0; i < theChanges.length; ++i) {
                        // For nodes with this ref code, the node's literal is also passed to
                        // setDirtyFlag.
                        if (theChanges[i].getRefCode() == 16478) {
                            params.setDirtyFlag(theChanges[i].getLiteral());
                        }
                    }
                }

            createHTML(theForm, params, null);
        } finally {
            theFormCache.closeFormInstance(params);
        }
    }

    /** Returns a new XHTML file of the browser's associated form
     * to the client for display.
     * @param params Contains the client request parameters.
     * @exception UWIException Indicates an unexpected error occurred
     * while processing the form.
     * @exception SAXException
     * @exception HTTPErrorCodeException Thrown if a pws returns
     * an error when openning the form instance.
     */
    private void retrieveForm(TranslatorParam params)
        throws UWIException, IOException, SAXException, HTTPErrorCodeException
    {
        FormNodeP theForm = openForm(params);

        try {
            // The change list is cleared but no request values are applied, so the form is
            // rendered as it already stands.
            TranslatorUtils.clearChangeList(theForm);
            createHTML(theForm, params, null);
        } finally {
            theFormCache.closeFormInstance(params);
        }
    }

    /** Completes the current page by updating the form and changing
     * to the next page for display.
     * @param params Contains the client request parameters.
     * @exception UWIException Indicates an unexpected error occurred
     * while processing the form.
     * @exception SAXException
     * @exception HTTPErrorCodeException Thrown if a pws returns
     * an error when openning the form instance.
     */
    private void pageDoneForm(TranslatorParam params)
        throws UWIException, IOException, SAXException, HTTPErrorCodeException
    {
        FormNodeP[] changes = null;
        String resultMessage = null;

        FormNodeP form = openForm(params);

        try {
            try {
                TranslatorUtils.clearChangeList(form);
                String triggerItemSID = updateForm(form, params, params.getReqParams());


                // The exception still passes through the inner finally, so HTML is rendered and
                // the form is closed.
                if (triggerItemSID == null)
                    throw new IllegalStateException (
                        ResourceManager.getErrorMessage(
                            "com.ibm.form.webform.resources/STRING/ERROR_NULL_TRIGGER_ITEM"));

                // without a url in the request, take it from the trigger item
                String url = params.getURL();
                if (url == null) {
                    String urlSID = triggerItemSID;
                    // Forms with a version below this value address the url option with an index.
                    if (form.getVersion() < 117441024) {
                        urlSID += ".url[0]";
                    } else {
                        urlSID += ".url";
                    }
                    // we look it up as a String, not a Component
                    url = form.getLiteralByRefEx(null, urlSID, 0, null, null);
                }

                String nextPageSID = null;
                String nextPageFocusItemSID = null;
                Matcher matcher = URL_PATTERN.matcher(url);
                // Any return or throw inside this try still reaches the inner finally, which
                // renders HTML with resultMessage (null unless the page URL was invalid) and then
                // closes the form.
                if (matcher.matches()) { // legitimate #page or #page.item
                    nextPageSID = matcher.group(1);
                    nextPageFocusItemSID = matcher.group(2);
                    // Group 2 includes the dot, so substring(1) strips it, e.g. ".FIELD1" becomes
                    // "FIELD1".
                    if (nextPageFocusItemSID != null)
                        nextPageFocusItemSID = nextPageFocusItemSID.substring(1);
                } else { // illegal page url pattern
                    resultMessage = ResourceManager.getString(
                        "com.ibm.form.webform.resources/STRING/PAGE_URL_NOT_SET"
                    );
                    return;
                }

                // get current and next page
                FormNodeP currentPage = form.dereferenceEx(
                    null, Singletons.formInstance().getCurrentPageSID(), 0, 393216, null
                );
                FormNodeP nextPage = form.dereferenceEx(
                    null, nextPageSID, 0, 393216, null
                );

                // If either page cannot be resolved, the current page stays active and the form is
                // re-rendered with no message.
                if (currentPage == null || nextPage == null) {
                    return;
                }

                // deactivate current page.
                changes = null;
                currentPage.setLiteralByRefEx(
                    null, "global.activated", 0, null, null, "off");
                // The deactivation changes are checked on their own before the next page is
                // activated.
                changes = TranslatorUtils.getChangedNodes(form);
                if (getComputeRefreshDelta(changes) == true) {
                    params.setDirtyFlag();
                }

                // activate target page
                nextPage.setCurrentPage(null);
                nextPage.setLiteralByRefEx(
                    null, "global.activated", 0, null, null, "on");

                changes = form.getChangeList();
                if (getComputeRefreshDelta(changes) == true) {
                    params.setDirtyFlag();
                }

                // call compute functions if we have to
                ItemUpdater updater = new ItemUpdater(optionDialog, params);
                updater.addAllItems(TranslatorUtils.getChangeList(changes, form));
                updater.getChangeList(null);

                // check if nextPage is indeed the active page. It could
                // have been deactivated during a compute
                FormNodeP postComputeActivePage = TranslatorUtils.getActivePage(form);

                // If no page is active after the computes, the page change is rolled back. The
                // current page SID is left unchanged.
                if ( postComputeActivePage == null){
                    // no page is active after the computes, so the
                    // current page stays active
                    nextPage.setLiteralByRefEx(
                        null, "global.activated", 0, null, null, "off");
                    currentPage.setCurrentPage(null);
                    currentPage.setLiteralByRefEx(
                        null, "global.activated", 0, null, null, "on");
                } else {
                    // The comparison ignores case. Only on a match does the form record the new
                    // page and its focus item.
                    if (nextPageSID.equalsIgnoreCase(postComputeActivePage.getReference())) {
                        // postComputeActivePage is equal to nextPage which was activated earlier.
                        // set nextPage to be current page and activated.
                        Singletons.formInstance().setCurrentPageSID(nextPageSID);

                        // nextPageFocusItemSID may be null here
                        params.setFocusedItem(nextPageFocusItemSID);
                    } else {
                        // a compute made another page active, so the next page
                        // that was activated earlier is deactivated again

                        // deactive next page
                        nextPage.setLiteralByRefEx(
                            null, "global.activated", 0, null, null, "off");

                        // activate active page
                        postComputeActivePage.setCurrentPage(null);
                        // The page that a compute activated becomes the recorded current page, not
                        // the requested one.
                        Singletons.formInstance().setCurrentPageSID(postComputeActivePage.getReference());

                        // re-activate old page
                        currentPage.setLiteralByRefEx(
                            null, "global.activated", 0, null, null, "on");
                    }
                }
            } finally {
                // send updates to client
                createHTML(form, params, resultMessage);
            }
        } finally {
            theFormCache.closeFormInstance(params);
        }
    }

    /**
     * Instance fields are shared by all concurrent requests this servlet handles.
     */
    private OptionDialog optionDialog = null;
    private BrowseDialogImpl browseDialog = null;

    /**
     * Writes the uploaded stream into the form instance folder under the file name from the
     * request, then points browseDialog at the written file.
     */
    private void preprocessUploadAction (TranslatorParam params) throws IOException {
        File tempFile = null;
        String fileName = null;

        Hashtable theHashTable = params.getReqParams();

        // The upload stream is stored in the request parameters under the form instance id plus
        // "_uploadFilePicker".
        InputStream in =(InputStream) theHashTable.get(((DOMFactoryParams)params).getFormInstanceId()
                                                                + "_uploadFilePicker");

        fileName = params.getFileName();

        String instanceLocation = ((DOMFactoryParams)params).getFormInstanceLocation();
        // The path is joined by plain string concatenation, so the location must end with a
        // separator. "/cache/abc/" + "x.txt" stays inside the folder, but "/cache/abc" + "x.txt"
        // becomes "/cache/abcx.txt" and is rejected below.
        tempFile = new File (
            instanceLocation +
            fileName
        );
        // Names that resolve outside the instance folder, such as "../other.xfdl", are rejected. A
        // null location is checked against "", which is the working directory. The stream is
        // closed here because the finally block below has not been entered yet.
        if (!isWithinFolder(new File(instanceLocation == null ? "" : instanceLocation), tempFile)) {
            StreamUtils.close(in);
            throw new IOException("Invalid upload file name: " + fileName);
        }

        BufferedOutputStream theFileOutputStream = null;
        try {
            theFileOutputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
            StreamUtils.write(in, theFileOutputStream);
        } catch (IOException e) {
            throw e;
        }
        finally {
            // Both streams are closed whether or not the copy succeeded, the output first and then
            // the input.
            StreamUtils.close(theFileOutputStream);
            StreamUtils.close(in);
        }
        browseDialog.setFileName(tempFile.getPath());
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
     * stops "/data/form" from accepting "/data/form2/x". A file equal to the folder itself returns
     * false.
     */
    private static boolean isWithinFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        if (!folderPath.endsWith(File.separator)) {
            folderPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    private void doXFormsEvent(TranslatorParam params)
        throws UWIException, IOException, SAXException, HTTPErrorCodeException {

        Hashtable theHashTable = null;
        String theTriggerItemName = null;

        FormNodeP triggerItem = null;

        theHashTable = params.getReqParams();

        FormNodeP theForm = openForm(params);

        try {
            TranslatorUtils.clearChangeList(theForm);

            theTriggerItemName = updateForm(theForm, params, theHashTable);
            // The trigger item is marked activated only while its XForms event is processed and is
            // switched off afterwards.
            TranslatorUtils.doActivated(null, theForm, theTriggerItemName, "on");

            triggerItem = theForm.dereference(theTriggerItemName, 0, 131072);
            processXFormsEvent(params, theHashTable, theForm, triggerItem);


            TranslatorUtils.doActivated(null, theForm, theTriggerItemName, "off");

            // In replace-all mode, the submission response is passed to the client in place of a
            // rendered form, with its own content type and the submission URL in the headers.
            if (urlResolver.isReplaceAll()) {
                // pass the submission response through to the client
                params.getResponse().addHeader("xformsreplaceall", "true");
                params.getResponse().addHeader("x-ws-xforms-replace-all", "true");
                params.getResponse().addHeader("x-ws-submission-url", urlResolver.getSubmissionUrl());
                ((ServletResponse) params.getResponse()).setContentType(urlResolver.getContentType());
                // The response is copied in chunks of 16384 bytes.
                byte[] buffer = new byte[4 * 4096];
                int bytesRead = 0;
                int totalBytesRead = 0;
                while ((bytesRead = urlResolver.getResponseStream().read(buffer)) != -1) {
                    ((OutputStream) ((ServletResponse) params.getResponse()).getOutputStream()).write(buffer, 0, bytesRead);
                    totalBytesRead += bytesRead;
                }
                urlResolver.getResponseStream().close();
                ((OutputStream) ((ServletResponse) params.getResponse()).getOutputStream()).flush();
                ((OutputStream) ((ServletResponse) params.getResponse()).getOutputStream()).close();
                // The instance is marked to be destroyed when closeFormInstance runs in the
                // finally block, since the client no longer shows this form.
                theFormCache.setDoDestroyOnClose(params);
            } else {
                handleChangeList(theForm, params, ((DOMFactoryParams)params).getFormInstanceLocation());

                // The message is cleared after it is read, so it is shown once and does not carry
                // over to the next request.
                String xformsMessage = optionDialog.getMessage();
                optionDialog.clearMessage();
                createHTML(theForm, params, xformsMessage);
            }
        } finally {
            theFormCache.closeFormInstance(params);
        }
    }

}
