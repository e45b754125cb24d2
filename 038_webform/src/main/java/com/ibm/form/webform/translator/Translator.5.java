package com.ibm.form.webform.translator;

import com.ZenmeZa.ByteListHolder;
import com.ZenmeZa.IFSObject;
import com.ZenmeZa.StringHolder;
import com.ZenmeZa.dom.Element;
import com.ZenmeZa.dom.Node;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.fom.OMUtils;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsActionProcessor;
import com.ZenmeZa.xforms.XFormsInstanceNodeHolder;
import com.ZenmeZa.xforms.XFormsProcessor;
import com.ZenmeZa.xforms.XFormsUIProcessor;
import com.ibm.form.webform.pws.XFormsInstanceDetails;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.resourcestore.FormTemplate;
import com.ibm.form.webform.resourcestore.FormTemplate_DOM;
import com.ibm.form.webform.resourcestore.ResourceProvider;
import com.ibm.form.webform.resourcestore.ResourceProviderGroup;
import com.ibm.form.webform.resourcestore.StoredResource;
import com.ibm.form.webform.resourcestore.exceptions.HTTPErrorCodeException;
import com.ibm.form.webform.translator.fom.option.OptionCodes;
import com.ibm.form.webform.translator.formCache.FormCache;
import com.ibm.form.webform.translator.singletons.Singletons;
import com.ibm.form.webform.translator.urlresolver.URLResolver;
import com.ibm.form.webform.translator.wizard.WizardProcessor;
import com.ibm.form.webform.translator.xforms.XFormsUtils;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.GenericServlet;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServlet;
import org.xml.sax.SAXException;

public class Translator extends HttpServlet
{
    private URLResolver urlResolver;

    // debug and trace logger
    private Logger theLogger = null;

    // caching access to the form environment/fso/form
    private FormCache theFormCache = null;

    // keeps track of browse requests
    private BrowseDialogImpl browseDialog = null;

    // stores the resource providers
    private ResourceProviderGroup theResourceProvider = null;

    // stores instances of the wizard processors
    private WizardProcessor wizardProcessor = null;

    /**
     * Dispatches the event named by the "<prefix>EventType" request parameter to the XForms
     * control behind triggerItem. Without a trigger item nothing happens. Otherwise the form is
     * marked dirty, even when the event type is unknown or no processor or node is found.
     */
    private void processXFormsEvent(TranslatorParam params, Hashtable theHashTable, FormNodeP theForm, FormNodeP triggerItem) throws UWIException, IOException
    {
        if (triggerItem != null)
        {
            XFormsProcessor xformsProc = null;
            Node e = null;
            Element xformsElement = null;

            xformsProc = Singletons.formInstance().getXFormsProcessor();

            OMUtils omUtils = Singletons.omUtils();
            if (omUtils != null)
            {
                e = omUtils.convertToNode((FormNodeP) triggerItem);
            }
            if (xformsProc != null && e != null)
            {
                // Get the type of event we are going to use
                XFormsUIProcessor xformsUIProc = Singletons.formInstance().getXFormsUIProcessor();

                String eventType = (String) theHashTable.get(params.getURIPrefix() + "EventType");

                if ("DOMActivate".equals(eventType))
                {
                    // get the current XForms trigger control
                    xformsElement = xformsUIProc.getXFormInputControlElement(e, "trigger", null, new StringHolder());
                    // Now dispatch the XForms event DOMActivate
                    if (xformsElement != null)
                    {
                        ((Node) xformsElement).dispatchEventHelper(null, eventType, false, false);
                    }
                }
                else if ("submit".equals(eventType) || "upload".equals(eventType))
                {
                    if ("upload".equals(eventType))
                    {
                        // Upload preprocessing must run before the upload control's actions
                        // execute.
                        preprocessUploadAction(params);
                    }

                    XFormsActionProcessor xformsActionProc = xformsProc.getActionProcessor();
                    // A missing action processor is an error only for submit and upload.
                    // DOMActivate never reaches this check.
                    if (xformsActionProc == null)
                    {
                        throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_RETRIEVE_XFORMS_ACTION_PROC"));
                    }
                    // get the current XForms submit control/upload control
                    xformsElement = xformsUIProc.getXFormInputControlElement(e, eventType, null, new StringHolder());
                    // Execute the actions for submit or upload
                    if (xformsElement != null)
                    {
                        xformsActionProc.executeActions(xformsElement);
                    }

                    if ("upload".equals(eventType))
                    {
                        // After the upload actions have run, the file recorded by the browse
                        // dialog is deleted and the dialog's name is cleared. A null or empty name
                        // skips both.
                        String filePath = browseDialog.getFileName();
                        if (filePath != null && !filePath.equals(""))
                        {
                            File uf = new File(filePath);
                            if (uf.exists())
                            {
                                uf.delete();
                            }
                            browseDialog.setFileName(null);
                        }
                    }
                }
            }
            // set for caching form
            params.setDirtyFlag();
        }
    }

