/*
 * Reports one printsettings key and value pair for an item as a cached XML change element. The key
 * and the value each sit in their own element inside the change, and both are encoded.
 */
package com.ibm.form.webform.translator.fom.changeResponse;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.utilities.XMLUtilities;

public class PrintSettingsChangeResponse extends AbstractChangeTypeChangeResponse {

    private String itemSID;
    private String key, value;

    public PrintSettingsChangeResponse(String itemSID, String key, String value) {
        this.itemSID = itemSID;
        this.key = key;
        this.value = value;
    }

    protected String getAsXML() throws UWIException {
        // the XML string is cached
        if (xmlRepresentation == null) {
            StringBuffer theOutput = new StringBuffer();
            theOutput.append("<change item=\"" + itemSID + "\" option=\"printsettings\">");
            theOutput.append("<key>" + XMLUtilities.encodeXMLData(key) + "</key>");
            // Only the value has a null guard, so a null value produces an empty value element.
            // The key is always passed to encodeXMLData as given.
            theOutput.append("<value>" + (value==null?"":XMLUtilities.encodeXMLData(value)) + "</value>");
            theOutput.append("</change>");
            xmlRepresentation = theOutput.toString();
        }
        return xmlRepresentation;
    }
}
