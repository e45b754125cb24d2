/*
 * Reports a linespacing change for one item as a cached XML change element whose value is the
 * stored integer.
 */
package com.ibm.form.webform.translator.fom.changeResponse;

/** <code>LineSpacingChangeResponse</code> reports a change to <code>linespacing</code>.
*/
public final class LineSpacingChangeResponse extends AbstractChangeTypeChangeResponse {

    private String theSID;
    private int theValue;

    public LineSpacingChangeResponse (String theSID, int theValue) {
        this.theSID = theSID;
        this.theValue = theValue;
    }

    public String getAsXML() {
        // the XML string is cached
        if (xmlRepresentation == null) {
            StringBuffer theOutput = new StringBuffer();
            theOutput.append("<change item=\""+theSID+"\" option=\"linespacing\">");
            theOutput.append("<value>");
            // Integer.toString gives the plain decimal form, so a spacing of 12 yields
            // <value>12</value> and a negative value keeps its minus sign. Only digits and a sign
            // are produced.
            theOutput.append(Integer.toString(theValue));
            theOutput.append("</value>");
            theOutput.append("</change>");
            xmlRepresentation = theOutput.toString();
        }
        return xmlRepresentation;
    }
}
