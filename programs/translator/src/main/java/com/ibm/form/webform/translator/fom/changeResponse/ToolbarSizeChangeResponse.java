/*
 * Emits a fixed toolbarResize change with no item and no value. It builds the string once and
 * returns the cached copy afterward.
 */
package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.error.UWIException;

public class ToolbarSizeChangeResponse extends AbstractChangeTypeChangeResponse {
    public ToolbarSizeChangeResponse() {
    }

    protected String getAsXML() 
        throws UWIException {
        // the XML string is cached
        if (xmlRepresentation == null) {
            StringBuffer theOutput = new StringBuffer();
            theOutput.append("<change option=\"toolbarResize\"></change>");
            xmlRepresentation = theOutput.toString();
        }
        return xmlRepresentation;
    }
}
