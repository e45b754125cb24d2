/*
 * Reports an item's validity as a cached XML change element whose value is the numeric form of the
 * Validity object.
 */
package com.ibm.form.webform.translator.fom.changeResponse;

import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.fom.option.Validity;

public class ValidityChangeResponse extends AbstractChangeTypeChangeResponse {

    private String sid;
    private Validity validity;

    public ValidityChangeResponse(String mappedSID, Validity validity) {
        // Both the SID and the validity must be non-null. getAsXML calls validity.getAsNumber
        // without a check and writes the SID into the item attribute.
        if (mappedSID == null || validity == null)
            throw new IllegalArgumentException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/INVALID_ARGUMENT_SEEN"));

        this.sid = mappedSID;
        this.validity = validity;
    }
    public String getAsXML() {
        // the XML string is cached
        if (xmlRepresentation == null) {
            StringBuffer theOutput = new StringBuffer();
            theOutput.append("<change item=\"" + sid + "\" option=\"validity\">");
            theOutput.append("<value>");
            // The value element carries whatever getAsNumber returns, converted to text by
            // StringBuffer.append.
            theOutput.append(validity.getAsNumber());
            theOutput.append("</value>");
            theOutput.append("</change>");
            xmlRepresentation = theOutput.toString();
        }
        return xmlRepresentation;
    }
}
