package com.ibm.form.webform.translator.envelope;

import com.ZenmeZa.error.UWIException;

public interface URIFactory {
    /**
     * TranslatorURIFactory answers this form with "&amp;" separators, escaping left on.
     */
    public String getImageURI(String dataItemSID, int revision)
            throws UWIException;
    
    /**
     * Same as getImageURI(String dataItemSID, int revision), but with a parameter 'isDisableEscapeSymbol'
     * that selects a plain '&' instead of '&amp;' as the separator between URI parameters.
     */
    public String getImageURI(String dataItemSID, int revision, boolean isDisableEscapeSymbol) throws UWIException;
}
