package com.ibm.form.webform.translator.extensions;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;

/**
 * Maps between the item references the browser uses and the form's items.
 */
public interface XFormsMapper {
    FormNodeP getFNPFromMapping(FormNodeP form, String itemRef) throws UWIException;

    String getMappedSID(FormNodeP itemFNP) throws UWIException;

    String getSIDFromMapping(FormNodeP form, String itemRef) throws UWIException;
}
