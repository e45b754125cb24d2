/*
 * Reports a new value for one item as a cached XML change element, optionally with an accompanying
 * message. The two-argument constructor passes a null message, which leaves out the message
 * element entirely.
 */
package com.ibm.form.webform.translator.fom.changeResponse;

import com.ibm.form.webform.translator.utilities.XMLUtilities;

public final class ValueChangeResponse extends AbstractChangeTypeChangeResponse {

    private String theSID;
    private String theValue;
    private String theMessage = null;

    public ValueChangeResponse (String theSID, String theValue, String theMessage) {
        this.theSID = theSID;
        this.theValue = theValue;
        this.theMessage = theMessage;
    }

    public ValueChangeResponse (String theSID, String theValue) {
        this(theSID, theValue, null);
    }

    public String getAsXML(){
        if (xmlRepresentation == null){
            StringBuffer theOutput = new StringBuffer();
            theOutput.append("<change item=\""+theSID+"\" option=\"value\">");
            theOutput.append("<value>");
            // A null value leaves the value element empty. The value and the message are each
            // encoded separately.
            if (theValue!=null) theOutput.append(XMLUtilities.encodeXMLData(theValue));
            theOutput.append("</value>");
            // The message element is written only when a message was given. Example: SID "f1",
            // value "x" and a null message give <change item="f1"
            // option="value"><value>x</value></change>.
            if (theMessage != null) {
                theOutput.append("<message>");
                theOutput.append(XMLUtilities.encodeXMLData(theMessage));
                theOutput.append("</message>");
            }
            theOutput.append("</change>");
            xmlRepresentation = theOutput.toString();
        }
        return xmlRepresentation;
    }
}
