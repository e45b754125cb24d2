package com.ibm.form.webform.translator.extensions.impl;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.extensions.XFormsMapper;
import com.ibm.form.webform.translator.xforms.XFormsUtils;

/**
 * Adapts the static XFormsUtils mapping helpers to the XFormsMapper interface, so extension code
 * can translate between form nodes, item references and SIDs. One lazily created instance is
 * shared and holds no state, and each method forwards its arguments unchanged.
 */
public class XFormsMapperImpl implements XFormsMapper {
    private static XFormsMapperImpl instance = null;
    
    public static XFormsMapperImpl getInstance() {
        if(instance ==null){
            instance = new XFormsMapperImpl();
            }
        return instance;
        }
    
    /**
     * @see com.ibm.form.webform.translator.extensions.XFormsMapper#getFNPFromMapping(com.ZenmeZa.xfdl.FormNodeP, java.lang.String)
     */
    public FormNodeP getFNPFromMapping(FormNodeP form, String itemRef) throws UWIException {
        // The fixed third argument is always 0 here, so callers of this interface cannot choose
        // another value.
        return XFormsUtils.getFNPFromMapping(form, itemRef, 0);        
    }

    /**
     * @see com.ibm.form.webform.translator.extensions.XFormsMapper#getMappedSID(com.ZenmeZa.xfdl.FormNodeP)
     */
    public String getMappedSID(FormNodeP itemFNP) throws UWIException {
        return XFormsUtils.getMappedSID(itemFNP);
    }

    /**
     * @see com.ibm.form.webform.translator.extensions.XFormsMapper#getSIDFromMapping(com.ZenmeZa.xfdl.FormNodeP, java.lang.String)
     */
    public String getSIDFromMapping(FormNodeP form, String itemRef) throws UWIException {
        return XFormsUtils.getSidFromMapping(form, itemRef);
    }

}