    /**
     * Walks the change list once. The form is marked dirty at most once for options that can
     * change the form, but option 16400 sets the flag again regardless.
     */
    private void handleChangeList(FormNodeP theForm, TranslatorParam params, String filePath) throws UWIException
    {
        boolean dirtyFlagSet = false;

        Vector changeList = TranslatorUtils.getChangeList(theForm);

        // for each item in the change list, we check what kind of option was
        // changed and handle it separately
        for (int i = 0; i < changeList.size(); i++)
        {
            ChangeItem currentChangeItem = (ChangeItem) changeList.get(i);
            int option = currentChangeItem.getOption();
            // optionItem is only consulted by the 16466 branch, which requires it to be non-null.
            FormNodeP optionItem = currentChangeItem.getItem().dereferenceEx(null, null, option, 65536, null);

            // Mark the form dirty once if an option can change the form
            if (OptionCodes.canChangeForm(option))
            {
                if (!dirtyFlagSet)
                {
                    TranslatorUtils.setDirtyFlag(theForm, params, true);
                    dirtyFlagSet = true;
                }
            }
            switch (option)
            {
                // A special-case is if an image has changed. The change list sees
                // the new filepath as the new option data, so we have to go into
                // the tree and get the image bytes
                case 16400:
                    // Set change list flag
                    TranslatorUtils.setDirtyFlag(theForm, params, true);
                    dirtyFlagSet = true;
                    XFormsProcessor xformsProc = null;
                    Node e = null;

                    xformsProc = Singletons.formInstance().getXFormsProcessor();
                    OMUtils omUtils = Singletons.omUtils();
                    if (omUtils != null)
                    {
                        // Get node from form
                        e = omUtils.convertToNode((FormNodeP) currentChangeItem.getItem());

                    }
                    if (xformsProc != null && e != null)
                    {
                        if (xformsProc.getUIProcessor() != null)
                        {
                            // Get the image data for the node
                            ByteListHolder bytes = new ByteListHolder();
                            XFormsUIProcessor xformsUIProc = xformsProc.getUIProcessor();
                            XFormsInstanceNodeHolder instanceNode = new XFormsInstanceNodeHolder();

                            // getImageData fills both holders. The instance node is released
                            // afterwards whether or not bytes came back.
                            xformsUIProc.getImageData(e, instanceNode, bytes);
                            if (instanceNode.value != null && bytes.value != null && bytes.value.length > 0)
                            {
                                // The mapped SID becomes a reference key by replacing ',' with '_'
                                // and '^' with '-'. For example, "A,B^C" becomes "A_B-C". The same
                                // key names the revision entry, and uppercased it names the image
                                // file.
                                String itemRef = XFormsUtils.getMappedSID(currentChangeItem.getItem());
                                itemRef = itemRef.replace(',', '_');
                                itemRef = itemRef.replace('^', '-');
                                // The revision is bumped and the old image file removed only when
                                // an instance node and non-empty bytes were both found.
                                theFormCache.getFormInstanceMetaData(params).getNodeMetaData(itemRef).incrementRevision();
                                // image file names use the uppercase item reference
                                File imageFile = new File(TranslatorUtils.createImageFilename(filePath, itemRef.toUpperCase()));
                                if (imageFile.exists())
                                {
                                    imageFile.delete();
                                }
                            }
                            // Release the loaded instance node.
                            if (instanceNode.value != null)
                            {
                                ((IFSObject) instanceNode.value).release();
                            }
                        }
                    }
                    break;
                case 16466:
                    // Check whether item option is focus on
                    if (currentChangeItem.isSyntheticChange() && optionItem != null)
                    {
                        TranslatorUtils.updateItemFocus(theForm, currentChangeItem.getItem(), "on");

                        // Change the active page if the focused item is on
                        // another page
                        String focusPageSid = currentChangeItem.getItem().getParent().getIdentifier();
                        String currentPageSid = Singletons.formInstance().getCurrentPageSID();

                        if (!currentPageSid.equals(focusPageSid))
                        {

                            FormNodeP currentPage = theForm.dereferenceEx(null, currentPageSid, 0, 393216, null);
                            FormNodeP focusedPage = theForm.dereferenceEx(null, focusPageSid, 0, 393216, null);

                            // The page switch needs both pages to resolve. The old page is
                            // deactivated before the new one is activated. Even when the switch is
                            // skipped, the singleton still records the focused page.
                            if (currentPage != null && focusedPage != null)
                            {
                                focusedPage.setCurrentPage(null);

                                TranslatorUtils.doActivated(currentPage, theForm, null, "off");
                                TranslatorUtils.doActivated(focusedPage, theForm, null, "on");
                            }

                        }

                        // Store the current page sid to singleton
                        Singletons.formInstance().setCurrentPageSID(focusPageSid);

                        // Store the item with focus
                        String focusItemSid = currentChangeItem.getItem().getReference();
                        params.setFocusedItem(focusItemSid);

                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true as soon as one relevant change carries a non-empty computation. A null array
     * gives false, and so does an array with no such change.
     */
    private boolean getComputeRefreshDelta(FormNodeP[] theChanges) throws UWIException
    {
        if (theChanges == null)
        {
            return false;
        }
        String theCompute = "";
        FormNodeP theOption = null;

        for (int theCounter = 0; theCounter < theChanges.length; theCounter++)
        {
            theOption = theChanges[theCounter];

            // A change deeper than depth 3 is judged by its depth-3 ancestor, so a change inside
            // an option counts as a change to that option.
            while (theOption.getDepth() > 3)
            {
                theOption = theOption.getParent();
            }

            // options are only checked if they are data or can change the form
            if (theOption.getDepth() == 3)
            {
                // Depth-3 options are skipped unless they are option 16400 or can change the form.
                // Nodes shallower than depth 3 are always checked.
                int optionCode = theOption.getRefCode();
                if (optionCode != 16400 && !OptionCodes.canChangeForm(optionCode))
                {
                    continue;
                }
            }

            // check compute
            if (theOption.getFormVersion() < 117441024)
            {
                // For form versions below 117441024 the computation is read from the depth-3
                // ancestor. Newer forms read it from the changed node itself.
                theCompute = theOption.getComputation();
            }
            else
            {
                theCompute = theChanges[theCounter].getComputation();
            }

            if (theCompute != null && theCompute.length() > 0)
            {
                return true;
            }
        }

        return false;
    }

    private void doNew(TranslatorParam params) throws IOException, UWIException, SAXException, HTTPErrorCodeException
    {
        // create setup for normal processing
        FormNodeP theForm = null;

        try
        {
            // load from a template
            if (params.getTemplateId() != null)
            {
                String id = params.getTemplateId();
                FormTemplate_DOM ft = null;
                // The loop only repeats when assignFormTemplateInstance throws
                // FileNotFoundException: ft is cleared and the template is fetched again from the
                // resource provider. A failed fetch ends the request instead of retrying.
                while (theForm == null)
                {
                    StoredResource r = null;
                    try
                    {
                        r = theResourceProvider.get(FormTemplate.buildURI(id), null);
                        if (r == null)
                            throw new Exception(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_COULD_NOT_FIND_TEMPLATE_ID"), new String[] { "" + id }));
                        ft = (FormTemplate_DOM) r;
                    }
                    catch (Exception e)
                    {
                        getServletContext().log(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_COULD_NOT_FIND_TEMPLATE_ID"), new String[] { "" + id }));
                        throw new FileNotFoundException(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_COULD_NOT_FIND_TEMPLATE_ID"), new String[] { "" + id }));
                    }
                    try
                    {
                        // The request's user info is copied into the template params before the
                        // instance is assigned, so the assigned instance carries it.
                        ft.getParams().setUserInfo(((DOMFactoryParams) params).getUserInfo());
                        theForm = (FormNodeP) Singletons.formDOMFactory().assignFormTemplateInstance(ft.getParams());
                    }
                    catch (FileNotFoundException e)
                    { // something wrong with the instance file
                        ft = null;
                    }
                }

                ((DOMFactoryParams) params).setFormInstance(ft.getParams().getFormInstanceId());
                ((DOMFactoryParams) params).setFormInstanceLocation(ft.getParams().getFormInstanceLocation());
                // XForms instances from the request are injected only on the template path, after
                // the instance id and location have been recorded in params.
                if (params.getReqParams().containsKey("XForms-Instances"))
                {
                    List instances = (List) params.getReqParams().get("XForms-Instances");
                    injectXFormsInstances(theForm, instances);
                }
            }
            else
            {
                // create basic setup
                InputStream dataIS = null;
                // Creates the instance directory and any missing parents ahead of createForm. If
                // the directory already exists, mkdirs returns false without raising an error.
                new File(((DOMFactoryParams) params).getFormInstanceLocation()).mkdirs();

                // get the content type of the POST
                String contentType = ((ServletRequest) params.getRequest()).getContentType();
                theLogger.writeDebugTraceLog("Content-Type: " + contentType + "");

                // choose the inputstream source for the file
                if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data") && params.getSource() == null && params.getURL() == null)
                {
                    // A multipart POST with neither a source nor a URL is treated as a file
                    // upload.
                    Hashtable theHashTable = params.getReqParams();
                    // use the already read upload stream
                    dataIS = (InputStream) theHashTable.get("openFilePicker");

                    // ensure the uploaded file is non-empty
                    if (dataIS.available() == 0)
                    {
                        // An empty upload (available() == 0) aborts the request. The error names
                        // the uploaded file when a name was sent, appended after an HTML "<BR>".
                        String filename = (String) theHashTable.get("filename");
                        // construct the error message
                        StringBuffer message = new StringBuffer();
                        message.append(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_LOAD_FROM_FILE"));
                        if (filename != null)
                        {
                            message.append("<BR>");
                            message.append(filename);
                        }
                        throw new UWIException(message.toString());
                    }

                    // use the uploaded file name as the form name
                    if (params.getFormName() == null || params.getFormName().length() == 0)
                    {
                        String theFormName = (String) theHashTable.get("filename");
                        if (theFormName != null)
                        {
                            // Only the text after the last platform separator is kept. For
                            // example, "dir/a.xfdl" gives "a.xfdl" where the separator is '/'. A
                            // name using the other separator is kept whole.
                            int fileDelimiterIndex = theFormName.lastIndexOf(File.separatorChar);
                            if (fileDelimiterIndex >= 0)
                            {
                                theFormName = theFormName.substring(fileDelimiterIndex + 1);
                            }
                            params.setFormName(theFormName);

                            // set a default custom form name
                            if (params.getCustomFormName() == null || params.getCustomFormName().length() == 0)
                            {
                                // A default custom name is set only when a form name was taken
                                // from the upload and none was supplied.
                                params.setCustomFormName("customFormName");
                            }
                        }
                    }

                }
                else
                {
                    dataIS = chooseInputStream(params);
                }

                // create the copy and dom in the form cache
                Singletons.formDOMFactory().createForm(dataIS, params);

                // request the form to be opened, which actually triggers the
                // DOM to be hydrated
                theForm = (FormNodeP) Singletons.formDOMFactory().lockForm(params);
            }

            // set the form in the URLResolver
            urlResolver.setCurrentFormFNP(theForm);

            // set the current page in the singleton
            String pageSID = TranslatorUtils.getActivePage(theForm).getReference();
            // The page SID is stored in the singleton before the null check, so a null reference
            // still replaces the stored page.
            Singletons.formInstance().setCurrentPageSID(pageSID);
            if (pageSID != null)
                theForm.setCurrentPage(pageSID);

            // set the locale associated with the form
            determineFormLocale(theForm, params);

            short signatureState = theForm.getSignatureVerificationStatus();
            String resultMessage = "";
            // Status 0 leaves the message empty, -1 and -2 each choose a message, and any other
            // value also leaves it empty. The message is only used when rendering in normal mode.
            if (signatureState != 0)
            {
                if (signatureState == -1)
                {
                    resultMessage = ResourceManager.getString("com.ibm.form.webform.resources/STRING/DIGITAL_SIGNATURES_INVALID");
                }
                else if (signatureState == -2)
                {
                    resultMessage = ResourceManager.getString("com.ibm.form.webform.resources/STRING/DIGITAL_SIGNATURES_CANNOT_BE_VERIFIED");
                }
            }

            // "opensave" (matched ignoring case) saves immediately and marks the instance for
            // destruction on close instead of rendering.
            if ("opensave".equalsIgnoreCase(((DOMFactoryParams) params).getAction()))
            {
                updateFormFinish("save", theForm, params, null);
                // mark the form instance to be destroyed on close
                theFormCache.setDoDestroyOnClose(params);
            }
            else
            {
                // look to see the view mode, if none supplied -> default normal
                String mode = (String) params.getReqParams().get(params.getURIPrefix() + "ViewMode");
                if ("wizard".equals(mode))
                {
                    // Look for the first next button in the page, go there
                    String focusedItem = theForm.getLiteralByRefEx(null, pageSID + ".global.next", 0, null, null);
                    if (focusedItem != null)
                    {
                        // A next-button reference not already starting with "<pageSID>." is
                        // prefixed. For example, "NEXT" on page "PAGE1" becomes "PAGE1.NEXT".
                        if (focusedItem.indexOf(pageSID + ".") != 0)
                        {
                            focusedItem = pageSID + "." + focusedItem;
                        }

                        params.getReqParams().put(params.getURIPrefix() + "CurrentFocusItem", focusedItem);
                    }

                    // Calls the wizardProcessor

                    wizardProcessor.navigate(theForm, params, false, focusedItem, theFormCache.getFormInstanceMetaData(params));

                }
                else if (mode == null || "normal".equals(mode))
                {
                    createHTML(theForm, params, resultMessage);
                }

            }
        }
        finally
        {
            // The cached instance is closed whenever a form was obtained, even when a later step
            // throws. If loading fails before that point, nothing is closed.
            if (theForm != null)
            {
                // safely close the form in the cache, if it exists
                theFormCache.closeFormInstance(params);
            }
        }
    }

    /**
     * Instances are applied in list order. Model text is encoded as UTF-8, which every Java
     * runtime supports, so the platform-default fallback is not normally taken.
     */
    private void injectXFormsInstances(FormNodeP theForm, List instances) throws UWIException
    {
        Iterator i = instances.iterator();
        while (i.hasNext())
        {
            XFormsInstanceDetails instanceDetails = (XFormsInstanceDetails) i.next();

            String modelId = instanceDetails.getModelId();
            String nodeRef = instanceDetails.getNodeRef();
            int flags = instanceDetails.getFlags();
            String modelText = instanceDetails.getModel();

            ByteArrayInputStream bais = null;
            try
            {
                bais = new ByteArrayInputStream(modelText.getBytes("UTF-8"));
            }
            catch (UnsupportedEncodingException e)
            {
                bais = new ByteArrayInputStream(modelText.getBytes());
            }
            theForm.updateXFormsInstance(modelId, nodeRef, null, bais, flags);
        }
    }
}
