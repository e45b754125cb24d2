/*
 * Renders a label change for one item as a cached XML change element. The constructor reads the
 * label text out of the option once, through LabelOption.getValue, and stores it as a String.
 * getAsXML builds the markup on its first call and reuses it after that.
 */
package com.ibm.form.webform.translator.fom.changeResponse;

import com.ibm.form.webform.translator.fom.option.LabelOption;
import com.ibm.form.webform.translator.utilities.XMLUtilities;

/** <code>LabelChangeResponse</code> reports a change to the <code>label</code>
    option of the item specified by <code>theSID</code>.
*/
public final class LabelChangeResponse extends AbstractChangeTypeChangeResponse {

    private String theSID;
    private String theValue;

    public LabelChangeResponse (String theSID, LabelOption option) {
        this.theSID = theSID;
        this.theValue = LabelOption.getValue(option);
    }

    public String getAsXML() {
        // the XML string is cached
        if (xmlRepresentation == null) {
            StringBuffer theOutput = new StringBuffer();
            theOutput.append("<change item=\""+theSID+"\" option=\"label\">");
            theOutput.append("<value>");
            // A null label yields an empty value element rather than the text "null". Non-null
            // text goes through encodeXMLData before it is placed between the tags.
            if (theValue!=null) theOutput.append(XMLUtilities.encodeXMLData(theValue));
            theOutput.append("</value>");
            theOutput.append("</change>");
            xmlRepresentation = theOutput.toString();
        }
        return xmlRepresentation;
    }

}
