/*
 * Wraps a message string in a cached XML change element that has no item attribute, so it is not
 * tied to any particular item.
 */
package com.ibm.form.webform.translator.fom.changeResponse;

import com.ibm.form.webform.translator.utilities.XMLUtilities;

public final class MessageChangeResponse extends AbstractChangeTypeChangeResponse {

    private String theMessage;

    public MessageChangeResponse(String theMessage) {
        this.theMessage = theMessage;
    }

    public String getAsXML() {
        if (xmlRepresentation == null) {
            StringBuffer theOutput = new StringBuffer();
            theOutput.append("<change option=\"message\">");
            theOutput.append("<value>");
            // A null message leaves the value element empty. Otherwise the text passes through
            // encodeXMLData before it is inserted.
            if (theMessage!=null) theOutput.append(XMLUtilities.encodeXMLData(theMessage));
            theOutput.append("</value>");
            theOutput.append("</change>");
            xmlRepresentation = theOutput.toString();
        }
        return xmlRepresentation;
    }
}
