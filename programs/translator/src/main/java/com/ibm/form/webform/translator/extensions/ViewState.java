package com.ibm.form.webform.translator.extensions;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;

/**
 * Changes what the browser shows of the form.
 */
public interface ViewState {
    /** Makes the page with the given SID the current page. */
    void setCurrentPage(String pageSID) throws UWIException;

    /** Tells the browser that the item's MIME data (for example its image) changed. */
    void notifyMimeDataChange(FormNodeP item) throws UWIException;
}
