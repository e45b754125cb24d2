/*
 * Reports a scroll bar option change for one item as a cached XML change element. Its value holds
 * two children: which bar the option concerns and the option's setting text.
 */
package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.option.ScrollBarOption;

public class ScrollOptionChangeResponse extends AbstractChangeTypeChangeResponse {

    private String itemSID;
    private ScrollBarOption value;


    public ScrollOptionChangeResponse (String itemSID, ScrollBarOption value) {
        // Both arguments are required, because getAsXML dereferences value and writes itemSID into
        // the item attribute. Rejecting null here makes the failure happen at construction rather
        // than when the XML is built.
        if (itemSID==null || value==null) {
            throw new IllegalArgumentException();
        }

        this.itemSID = itemSID;
        this.value = value;
    }


    protected String getAsXML() throws UWIException {
        // the XML string is cached
        if (xmlRepresentation == null) {
            StringBuffer theOutput = new StringBuffer();
            theOutput.append("<change item=\"" + itemSID + "\" option=\"scrolloption\">");
            theOutput.append("<value>");
            // Any option for which isScrollHorizOption returns false is reported as vert, so only
            // horiz or vert can appear here.
            theOutput.append("<option>" + (value.isScrollHorizOption()?"horiz":"vert") + "</option>");
            theOutput.append("<setting>" + value.getAsText() + "</setting>");
            theOutput.append("</value>");
            theOutput.append("</change>");
            xmlRepresentation = theOutput.toString();
        }
        return xmlRepresentation;
    }

}
