/*
 * Lets extension code change the view state of the form instance returned by Singletons: it
 * switches the current page or marks an item's data as changed. One lazily created instance is
 * shared and holds no state of its own, so each call acts on whatever Singletons.formInstance()
 * returns at that moment.
 */
package com.ibm.form.webform.translator.extensions.impl;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.extensions.ViewState;
import com.ibm.form.webform.translator.formCache.FormInstance;
import com.ibm.form.webform.translator.formCache.FormInstanceWithMetadata;
import com.ibm.form.webform.translator.metadata.FormMetaData;
import com.ibm.form.webform.translator.singletons.Singletons;

public class ViewStateImpl implements ViewState {
    private static ViewStateImpl instance = null;

    public static ViewStateImpl getInstance() {
        if (instance == null) {
            instance = new ViewStateImpl();
        }
        return instance;
    }

    /**
     * @see com.ibm.form.webform.translator.extensions.ViewState#setCurrentPage(java.lang.String)
     */
    public void setCurrentPage(String pageSID) throws UWIException {
        FormInstance formInstance = Singletons.formInstance();
        formInstance.setCurrentPageSID(pageSID);
        // destroyFOM is called on the same instance only after the new page SID has been set.
        formInstance.destroyFOM();
    }

    /**
     *  @see com.ibm.form.webform.translator.extensions.ViewState#notifyMimeDataChange(com.ZenmeZa.xfdl.FormNodeP)
     */
    public void notifyMimeDataChange(FormNodeP item) throws UWIException {

        // Only form instances with metadata track revisions; for any other instance this method
        // does nothing.
        if (Singletons.formInstance() instanceof FormInstanceWithMetadata) { //If we have metadata the data can change

            FormMetaData metaData = ((FormInstanceWithMetadata) Singletons.formInstance()).getMetaData();
            metaData.getNodeMetaData(item.getReference()).incrementRevision();
        }
    }
}
