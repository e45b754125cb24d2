/*
 * Holds the per-request state that commands run against: the form, a logger, an item updater and
 * the translator parameters it wraps. Commands are built through createCommand, which hands this
 * context to the factory singleton. They are run through execute, which passes the context back to
 * the command. The current page lives in the request parameter map under pageSID, so a
 * setCurrentPage call is seen by any later getCurrentPage on the same parameters.
 */
package com.ibm.form.webform.translator.ajaxAPIHandler;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.logging.Logger;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.resourcestore.DOMFactoryParamsImpl;
import com.ibm.form.webform.translator.ItemUpdater;
import com.ibm.form.webform.translator.TranslatorParam;
import com.ibm.form.webform.translator.xforms.XFormsUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CommandContext {

    private Logger logger = null;
    private FormNodeP form = null;
    private ItemUpdater updater = null;

    /**
     * Wrapped translator parameters; the methods that read the form instance id, location and user
     * info cast it to DOMFactoryParams, so it must implement that interface or those calls throw
     * ClassCastException.
     */
    private TranslatorParam delegate = null;


    /**
     * Checks arguments in the order params, logger, form, updater and reports only the first null
     * one.
     */
    public CommandContext(TranslatorParam params, FormNodeP form, Logger logger, ItemUpdater updater) throws IllegalArgumentException {
        if (params == null) {
            throw new IllegalArgumentException(ResourceManager.getFormattedMessage( ResourceManager.getErrorMessage( "com.ibm.form.webform.resources/STRING/ERROR_CANNOT_BE_NULL" ), new String[] { "Params" } ));
        } else if (logger == null) {
            throw new IllegalArgumentException(ResourceManager.getFormattedMessage( ResourceManager.getErrorMessage( "com.ibm.form.webform.resources/STRING/ERROR_CANNOT_BE_NULL" ), new String[] { "Logger" } ));
        }else if (form == null) {
            throw new IllegalArgumentException(ResourceManager.getFormattedMessage( ResourceManager.getErrorMessage( "com.ibm.form.webform.resources/STRING/ERROR_CANNOT_BE_NULL" ), new String[] { "Form" } ));
        }else if (updater == null) {
            throw new IllegalArgumentException(ResourceManager.getFormattedMessage( ResourceManager.getErrorMessage( "com.ibm.form.webform.resources/STRING/ERROR_CANNOT_BE_NULL" ), new String[] { "Updater" } ));
        }
        this.logger = logger;
        this.form = form;
        this.delegate = params;
        this.updater = updater;
    }

    /**
     * Passes this context to the command and returns the command's text; exceptions from the
     * command propagate unchanged.
     */
    public String execute(Command command) throws Exception {
        return command.execute(this);
    }

    public FormNodeP getForm() {
        return form;
    }

    public Logger getLogger() {
        return logger;
    }

    public ItemUpdater getItemUpdater() {
        return this.updater;
    }

    /**
     * Returns null when the request has no pageSID entry; a non-String value there throws
     * ClassCastException.
     */
    public String getCurrentPage() {
        return (String)(delegate.getReqParams().get("pageSID"));
    }

    public void setCurrentPage(String currentPage) {
        delegate.getReqParams().put("pageSID", currentPage);
    }

    public String getFormInstanceId() {
        return ((DOMFactoryParams)delegate).getFormInstanceId();
    }

    /**
     * May return null, since the factory yields no command for an unknown ActionType.
     */
    public Command createCommand(Hashtable params) throws UWIException {
        return CommandFactory.getInstance().createCommand(this, params);
    }

    /**
     * Builds a new parameter object on each call from the template id and the instance data of the
     * wrapped parameters, passing null as the last argument.
     */
    public DOMFactoryParams getDOMFactoryParams() {
        return new DOMFactoryParamsImpl(
                delegate.getTemplateId(),
                ((DOMFactoryParams)delegate).getFormInstanceId(),
                ((DOMFactoryParams)delegate).getFormInstanceLocation(),
                ((DOMFactoryParams)delegate).getUserInfo(),
                null);
    }

    /**
     * Only a null reference yields the form itself; an empty string splits into no entries, so the
     * loop never runs and null is returned.
     */
    public FormNodeP getFormNodePFromReference(String nodeRef) throws UWIException {

        if (nodeRef == null) {
            return getForm();
        } else {
            ArrayList nodeRefList = getNodePRefList(nodeRef);
            FormNodeP namespaceNode = null;

            int length = nodeRefList.size();
            Hashtable tempHT;
            // walk the references from the outermost node inwards
            for (int i=0; i<length; i++) {
                // Entries are taken last to first, and each is dereferenced inside the node found
                // for the previous one, e.g. "A$B" resolves B from the form, then A within B.
                tempHT = getNodeRefHT((String) nodeRefList.get((length -1) - i));
                // Entries that are empty or the literal null give no table and are skipped,
                // leaving namespaceNode unchanged.
                if (tempHT == null)
                    continue;
                String reference = (String) tempHT.get("reference");
                String referenceTypeString = (String) tempHT.get("referenceType");
                int referenceType = 0;
                try {
                    // A missing referenceType entry hands parseInt a null, which also raises
                    // NumberFormatException, so both cases surface as UWIException.
                    referenceType = Integer.parseInt(referenceTypeString);
                } catch (java.lang.NumberFormatException e) {
                    throw new UWIException(e);
                }

                // When the mapping knows this reference, its result replaces the reference used
                // for the lookup.
                String realRef = XFormsUtils.getSidFromMapping(form, reference, referenceType);
                if (realRef !=  null)
                    reference = realRef;

                namespaceNode = getForm().dereferenceEx(null, reference, 0, referenceType, namespaceNode);
            }
            return namespaceNode;
        }

    }

    /**
     * Splits on $; StringTokenizer drops empty pieces, so "a$$b" gives two entries.
     */
    private ArrayList getNodePRefList(String nodePRef) {
        if (nodePRef == null) {
            return null;
        } else {
            // separate the whole things into the individual node refs
            StringTokenizer nodeRefs = new StringTokenizer(nodePRef, "$");
            ArrayList nodeRefList = new ArrayList();
            while (nodeRefs.hasMoreTokens()) {
                nodeRefList.add(nodeRefs.nextToken());
            }
            return nodeRefList;
        }
    }

    /**
     * Parses name=value pairs split on /, e.g. "reference=7/referenceType=3" gives {reference=7,
     * referenceType=3}; a pair with no value, such as "reference=", maps to an empty string.
     */
    private Hashtable getNodeRefHT(String nodeRef) {
        if (nodeRef != null && !"".equals(nodeRef) && !"null".equals(nodeRef) ) {
            Hashtable returnHT = new Hashtable();

            StringTokenizer paramNameValues = new StringTokenizer(nodeRef, "/");
            while (paramNameValues.hasMoreTokens()) {
                StringTokenizer paramNameValue = new StringTokenizer(paramNameValues.nextToken(), "=");
                if (paramNameValue.countTokens() < 2 && paramNameValue.countTokens() > 0) {
                    returnHT.put(paramNameValue.nextToken(), "");
                } else {
                    returnHT.put(paramNameValue.nextToken(), paramNameValue.nextToken());
                }
            }
            return returnHT;
        } else {
            return null;
        }
    }

    public TranslatorParam getTranslatorParams() {
        return this.delegate;
    }
}
