/*
 * Reports whether an item is visible as a cached XML change element. Its value is always the
 * lowercase word on or off.
 */
package com.ibm.form.webform.translator.fom.changeResponse;

import com.ibm.form.webform.resources.ResourceManager;

public final class VisibleChangeResponse extends AbstractChangeTypeChangeResponse {

    private String theSID;
    private String theValue;

    public VisibleChangeResponse (String theSID, String theValue) {
        // Null is rejected before lowercasing, because calling toLowerCase on null would throw a
        // NullPointerException instead of raising the resource-based message.
        if (theValue == null) throw new IllegalArgumentException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/INVALID_ARGUMENT_SEEN"));

        // Lowercasing first makes the check case-insensitive. "ON" and "Off" are accepted and
        // stored as on and off, while anything else, such as "yes", is rejected.
        theValue = theValue.toLowerCase();
        if (!("on".equals(theValue) || "off".equals(theValue)))
           throw new IllegalArgumentException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/INVALID_ARGUMENT_SEEN"));

        this.theValue = theValue;
        this.theSID = theSID;
    }

    public String getAsXML(){
        // the XML string is cached
        if (xmlRepresentation == null){
            StringBuffer theOutput = new StringBuffer();
            theOutput.append("<change item=\"" + theSID + "\" option=\"visible\">");
            theOutput.append("<value>");
            // No encoding is applied here, because the constructor guarantees theValue is either
            // on or off.
            theOutput.append(theValue);
            theOutput.append("</value>");
            theOutput.append("</change>");
            xmlRepresentation = theOutput.toString();
        }
        return xmlRepresentation;
    }
}
